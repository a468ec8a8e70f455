/*
 * Checks the player's control strip and its popup menu dialogs under Robolectric, all against one
 * 60000 ms video that is playing. Controls are looked up by adapter position in the strip, and
 * dialogs by fragment tag. Both helpers first idle the main looper, so that pending layout and
 * fragment commits are done before the lookup. Mute is expected to change the player volume, the
 * speed seek bar the playback rate, and the decoder switch to make a new Media at the same time.
 */
package com.briroria.videoplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.briroria.videoplayer.Host;
import com.briroria.videoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.libvlc.Media;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The control strip and the player's popup menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    private VideoPlayerActivity player;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.privacyAgreed();
        Host.mediaStore();
        Host.video("alpha", "a.mp4", 100, Host.now() - 3600, 60000);
        PlayerActivity home = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        player = Host.play(home, Host.openFolder(home, 1, 1), 1).get();
    }

    private View control(int position) {
        RecyclerView strip = player.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition returns null for a row not yet laid out, so the looper
        // must run before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private DialogFragment dialog(String tag) {
        // Showing a DialogFragment commits its transaction later on the main looper, so the tag is
        // not found until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) player.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void menu(String item) {
        player.findViewById(R.id.play_menu).performClick();
        Host.clickPopupItem(item);
    }

    @Test
    public void muteAndTheMoreControls() throws Exception {
        // The first control toggles mute: volume goes to 0, then back to 100 on the second click.
        control(0).performClick();
        assertEquals(0, player.presenter.getPlayer().mediaPlayer.getVolume());
        control(0).performClick();
        assertEquals(100, player.presenter.getPlayer().mediaPlayer.getVolume());

        // Clicking control 1 expands the strip; after that, rows 0 to 4 carry the five labels
        // asserted below.
        control(1).performClick();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            labels.addAll(Host.texts(control(i)));
        }
        assertEquals(List.of("Mute", "Volume", "Brightness", "Speed", "Night"), labels);

        control(3).performClick();
        SeekBar speed = dialog("PlaySpeedDialog").getDialog().findViewById(R.id.speed_seek_bar);
        // The seek bar holds the speed in percent, so 100 is 1.0x and setting 150 gives a rate of
        // 1.5.
        assertEquals(100, speed.getProgress());
        speed.setProgress(150);
        assertEquals(1.5f, player.presenter.getPlayer().mediaPlayer.getRate(), 0.001f);
        dialog("PlaySpeedDialog").dismiss();

        control(4).performClick();
        // A screenBrightness of -1 is BRIGHTNESS_OVERRIDE_NONE, so the window takes the system
        // brightness.
        assertEquals("night mode follows the system", -1f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        control(2).performClick();
        assertTrue(dialog("ChangeBrightnessDialog").getDialog().isShowing());
    }

    @Test
    public void theMenuPicksAnAudioTrackAndTheDecoderRestartsAtTheSameTime() throws Exception {
        menu("Audio track");
        RadioGroup tracks = dialog("AudioTrackDialog").getDialog().findViewById(R.id.radio_audio_track);
        // The test video has one audio track, so the dialog lists one button, and that button is
        // checked as the current track.
        assertEquals(1, tracks.getChildCount());
        assertEquals("Track 1", ((RadioButton) tracks.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) tracks.getChildAt(0)).isChecked());
        dialog("AudioTrackDialog").dismiss();

        // Playing for 2000 ms first gives a nonzero time, so keeping the position across the
        // decoder switch can be seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        menu("Decoder");
        View software = dialog("DecoderDialog").getDialog().findViewById(R.id.sw_decoder);
        long time = player.presenter.getPlayer().time;
        Media hardware = player.presenter.getPlayer().mediaPlayer.getMedia();
        software.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The old Media is kept before the click so the test can tell that a new one was set for
        // the other decoder.
        assertNotSame("a new media for the other decoder", hardware, player.presenter.getPlayer().mediaPlayer.getMedia());
        assertTrue(time >= 2000);
        // The time after the switch must match the time before it within 300 ms.
        assertEquals(time, player.presenter.getPlayer().time, 300);
    }
}
