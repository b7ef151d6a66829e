/*
 * Plays one course video at a time with PLMediaPlayer in the top part of the screen, while a
 * hybrid webview below drives it and receives progress back. The webview calls setVideoPlayer with
 * a URL, title and start position. preparePlayer builds the player and prepares it asynchronously;
 * onPrepared starts playback, seeks to the saved position and starts a 10 ms timer. That timer
 * feeds the seek bar and posts time text to the main-thread handler. Touches on the video either
 * toggle the control panel, which a 3-second timer hides, or scrub the position. Player errors
 * release the player and then either ask the webview to reload or post a delayed reconnect that
 * rebuilds it.
 */
package dmdf.mkt.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dmdfchina.view.R;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import dmdf.mkt.android.util.DensityUtil;
import dmdf.mkt.android.util.Utils;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 视频播放页面Activity
 */
public class MediaPlayerActivity extends Activity implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,
        PLMediaPlayer.OnPreparedListener,
        PLMediaPlayer.OnInfoListener,
        PLMediaPlayer.OnBufferingUpdateListener,
        PLMediaPlayer.OnVideoSizeChangedListener,
        PLMediaPlayer.OnCompletionListener,
        PLMediaPlayer.OnSeekCompleteListener,
        PLMediaPlayer.OnErrorListener, View.OnClickListener {

    private final static String TAG = "MediaPlayerActivity";

    /**
     * Assigned in onCreate to the most recently created instance so other code can reach the
     * activity through getMedActivity.
     */
    private static MediaPlayerActivity instance = null;  //用于控制此Activity

    /**
     * Measured once in onCreate; configView and resetScreen size the video and webview areas from
     * these, swapping them in landscape.
     */
    private int screenWidth;  //屏幕宽度
    private int screenHeight;  //屏幕高度
    /**
     * Filled from the system status_bar_height dimension, or 20 px when that resource id is not
     * found; subtracted from the webview height in portrait.
     */
    private int stateBarHeight; //手机状态栏高度

    /**
     * Current size of the video container; formatVideo reads these to fit the surface, so they
     * must be updated before it is called.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int webViewWidth;
    private int webViewHeight;

    private RelativeLayout videoLayout;  //视频布局界面
    private FrameLayout loadingLayout;   //加载中布局
    private RelativeLayout videoControlLayout;  //视频控制控件的布局界面

    private FrameLayout webviewLayout;   //WEBVIEW布局界面

    private SurfaceView mSurfaceView;   //视频播放布局画面

    private SeekBar processBar;    //进度条
    private ImageView playBtn;     //播放按钮
    private TextView currentTimeView;  //进度位置时间
    private TextView duringTimeView;   //视频时间总长
    private ImageView fullScreen;  //全屏按钮
    private ImageView backBtn;  //返回键
    private TextView videoTitle; //视频标题
    ImageView clearBtn; //清晰度按钮

    private SurfaceHolder holder;  //加载视频的平面关联
    private ImageView bgImage;

    IWebview webview = null;  //WEBVIEW界面
    EntryProxy mEntryProxy;  //WEBVIEW展示

    private String url = "file:///android_asset/apps/mkt2016/www/play-sub.html";  //目录路径
    private String header = "http://video.example/";  //根路径

    private PLMediaPlayer mMediaPlayer; // 七牛的媒体对象，视频的播放

    private String playTitle;  //播放视频标题
    /**
     * Video width divided by height, taken from metadata when rendering starts in onInfo; stays 0
     * until then.
     */
    private float ratio = 0;  //宽高比
    private String dTime;  //视频时间总长
    private String cTime;  //视频当前时间位置时间

    private boolean isFullScreen = false;  //是否全屏标志位
    /**
     * Starts true so no toast appears before the first onResume; the handler also finishes the
     * activity on a reconnect message while this is true.
     */
    private boolean mIsActivityPaused = true;  //Activity是否处于暂停状态

    /**
     * Only read in preparePlayer, where false makes an existing player re-seek to its own position
     * after the display is re-attached.
     */
    private boolean mIsLiveStreaming = false;  //直播或者点播，这边是false视为点播视频，为true视为直播
    /**
     * URL without the clarity suffix; changeClear rebuilds videoPath from it, so it must be set by
     * setVideoPlayer first.
     */
    private String baseUrl = null;  //传来的视频baseUrl路径

    private static final int MESSAGE_ID_RECONNECTING = 0x01;
    /**
     * Always baseUrl plus clearStr; preparePlayer, changeVideo and changeClear all load from this
     * value.
     */
    private String videoPath = null;  //最终视频路径
    /**
     * Used as Message.what codes for the handler, not as durations; they only need to differ from
     * each other and from MESSAGE_ID_RECONNECTING.
     */
    private int CHANGE_TIME = 10000;
    private int HIDE_CONTROL = 20000;
    /**
     * Position in ms to seek to once the player is prepared; set from the webview's start time or
     * from the current position on a clarity change.
     */
    private long seekTime = 0;   //记录基本播放位置

    /**
     * Scrub target in ms: starts at the seek bar progress on touch down, moves 300 ms per
     * horizontal pixel while dragging, and is sought to on touch up.
     */
    private int processNum = 0;  //记录传递过程所在时间
    /**
     * Touch-down x; a drag counts as a scrub only after it moves more than 30 px horizontally from
     * here.
     */
    private int gBeginX;    //记录左右滑动进度的开始横坐标
    private int gBeginY;    //记录开始时的纵坐标
    /**
     * x of the previous move event while scrubbing; each move adds only the distance since this
     * point.
     */
    private int gChangeX;    //记录执行一次中左右滑动的变化横坐标
    private int gChangeY;    //记录执行一次中滑动变化的纵坐标
    private int gEndX;       //记录结束时的横坐标
    private int gEndY;       //记录结束时的纵坐标
    /**
     * Set once a drag passes the 30 px threshold and cleared on touch up, so one gesture is either
     * a tap or a scrub, never both.
     */
    private boolean isChange = false;  //是否改变视频进度标志位，当左右滑动距离大于一定距离时才是视频进度改变

    private Timer playTimer;   //播放时间控制计时器
    private Timer viewTimer;   //控制面板隐藏时间计时器
    private TimerTask tTask;   //播放控制计时器任务类
    private TimerTask vTask;   //面板隐藏计时器任务类

    /**
     * Taken from the launching intent and handed to the webview's getNetworkData call once the
     * page reports it is ready.
     */
    private String classId;  //当前课程ID

    //开启考试页面
    public void startDestiAc(String classId, String finalRate, String currentRate) {
        // Opens the exam screen with the course id and the two rate strings exactly as received;
        // nothing here waits for a result from it.
        Intent intent = new Intent(MediaPlayerActivity.this, ExamActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("finalRate", finalRate);
        intent.putExtra("currentRate", currentRate);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result, whatever its request or result code, makes the webview reload its
        // data.
        super.onActivityResult(requestCode, resultCode, data);
        reloadData();
    }

    /**
     * The instanceof test adds nothing beyond the null check, so this returns the last created
     * instance, or null before any onCreate.
     */
    public static MediaPlayerActivity getMedActivity() {
        if (instance != null && instance instanceof MediaPlayerActivity) {
            return instance;
        }
        return null;
    }

    /**
     * Callback shape for handing this activity to another object.
     */
    public interface PassInter {
        public void passActivity(MediaPlayerActivity activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initUI looks up views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_player);
        //得到屏幕分辨率的宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        instance = this;

        classId = getIntent().getStringExtra("classId");

        // Three clarity URL suffixes indexed 0 to 2; index 2 is empty, so the plain baseUrl is
        // played.
        clearArray = new String[]{"?avvod/m3u8/s/640x360/vb/128k/autosave/1", "?avvod/m3u8/s/854x480/vb/320k/autosave/1", ""};
        SharedPreferences settings = getSharedPreferences("CLEAR", MODE_PRIVATE);
        // Defaults to 2 when nothing is stored; only the popup handlers in showClearSwitch write
        // this key, and they write only 0, 1 or 2, so the array index stays in range.
        clearIndex = settings.getInt("clearty", 2);
        clearStr = clearArray[clearIndex];

        settings.getBoolean("silentMode", false);  //获得静默设置

        //测量得到手机状态栏高度
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A resource id of 0 means the system dimension was not found.
        if (resourceId > 0) {
            stateBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        } else {
            stateBarHeight = 20;
        }

        // EntryProxy must exist before onResume, onPause, onStop and onDestroy, because each calls
        // it without a null check.
        if (mEntryProxy == null) {
            mEntryProxy = EntryProxy.init(this);
        }
        // Runs after clearIndex is read because initUI picks the clarity icon from it.
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The flag is re-added on every resume; nothing in this class clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //防止屏幕锁屏
        // The webview is created only on the first resume and attached to webviewLayout by the
        // state callback in init; later resumes reuse it.
        if (webview == null) {
            String appid = "video-play";
            String url1 = "file:///android_asset/apps/mkt2016/www/video-play.html";
            webview = init(this, url1, appid, webviewLayout);
        }
        super.onResume();
        // Lifecycle events are forwarded so the embedded web runtime can pause and resume its
        // pages along with the activity.
        mEntryProxy.onResume(this);   //Webview的onResume方法
        mIsActivityPaused = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {   //重写pause来控制视频的 暂停和播放
        // Only the player is paused here; the progress timer keeps running and keeps reporting the
        // paused position.
        super.onPause();
        setVideoPause();
        mEntryProxy.onPause(this);
        mIsActivityPaused = true;
    }

    @Override
    protected void onStop() {  //Activity停止时，通知webview
        super.onStop();
        mEntryProxy.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the player and gives back the audio focus that configVideoPlayer requested when
        // the player was built.
        super.onDestroy();
        mEntryProxy.onStop(this);
        release();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    /**
     * Looks up every view the rest of the class uses, then applies the portrait sizing and click
     * and touch listeners in configView.
     */
    private void initUI() {
        bgImage = (ImageView) findViewById(R.id.back_image);
        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface);
        mSurfaceView.getHolder().addCallback(this);  //声明监听
        videoControlLayout = (RelativeLayout) findViewById(R.id.video_control_layout);

        playBtn = (ImageView) findViewById(R.id.playbtn);
        videoTitle = (TextView) findViewById(R.id.videoname);

        currentTimeView = (TextView) findViewById(R.id.current_time);
        duringTimeView = (TextView) findViewById(R.id.during_time);
        backBtn = (ImageView) findViewById(R.id.back_btn);

        processBar = (SeekBar) findViewById(R.id.progress_bar);
        processBar.setOnSeekBarChangeListener(this);

        clearBtn = (ImageView) findViewById(R.id.clearty);
        // Shows the icon for the clarity chosen last time; an index outside 0 to 2 would keep the
        // layout's default image.
        switch (clearIndex) {
            case 0:
                clearBtn.setImageResource(R.drawable.clearty360);
                break;
            case 1:
                clearBtn.setImageResource(R.drawable.clearty480);
                break;
            case 2:
                clearBtn.setImageResource(R.drawable.clearty540);
                break;
        }

        fullScreen = (ImageView) findViewById(R.id.fullscreen);
        loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);

        webviewLayout = (FrameLayout) findViewById(R.id.web_layout);

        configView();
    }

    private void configView() {     //规格大小的布局设定
        // Portrait sizing: the video area is screen width at 16:9 and the webview takes the rest
        // minus the status bar. Example: 1080 x 1920 px with a 63 px status bar gives a 1080 x 607
        // video (9720/16 truncated) and a 1080 x 1250 webview.
        mVideoWidth = screenWidth;
        mVideoHeight = screenWidth * 9 / 16;
        webViewWidth = screenWidth;
        webViewHeight = screenHeight - mVideoHeight;
        LinearLayout.LayoutParams vLayout = new LinearLayout.LayoutParams(mVideoWidth, mVideoHeight);
        videoLayout.setLayoutParams(vLayout);
        LinearLayout.LayoutParams wLayout = new LinearLayout.LayoutParams(webViewWidth, webViewHeight - stateBarHeight);
        webviewLayout.setLayoutParams(wLayout);
        playBtn.setOnClickListener(this);
        fullScreen.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        // The surface and the control panel share one handler; viewTouchEvent uses the view id to
        // decide whether a tap shows or hides the panel.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return viewTouchEvent(view, motionEvent);
            }
        });
        videoControlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return viewTouchEvent(view, motionEvent);
            }
        });
    }

    private void setOption() {   //七牛媒体播放器参数配置
        // A new options object is built each time configVideoPlayer runs, so the values below are
        // the ones every newly created player starts with.
        mAVOptions = new AVOptions();
        // 软件解码
        mAVOptions.setInteger("mediacodec", 0);

        // 连接超时时间设置，单位 ms
        mAVOptions.setInteger("timeout", 15 * 1000);

        // 获取视频流数据的超时时间，单位 ms
        mAVOptions.setInteger("get-av-frame-timeout", 10 * 1000);

        // 0 selects on-demand playback, matching mIsLiveStreaming being false.
        mAVOptions.setInteger("live-streaming", 0);

        mAVOptions.setInteger("delay-optimization", 0);

        // 缓冲区时长，单位 ms
        mAVOptions.setInteger("cache-buffer-duration", 2 * 1000);

        // 最大缓冲区时长，单位 ms
        mAVOptions.setInteger("max-cache-buffer-duration", 4000);

        // 准备完成后不自动播放，需要手动调用 start
        mAVOptions.setInteger("start-on-prepared", 0);

        // Probe size of 128 KiB.
        mAVOptions.setInteger("probesize", 128 * 1024);
    }

    /**
     * Entry point the webview calls to load a video; time must be a decimal number of ms,
     * otherwise Long.parseLong throws NumberFormatException.
     */
    public void setVideoPlayer(String url, String title, String time) {  //WebView和Activity进行传递的参数方法
        baseUrl = url;
        // Example: with clearIndex 0 the path becomes baseUrl followed by the 640x360 suffix; with
        // index 2 it is baseUrl unchanged.
        videoPath = url + clearStr;
        seekTime = Long.parseLong(time);
        playTitle = title;
        videoTitle.setText(playTitle);
        // An existing player is reused through reset; only the first call builds a new player.
        if (mMediaPlayer != null) {
            changeVideo(playTitle);
        } else {
            preparePlayer();
        }
    }

    /**
     * Reloads the current videoPath into the existing player, so mMediaPlayer must be non-null;
     * onError's default case and setVideoPlayer call it that way.
     */
    public void changeVideo(String title) {
        if (videoPath != null && !videoPath.isEmpty()) { //不为空的话 给视频路径一个的播放器
            // The old position is read before reset, so the webview gets the position of the video
            // being left, not of the new one.
            webview.executeScript("javascript:saveTime(" + mMediaPlayer.getCurrentPosition() + ")");
            showWaiting();
            // The 10 ms timer is stopped first so it does not read the player while it is being
            // reset.
            timerStop();
            mMediaPlayer.reset();
            mMediaPlayer.stop();

            try {
                mMediaPlayer.setDataSource(videoPath);
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());  //关联视频对象
                // Playback resumes in onPrepared, which seeks to seekTime; setVideoPlayer has
                // already set it to the new video's start time.
                mMediaPlayer.prepareAsync();   //准备异步加载
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            showToastTips("视频地址有误");
        }
    }

    private String[] clearArray;  //清晰度切换时信息记录

    private int clearIndex;
    private String clearStr;

    /**
     * Called from the clarity popup with 0, 1 or 2; any other index throws
     * ArrayIndexOutOfBoundsException from clearArray.
     */
    public void changeClear(int index) {  //改变清晰度时需要改变路径，并刷新播放器
        clearStr = clearArray[index];
        videoPath = baseUrl + clearStr;
        // When there is no player, only videoPath changes, and the next preparePlayer loads the
        // new clarity.
        if (mMediaPlayer == null) {  //尚无视频或正在重连时，新清晰度在下次准备时生效
            return;
        }
        // The current position is kept so onPrepared seeks the new stream to the same place,
        // making the switch continue where it left off.
        seekTime = mMediaPlayer.getCurrentPosition();
        showWaiting();
        timerStop();
        mMediaPlayer.reset();
        mMediaPlayer.stop();
        try {
            mMediaPlayer.setDataSource(videoPath);
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private AVOptions mAVOptions;  //七牛播放器初始化对象

    /**
     * Must run before the player is constructed because the constructor takes mAVOptions; audio
     * focus is requested without a change listener.
     */
    private void configVideoPlayer() {  //播放前配置和相应的活动变量初始化
        Log.d(TAG, "configVideoPlayer: =============");
        setOption();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Two paths: an existing player only gets the current surface re-attached and re-seeks to its
     * own position; otherwise a new player is built, wired to this activity's listeners and
     * prepared from videoPath.
     */
    private void preparePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(mSurfaceView.getHolder());
            if (!mIsLiveStreaming) {
                mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition()); //播放器的接口准备播放视频
            }
        } else {
            try {
                /**配置播放器 */
                configVideoPlayer();
                // After release sets mMediaPlayer to null, reconnect messages come through here
                // and build a fresh player from the current videoPath.
                mMediaPlayer = new PLMediaPlayer(this, mAVOptions);

                //设置回调函数
                mMediaPlayer.setOnPreparedListener(this); //准备监听
                mMediaPlayer.setOnVideoSizeChangedListener(this); //视频改变过程监听
                mMediaPlayer.setOnCompletionListener(this); //播放完成监听
                mMediaPlayer.setOnErrorListener(this); //播放错误监听
                mMediaPlayer.setOnInfoListener(this); //播放信息监听
                mMediaPlayer.setOnSeekCompleteListener(this);//播放回退完成监听
                mMediaPlayer.setOnBufferingUpdateListener(this);//缓冲区更新监听
                // Keeps the CPU running while playing, using a partial wake lock.
                mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

                mMediaPlayer.setDataSource(videoPath);

                //绑定视频
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                // Preparation continues asynchronously; onPrepared or onError is called later.
                mMediaPlayer.prepareAsync();//异步准备
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called when the surface is destroyed: the player is kept and only loses its display, so its
     * position survives until a surface is attached again.
     */
    public void releaseWithoutStop() {  //解除播放器与画面的关联
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }

    /**
     * After this mMediaPlayer is null, which both the reconnect path and setVideoPlayer read as a
     * cue to build a new player.
     */
    public void release() { //释放播放器
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Used by finish: stops the progress timer and asks for the panel to be hidden before tearing
     * the player down; the field ends null in both branches.
     */
    public void mediaStop() {  //播放停止
        if (mMediaPlayer != null) {
            timerStop();
            hideControlTable();
            mMediaPlayer.stop();  //播放器停止
            mMediaPlayer.reset();  //播放器重置
            mMediaPlayer.release();  //播放器释放
        }
        mMediaPlayer = null;
    }

    /**
     * Creates the webview through the SDK. On callback type -1 the view is attached to rootView
     * while still invisible; on type 1 it is made visible and asked to load the course data for
     * classId.
     */
    private IWebview init(final Activity activity, String url, String appid, final ViewGroup rootView) {

        webview = SDK.createWebview(activity, url, appid, new IWebviewStateListener() {
            @Override
            public Object onCallBack(int pType, Object pArgs) {
                switch (pType) {
                    case -1:
                        IWebview pWebview = (IWebview) pArgs;
                        pWebview.obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
                        SDK.attach(rootView, pWebview);
                        break;
                    case 1:
                        webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                        // classId is concatenated into the script text as it is.
                        webview.executeScript("javascript:getNetworkData(" + classId + ")");
                        break;
                }
                return null;
            }
        });
        return webview;
    }

    @Override
    public void onClick(View v) {   //监听事件
        switch (v.getId()) {
            case R.id.playbtn:
                playOrPause();
                break;
            case R.id.clearty:
                showClearSwitch(v);
                break;
            case R.id.fullscreen:
                changeScrennSize();
                break;
            case R.id.back_btn:
                back();
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {  //SurfaceView创建时显示加载中
        showWaiting();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The surface cannot be drawn on after this, so the player is detached from it but not
        // stopped.
        releaseWithoutStop();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean isFromUser) {   //当SeekBar 进度改变时
        int second = seekBar.getProgress() / 1000;
        String min = second / 60 >= 10 ? Integer.toString(second / 60) : "0" + Integer.toString((second / 60));
        String sec = second % 60 >= 10 ? Integer.toString(second % 60) : "0" + Integer.toString((second % 60));
        cTime = min + ":" + sec;
        currentTimeView.setText(cTime);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {   //当开始拖动滑块事件
        setVideoPause();
        timerStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {  //当滑块停止事件时
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(seekBar.getProgress());  //播放进度
        }
    }

    /**
     * Same body as the two-argument onPrepared below: clears the overlays, starts playback, seeks
     * to seekTime (0 means the start) and starts the progress timer.
     */
    public void onPrepared(PLMediaPlayer mediaPlayer) { //七牛播放 系列监听事件
        hideWaiting();
        hideBackImage();
        setVideoPlay();
        //若存储了历史播放时间，直接播放
        mMediaPlayer.seekTo(seekTime);
        timerStart();
    }

    @Override
    public void onBufferingUpdate(PLMediaPlayer mediaPlayer, int i) {

    }

    @Override
    public void onCompletion(PLMediaPlayer mediaPlayer) {  //播放结束回调接口
        /**结束播放 还是 播放下一集视频。交由 webview 完成 */
        timerStop();
        webview.executeScript("javascript:classInfo.playNext()");
    }

    @Override
    public boolean onError(PLMediaPlayer mediaPlayer, int errorCode) {
        Log.d(TAG, "onError: ");
        switch (errorCode) {  //根据错误码重新加载数据或重连
            case -875574520:
                release();
                reloadData();
                break;
            case -825242872:
                release();
                sendReconnectMessage();
                break;
            case -541478725:
                release();
                reloadData();
                break;
            case -2003:
                //改用软解后重连
                mAVOptions.setInteger("mediacodec", 0);
                release();
                sendReconnectMessage();
                break;
            case -2002:
                release();
                sendReconnectMessage();
                break;
            case -2001:
                break;
            case -111:
                release();
                reloadData();
                break;
            case -110:
                release();
                sendReconnectMessage();
                break;
            case -11:
                release();
                sendReconnectMessage();
                break;
            case -5:
                release();
                sendReconnectMessage();
                break;
            case -2:
                release();
                reloadData();
                break;
            case -1:
                release();
                reloadData();
                break;
            default:
                // The player is still non-null here, which changeVideo needs; it reports the
                // position to the webview before reloading.
                changeVideo(playTitle);
                break;
        }
        return true;
    }

    @Override
    public boolean onInfo(PLMediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            case 701:  //开始缓冲
                showWaiting();
                break;
            case 702:  //缓冲结束
                hideWaiting();
                break;
            case 3:  //开始渲染视频

                hideWaiting();
                HashMap<String, String> meta = mediaPlayer.getMetadata();
                try {
                    // Duration is in microseconds. Example: "125000000" is 125 s, shown as
                    // "02:05". A missing key makes parseLong throw, and the catch leaves dTime and
                    // ratio unchanged.
                    int second = (int) (Long.parseLong(meta.get("duration_us")) / 1000000);
                    String min = second / 60 >= 10 ? Integer.toString(second / 60) : "0" + Integer.toString((second / 60));
                    String sec = second % 60 >= 10 ? Integer.toString(second % 60) : "0" + Integer.toString((second % 60));
                    dTime = min + ":" + sec;
                    duringTimeView.setText(dTime);
                    float width = Float.parseFloat(meta.get("width"));
                    float height = Float.parseFloat(meta.get("height"));
                    // Example: 1280 x 720 gives about 1.78, which formatVideo uses to fit the
                    // surface inside the current container.
                    ratio = width / height;
                    formatVideo(ratio);
                } catch (RuntimeException e) {
                }
                break;
        }
        return true;
    }

    @Override
    public void onSeekComplete(PLMediaPlayer mediaPlayer) {
        setVideoPlay();
        timerStart();
    }

    @Override
    public void onVideoSizeChanged(PLMediaPlayer mediaPlayer, int i, int i1, int i2, int i3) {

    }

    /**
     * Clears every pending message, including queued time and hide-panel updates, so several
     * errors in a row lead to a single reconnect 500 ms later.
     */
    private void sendReconnectMessage() {
        showToastTips("正在加载...");
        showWaiting();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    /**
     * The previous toast is cancelled so repeated tips replace each other instead of queueing;
     * nothing is shown while the activity is paused.
     */
    private void showToastTips(final String tips) {
        if (!mIsActivityPaused) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = Toast.makeText(MediaPlayerActivity.this, tips, Toast.LENGTH_SHORT);
                    mToast.show();
                }
            });
        }
    }

    private Toast mToast = null;

    /**
     * Runs on the main looper so the Timer threads can update views by posting here. Time and
     * hide-panel codes are handled first; any other message, including a reconnect, finishes the
     * activity when it is paused or Utils.isLiveStreamingAvailable returns false, and otherwise
     * rebuilds the player.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_TIME) {
                currentTimeView.setText((String) msg.obj);
            } else if (msg.what == HIDE_CONTROL) {
                videoControlLayout.setVisibility(View.INVISIBLE);
                // Cancelling the hide timer here makes its 3-second repeat fire in effect only
                // once per showControlTable.
                if (vTask != null && viewTimer != null) {
                    vTask.cancel();
                    viewTimer.purge();
                    viewTimer.cancel();
                }
            } else if (mIsActivityPaused || !Utils.isLiveStreamingAvailable()) {       //已暂停或网络不可用
                finish();
            } else {
                switch (msg.what) {
                    case MESSAGE_ID_RECONNECTING:
                        preparePlayer();
                        break;
                }
            }
        }
    };

    private void showWaiting() {
        Log.d(TAG, "showWaiting: ===========");
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideWaiting() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * The placeholder image is removed once the video is prepared and stays hidden for the rest of
     * the activity.
     */
    private void hideBackImage() {
        bgImage.setVisibility(View.GONE);
    }

    /**
     * Each call cancels the pending hide and schedules a new one 3 s later, so the panel
     * disappears 3 s after the last tap or panel drag.
     */
    private void showControlTable() {
        videoControlLayout.setVisibility(View.VISIBLE);
        if (vTask != null && viewTimer != null) {
            vTask.cancel();
            viewTimer.purge();
            viewTimer.cancel();
        }
        viewTimer = new Timer();
        vTask = new TimerTask() {
            @Override
            public void run() {
                hideControlTable();
            }
        };
        viewTimer.schedule(vTask, 3000, 3000);  //启动计时器
    }

    /**
     * May run on the Timer thread, so the view change is posted to the main-thread handler instead
     * of being applied here.
     */
    private void hideControlTable() {
        Message message = new Message();
        message.what = HIDE_CONTROL;
        message.obj = "invisible";
        mHandler.sendMessage(message);
    }

    /**
     * Any running timer is stopped first, so calling this twice (onPrepared followed by
     * onSeekComplete) still leaves one task. The task polls the player every 10 ms on a background
     * thread.
     */
    private void timerStart() {
        timerStop();
        playTimer = new Timer();
        Log.d(TAG, "timerStart: ==========");
        tTask = new TimerTask() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    long cUSecond = mMediaPlayer.getCurrentPosition();  //当前进度 单位：ms
                    long dUSecond = mMediaPlayer.getDuration();  //视频总时长 ms
                    // The seek bar works in ms: its max is the duration and its progress is the
                    // position, which onStopTrackingTouch and the scrub gesture pass straight back
                    // to seekTo.
                    processBar.setMax((int) (dUSecond));
                    processBar.setProgress((int) cUSecond);  //设置seekBar 的进度
                    try {
                        // Example: position 65432 ms gives 65 s, formatted as "01:05" and sent as
                        // a CHANGE_TIME message.
                        int second = (int) (cUSecond / 1000);
                        String min = second / 60 >= 10 ? Integer.toString(second / 60) : "0" + Integer.toString((second / 60));
                        String sec = second % 60 >= 10 ? Integer.toString(second % 60) : "0" + Integer.toString((second % 60));
                        cTime = min + ":" + sec;
                        Message message = new Message();
                        message.what = CHANGE_TIME;
                        message.obj = cTime;
                        mHandler.sendMessage(message);
                    } catch (Error e) {
                    }
                }
            }
        };
        playTimer.schedule(tTask, 0, 10);
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why timerStart always creates a new
     * one.
     */
    private void timerStop() {
        try {
            if (tTask != null && playTimer != null) {
                tTask.cancel();
                playTimer.purge();
                playTimer.cancel();
            }
        } catch (Error e) {
        }
    }

    /**
     * Does nothing before the first player exists or after it is released.
     */
    private void playOrPause() {
        Log.d(TAG, "playOrPause: ==========");
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                setVideoPause();
            } else {
                setVideoPlay();
            }
        }
    }

    private void setVideoPlay() {
        Log.d(TAG, "setVideoPlay: ============");
        if (mMediaPlayer != null) {
            // The button shows the pause icon while playing, so a tap offers the opposite action.
            playBtn.setImageResource(R.drawable.mediacontroller_pause);
            mMediaPlayer.start();
        }
    }

    public void setVideoPause() {
        Log.d(TAG, "setVideoPause(): ============");
        if (mMediaPlayer != null) {
            playBtn.setImageResource(R.drawable.mediacontroller_play);
            mMediaPlayer.pause();
        }
    }

    /**
     * Gesture handling. Touch down records the start x and the current progress. Moves become a
     * scrub once they pass 30 px horizontally. Touch up either seeks to the scrubbed position or
     * treats the gesture as a tap: on the surface it shows the panel, on the panel it hides it.
     * Returning true consumes every event so the gesture keeps arriving here.
     */
    private boolean viewTouchEvent(View view, MotionEvent event) {   //视频区域触摸监听
        float x = event.getX();
        float y = event.getY();
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                gBeginX = (int) x;
                gBeginY = (int) y;
                processNum = processBar.getProgress();
                break;  //开始
            case MotionEvent.ACTION_UP:
                gEndX = (int) x;
                gEndY = (int) y;
                if (!isChange) {
                    if (view.getId() == R.id.surface) {
                        showControlTable();
                        if (isFullScreen) {
                            // In fullscreen the onCreate measurements are used swapped, matching
                            // resetScreen's landscape size; showing the panel also shortens the
                            // height by the status bar and clears the fullscreen system UI flag.
                            mVideoWidth = screenHeight;
                            mVideoHeight = screenWidth - stateBarHeight;
                            LinearLayout.LayoutParams vLayout = new LinearLayout.LayoutParams(
                                    mVideoWidth, mVideoHeight);
                            // Passed as system UI flags: View.VISIBLE is 0 (no flags) and
                            // View.INVISIBLE is 4, the bit of SYSTEM_UI_FLAG_FULLSCREEN.
                            videoLayout.setSystemUiVisibility(View.VISIBLE);
                            videoLayout.setLayoutParams(vLayout);
                        }
                    } else {
                        hideControlTable();  //面板的 隐藏 、出现方法
                        if (isFullScreen) {
                            mVideoWidth = screenHeight;
                            mVideoHeight = screenWidth;
                            LinearLayout.LayoutParams vLayout = new LinearLayout.LayoutParams(
                                    mVideoWidth, mVideoHeight);
                            videoLayout.setSystemUiVisibility(View.INVISIBLE);
                            videoLayout.setLayoutParams(vLayout);
                        }
                    }
                } else {
                    processEndChange(view.getId());  //调节播放位置的方法
                    isChange = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isChange) {
                    setVideoPause();    //左右滑动改变播放进度方法
                    timerStop();
                    int changeX = (int) x - gChangeX;
                    // 300 ms per pixel since the last move. Example: a 20 px move right adds 6000
                    // ms, then the value is clamped to the range 0 to the seek bar max.
                    processNum = processNum + changeX * 300;  //改变中间的播放进度
                    if (processNum >= processBar.getMax()) {
                        processNum = processBar.getMax();
                    } else if (processNum <= 0) {
                        processNum = 0;
                    }
                    processBar.setProgress(processNum);
                    int second = processNum / 1000;
                    String min = second / 60 >= 10 ? Integer.toString(second / 60) : "0" + Integer.toString((second / 60));
                    String sec = second % 60 >= 10 ? Integer.toString(second % 60) : "0" + Integer.toString((second % 60));
                    cTime = min + ":" + sec;
                    if (view.getId() == R.id.surface) {
                        // The overlay shows the target time and the duration as "mm:ss|mm:ss";
                        // dTime is null until onInfo has read the duration.
                        TextView progressText = (TextView) findViewById(R.id.surface_progressText);
                        progressText.setVisibility(View.VISIBLE);
                        progressText.setText(cTime + "|" + dTime);
                    } else if (view.getId() == R.id.video_control_layout) {  //在面板区域时.显示面板
                        showControlTable();
                        playBtn.setVisibility(View.INVISIBLE);
                        TextView progressText = (TextView) findViewById(R.id.control_progressText);
                        progressText.setVisibility(View.VISIBLE);
                        progressText.setText(cTime + "|" + dTime);
                    }
                    gChangeX = (int) x;
                    gChangeY = (int) y;
                } else {
                    if (Math.abs((int) x - gBeginX) > 30) {
                        isChange = true;
                        gChangeX = (int) x;
                        gChangeY = (int) y;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Pauses playback and the timer, then shows the position num + tmp*300 ms, formatted as mm:ss,
     * in the overlay that matches id.
     */
    private void processChanging(int num, int tmp, int id) {
        setVideoPause();
        timerStop();
        int second = (num + tmp * 300) / 1000;
        processNum = second;
        String min = second / 60 >= 10 ? Integer.toString(second / 60) : "0" + Integer.toString((second / 60));
        String sec = second % 60 >= 10 ? Integer.toString(second % 60) : "0" + Integer.toString((second % 60));
        cTime = min + ":" + sec;
        if (id == R.id.surface) {
            TextView progressText = (TextView) findViewById(R.id.surface_progressText);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(cTime + "|" + dTime);
        } else if (id == R.id.video_control_layout) {
            playBtn.setVisibility(View.INVISIBLE);
            TextView progressText = (TextView) findViewById(R.id.control_progressText);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(cTime + "|" + dTime);
        }
    }

    /**
     * Seeks to the scrub target and hides the overlay that viewTouchEvent showed for the same
     * view; onSeekComplete resumes playback.
     */
    private void processEndChange(int id) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(processNum);
            if (id == R.id.surface) {
                TextView progressText = (TextView) findViewById(R.id.surface_progressText);
                progressText.setVisibility(View.GONE);
            } else if (id == R.id.video_control_layout) {
                playBtn.setVisibility(View.VISIBLE);
                TextView progressText = (TextView) findViewById(R.id.control_progressText);
                progressText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only requests the new orientation; the layout is resized in resetScreen when
     * onConfigurationChanged is delivered. Nothing happens before a player exists.
     */
    private void changeScrennSize() {   //全屏按钮：在横屏和竖屏之间切换
        if (mMediaPlayer != null) {
            int mCurrentOrientation = getResources().getConfiguration().orientation;
            if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  //切换为横向
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {  //屏幕参数改变回调函数
        try {
            if (mEntryProxy != null) {
                mEntryProxy.onConfigurationChanged(this, getResources().getConfiguration().orientation);
            }
            super.onConfigurationChanged(newConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetScreen();
    }

    /**
     * Portrait repeats configView's 16:9 sizing and restores the webview height; landscape gives
     * the video container the swapped screen size and sets the fullscreen flag. Both end by
     * refitting the surface to the video's ratio.
     */
    private void resetScreen() {  //重置规格大小
        int mCurrentOrientation = getResources().getConfiguration().orientation;

        /**横竖屏设定 */
        if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            isFullScreen = false;

            mVideoWidth = screenWidth;
            mVideoHeight = screenWidth * 9 / 16;
            webViewWidth = screenWidth;
            webViewHeight = screenHeight - mVideoHeight;
            LinearLayout.LayoutParams vLayout = new LinearLayout.LayoutParams(
                    mVideoWidth, mVideoHeight);

            videoLayout.setSystemUiVisibility(View.VISIBLE);
            videoLayout.setLayoutParams(vLayout);
            LinearLayout.LayoutParams wLayout = new LinearLayout.LayoutParams(
                    webViewWidth, webViewHeight - stateBarHeight);
            webviewLayout.setLayoutParams(wLayout);
            formatVideo(ratio);
        } else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            mVideoWidth = screenHeight;
            mVideoHeight = screenWidth;
            LinearLayout.LayoutParams vLayout = new LinearLayout.LayoutParams(
                    mVideoWidth, mVideoHeight);
            videoLayout.setSystemUiVisibility(View.INVISIBLE);
            videoLayout.setLayoutParams(vLayout);
            formatVideo(ratio); //格式化视频的比例
        }
    }

    /**
     * Fits the surface inside the container at the video's aspect ratio, centred. The comparison
     * reads the ratio field, the size uses the argument, and every caller passes ratio. Example:
     * in a 1080 x 607 container (1.78), a 1.33 video gets 809 x 607, while a 2.35 video gets 1080
     * x 459.
     */
    private void formatVideo(float aspectRatio) {
        Log.d(TAG, "formatVideo: ============");
        float viewRatio = (float) mVideoWidth / (float) mVideoHeight;
        if (ratio > viewRatio) { //按照视频比例 铺满画面
            RelativeLayout.LayoutParams vLayout = new RelativeLayout.LayoutParams(
                    mVideoWidth, (int) (mVideoWidth / aspectRatio));
            vLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            mSurfaceView.setLayoutParams(vLayout);
        } else {
            RelativeLayout.LayoutParams vLayout = new RelativeLayout.LayoutParams(
                    (int) (mVideoHeight * aspectRatio), mVideoHeight);
            vLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            mSurfaceView.setLayoutParams(vLayout);
        }
    }

    /**
     * 分享视频功能
     */
    private String shareTitle; //分享标题
    private String shareUrl;  //分享连接

    /**
     * Called from the webview with the link and text to share; the dialog opens at once.
     */
    public void getShare(String shareUrl, String shareTitle) {   //分享功能执行方法，把从webView中的信息传递到Activity中
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
        showShare();
    }

    /**
     * Builds a OnekeyShare dialog with a fixed title, the webview's URL for the title, link and
     * site fields, its text as body, and a logo image read from external storage.
     */
    public void showShare() {  //通过分享sdk 执行方法
        // The SDK is initialised on every share rather than once in onCreate.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("美课堂好学看得见");
        // titleUrl是标题的网络链接
        oks.setTitleUrl(shareUrl);
        // text是分享文本
        oks.setText(shareTitle);
        // imagePath是图片的本地路径
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.dmdfchina.view/apps/mkt2016/www/img/guanyuwomenLogo.png");
        oks.setUrl(shareUrl);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(shareUrl);

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * WEBVIEW重新加载整个数据，执行的javascript 代码
     */
    protected void reloadData() { //重加载
        Log.d(TAG, "reloadData: ============");
        webview.executeScript("javascript:reload()");
    }

    @Override
    public void finish() { //重写finish方法。当Activity 结束时，同时停止播放
        mediaStop();
        super.finish();
    }

    /**
     * In landscape this only returns to portrait; in portrait it reports the current position to
     * the page script and then finishes. The catch covers Error only, not exceptions.
     */
    public void back() {   /** 播放返回键监听反馈。横屏进竖屏。竖屏退出 */
        Log.d(TAG, "back: ============");

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        else {
            try {
                if (mMediaPlayer != null) {
                    webview.executeScript("javascript:saveLastTime(" + mMediaPlayer.getCurrentPosition() + ")");
                }
            } catch (Error e) {
            }
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    //返回键处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return false;
    }

    private PopupWindow popupWindow;
    ImageView clearty360;
    ImageView clearty480;
    ImageView clearty540;

    /**
     * Shows a 100 dp high popup just above the clarity button. Each choice dismisses it, updates
     * the button icon, reloads through changeClear and stores the index under the same preference
     * key that onCreate reads; commit writes it synchronously.
     */
    public void showClearSwitch(View v) {  //清晰度切换监听

        /** * 获取自定义布局文件mypop.xml的视图 * */
        View contentview = View.inflate(this, R.layout.mypop, null);
        // 宽度自适应，高度100dp
        popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(MediaPlayerActivity.this, 100), true);

        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popcolor));
        clearty360 = (ImageView) contentview.findViewById(R.id.clearty360);
        clearty480 = (ImageView) contentview.findViewById(R.id.clearty480);
        clearty540 = (ImageView) contentview.findViewById(R.id.clearty540);

        clearty360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                clearBtn.setImageResource(R.drawable.clearty360);
                changeClear(0);
                SharedPreferences settings = getSharedPreferences("CLEAR", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("clearty", 0);
                editor.commit();
            }
        });
        clearty480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                clearBtn.setImageResource(R.drawable.clearty480);
                changeClear(1);
                SharedPreferences settings = getSharedPreferences("CLEAR", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("clearty", 1);
                editor.commit();
            }
        });
        clearty540.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                clearBtn.setImageResource(R.drawable.clearty540);
                changeClear(2);
                SharedPreferences settings = getSharedPreferences("CLEAR", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("clearty", 2);
                editor.commit();
            }
        });
        // 获取需要在其上方显示的控件的位置信息
        int[] location = new int[2];
        // 获取在屏幕上的绝对坐标
        v.getLocationOnScreen(location);
        // 在控件上方显示
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());

    }

    @Override
    public void onPrepared(PLMediaPlayer mediaPlayer, int i) {
        hideWaiting();
        hideBackImage();
        setVideoPlay();
        //若存储了历史播放时间，直接播放
        mMediaPlayer.seekTo(seekTime);
        timerStart();
    }

}
