/*
 * Robolectric tests for MainActivity, the course screen that pairs a course web page with a native
 * video player. open() starts the activity for course 12 and stops its real one-second timer, so
 * tests call tick() on the paused clock instead. It also creates the video surface by hand and
 * sets the network. Tests then drive the page side through NativeHelper calls and clicks. Each
 * video URL is first requested from the MockWebServer, and only a success lets the shadow
 * MediaPlayer start, so every playback step enqueues a response first.
 */
package dmdf.mkt.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dmdfchina.view.R;

import io.dcloud.common.DHInterface.IWebview;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The base of every lesson URL; the player adds a clarity suffix such as -360p.m3u8 to the
     * lesson URL it plays.
     */
    private static final String V = "http://video.courses.example/";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private IWebview page;
    /**
     * The shadow of the most recently created MediaPlayer, replaced by the create listener set in
     * setUp.
     */
    private ShadowMediaPlayer player;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Every source reports a 60000 ms duration and no preparation delay, so playback starts
        // when the looper runs and ends when the position reaches 60000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        // Video URL requests reach this server as a proxy, so their request lines carry the full
        // URL, as awaitPlaying checks.
        server = Pages.server();
    }

    @After
    public void tearDown() throws Exception {
        // Some tests destroy the activity themselves, so only one that is still alive is torn down
        // here.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.shutdown();
    }

    /**
     * flag picks the page variant, and autoplay decides whether a video without a saved time
     * starts by itself. network is a ConnectivityManager type, or -1 for none.
     */
    private void open(boolean flag, boolean autoplay, int network) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("id", "12").putExtra("flag", flag).putExtra("autoplay", autoplay);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        page = activity.webview;
        // the tests tick in place of the one-second timer, on the paused clock
        java.lang.reflect.Field timer = MainActivity.class.getDeclaredField("mTimer");
        // The field is private, so it is reached by reflection. Cancelling it leaves tick() as the
        // only source of the timer's message.
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(activity)).cancel();
        Pages.finish(page);
        SurfaceView surface = activity.findViewById(R.id.surface);
        // Robolectric's fake surface holder only stores callbacks, so surfaceCreated is called by
        // hand to give the activity a ready surface.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        connect(network);
    }

    /** The device's network changes to the type (-1 for none), and Android says so. */
    private void connect(int network) {
        Pages.network(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** The page hands over the last-watched lesson (c/2 at 4 s) and the user taps play. */
    private void play() throws Exception {
        // One response for the request made for the c/2 stream.
        server.enqueue(new MockResponse());
        // The arguments are the lesson URL, its title, the saved time in ms and the last-watched
        // URL. With both of the last two set, the play button starts c/2 at 4000 ms, not c/1.
        NativeHelper.getInstance().setVideoUrl(activity, V + "c/1", "第一节", "4000", V + "c/2");
        click(R.id.comingplaybtn);
        awaitPlaying(V + "c/2-360p.m3u8");
    }

    private void awaitPlaying(String url) throws Exception {
        // The request must be the first one after the call; takeRequest waits up to five seconds
        // because it completes off the calling thread.
        assertEquals("POST " + url + " HTTP/1.1", server.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        // Playback starts only after that request returns, so the state is polled rather than
        // checked once.
        Pages.await(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(url, player.getSourceUri().toString());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** What the app's one-second timer does. */
    private void tick() {
        // Posting the timer's message straight to the handler and draining the looper makes one
        // tick deterministic. A tick records the current position, as the saved times below show.
        activity.videoMsgHandler.sendEmptyMessage(17);
        ShadowLooper.idleMainLooper();
    }

    private void advance(long ms) {
        // Moves the paused clock and runs due work; the shadow player's position advances by the
        // same amount.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private int position() {
        return player.getCurrentPositionRaw();
    }

    @Test
    public void coursePageLoadsAndAsksForTheCourse() throws Exception {
        open(false, false, ConnectivityManager.TYPE_WIFI);
        // The course id 12 is passed to the page's getresult once the page loads.
        assertEquals("file:///android_asset/apps/mkt2016/www/play-sub.html", Pages.url(page));
        assertEquals("getresult(12)", Pages.js(page));
        controller.pause().stop().destroy();
        // Setting flag loads the other page variant.
        open(true, false, ConnectivityManager.TYPE_WIFI);
        assertEquals("file:///android_asset/apps/mkt2016/www/play-sub-unnormal.html", Pages.url(page));
    }

    @Test
    public void lastWatchedVideoPlaysFromItsTimeOnWifi() throws Exception {
        open(false, false, ConnectivityManager.TYPE_WIFI);
        server.enqueue(new MockResponse());
        NativeHelper.getInstance().setVideoUrl(activity, V + "c/1", "第一节", "4000", V + "c/2");
        // Handing over a URL without autoplay does not start playback; it shows the coming panel
        // with the title.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.comingLayout).getVisibility());
        assertEquals("第一节", ((android.widget.TextView) activity.findViewById(R.id.comingCourseName)).getText().toString());
        click(R.id.comingplaybtn);
        assertEquals(View.GONE, activity.findViewById(R.id.comingLayout).getVisibility());
        awaitPlaying(V + "c/2-360p.m3u8");
        // The fifth argument, the last-watched URL, is what plays, starting from the 4000 ms
        // passed as the saved time.
        assertEquals(4000, position());
    }

    @Test
    public void firstVideoWithoutRecordAndAutoplayStartsAtOnce() throws Exception {
        open(false, true, ConnectivityManager.TYPE_WIFI);
        server.enqueue(new MockResponse());
        // An empty saved time and an empty last URL make c/1 play from zero, and with autoplay no
        // tap is needed.
        NativeHelper.getInstance().setVideoUrl(activity, V + "c/1", "第一节", "", "");
        awaitPlaying(V + "c/1-360p.m3u8");
        assertEquals(0, position());
    }

    @Test
    public void unavailableStreamIsNotPlayed() throws Exception {
        open(false, true, ConnectivityManager.TYPE_WIFI);
        // A 404 means the stream is not played: the player stays idle and a toast reports it.
        server.enqueue(new MockResponse().setResponseCode(404));
        NativeHelper.getInstance().setVideoUrl(activity, V + "c/1", "第一节", "", "");
        server.takeRequest(5, TimeUnit.SECONDS);
        Pages.await(() -> "视频地址不可用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ShadowMediaPlayer.State.IDLE, player.getState());

        // the stream's host cannot be reached
        ShadowToast.reset();
        // Shutting the server makes the request fail to connect, which must show the same toast.
        server.shutdown();
        NativeHelper.getInstance().setVideoUrl(activity, V + "c/1", "第一节", "", "");
        Pages.await(() -> "视频地址不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mobileNetworkAsksFirstWhenOnlyWifiWatchIsSet() throws Exception {
        open(false, false, ConnectivityManager.TYPE_MOBILE);
        server.enqueue(new MockResponse());
        NativeHelper.getInstance().setVideoUrl(activity, V + "c/1", "第一节", "", "");
        // With no OnlyWifiWatch preference saved, mobile data makes the play button ask first, and
        // no request is sent until the positive button is pressed.
        click(R.id.comingplaybtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, server.getRequestCount());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        awaitPlaying(V + "c/1-360p.m3u8");
    }

    @Test
    public void mobileNetworkPlaysAtOnceWithoutOnlyWifiWatch() throws Exception {
        // The preference holds the string false, not a boolean, and with it mobile data plays at
        // once.
        RuntimeEnvironment.getApplication().getSharedPreferences("mkt2016_storages", 0)
                .edit().putString("OnlyWifiWatch", "false").commit();
        open(false, false, ConnectivityManager.TYPE_MOBILE);
        server.enqueue(new MockResponse());
        NativeHelper.getInstance().setVideoUrl(activity, V + "c/1", "第一节", "", "");
        click(R.id.comingplaybtn);
        awaitPlaying(V + "c/1-360p.m3u8");
    }

    @Test
    public void withoutNetworkThePlayButtonSaysSo() throws Exception {
        // With -1, meaning no network, the button shows a toast and sends no request.
        open(false, false, -1);
        NativeHelper.getInstance().setVideoUrl(activity, V + "c/1", "第一节", "", "");
        click(R.id.comingplaybtn);
        assertEquals("当前没有网络，请设置网络连接", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        // Wi-Fi comes on a device without a mobile radio
        Pages.network(ConnectivityManager.TYPE_WIFI);
        // A null mobile NetworkInfo must not stop the receiver from seeing Wi-Fi, after which the
        // same button plays.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        server.enqueue(new MockResponse());
        click(R.id.comingplaybtn);
        awaitPlaying(V + "c/1-360p.m3u8");
    }

    @Test
    public void playPauseClarityAndFullScreen() throws Exception {
        open(false, false, ConnectivityManager.TYPE_WIFI);
        play();
        click(R.id.playbtn);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        click(R.id.playbtn);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // Picking 480p stores state 1 in the application and restarts the stream with the -480p
        // suffix.
        click(R.id.clearty);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.clearty480).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((MyApplication) activity.getApplication()).getState());
        assertEquals(V + "c/2-480p.m3u8", player.getSourceUri().toString());

        click(R.id.fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Back from full screen first returns to portrait; only a second back finishes the
        // activity.
        click(R.id.back);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        click(R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replayAndNextLesson() throws Exception {
        open(false, false, ConnectivityManager.TYPE_WIFI);
        play();
        server.enqueue(new MockResponse());
        // Loop restarts the current lesson from zero, with a fresh request.
        click(R.id.looping);
        awaitPlaying(V + "c/2-360p.m3u8");
        assertEquals(0, position());
        click(R.id.nextvideo);
        // The next-lesson button asks the page for the next lesson, and the page answers through
        // NativeHelper.playNext.
        assertEquals("getnexturl()", Pages.js(page));

        server.enqueue(new MockResponse());
        // A relative lesson path still plays under V, with the default 360p suffix.
        NativeHelper.getInstance().playNext(activity, "c/4", "第四节");
        awaitPlaying(V + "c/4-360p.m3u8");
        // From 0 ms, 57000 ms, then a tick, then 3000 ms reaches the 60000 ms end with a recent
        // tick. The lesson completes, and loop replays it.
        advance(57000);
        tick();
        advance(3000);
        server.enqueue(new MockResponse());
        click(R.id.looping);
        awaitPlaying(V + "c/4-360p.m3u8");
    }

    @Test
    public void volumeBrightnessAndSeekGestures() throws Exception {
        open(false, false, ConnectivityManager.TYPE_WIFI);
        play();
        tick();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int width = activity.getResources().getDisplayMetrics().widthPixels;

        // An upward swipe near the right edge raises the music volume; the same swipe near the
        // left edge raises the brightness above 0.6.
        swipe(width - 10, 300, width - 10, 150);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);

        swipe(10, 300, 10, 150);
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0.6f);

        // A horizontal move of 0.6 inch, converted to pixels with xdpi, seeks forward. The check
        // needs more than 3000 ms beyond the 4000 ms start.
        swipe(10, 300, 10 + 0.6f * activity.getResources().getDisplayMetrics().xdpi, 300);
        advance(100);
        assertTrue(position() > 4000 + 3000);
    }

    private void swipe(float fromX, float fromY, float toX, float toY) {
        // All three events share one timestamp and go straight to the activity's onTouchEvent, not
        // through view dispatch.
        long t = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void earlyEndShowsTheErrorAndRetryPlaysAgain() throws Exception {
        open(false, false, ConnectivityManager.TYPE_WIFI);
        play();
        // From 4000 ms, 60000 ms of clock with no tick in between runs the video out. This shows
        // the error layout, unlike completionAndLeaving, where a tick comes shortly before the
        // end.
        advance(60000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errorLayout).getVisibility());
        server.enqueue(new MockResponse());
        // Retry sends a new request and plays the same lesson again.
        click(R.id.errorbtn);
        awaitPlaying(V + "c/2-360p.m3u8");
    }

    @Test
    public void changeCourseSavesTheTimeLeftAndPlayNextStartsOver() throws Exception {
        open(false, false, ConnectivityManager.TYPE_WIFI);
        play();
        advance(3000);
        tick();
        server.enqueue(new MockResponse());
        NativeHelper.getInstance().changeCourse(activity, V + "c/3", "第三节", "");
        // After 4000 + 3000 ms and a tick, the position is 7000. Changing course saves it under
        // the key 12@c/2, URL-encoded as 12%40c%2F2.
        assertEquals("saveTime('12%40c%2F2','7000')", Pages.js(page));
        awaitPlaying(V + "c/3-360p.m3u8");

        server.enqueue(new MockResponse());
        // playNext starts at zero, while changeCourse takes its start from the fourth argument, as
        // the 13000 below shows.
        NativeHelper.getInstance().playNext(activity, "c/4", "第四节");
        awaitPlaying(V + "c/4-360p.m3u8");
        assertEquals(0, position());

        server.enqueue(new MockResponse());
        NativeHelper.getInstance().changeCourse(activity, V + "c/5", "第五节", "13000");
        awaitPlaying(V + "c/5-360p.m3u8");
        assertEquals(13000, position());
    }

    @Test
    public void completionAndLeavingKeepTheWatchRecord() throws Exception {
        open(false, false, ConnectivityManager.TYPE_WIFI);
        play();
        // The tick comes at 4000 + 54000 = 58000 ms, and 3000 ms more passes the 60000 ms end. The
        // page then gets videoComplete with the course id and the encoded lesson path.
        advance(54000);
        tick();
        advance(3000);
        assertEquals("videoComplete('12','c%2F2')", Pages.js(page));
        controller.pause().stop().destroy();
        // Leaving after completion saves zero joined with the lesson path.
        assertEquals("savelastVideoTime('0%40c%2F2')", Pages.js(page));

        open(false, false, ConnectivityManager.TYPE_WIFI);
        play();
        advance(1000);
        tick();
        controller.pause().stop().destroy();
        // Leaving mid-play saves only the ticked time, 4000 + 1000 = 5000, with no lesson path.
        assertEquals("savelastVideoTime('5000')", Pages.js(page));
    }

    @Test
    public void paymentResultReloadsTheCourse() throws Exception {
        open(false, false, ConnectivityManager.TYPE_WIFI);
        NativeHelper.getInstance().jumpToPay(activity, "12");
        // The pay screen is started for a result, carrying the course id.
        Intent pay = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("12", pay.getStringExtra("id"));
        // An OK result with a msg extra reloads the course on the page and shows the success
        // toast.
        shadowOf(activity).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("msg", "result"));
        assertEquals("getresult(12)", Pages.js(page));
        assertEquals("支付成功！！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFromTheCoursePage() throws Exception {
        open(false, false, ConnectivityManager.TYPE_WIFI);
        NativeHelper.getInstance().share(activity, "https://s.lesson-hub.example/c/12", "第十二课");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The course page uses its own share subject, different from HTMLActivity's.
        assertEquals("美课堂好学看得见", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("第十二课 https://s.lesson-hub.example/c/12", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
