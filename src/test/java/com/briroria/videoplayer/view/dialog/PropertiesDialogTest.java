/*
 * Drives the properties dialog from two entry points, a row's more menu in a folder list and the
 * player's menu, and checks the texts and theme it shows. setUp gives each test fresh process
 * state, agreed privacy, a media store holding one 2500-byte, 65-second clip in alpha added an
 * hour ago, and a launched home activity. The shown helper lets the main looper run the pending
 * show, finds the dialog by its tag and returns the root of its content, so every text can be read
 * in order.
 */
package com.briroria.videoplayer.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.briroria.videoplayer.Host;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.view.PlayerActivity;
import com.briroria.videoplayer.view.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A video's properties, from the list's row popup and from the player's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PropertiesDialogTest {
    private PlayerActivity home;
    private File video;
    private long added;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.privacyAgreed();
        Host.mediaStore();
        // Times here are in seconds: the date assertion below multiplies by 1000 before
        // formatting.
        added = Host.now() - 3600;
        video = Host.video("alpha", "clip.mp4", 2500, added, 65000);
        home = Robolectric.buildActivity(PlayerActivity.class).setup().get();
    }

    private static View shown(android.support.v4.app.FragmentManager fragments) {
        shadowOf(Looper.getMainLooper()).idle();
        PropertiesDialog dialog = (PropertiesDialog) fragments.findFragmentByTag("VideoPropertiesDialog");
        return dialog.getDialog().findViewById(R.id.label_title).getRootView();
    }

    @Test
    public void theRowPopupShowsTheFileDetailsInTheLightTheme() throws Exception {
        // Stored before the folder opens, so the list is built in list type 2 and its rows carry
        // the more button clicked below.
        SPUtils.getInstance("com.briroria.videoplayer").put("VIDEO_LIST_TYPE", 2);
        RecyclerView list = Host.openFolder(home, 1, 1);
        // Position 1 is the first video; position 0 holds the folder's header row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.more).performClick();
        Host.clickPopupItem("Properties");
        View dialog = shown(home.getSupportFragmentManager());
        // Formatted with the same pattern the dialog is expected to use, so the time an hour ago
        // renders to the minute.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(added * 1000));
        // Sizes use 1000-byte kilobytes (2500 gives 2.5 kB), and the 65000 ms length renders as
        // 0:01:05.
        assertEquals(List.of("Properties", "Name", "clip.mp4", "Location", video.getAbsolutePath(), "Size", "2.5 kB",
                "Date", date, "Format", "mp4", "Length", "0:01:05"), Host.texts(dialog));
        // Dark title text marks the light theme used outside the player.
        assertEquals(Color.parseColor("#151515"), ((TextView) dialog.findViewById(R.id.label_title)).getCurrentTextColor());
    }

    @Test
    public void thePlayerMenuShowsOneRowPerStreamInTheDarkTheme() throws Exception {
        // Plays position 1 of the first folder, the only clip.
        VideoPlayerActivity player = Host.play(home, Host.openFolder(home, 1, 1), 1).get();
        player.findViewById(R.id.play_menu).performClick();
        Host.clickPopupItem("Properties");
        View dialog = shown(player.getSupportFragmentManager());
        List<String> texts = Host.texts(dialog);
        // Only the last four texts are checked, a heading and a description per stream; the audio
        // stream's missing field shows as null.
        assertEquals(List.of("Stream 1", "VIDEO,video/mp4,640x360", "Stream 2", "AUDIO,null,video/mp4,44100HZ"),
                texts.subList(texts.size() - 4, texts.size()));
        // White title text marks the dark theme used from the player.
        assertEquals(Color.WHITE, ((TextView) dialog.findViewById(R.id.label_title)).getCurrentTextColor());
    }

    @Test
    public void withoutAVideoTheDialogShowsItsEmptyLayout() {
        // Shown with no video set, the dialog must still build and leave its fields empty.
        PropertiesDialog dialog = new PropertiesDialog();
        dialog.show(home.getSupportFragmentManager(), "VideoPropertiesDialog");
        View shown = shown(home.getSupportFragmentManager());
        assertTrue(((TextView) shown.findViewById(R.id.video_file_name)).getText().length() == 0);
    }
}
