/*
 * Drives the player's gesture layer under Robolectric with synthetic touch drags. The drags are
 * checked for their effect on window brightness, stream volume, playback time and the control bar.
 * Every test starts from a fresh process with one 600000 ms video in one folder, then opens that
 * folder from the home activity. Each test then starts the player from the list. The drag helper
 * replays a whole gesture and then runs the main looper, so that any posted UI work has finished
 * before the asserts run.
 */
package com.briroria.videoplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.briroria.videoplayer.Host;
import com.briroria.videoplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Gestures over the player, and the remembered brightness.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    private PlayerActivity home;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The fresh process, the privacy consent and the media store must all be set up before the
        // first video is registered and the home activity is built.
        Host.newProcess();
        Host.privacyAgreed();
        Host.mediaStore();
        Host.video("alpha", "a.mp4", 100, Host.now() - 3600, 600000);
        home = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        list = Host.openFolder(home, 1, 1);
    }

    private VideoPlayerActivity play() throws Exception {
        // Row 1 of the folder list is the single video; the controller returned by Host.play is
        // unwrapped to the activity.
        return Host.play(home, list, 1).get();
    }

    /**
     * Sends one DOWN, then five MOVE events 10 ms apart at even fifths of the path, then an UP at
     * 60 ms. A drag from y = h/4 to 3h/4 therefore moves through h/4 + i·h/10. When the start and
     * end points are equal, every event lands on one spot, so the gesture reads as a tap.
     */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
        // The main looper is idled so that handler posts made during the gesture have run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragsSetBrightnessVolumeAndPositionAndATapTogglesTheControls() throws Exception {
        VideoPlayerActivity player = play();
        View layout = player.findViewById(R.id.layout_player_gesture);
        float w = layout.getWidth(), h = layout.getHeight();
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // A downward drag on the left quarter is expected to dim the window to a value between 0
        // and 0.9. A 0 or negative value would mean no brightness was set.
        drag(layout, w / 4, h / 4, w / 4, h * 3 / 4);
        float brightness = player.getWindow().getAttributes().screenBrightness;
        assertTrue("down on the left dims: " + brightness, brightness > 0 && brightness < 0.9f);
        drag(layout, w * 3 / 4, h * 3 / 4, w * 3 / 4, h / 4);
        assertTrue("up on the right is louder", audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        // The two vertical drags must leave playback near 0, within 300 ms, so only the horizontal
        // drag below changes the position.
        assertEquals("the drags did not seek", 0, player.presenter.getPlayer().time, 300);
        drag(layout, w / 4, h / 2, w * 3 / 4, h / 2);
        // A drag across half the width of the 600000 ms video is expected to move playback forward
        // by at least 59000 ms.
        assertTrue("half the width forward is a minute on", player.presenter.getPlayer().time >= 59000);

        View back = player.findViewById(R.id.back);
        // The first tap hides the controls, which are showing at the start of play. The second tap
        // brings them back, and 3000 ms idle is enough for them to hide again on a timer.
        drag(layout, w / 2, h / 2, w / 2, h / 2);
        assertEquals(View.INVISIBLE, back.getVisibility());
        drag(layout, w / 2, h / 2, w / 2, h / 2);
        assertEquals(View.VISIBLE, back.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("the controls hide by themselves", View.INVISIBLE, back.getVisibility());
    }

    @Test
    public void withRememberBrightnessTheSetBrightnessIsStoredAndAppliedNextTime() throws Exception {
        // The preference file name must match the one the app reads, or the remember flag has no
        // effect.
        SPUtils prefs = SPUtils.getInstance("com.briroria.videoplayer");
        prefs.put("remember_brightness_key", true);
        VideoPlayerActivity player = play();
        View layout = player.findViewById(R.id.layout_player_gesture);
        drag(layout, layout.getWidth() / 4f, layout.getHeight() / 4f, layout.getWidth() / 4f, layout.getHeight() * 3 / 4f);
        // The stored PLAY_BRIGHTNESS is an int from 0 to 255. It is divided by 255 to compare it
        // with the window's 0.0 to 1.0 value.
        float set = player.getWindow().getAttributes().screenBrightness;
        // a drag saves at each move; the last one is what stays
        Host.waitUntil(() -> Math.abs(prefs.getInt("PLAY_BRIGHTNESS", -1) / 255f - set) < 0.001f);

        // Closing this player and starting a new one tests that the stored value is read back when
        // a player is created.
        player.onBackPressed();
        VideoPlayerActivity next = play();
        assertEquals(set, next.getWindow().getAttributes().screenBrightness, 0.001f);

        // With the flag off, the stored value is ignored and the next player opens at 1.0.
        prefs.put("remember_brightness_key", false);
        assertEquals("not remembered: full brightness", 1f,
                play().getWindow().getAttributes().screenBrightness, 0.001f);
    }
}
