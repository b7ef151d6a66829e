/*
 * Robolectric tests for MediaPlayerActivity, the lesson player opened from the home page. open()
 * follows the real path: HTMLActivity calls NativeHelper.playVideo for lesson 5, and the started
 * intent builds the player activity, whose page then gets the lesson id. Videos are set with
 * NativeHelper.setVideoPlay. Each MediaPlayer the app creates is recorded, so a test can tell a
 * reconnect, which creates a new player, from a page reload, which does not. The shared MediaInfo
 * fixes a 60000 ms length and can schedule errors.
 */
package dmdf.mkt.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.dmdfchina.view.R;

import com.pili.pldroid.player.PLMediaPlayer;

import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

    /**
     * A plain video URL; the app appends a clarity query chosen from the CLEAR preferences.
     */
    private static final String V = "http://video.example/v/1.mp4";

    /**
     * Every shadow player created, in order; the last one is the one in use.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Read by the provider for each new source, so a test can replace it to change later videos.
     */
    private MediaInfo media = new MediaInfo(60000, 0);
    private ActivityController<MediaPlayerActivity> controller;
    private MediaPlayerActivity activity;
    private IWebview page;

    @Before
    public void setUp() {
        // The lambda reads the field at call time, so reassigning media takes effect.
        ShadowMediaPlayer.setMediaInfoProvider(source -> media);
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The page opens the player for lesson 5. */
    private void open() {
        // A real home activity starts the player, so the intent carries what playVideo actually
        // puts in it.
        HTMLActivity home = Robolectric.buildActivity(HTMLActivity.class).setup().get();
        NativeHelper.getInstance().playVideo(home, "5");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("5", intent.getStringExtra("classId"));
        controller = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup();
        activity = controller.get();
        page = activity.webview;
        Pages.finish(page);
    }

    private ShadowMediaPlayer player() {
        return players.get(players.size() - 1);
    }

    private void play(String url, String ms) {
        // setVideoPlay takes the URL, the title and the start time in ms as a string. One looper
        // drain is enough to start, because this media has no preparation delay.
        NativeHelper.getInstance().setVideoPlay(activity, url, "第一节", ms);
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    /** The number that the app last handed to the page's function fn. */
    private long arg(String fn) {
        String js = Pages.js(page);
        assertTrue(js, js.startsWith(fn + "(") && js.endsWith(")"));
        // Strips fn and the brackets, so saveTime(5000) gives 5000; any other script fails the
        // check above first.
        return Long.parseLong(js.substring(fn.length() + 1, js.length() - 1));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playerPageLoadsAndAsksForTheLesson() {
        open();
        assertEquals("file:///android_asset/apps/mkt2016/www/video-play.html", Pages.url(page));
        // The page is asked for lesson 5's data once it loads.
        assertEquals("getNetworkData(5)", Pages.js(page));
    }

    @Test
    public void videoPlaysWithTheClaritySuffixFromItsTimeAndSwitches() {
        // Clarity 0 selects the 640x360 query.
        RuntimeEnvironment.getApplication().getSharedPreferences("CLEAR", 0).edit().putInt("clearty", 0).commit();
        open();
        play(V, "3000");
        assertEquals(DataSource.toDataSource(V + "?avvod/m3u8/s/640x360/vb/128k/autosave/1"), player().getDataSource());
        assertEquals(3000, player().getCurrentPositionRaw(), 100);

        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // Setting a new video saves the old position: 3000 + 2000 = 5000 ms, within 500.
        play("http://video.example/v/2.mp4", "0");
        assertEquals(5000, arg("saveTime"), 500);
        assertEquals(DataSource.toDataSource("http://video.example/v/2.mp4?avvod/m3u8/s/640x360/vb/128k/autosave/1"),
                player().getDataSource());
    }

    @Test
    public void claritySwitchIsKeptAndShown() {
        open();
        // Picking a clarity before any video is set must not fail, and the choice applies to the
        // first video.
        pickClarity(R.id.clearty360); // before any video is set
        play(V, "0");
        assertEquals(DataSource.toDataSource(V + "?avvod/m3u8/s/640x360/vb/128k/autosave/1"), player().getDataSource());
        pickClarity(R.id.clearty480);
        assertEquals(DataSource.toDataSource(V + "?avvod/m3u8/s/854x480/vb/320k/autosave/1"), player().getDataSource());
        // Reading with a default of 2 makes sure that 1 was actually written.
        assertEquals(1, activity.getSharedPreferences("CLEAR", 0).getInt("clearty", 2));
        assertEquals(R.drawable.clearty480, shadowOf(activity.clearBtn.getDrawable()).getCreatedFromResId());
    }

    private void pickClarity(int id) {
        click(R.id.clearty);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fullScreenAndBack() {
        open();
        play(V, "3000");
        click(R.id.fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Rotation is done by changing qualifiers and sending a configuration change, as a device
        // would after the orientation request.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Back in landscape only leaves full screen.
        click(R.id.back_btn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        click(R.id.back_btn);
        // Back in portrait saves about 3000 ms, finishes the activity and releases the player, so
        // its state ends as END.
        assertEquals(3000, arg("saveLastTime"), 500);
        assertTrue(activity.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, player().getState());
    }

    @Test
    public void slidingSeeksAndTapsShowOrHideThePanel() throws Exception {
        open();
        play(V, "3000");
        SeekBar bar = activity.findViewById(R.id.progress_bar);
        // The bar is moved by the app's play timer off the test thread, so its progress is
        // awaited.
        Pages.await(() -> bar.getProgress() >= 3000);
        int start = bar.getProgress();
        View surface = activity.findViewById(R.id.surface);
        // A down at x 100, then moves to 200 and 210, starts a horizontal slide that shows the
        // time label. The expected result is 3000 ms past the starting progress, within 100.
        touch(surface, MotionEvent.ACTION_DOWN, 100);
        touch(surface, MotionEvent.ACTION_MOVE, 200);
        touch(surface, MotionEvent.ACTION_MOVE, 210);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surface_progressText).getVisibility());
        // the finger rests mid-slide: no play timer is left to move the bar back
        Thread.sleep(30);
        touch(surface, MotionEvent.ACTION_MOVE, 210);
        Thread.sleep(30);
        assertEquals(start + 3000, bar.getProgress(), 100);
        touch(surface, MotionEvent.ACTION_UP, 210);
        // Lifting the finger seeks the player to the slid position and hides the label.
        assertEquals(start + 3000, player().getCurrentPositionRaw(), 100);
        assertEquals(View.GONE, activity.findViewById(R.id.surface_progressText).getVisibility());

        View panel = activity.findViewById(R.id.video_control_layout);
        // A tap on the visible panel hides it, and a tap on the surface shows it again.
        touch(panel, MotionEvent.ACTION_DOWN, 100);
        touch(panel, MotionEvent.ACTION_UP, 100);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        touch(surface, MotionEvent.ACTION_DOWN, 100);
        touch(surface, MotionEvent.ACTION_UP, 100);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    private void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // Every event is sent at y 50 through normal dispatch, so the views' own touch handling
        // receives it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 50, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playPause() {
        open();
        play(V, "0");
        click(R.id.playbtn);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        click(R.id.playbtn);
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    @Test
    public void completionAsksThePageForTheNextLesson() {
        open();
        play(V, "0");
        ShadowLooper.idleMainLooper(60000, TimeUnit.MILLISECONDS);
        // Reaching the 60000 ms end asks the page for the next lesson.
        assertEquals("classInfo.playNext()", Pages.js(page));

        // rendering starts with metadata that lacks the duration and size
        PLMediaPlayer live = new PLMediaPlayer(activity, null) {
            @Override
            public HashMap<String, String> getMetadata() {
                return new HashMap<String, String>();
            }
        };
        // onInfo with code 3 and empty metadata still returns true without failing.
        assertTrue(activity.onInfo(live, 3, 0));
    }

    @Test
    public void errorsReloadThePageOrReconnect() {
        // An error at 1000 ms with extra -1 makes the page reload, and no new player is created.
        media.scheduleErrorAtOffset(1000, 1, -1);
        open();
        play(V, "0");
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("reload()", Pages.js(page));
        assertEquals(1, players.size());

        // A new MediaInfo replaces the one with the scheduled error, so the next source gets only
        // the new error.
        media = new MediaInfo(60000, 0);
        // An error with extra -110 shows a loading toast, and 500 ms later a reconnect creates the
        // third player, which starts. The second player came from play.
        media.scheduleErrorAtOffset(1000, 1, -110);
        play(V, "0");
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("正在加载...", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(3, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
    }

    @Test
    public void shareFromThePlayer() {
        open();
        // The shared text is the title, a space and the URL.
        NativeHelper.getInstance().video_share(activity, "https://s.lesson-hub.example/v/5", "第五课");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("第五课 https://s.lesson-hub.example/v/5", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
