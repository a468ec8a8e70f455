/*
 * Drives a full app start inside Robolectric. It can switch to a tablet configuration, installs
 * the media provider and the storage permission, points network discovery at the hosts given on
 * the command line, and copies the files of media.dir into a public folder of the emulated
 * storage. It then resolves the launcher activity through the package manager instead of naming
 * it, runs its lifecycle to resumed, and pumps the main looper so background scans can post their
 * results. Finally it prints the toolbar title, any open dialog and every visible list row, and
 * renders the window into a PNG.
 */
package com.briroria.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.MediaDiscoverer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command, not a test: launches the app's launcher activity as Android starts it, with
 * Robolectric as the host, then prints the screen and saves it to target/app-start.png.
 * <pre>mvn -B test -Dtest=AppStart -Dmedia.dir=DIR [-Dnetwork.hosts=file://localhost/DIR] [-Dtablet=true]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("tablet")) {
            // The qualifiers are set before anything inflates, so layouts and resources resolve
            // for a large landscape screen.
            RuntimeEnvironment.setQualifiers("sw600dp-w1024dp-h768dp-land");
        }
        Application app = RuntimeEnvironment.getApplication();
        Host.mediaStore();
        // Copies the command-line host list into the property MediaDiscoverer reads, before the
        // activity starts and discovery begins.
        System.setProperty(MediaDiscoverer.HOSTS_PROPERTY, System.getProperty("network.hosts", ""));
        String mediaDir = System.getProperty("media.dir");
        if (mediaDir != null) {
            File source = new File(mediaDir);
            // The copy keeps the source folder's own name under the public storage area, so
            // media.dir=/x/Movies lands in the public Movies directory.
            File target = Environment.getExternalStoragePublicDirectory(source.getName());
            target.mkdirs();
            // Only plain files are copied, one level deep, and listFiles returns null for a
            // missing or unreadable directory, which the loop treats as empty.
            File[] files = source.listFiles(File::isFile);
            for (File file : files == null ? new File[0] : files) {
                // REPLACE_EXISTING overwrites a file already present at the target instead of
                // failing.
                Files.copy(file.toPath(), new File(target, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest's launch intent, so a change of launcher needs no
        // edit here, but it must be an AppCompatActivity or asSubclass throws ClassCastException.
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume and makes the window visible, so views have their
        // sizes by the time they are drawn below.
        ActivityController<?> controller = Robolectric.buildActivity(launcher.asSubclass(AppCompatActivity.class), launch).setup();
        AppCompatActivity activity = (AppCompatActivity) controller.get();
        // The scan runs on RxJava's threads and reports on the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("toolbar: " + toolbar.getTitle());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A dialog fragment that has not created its dialog yet is skipped rather than read
            // through a null.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                System.out.println("dialog: " + String.join(" | ", texts(((DialogFragment) fragment).getDialog().getWindow().getDecorView())));
            }
        }
        // Only shown lists are collected, and only their laid-out children are printed, so rows
        // scrolled out of view do not appear.
        for (RecyclerView list : lists(activity.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("row " + i + ": " + String.join(" | ", texts(list.getChildAt(i))));
            }
        }

        View decor = activity.getWindow().getDecorView();
        // The decor size comes from the layout pass that setup ran; a width or height of 0 would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative, so the PNG lands under target in the directory the build runs
        // from.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static List<RecyclerView> lists(View view, List<RecyclerView> found) {
        // A shown RecyclerView ends the descent, so a list nested inside another list is not
        // collected separately.
        if (view instanceof RecyclerView && view.isShown()) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<String> texts(View view) {
        List<String> texts = Host.texts(view);
        // Host.texts keeps empty labels, and this drops them so the printed lines hold only
        // visible words.
        texts.removeIf(String::isEmpty);
        return texts;
    }
}
