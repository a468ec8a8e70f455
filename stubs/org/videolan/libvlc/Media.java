// Stand-in for LibVLC (org.videolan.libvlc): a media URI, read through android.media.MediaMetadataRetriever.
package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Media {
    public static final class Type {
        public static final int Unknown = 0;
        public static final int File = 1;
        public static final int Directory = 2;
    }

    public static final class Parse {
        public static final int ParseLocal = 0;
        public static final int ParseNetwork = 1;
    }

    public static class Track {
        public static final class Type {
            public static final int Audio = 0;
            public static final int Video = 1;
        }

        public final int type;
        public final String codec;
        public final String language;

        Track(int type, String codec, String language) {
            this.type = type;
            this.codec = codec;
            this.language = language;
        }
    }

    public static class AudioTrack extends Track {
        public final int rate;

        AudioTrack(String codec, String language, int rate) {
            super(Track.Type.Audio, codec, language);
            this.rate = rate;
        }
    }

    public static class VideoTrack extends Track {
        public static final class Orientation {
            public static final int TopLeft = 0;
            public static final int LeftBottom = 1;
            public static final int RightTop = 2;
        }

        public final int width;
        public final int height;
        /**
         * The sample aspect ratio is always 1:1 here, while LibVLC reads it from the stream.
         */
        public final int sarNum = 1;
        public final int sarDen = 1;
        public final int orientation;

        VideoTrack(String codec, int width, int height, int orientation) {
            super(Track.Type.Video, codec, null);
            this.width = width;
            this.height = height;
            this.orientation = orientation;
        }
    }

    private final Uri uri;
    private final int type;
    private final MediaList subItems = new MediaList();
    private final List<String> options = new ArrayList<>();
    private int references = 1;
    private boolean parsed;
    private long duration;
    private final List<Track> tracks = new ArrayList<>();
    boolean hwDecoderEnabled = true;

    public Media(LibVLC libVLC, Uri uri) {
        this(uri, typeOf(uri));
    }

    Media(Uri uri, int type) {
        this.uri = uri;
        this.type = type;
    }

    private static int typeOf(Uri uri) {
        File file = fileOf(uri);
        if (file == null || !file.exists()) {
            return Type.Unknown;
        }
        return file.isDirectory() ? Type.Directory : Type.File;
    }

    static File fileOf(Uri uri) {
        return "file".equals(uri.getScheme()) && uri.getPath() != null ? new File(uri.getPath()) : null;
    }

    public Uri getUri() {
        return uri;
    }

    public int getType() {
        return type;
    }

    /**
     * Options are only stored here and change nothing, unlike LibVLC, which applies them to the
     * media.
     */
    public void addOption(String option) {
        options.add(option);
    }

    /**
     * The force flag is ignored here, while LibVLC uses it to force hardware decoding.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoderEnabled = enabled;
    }

    /**
     * Reads the length and the tracks from the file, once. Returns false where nothing is known.
     */
    public boolean parse() {
        if (!parsed) {
            parsed = true;
            File file = fileOf(uri);
            if (file == null || !file.isFile()) {
                return false;
            }
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(file.getAbsolutePath());
                duration = number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Both tracks get the container's MIME type as their codec, such as video/mp4, not
                // a per-track codec as in LibVLC.
                String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                    int rotation = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    tracks.add(new VideoTrack(mime,
                            (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                            (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT),
                            rotation == 90 ? VideoTrack.Orientation.RightTop
                                    : rotation == 270 ? VideoTrack.Orientation.LeftBottom : VideoTrack.Orientation.TopLeft));
                }
                if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
                    tracks.add(new AudioTrack(mime, null,
                            (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_SAMPLERATE)));
                }
            } catch (Exception unreadable) {
                return false;
            }
        }
        return duration > 0 || !tracks.isEmpty();
    }

    private static long number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Length in ms, 0 where unknown.
     */
    public long getDuration() {
        parse();
        return duration;
    }

    public int getTrackCount() {
        parse();
        return tracks.size();
    }

    public Track getTrack(int index) {
        parse();
        return tracks.get(index);
    }

    List<Track> tracks() {
        parse();
        return tracks;
    }

    public MediaList subItems() {
        return subItems;
    }

    /**
     * Lists a folder's entries into subItems, folders as Directory and files as File media, on the
     * main looper, then reports the end. Other media have no entries.
     */
    public void parseAsync(int flags, int timeout) {
        // Flags and timeout are ignored; only a file: folder gets entries, so a network URI such
        // as a share found by the discoverer ends at once with no items, unlike LibVLC, which
        // browses it.
        new Handler(Looper.getMainLooper()).post(() -> {
            File folder = fileOf(uri);
            File[] children = folder == null ? null : folder.listFiles();
            if (isReleased()) {
                return;
            }
            children = children == null ? new File[0] : children;
            Arrays.sort(children);
            for (File child : children) {
                subItems.add(new Media(Uri.fromFile(child), child.isDirectory() ? Type.Directory : Type.File));
            }
            subItems.end();
        });
    }

    public void retain() {
        references++;
    }

    /**
     * Only counts references here and frees nothing at zero; the count never goes below 0.
     */
    public void release() {
        if (references > 0) {
            references--;
        }
    }

    public boolean isReleased() {
        return references == 0;
    }
}
