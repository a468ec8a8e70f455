/*
 * A full-screen video player screen. It reads saved preferences, builds a PlaybackPresenter, and
 * hands it the queue from the launching intent together with the SurfaceView; the presenter
 * reports back through the PlayerView callbacks (onEvent, onNewVideoLayout, showVideo,
 * showProgress, showMessage). One Handler runs all timed UI work: progressUpdater refreshes the
 * time labels and seek bar every second until removed, hideControlsRunnable hides the controls 3 s
 * after they are shown, and two other runnables hide the info text and the gesture overlay after 1
 * s. Drags on VideoGestureLayout change brightness, volume or a seek offset between onGestureStart
 * and onGestureEnd. applyVideoLayout sizes the surface and its frame from the video geometry and
 * scaleMode, which the size button cycles from 0 to 5.
 */
package com.briroria.videoplayer.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.annimon.stream.Stream;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.briroria.videoplayer.R;
import com.briroria.videoplayer.base.BaseActivity;
import com.briroria.videoplayer.base.BaseApplication;
import com.briroria.videoplayer.common.AppSetting;
import com.briroria.videoplayer.common.AppSingletons;
import com.briroria.videoplayer.contract.PlayerContract;
import com.briroria.videoplayer.model.bean.VideoInfo;
import com.briroria.videoplayer.player.VideoQueue;
import com.briroria.videoplayer.player.VlcPlayer;
import com.briroria.videoplayer.presenter.PlaybackPresenter;
import com.briroria.videoplayer.util.BrightnessUtils;
import com.briroria.videoplayer.util.FormatUtils;
import com.briroria.videoplayer.view.adapter.ControlAdapter;
import com.briroria.videoplayer.view.adapter.VideoAdapter;
import com.briroria.videoplayer.view.dialog.AudioTrackDialog;
import com.briroria.videoplayer.view.dialog.BrightnessDialog;
import com.briroria.videoplayer.view.dialog.DecoderDialog;
import com.briroria.videoplayer.view.dialog.PropertiesDialog;
import com.briroria.videoplayer.view.dialog.SpeedDialog;
import com.briroria.videoplayer.view.dialog.VolumeDialog;
import com.briroria.videoplayer.view.layout.VideoGestureLayout;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

public class VideoPlayerActivity extends BaseActivity implements PlayerContract.PlayerView, ControlAdapter.ControlListener, VideoGestureLayout.GestureListener {

    private static final String TAG = "VideoPlayerActivity";

    private SurfaceView surfaceView;

    // 播放设置
    private AppSetting playerSettings;

    // UI
    PlayerContract.PlayerPresenter presenter;
    Handler handler = new Handler();
    private ImageView backButton;
    private TextView videoNameText;
    private ImageView playListButton;
    private ImageView playMenuButton;
    TextView currentTimeText;
    private TextView totalTimeText;
    private AppCompatSeekBar progressSeekBar;
    private TextView infoText;
    private ImageView playButton;
    private View lastButton;
    private View nextButton;
    private View changeSizeButton;
    private ImageView lockButton;

    private View playListContainer;
    private TextView playListName;
    private ImageView playListHideButton;
    private RecyclerView playListRecyclerView;

    private VideoGestureLayout gestureLayout;
    private ImageView infoImage;
    private TextView infoMessage;
    private ProgressBar infoProgress;

    private PropertiesDialog propertiesDialog;
    private AudioTrackDialog audioTrackDialog;
    private DecoderDialog decoderDialog;
    private FrameLayout surfaceFrame;

    // 播放器
    private int scaleMode = 0;
    /**
     * Video geometry as last reported by onNewVideoLayout. While videoWidth or videoHeight is 0,
     * applyVideoLayout fills the window and lets the player do the scaling through
     * applyAspectRatio.
     */
    private int videoHeight = 0;
    private int videoWidth = 0;
    private int visibleHeight = 0;
    private int visibleWidth = 0;
    private int sarNum = 0;
    private int sarDen = 0;

    private AudioManager audioManager;
    private VolumeDialog volumeDialog;
    /**
     * maxVolume is the music stream maximum and is used as a divisor in the volume gesture;
     * savedVolume is the level read at gesture start, and each drag offset is added to it.
     */
    private int maxVolume = 0;
    private int savedVolume = 0;

    /**
     * Signed seek offset in seconds, built by onSeekGesture and used by onGestureEnd; negative
     * values rewind.
     */
    private int seekSeconds = 0;

    /**
     * savedBrightness is the window brightness read at gesture start. brightnessMax is the number
     * of steps that the gesture area's height is divided into.
     */
    private float savedBrightness = 1;
    private int brightnessMax = 255;
    private BrightnessDialog brightnessDialog;

    /**
     * Written in onStop and read by onStart to resume after it.
     */
    private int savedIndex;
    private long savedPosition;

