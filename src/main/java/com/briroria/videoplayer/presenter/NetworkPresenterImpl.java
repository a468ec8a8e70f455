/*
 * Browses LAN hosts through libVLC. loadFiles and openItem both first release all discoverers and
 * any open media on an io thread, then continue on the main thread. loadFiles starts a discoverer
 * for each LAN service named "dsm" and reports each directory-type item found as a host. openItem
 * parses the chosen URI and reports its directory and video children. The discoverers and
 * currentMedia hold the live libVLC objects; stopAll, which also runs from detachView, releases
 * them.
 */
package com.briroria.videoplayer.presenter;

import android.net.Uri;

import com.annimon.stream.Stream;
import com.blankj.utilcode.util.FileUtils;
import com.briroria.videoplayer.common.VideoExtensions;
import com.briroria.videoplayer.contract.FileContract.FilePresenter;
import com.briroria.videoplayer.contract.FileContract.FileView;
import com.briroria.videoplayer.model.bean.FileItem;
import com.briroria.videoplayer.util.LibVlcHolder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaDiscoverer;
import org.videolan.libvlc.MediaList;

public final class NetworkPresenterImpl extends FilePresenter {

    /**
     * Every discoverer started since the last stopAll; stopAll releases them and clears the list.
     */
    private final ArrayList<MediaDiscoverer> discoverers = new ArrayList<>();

    public NetworkPresenterImpl(FileView view) {
        super(view);
    }

    @Override
    public void loadFiles() {
        view.showLoading();
        // Loading stays visible until the first list event, where each listener calls hideLoading.
        addDisposable(
                Completable.fromAction(this::stopAll)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::startDiscovery)
        );
    }

    private void startDiscovery() throws Exception {
        // Called before any host arrives; hosts come in later through discoverListener.
        view.onLoadFinished();
        // Only discoverers in the Lan category are listed; a null result starts none.
        MediaDiscoverer.Description[] descriptions = MediaDiscoverer.list(LibVlcHolder.getLibVlc(), MediaDiscoverer.Category.Lan);
        if (descriptions != null) {
            Stream.of(descriptions)
                    .filter(description -> isDsm(description))
                    .forEach(description -> startDiscoverer(description));
        }
    }

    private static boolean isDsm(MediaDiscoverer.Description description) {
        return "dsm".equals(description.name);
    }

    /**
     * The discoverer is tracked before it starts so that stopAll can release it.
     */
    private void startDiscoverer(MediaDiscoverer.Description description) {
        MediaDiscoverer discoverer = new MediaDiscoverer(LibVlcHolder.getLibVlc(), description.name);
        discoverers.add(discoverer);
        final MediaList discoveredMediaList = discoverer.getMediaList();
        // Items added to the discoverer's media list are delivered to discoverListener.
        discoveredMediaList.setEventListener(discoverListener, null);
        discoveredMediaList.release();
        discoverer.start();
    }

    @Override
    public void openItem(FileItem item) {
        view.showLoading();
        addDisposable(
                Completable.fromAction(this::stopAll)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> openMedia(item))
        );
    }

    private void openMedia(FileItem item) throws Exception {
        view.onLoadFinished();
        // The item's path is parsed as a URI and opened through the shared LibVLC instance.
        currentMedia = new Media(LibVlcHolder.getLibVlc(), Uri.parse(item.getPath()));
        // Retained while parsing runs. stopAll releases both references.
        currentMedia.retain();
        String ignoreFiletypes = "db,nfo,ini,jpg,jpeg,ljpg,gif,png,pgm,pgmyuv,pbm,pam,tga,bmp,pnm,xpm,xcf,pcx,tif,tiff,lbm,sfv,txt"
                + "," + "sub,idx,srt,ssa,ass,smi,utf,utf-8,rt,aqt,txt,usf,jss,cdg,psb,mpsub,mpl2,pjs,dks,stl,vtt,ttml";
        // The listed extensions are passed to libVLC's ignore-filetypes option, so those entries
        // are skipped while the location is parsed.
        currentMedia.addOption(":ignore-filetypes=" + ignoreFiletypes);
        currentMedia.subItems().setEventListener(mediaListListener, null);
        // A network parse with a 5000 ms timeout; children arrive as sub-items through
        // mediaListListener.
        currentMedia.parseAsync(Media.Parse.ParseNetwork, 5000);
    }

    private Media currentMedia;

    // shows every host found by a discoverer
    private final MediaList.EventListener discoverListener = new MediaList.EventListener() {
        @Override
        public void onEvent(MediaList.Event event) {
            // Any event, not only ItemAdded, hides the loading indicator.
            view.hideLoading();
            if (event.type == MediaList.Event.ItemAdded) {
                if (event.media.getType() == Media.Type.Directory) {
                    FileItem.FileItemBuilder builder = FileItem.builder();
                    builder.type(FileItem.TYPE.HOST);
                    builder.path(event.media.getUri().toString());
                    // A host item uses the URI's host part as its name and the full URI as its
                    // path.
                    builder.name(event.media.getUri().getHost());
                    FileItem item = builder.build();
                    view.showItem(item);
                }
            }
        }
    };

    // shows the directories and videos inside the opened location
    private final MediaList.EventListener mediaListListener = new MediaList.EventListener() {
        @Override
        public void onEvent(MediaList.Event event) {
            view.hideLoading();
            if (event.type == MediaList.Event.ItemAdded) {
                FileItem.FileItemBuilder builder = FileItem.builder();
                // Directories become DIRECTORY items, files become VIDEO items, and any other
                // media type is dropped.
                int type = event.media.getType();
                switch (type) {
                    case Media.Type.Directory:
                        builder.type(FileItem.TYPE.DIRECTORY);
                        break;
                    case Media.Type.File:
                        builder.type(FileItem.TYPE.VIDEO);
                        break;
                    default:
                        return;
                }
                builder.path(event.media.getUri().toString());
                List<String> segments = event.media.getUri().getPathSegments();
                String name = segments.get(segments.size() - 1);
                // Directories are always shown, and files only when their extension is in
                // VideoExtensions.extensions.
                if (type != Media.Type.File || VideoExtensions.extensions.contains("." + FileUtils.getFileExtension(name))) {
                    builder.name(name);
                    FileItem item = builder.build();
                    view.showItem(item);
                }
            }
        }
    };

    private void stopAll() {
        // Each discoverer is released, then the list is emptied so that the next load starts
        // fresh.
        Stream.of(discoverers).forEach(discoverer -> releaseDiscoverer(discoverer));
        discoverers.clear();

        if (currentMedia != null && !currentMedia.isReleased()) {
            // One release for the constructor's reference and one for openMedia's retain.
            currentMedia.release();
            currentMedia.release();
            currentMedia = null;
        }
    }

    private static void releaseDiscoverer(MediaDiscoverer discoverer) {
        discoverer.release();
    }

    /**
     * Runs stopAll after the base detach, so libVLC objects are released when the view goes away.
     */
    @Override
    public void detachView() {
        super.detachView();
        stopAll();
    }
}