    /**
     * While locked, every control except the lock button stays hidden. shouldExit means playback
     * ended, and the next play tap restarts through presenter.replay().
     */
    boolean locked = false;
    /**
     * Flipped by onSingleTap and set by hideControls and setControlsVisible, so a tap toggles
     * between the two states.
     */
    boolean controlsVisible = true;
    boolean shouldExit = false;
    private ControlAdapter controlAdapter;
    private SpeedDialog playSpeedDialog;

    /**
     * Mirrors player state in the UI. Playing shows the pause icon and shows the controls in the
     * current lock state, which also restarts the progress refresh when unlocked. Paused stops the
     * refresh. Stopped pins the bar and the time label to the end. EndReached moves to the next
     * video only when the setting is on and presenter.playNext returns true; otherwise it marks
     * shouldExit, saves progress and leaves the screen.
     */
    @Override
    public void onEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Playing:
                playButton.setImageResource(R.drawable.suspend);
                setControlsVisible(locked);
                break;
            case MediaPlayer.Event.Paused:
                playButton.setImageResource(R.drawable.playbutton);
                handler.removeCallbacks(progressUpdater);
                break;
            case MediaPlayer.Event.Stopped:
                playButton.setImageResource(R.drawable.playbutton);
                currentTimeText.setText(FormatUtils.formatDuration(progressSeekBar.getMax()));
                handler.removeCallbacks(progressUpdater);
                progressSeekBar.setProgress(progressSeekBar.getMax());
                break;
            case MediaPlayer.Event.EndReached:
                if (playerSettings.isPlayNextVideo) {
                    if (!presenter.playNext()) {
                        shouldExit = true;
                    }
                } else {
                    shouldExit = true;
                }
                if (shouldExit) {
                    presenter.saveProgress();
                    onBackPressed();
                }
                break;
        }
    }

    /**
     * Builds the settings before the presenter, because the presenter takes them in its
     * constructor. It then binds views and listeners, sets the starting brightness, and starts
     * playback of the intent's queue.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // 读取配置信息
        SPUtils config = SPUtils.getInstance("com.briroria.videoplayer");
        Resources resources = BaseApplication.getInstance().getResources();
        AppSetting settings = new AppSetting();
        // 解码器
        settings.decoderType = config.getString(resources.getString(R.string.decoder_key));
        settings.isRememberBrightness = config.getBoolean(resources.getString(R.string.remember_brightness_key), false);
        settings.isPlayNextVideo = config.getBoolean(resources.getString(R.string.play_next_video_key), false);
        String defaultDecodeValue = resources.getStringArray(R.array.decoder_type_value)[0];
        // Hardware decoding is on when no decoder is stored or the stored value equals the first
        // entry of decoder_type_value; any other stored value turns it off.
        settings.isHwDecoderEnabled = StringUtils.isEmpty(settings.decoderType) || settings.decoderType.equals(defaultDecodeValue);
        settings.savedBrightness = config.getInt("PLAY_BRIGHTNESS");
        this.playerSettings = settings;

        this.presenter = new PlaybackPresenter(this, this.playerSettings);
        this.gestureLayout = findViewById(R.id.layout_player_gesture);
        this.surfaceFrame = findViewById(R.id.player_surface_frame);
        this.surfaceView = findViewById(R.id.play_surface);
        this.backButton = findViewById(R.id.back);
        this.videoNameText = findViewById(R.id.video_name);
        this.playListButton = findViewById(R.id.play_list);
        this.playMenuButton = findViewById(R.id.play_menu);
        this.currentTimeText = findViewById(R.id.control_time_current);
        this.totalTimeText = findViewById(R.id.control_time_total);
        this.progressSeekBar = findViewById(R.id.control_progress);
        this.infoText = findViewById(R.id.control_info);
        this.playButton = findViewById(R.id.control_play);
        this.lastButton = findViewById(R.id.control_last);
        this.nextButton = findViewById(R.id.control_next);
        this.changeSizeButton = findViewById(R.id.control_change_size);
        this.lockButton = findViewById(R.id.control_lock);
        this.playListContainer = findViewById(R.id.play_list_container);
        this.playListName = findViewById(R.id.play_list_name);
        this.playListHideButton = findViewById(R.id.play_list_hide);
        this.playListRecyclerView = findViewById(R.id.play_list_recycler_view);

        this.infoImage = findViewById(R.id.control_info_image);
        this.infoProgress = findViewById(R.id.control_info_progress);
        this.infoMessage = findViewById(R.id.control_info_message);

        // Both Z-order flags are set before the surface's window is attached, which SurfaceView
        // requires for them to take effect.
        this.surfaceView.setZOrderOnTop(true);
        this.surfaceView.setZOrderMediaOverlay(true);

        BarUtils.setStatusBarVisibility(this, false);

        // 后退
        backButton.setOnClickListener(this::onBackClick);
        // 菜单
        playMenuButton.setOnClickListener(this::showPopupMenu);

        gestureLayout.setVideoGestureListener(this);

        // Any resize or move of the surface frame, such as a rotation, re-runs the video layout.
        surfaceFrame.addOnLayoutChangeListener(this::onLayoutChange);
        playButton.setOnClickListener(this::onPlayClick);
        lastButton.setOnClickListener(this::onLastClick);
        nextButton.setOnClickListener(this::onNextClick);
        changeSizeButton.setOnClickListener(this::onChangeSizeClick);
        lockButton.setOnClickListener(this::onLockClick);
        // The listener reaches currentTimeText, handler, progressUpdater and presenter directly,
        // which is why those fields are package-private.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        playListButton.setOnClickListener(this::showPlayList);
        playListHideButton.setOnClickListener(this::hidePlayList);

        controlRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        controlRecyclerView.setLayoutManager(linearLayoutManager);
        controlAdapter = new ControlAdapter(this);
        controlRecyclerView.setAdapter(controlAdapter);
        controlRecyclerView.addOnItemTouchListener(new ControlTouchListener(this));

        // Volume
        audioManager = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        // maxVolume is read once here. The volume gesture divides by it both for pixels per step
        // and for the percent shown.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Log.d(TAG, "initPlaySettings: max volume: " + maxVolume);

        // The stored brightness is used only when remembering is enabled and the stored value is
        // positive; in every other case the window starts at 255.
        if (playerSettings.isRememberBrightness && playerSettings.savedBrightness > 0) {
            Log.d(TAG, "initPlaySettings: use saved brightness: " + playerSettings.savedBrightness);
            BrightnessUtils.setWindowBrightness(getWindow(), playerSettings.savedBrightness);
        } else {
            BrightnessUtils.setWindowBrightness(getWindow(), 255);
        }

        Intent intent = getIntent();
        String playQueueTitle = intent.getStringExtra("title");
        VideoInfo video = (VideoInfo) intent.getSerializableExtra("videoInfo");
        List<VideoInfo> playQueue = null;
        int initialIndex = 0;
        // A single videoInfo extra becomes a one-item queue that starts at index 0. Otherwise the
        // playQueue list and initialIndex extras are used, with initialIndex defaulting to 0.
        if (video != null) {
            playQueue = Stream.of(new VideoInfo[]{video}).toList();
        } else {
            playQueue = (ArrayList<VideoInfo>) intent.getSerializableExtra("playQueue");
            initialIndex = intent.getIntExtra("initialIndex", 0);
        }
        presenter.playQueue(playQueueTitle, playQueue, initialIndex, surfaceView);
        // The tag means "playing". It must be set before the first click, because onPlayClick
        // unboxes it; true makes the first tap pause.
        playButton.setTag(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending runnable stops the progress, hide and overlay tasks from touching
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
        presenter.detachView();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void showPopupMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.play_popup, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this::onPopupItemClick);
        popupMenu.show();
    }

    /**
     * Dialogs are created on first use and then reused. Each menu choice is reported as handled by
     * returning true, including ids that match no case.
     */
    private boolean onPopupItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.audio_track:
                if (audioTrackDialog == null) {
                    audioTrackDialog = new AudioTrackDialog();
                    audioTrackDialog.player = presenter.getPlayer();
                }
                audioTrackDialog.show(getSupportFragmentManager(), "AudioTrackDialog");
                break;
            case R.id.decode_type:
                if (decoderDialog == null) {
                    decoderDialog = new DecoderDialog();
                    decoderDialog.presenter = presenter;
                }
                decoderDialog.show(getSupportFragmentManager(), "DecoderDialog");
                break;
            case R.id.properties:
                // The stream list is filled from the player's media tracks only while it is empty,
                // so opening the dialog again adds no duplicates. Entries look like
                // "AUDIO,<language>,<codec>,<rate>HZ" or "VIDEO,<codec>,<width>x<height>", for
                // example "VIDEO,h264,1920x1080". Tracks of any other type are skipped.
                VideoInfo video = presenter.getQueue().getCurrent();
                if (video.getStream().size() == 0) {
                    Media media = presenter.getPlayer().mediaPlayer.getMedia();
                    int num = media.getTrackCount();
                    for (int i = 0; i < num; i++) {
                        Media.Track track = media.getTrack(i);
                        switch (track.type) {
                            case Media.Track.Type.Audio:
                                Media.AudioTrack audio = (Media.AudioTrack) track;
                                String audioStream = "AUDIO," + audio.language + "," + audio.codec + "," + audio.rate + "HZ";
                                video.addStream(audioStream);
                                break;
                            case Media.Track.Type.Video:
                                Media.VideoTrack videoTrack = (Media.VideoTrack) track;
                                String videoStream = "VIDEO," + videoTrack.codec + "," + videoTrack.width + "x" + videoTrack.height;
                                video.addStream(videoStream);
                                break;
                        }

                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoInfo", video);
                if (propertiesDialog == null) {
                    propertiesDialog = new PropertiesDialog();
                    propertiesDialog.themeStyle = PropertiesDialog.Theme.DARK;
                }
                // The arguments are replaced on every show, so the reused dialog always describes
                // the current video.
                propertiesDialog.setArguments(bundle);
                propertiesDialog.show(getSupportFragmentManager(), "VideoPropertiesDialog");
                break;
        }
        return true;
    }

    private void onLayoutChange(View v, int left, int top, int right,
                                int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout callbacks that leave all four bounds unchanged are ignored, so an unrelated
        // relayout does not redo the sizing.
        if ((left != oldLeft) || (top != oldTop) || (right != oldRight) || (bottom != oldBottom)) {
            applyVideoLayout();
        }
    }

    private void onPlayClick(View view) {
        // After playback ended, the play button restarts through presenter.replay() and leaves the
        // tag untouched.
        if (shouldExit) {
            shouldExit = false;
            presenter.replay();
            return;
        }

        // The icon changes at once on tap. The tag then flips, so true becomes false after a
        // pause, and the next tap plays.
        Boolean tag = (Boolean) playButton.getTag();

        if (tag) {
            playButton.setImageResource(R.drawable.playbutton);
            presenter.pause();
        } else {
            playButton.setImageResource(R.drawable.suspend);
            presenter.play();
        }
        playButton.setTag(!tag);
    }

    private void onLastClick(View view) {
        presenter.playPrevious();
    }

    private void onNextClick(View view) {
        presenter.playNext();
    }

    /**
     * While locked, setControlsVisible(true) leaves only the lock button showing but still
     * schedules the 3 s hide. On devices that are not tablets, the orientation is frozen while
     * locked and goes back to following the sensor when unlocked.
     */
    private void onLockClick(View view) {
        locked = !locked;
        lockButton.setImageResource(locked ? R.drawable.locking : R.drawable.unlocked);
        setControlsVisible(locked);
        if (!BaseApplication.isTablet()) {
            if (locked) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The index and time must be read before releasePlayer, because onStart rebuilds playback
        // from them after the player is gone.
        savedIndex = presenter.getQueue().index;
        savedPosition = presenter.getPlayer().time;
        presenter.releasePlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start plays what onCreate queued; only a start after onStop resumes.
        if (presenter.getPlayer() != null) {
            return;
        }
        Intent intent = getIntent();
        String playQueueTitle = intent.getStringExtra("title");
        VideoInfo video = (VideoInfo) intent.getSerializableExtra("videoInfo");
        List<VideoInfo> playQueue = null;
        if (video != null) {
            playQueue = Stream.of(new VideoInfo[]{video}).toList();
        } else {
            playQueue = (ArrayList<VideoInfo>) intent.getSerializableExtra("playQueue");
        }
        // The queue is rebuilt from the same intent extras as in onCreate, but playback resumes at
        // the saved index and time instead of initialIndex.
        presenter.playFromPosition(playQueueTitle, playQueue, savedIndex, savedPosition, surfaceView);
        // Resuming leads to playback, so the tag is reset to "playing".
        playButton.setTag(true);
    }

    @Override
    public void onBackPressed() {
        // Progress is saved before super.onBackPressed finishes the activity. The application's
        // adManager is told only after that.
        presenter.saveProgress();
        super.onBackPressed();
        BaseApplication.getInstance().adManager.onPlayerClosed();
    }

    /**
     * Dispatches taps from the control strip. CTRL_MORE switches the adapter to mode 1, and
     * setControlsVisible later sets it back to mode 0. Night mode on sets screenBrightness to -1,
     * which lets the window follow the system brightness; off forces 255. The speed dialog is
     * handed the current player on every open. Mute forwards the item's active flag.
     */
    @Override
    public void onControlChanged(ControlAdapter.ControlItem item) {
        Log.d(TAG, "onItemClick: " + AppSingletons.getGson().toJson(item));

        switch (item.id) {
            case ControlAdapter.ControlItem.CTRL_MORE:
                controlAdapter.setMode(1);
                break;
            case ControlAdapter.ControlItem.CTRL_NIGHT_MODE:
                if (item.active) {
                    WindowManager.LayoutParams wl = getWindow().getAttributes();
                    wl.screenBrightness = -1.0f;
                    getWindow().setAttributes(wl);
                } else {
                    BrightnessUtils.setWindowBrightness(getWindow(), 255);
                }
                break;
            case 1:
                break;
            case 2:
                break;
            case ControlAdapter.ControlItem.CTRL_SPEED:
                if (playSpeedDialog == null) {
                    playSpeedDialog = new SpeedDialog();
                }
                playSpeedDialog.player = presenter.getPlayer();
                playSpeedDialog.show(getSupportFragmentManager(), "PlaySpeedDialog");
                break;
            case ControlAdapter.ControlItem.CTRL_SCREEN_BRIGHTNESS:
                if (brightnessDialog == null) {
                    brightnessDialog = new BrightnessDialog();
                    brightnessDialog.presenter = presenter;
                }
                brightnessDialog.show(getSupportFragmentManager(), "ChangeBrightnessDialog");
                break;
            case ControlAdapter.ControlItem.CTRL_AUDIO_VOLUME:
                if (volumeDialog == null) {
                    volumeDialog = new VolumeDialog();
                }
                volumeDialog.show(getSupportFragmentManager(), "ChangeVolumeDialog");
                break;
            case 6:
                break;
            case ControlAdapter.ControlItem.CTRL_MUTE:
                presenter.setMuted(item.active);
                break;
        }
    }

    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // The geometry is stored before applyVideoLayout reads these fields.
        this.videoWidth = width;
        this.videoHeight = height;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.sarNum = sarNum;
        this.sarDen = sarDen;
        applyVideoLayout();
    }

    @Override
    public void showMessage(String message, Integer duration, Boolean useToast) {
        // Inline messages cancel any pending hide first, so each new text stays for a full second.
        // The duration argument is used only on the Toast path.
        if (!useToast) {
            handler.removeCallbacks(hideInfoRunnable);
            infoText.setText(message);
            infoText.setVisibility(View.VISIBLE);
            handler.postDelayed(hideInfoRunnable, 1000);
        } else {
            Toast.makeText(this, message, duration).show();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    Runnable progressUpdater = this::updateProgress;

    /**
     * Removing the pending callback before reposting keeps at most one refresh queued. With no
     * player it returns without reposting, so the loop ends. Time and length are cast to int for
     * the bar. For example, time 65000 and length 600000 give a bar max of 600000 and a progress
     * of 65000.
     */
    public void updateProgress() {
        handler.removeCallbacks(progressUpdater);
        VlcPlayer player = presenter.getPlayer();
        if (player == null) {
            return;
        }
        long position = player.time;
        long duration = player.length;
        currentTimeText.setText(FormatUtils.formatDuration(position));
        totalTimeText.setText(FormatUtils.formatDuration(duration));
        progressSeekBar.setMax((int) duration);
        progressSeekBar.setProgress((int) position);
        handler.postDelayed(progressUpdater, 1000);
    }

    @Override
    public void showVideo(VideoInfo video) {
        videoNameText.setText(video.getVideoName());
    }

    @Override
    public void showProgress(int index, long position) {
        // Reports the queue index and playback position back to the launching screen as the
        // activity result.
        Intent intent = new Intent();
        intent.putExtra("itemPosition", index);
        intent.putExtra("playPosition", position);
        setResult(RESULT_OK, intent);
    }

    /**
     * Needs a player and a laid-out window (both decor sides non-zero). It first tells the video
     * output the window size. If the video size is unknown, it fills the window and leaves scaling
     * to the player. Otherwise it sizes the frame to the visible picture for the current scaleMode
     * and sizes the surface so that coded padding falls outside the frame.
     */
    private void applyVideoLayout() {
        int screenWidth = getWindow().getDecorView().getWidth();
        int screenHeight = getWindow().getDecorView().getHeight();

        VlcPlayer player = presenter.getPlayer();
        if (player == null) {
            return;
        }

        // 没有初始化完成的时候，屏幕长宽都是0
        if (screenWidth * screenHeight == 0) {
            return;
        }

        player.mediaPlayer.getVLCVout().setWindowSize(screenWidth, screenHeight);
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

        if (videoWidth * videoHeight == 0) {
            /* Case of OpenGL vouts: handles the placement of the video using MediaPlayer API */
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            surfaceView.setLayoutParams(lp);
            lp = surfaceFrame.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            surfaceFrame.setLayoutParams(lp);
            applyAspectRatio(screenWidth, screenHeight);
            return;
        }
        // If the surface is still MATCH_PARENT from the unknown-size path, the player's own ratio
        // and scale are reset so that only the view sizes below decide the picture size.
        if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            /* We handle the placement of the video using Android View LayoutParams */
            player.setAspectRatio(null);
            player.setScale(0);
        }

        double displayWidth = screenWidth;
        double displayHeight = screenHeight;
        boolean isPortrait = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;

        // 宽高与当前方向不一致时交换
        if ((screenWidth > screenHeight && isPortrait) || (screenWidth < screenHeight && !isPortrait)) {
            double temp = displayWidth;
            displayWidth = displayHeight;
            displayHeight = temp;
        }

        /* Compute the aspect ratio of the surface so we can fill/fit its
           content correctly. */
        double surfaceWidth;
        double surfaceRatio;
        // A non-square sample aspect ratio widens or narrows the visible width. For example,
        // visible 720x576 with SAR 16:15 gives a surfaceWidth of 768 and a ratio of 768/576 =
        // 1.333.
        if (sarDen == sarNum) {
            surfaceWidth = visibleWidth;
            surfaceRatio = (double) visibleWidth / visibleHeight;
        } else {
            surfaceWidth = (double) visibleWidth * sarNum / sarDen;
            surfaceRatio = surfaceWidth / visibleHeight;
        }
        double screenRatio = displayWidth / displayHeight;

        // Mode 0 fits the picture inside the display, 1 fills the display and overflows one side,
        // 3 and 4 fit a 16:9 or 4:3 box, and 5 uses the visible size as is; mode 2 matches no case
        // and keeps the full display size. For example, in mode 0 a 1920x1080 display (ratio
        // 1.778) with a surface ratio of 1.333 takes the else branch, giving 1440x1080.
        switch (scaleMode) {
            case 0:
                if (screenRatio < surfaceRatio) {
                    displayHeight = displayWidth / surfaceRatio;
                } else {
                    displayWidth = displayHeight * surfaceRatio;
                }
                break;
            case 1:
                if (screenRatio >= surfaceRatio) {
                    displayHeight = displayWidth / surfaceRatio;
                } else {
                    displayWidth = displayHeight * surfaceRatio;
                }
                break;
            case 3:
                if (screenRatio < (double) 16 / 9) {
                    displayHeight = displayWidth / ((double) 16 / 9);
                } else {
                    displayWidth = displayHeight * ((double) 16 / 9);
                }
                break;
            case 4:
                if (screenRatio < (double) 4 / 3) {
                    displayHeight = displayWidth / ((double) 4 / 3);
                } else {
                    displayWidth = displayHeight * ((double) 4 / 3);
                }
                break;
            case 5:
                displayWidth = surfaceWidth;
                displayHeight = visibleHeight;
                break;
        }

        // The surface is scaled up by coded size over visible size, while the frame is floored to
        // the visible area. For example, video 1920x1088 with visible 1920x1080 on a 1440x1080
        // display gives a surface of 1440x1088 inside a 1440x1080 frame.
        lp.width = (int) Math.ceil(displayWidth * videoWidth / visibleWidth);
        lp.height = (int) Math.ceil(displayHeight * videoHeight / visibleHeight);
        surfaceView.setLayoutParams(lp);
        lp = surfaceFrame.getLayoutParams();
        lp.width = (int) Math.floor(displayWidth);
        lp.height = (int) Math.floor(displayHeight);
        surfaceFrame.setLayoutParams(lp);

        surfaceView.invalidate();
    }

    /**
     * Used only when the video size is unknown. It sets the player's own scale and aspect ratio
     * for the same modes that applyVideoLayout handles with view sizes. A scale of 0 with a null
     * ratio restores the player's default fitting.
     */
    private void applyAspectRatio(int displayWidth, int displayHeight) {
        VlcPlayer player = presenter.getPlayer();
        if (player == null) {
            return;
        }

        switch (scaleMode) {
            case 0:
                player.setAspectRatio(null);
                player.setScale(0);
                break;
            case 1:
            case 2:
                Media.VideoTrack vtrack = player.mediaPlayer.getCurrentVideoTrack();
                if (vtrack == null)
                    return;
                boolean videoSwapped = vtrack.orientation == Media.VideoTrack.Orientation.LeftBottom
                        || vtrack.orientation == Media.VideoTrack.Orientation.RightTop;
                if (scaleMode == 1) {
                    // Fit screen
                    int videoWidth = vtrack.width;
                    int videoHeight = vtrack.height;

                    // Swap width/height in case we rotate the video
                    if (videoSwapped) {
                        int swap = videoWidth;
                        videoWidth = videoHeight;
                        videoHeight = swap;
                    }

                    // Applies the track's sample aspect ratio with integer math. For example, 720
                    // * 16 / 15 = 768.
                    if (vtrack.sarNum != vtrack.sarDen)
                        videoWidth = videoWidth * vtrack.sarNum / vtrack.sarDen;

                    float ar = (float) videoWidth / (float) videoHeight;
                    float dar = (float) displayWidth / (float) displayHeight;

                    float scale;
                    // For example, a 1280x720 video (ar 1.778) on a 1080x1920 portrait display
                    // (dar 0.5625) takes the vertical branch: scale = 1920 / 720 = 2.667.
                    if (dar >= ar) {
                        scale = (float) displayWidth / (float) videoWidth; /* horizontal */
                    } else {
                        scale = (float) displayHeight / (float) videoHeight; /* vertical */
                    }
                    player.setScale(scale);
                    player.setAspectRatio(null);
                } else {
                    player.setScale(0);
                    // Fill forces the display's own ratio, for example "1920:1080", with the two
                    // sides swapped when the track is rotated.
                    player.setAspectRatio(!videoSwapped ? "" + displayWidth + ":" + displayHeight
                            : "" + displayHeight + ":" + displayWidth);
                }
                break;
            case 3:
                player.setAspectRatio("16:9");
                player.setScale(0);
                break;
            case 4:
                player.setAspectRatio("4:3");
                player.setScale(0);
                break;
            case 5:
                player.setAspectRatio(null);
                player.setScale(1);
                break;
        }
    }

    /**
     * Unlike the locked state, this also hides the lock button. It stops the progress refresh,
     * since the labels are not visible.
     */
    private void hideControls() {
        backButton.setVisibility(View.INVISIBLE);
        videoNameText.setVisibility(View.INVISIBLE);
        playListButton.setVisibility(View.INVISIBLE);
        playMenuButton.setVisibility(View.INVISIBLE);
        controlRecyclerView.setVisibility(View.INVISIBLE);

        playButton.setVisibility(View.INVISIBLE);
        lastButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
        changeSizeButton.setVisibility(View.INVISIBLE);
        lockButton.setVisibility(View.INVISIBLE);
        progressSeekBar.setVisibility(View.INVISIBLE);
        currentTimeText.setVisibility(View.INVISIBLE);
        totalTimeText.setVisibility(View.INVISIBLE);
        controlsVisible = false;

        handler.removeCallbacks(progressUpdater);
    }

    /**
     * The parameter is the lock state. Unlocked, it refreshes the progress immediately, which
     * restarts the one-second loop, and returns the control strip to mode 0. In both states the
     * lock button stays visible and the 3 s hide is rescheduled, replacing any earlier one.
     */
    private void setControlsVisible(boolean locking) {
        handler.removeCallbacks(hideControlsRunnable);
        if (!locking) {
            updateProgress();
            controlAdapter.setMode(0);
        }

        backButton.setVisibility(locking ? View.INVISIBLE : View.VISIBLE);
        videoNameText.setVisibility(locking ? View.INVISIBLE : View.VISIBLE);
        playListButton.setVisibility(locking ? View.INVISIBLE : View.VISIBLE);
        playMenuButton.setVisibility(locking ? View.INVISIBLE : View.VISIBLE);
        controlRecyclerView.setVisibility(locking ? View.INVISIBLE : View.VISIBLE);

        playButton.setVisibility(locking ? View.INVISIBLE : View.VISIBLE);
        lastButton.setVisibility(locking ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility(locking ? View.INVISIBLE : View.VISIBLE);
        changeSizeButton.setVisibility(locking ? View.INVISIBLE : View.VISIBLE);
        progressSeekBar.setVisibility(locking ? View.INVISIBLE : View.VISIBLE);
        currentTimeText.setVisibility(locking ? View.INVISIBLE : View.VISIBLE);
        totalTimeText.setVisibility(!locking ? View.VISIBLE : View.INVISIBLE);
        lockButton.setVisibility(View.VISIBLE);
        controlsVisible = true;
        handler.postDelayed(hideControlsRunnable, 3000);
    }

    @Override
    public void onBrightnessGesture(MotionEvent firstTouch, MotionEvent moveEvent) {
        Log.d(TAG, "onBrightnessGesture: old " + savedBrightness);
        // The height is divided into 255 steps using integer division. For example, with a height
        // of 1020 there are 4 px per step, so dragging up 200 px adds 50 to savedBrightness.
        // Negative results become 1, and results above 255 become 255.
        int pixelsPerStep = gestureLayout.getHeight() / brightnessMax;
        float offset = (firstTouch.getY() - moveEvent.getY()) / pixelsPerStep;
        int brightness = (int) (offset + savedBrightness);
        if (brightness < 0) {
            brightness = 1;
        } else if (brightness > 255) {
            brightness = 255;
        }

        BrightnessUtils.setWindowBrightness(getWindow(), brightness);
        presenter.rememberBrightness(brightness);

        infoImage.setImageResource(R.drawable.brightness_adjust);
        // For example, brightness 128 shows (128 / 255) * 100 = 50 percent.
        infoProgress.setProgress((int) (((float) brightness / brightnessMax) * 100));
        infoImage.setVisibility(View.VISIBLE);
        infoProgress.setVisibility(View.VISIBLE);
        handler.postDelayed(hideOverlayRunnable, 1000);
    }

    @Override
    public void onVolumeGesture(MotionEvent firstTouch, MotionEvent moveEvent) {
        Log.d(TAG, "onVolumeGesture: oldVolume " + savedVolume);
        // For example, with maxVolume 15 and a height of 1050 there are 70 px per step, so
        // dragging up 140 px adds 2. The percent shown is then computed from the clamped level.
        int pixelsPerStep = gestureLayout.getHeight() / maxVolume;
        float offset = (firstTouch.getY() - moveEvent.getY()) / pixelsPerStep;
        int volume = (int) (offset + savedVolume);
        // Results are kept within 0..maxVolume.
        volume = Math.max(0, Math.min(volume, maxVolume));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

        int progress = (int) (((float) volume / maxVolume) * 100);
        infoImage.setImageResource(R.drawable.volume_adjust);
        infoProgress.setProgress(progress);
        infoImage.setVisibility(View.VISIBLE);
        infoProgress.setVisibility(View.VISIBLE);
        handler.postDelayed(hideOverlayRunnable, 1000);
    }

    @Override
    public void onSeekGesture(MotionEvent firstTouch, MotionEvent moveEvent) {
        // A drag across the full width is worth 120 s. For example, on a 1080 px wide layout a 540
        // px drag gives 60 s, shown as "+ " followed by the formatted 60000 ms; leftward drags
        // make the offset negative. No hide is posted here, because onGestureEnd posts it.
        float scroll = moveEvent.getX() - firstTouch.getX();
        int screenWidth = gestureLayout.getWidth();
        seekSeconds = (int) (Math.abs(scroll) / screenWidth * 120);
        Log.d(TAG, "onFF_REWGesture: seekSeconds: " + seekSeconds);

        if (scroll > 0) {
            infoImage.setImageResource(R.drawable.fastforward);
            infoMessage.setText("+ " + FormatUtils.formatDuration(seekSeconds * 1000));
        } else {
            infoImage.setImageResource(R.drawable.fastbackward);
            infoMessage.setText("- " + FormatUtils.formatDuration(seekSeconds * 1000));
            seekSeconds = -seekSeconds;
        }

        infoImage.setVisibility(View.VISIBLE);
        infoMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSingleTap() {
        // The flag flips first and then picks which method to run. Showing always respects the
        // lock, so a locked screen shows only the lock button.
        controlsVisible = !controlsVisible;
        if (controlsVisible) {
            setControlsVisible(locked);
        } else {
            hideControls();
        }
    }

    @Override
    public void onGestureStart() {
        // Cancelling the pending hide keeps the overlay up during the drag. seekSeconds is reset
        // so a brightness or volume drag does not seek at the end.
        handler.removeCallbacks(hideOverlayRunnable);
        seekSeconds = 0;
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        savedBrightness = BrightnessUtils.getWindowBrightness(getWindow());
    }

    @Override
    public void onGestureEnd() {
        // A seek gesture ends with a seek, based on the bar's progress, which can trail playback by
        // up to 1 s. The target is kept within 0..duration; for example, 10000 + 5 * 1000 = 15000
        // ms.
        int currentPosition = progressSeekBar.getProgress();
        int duration = progressSeekBar.getMax();
        long position = ((long) currentPosition + seekSeconds * 1000) < duration ? ((long) currentPosition + seekSeconds * 1000) : duration;
        if (seekSeconds != 0) {
            presenter.seekTo(Math.max(0L, position));
        }

        // The overlay stays up for 1 s after any gesture ends, whether or not a seek happened.
        handler.postDelayed(hideOverlayRunnable, 1000);
    }

    /**
     * hideInfoRunnable clears showMessage's text. hideOverlayRunnable clears the gesture icon,
     * message and bar. hideControlsRunnable is scheduled by setControlsVisible.
     */
    private Runnable hideInfoRunnable = () -> {
        infoText.setVisibility(View.GONE);
    };

    private Runnable hideOverlayRunnable = this::hideInfoOverlay;

    Runnable hideControlsRunnable = this::hideControls;

    private void hideInfoOverlay() {
        infoImage.setVisibility(View.GONE);
        infoMessage.setVisibility(View.GONE);
        infoProgress.setVisibility(View.GONE);
    }

    private void hidePlayList(View v) {
        playListContainer.setVisibility(View.GONE);
        playListName.setVisibility(View.GONE);
        playListHideButton.setVisibility(View.GONE);
        playListRecyclerView.setVisibility(View.GONE);
    }

    /**
     * controlRecyclerView holds the horizontal control strip set up in onCreate. playListAdapter
     * is created the first time the play list is opened.
     */
    private RecyclerView controlRecyclerView;
    private VideoAdapter playListAdapter;

    /**
     * The first opening creates the adapter with the queue's list and current index. Later
     * openings only move the highlight and refresh the list. The list scrolls to the playing item
     * each time.
     */
    private void showPlayList(View v) {
        VideoQueue playQueue = presenter.getQueue();
        int highlightPosition = playQueue.index;
        List<VideoInfo> displayList = playQueue.queue;
        playListName.setText(playQueue.title);

        playListContainer.setVisibility(View.VISIBLE);
        playListName.setVisibility(View.VISIBLE);
        playListHideButton.setVisibility(View.VISIBLE);

        if (playListAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            playListRecyclerView.setLayoutManager(linearLayoutManager);
            playListAdapter = new VideoAdapter(displayList, highlightPosition);
            playListRecyclerView.setAdapter(playListAdapter);
        } else {
            playListAdapter.highlightPosition = highlightPosition;
            playListAdapter.notifyDataSetChanged();
        }

        playListRecyclerView.setVisibility(View.VISIBLE);
        playListRecyclerView.scrollToPosition(highlightPosition);
    }

    private void onChangeSizeClick(View view) {
        // Cycles through the modes 0, 1, 2, 3, 4, 5 and back to 0. The layout is applied before
        // the mode's name is shown for 1 s in the info text.
        if (scaleMode < 5) {
            scaleMode++;
        } else {
            scaleMode = 0;
        }
        applyVideoLayout();

        switch (scaleMode) {
            case 0:
                showMessage("Best fit", 1000, false);
                break;
            case 1:
                showMessage("Fit screen", 1000, false);
                break;
            case 2:
                showMessage("Fill", 1000, false);
                break;
            case 3:
                showMessage("16:9", 1000, false);
                break;
            case 4:
                showMessage("4:3", 1000, false);
                break;
            case 5:
                showMessage("Center", 1000, false);
                break;
        }
    }
}
