/*
 * Plays a course video on a SurfaceView through one reused MediaPlayer. Above it sits an SDK
 * webview that loads a local HTML page, and the activity exchanges calls with that page: it runs
 * script functions such as getresult, saveTime and videoComplete, and exposes public entry points
 * (createPlayer, changeVideo, playNext, getShare) that take URLs and names. A base URL becomes
 * four variant URLs in videoUrl. isAvaliableToPlay probes the chosen variant on a worker thread
 * and then prepares the player, and onPrepared applies any pending seek and starts playback. A
 * one-second Timer posts message 17 to videoMsgHandler, which refreshes the position and duration
 * fields that the seek gestures, the seek bar, completion handling and onDestroy all read.
 * UserCanOpreate gates most controls, touch drags change volume, brightness or position, and a
 * network receiver can pause playback on mobile data.
 */
package dmdf.mkt.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dmdfchina.view.R;

import dmdf.mkt.android.util.DensityUtil;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	/**
	 * Created once in onCreate; later passed the activity's resume, pause, stop and
	 * activity-result events so the SDK can follow the lifecycle.
	 */
	EntryProxy mEntryProxy; // 引用

	/**
	 * Created lazily in the first onResume and kept for the activity's life; every script call to
	 * the page goes through it.
	 */
	IWebview webview = null;
	/**
	 * Read from the application in onCreate. When true, mobile data makes controlComingLayout and
	 * the network receiver ask before playing.
	 */
	boolean onlyWifiPlay;
	ImageView fullscreenBtn, clearty, vbBg, errorBtn, comingPlaybtn, playBtn;
	ImageView clearty360, clearty480, clearty540;
	private FrameLayout back, errorLayout, comingLayout, loadlayout, completeLayout, progress_layout, sharelayout;
	private FrameLayout webviewLayout, myOpreateLayout;
	private RelativeLayout useroperate_layout, topLayout, controllerLayout, surfaceview_layout;
	private LinearLayout looping, nextvideo;
	private TextView videoName;
	private PopupWindow popupWindow;
	Button speedPlay;
	TextView playtime, comingCourseName;
	TextView totaltime, progressStarttime, progressEndtime;
	SeekBar timeProgressbar;
	private ProgressBar volumeBrightprogress;
	private SurfaceView mSurface;
	private boolean fullScreen = false;
	private boolean autoPlay;
	private Timer mTimer;

	/**
	 * Upper clamp for the percentage that changeBrightness shows in the overlay.
	 */
	private int maxBrightness = 255;
	private AudioManager mAudioManager;
	private int mAudioMax;
	/**
	 * Set back to -1 (nothing captured) by endGesture.
	 */
	private int mVolume = -1;
	private float mBrightness = -1f;
	/**
	 * Gesture kinds. The first kind a drag starts locks the drag, and each do*Touch method returns
	 * early while a different kind is active, until ACTION_DOWN resets it to TOUCH_NONE.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_VOLUME = 1;
	private static final int TOUCH_BRIGHTNESS = 2;
	private static final int TOUCH_SEEK = 3;
	/**
	 * Running float volume for the current drag. It starts from the stream volume at ACTION_DOWN,
	 * so moves smaller than one step still add up.
	 */
	private float mVol;
	/**
	 * Last size passed to setSize; onConfigurationChanged reapplies it after rotation.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Filled lazily by onTouchEvent with the shorter screen side in pixels. Volume and brightness
	 * use it as the drag length for a full-range change.
	 */
	private int mSurfaceYDisplayRange;
	/**
	 * Duration saved in onPrepared, only when positive. onCompletion compares it with the last
	 * ticked position to tell an early stop from a real end.
	 */
	private int myEndTime;
	private MediaPlayer mPlayer;
	View main;
	/**
	 * Duration in whole seconds, refreshed on every tick.
	 */
	private int endSecondTime = 0;
	/**
	 * Pending seek target in milliseconds, kept as a decimal string. onPrepared parses it and
	 * seeks when it is non-empty, so "" means no pending seek.
	 */
	private String mSeekTime;
	/**
	 * Base video URL without a quality suffix or extension. setUrlArray derives the playable
	 * variants from it.
	 */
	private String mVideoUrl;
	/**
	 * Position and duration fields written by each tick of videoMsgHandler. Seek gestures,
	 * onCompletion, onDestroy and the error retry read these snapshots rather than querying the
	 * player.
	 */
	private int startSecondTime = 0;
	private long startMsTime = 0;
	private long endMsTime = 0;
	/**
	 * Gesture kind locked for the drag in progress.
	 */
	private int mTouchAction = TOUCH_NONE;
	/**
	 * -1 in mTouchX or mTouchY means no drag is being tracked. mInitTouchY keeps the ACTION_DOWN
	 * height for the seek slowdown factor.
	 */
	private float mTouchY = -1f, mTouchX = -1f, mInitTouchY;
	/**
	 * True until initBrightnessTouch has run once to seed the window brightness.
	 */
	private boolean mIsFirstBrightnessGesture = true;
	/**
	 * Stays -1 unless initBrightnessTouch switched the system out of automatic brightness. It then
	 * holds the 0..1 level that restoreBrightness writes back in onStop.
	 */
	private float mRestoreAutoBrightness = -1f;
	private String showUrl;// 分享的地址
	private String shareTitle;// 分享的标题
	private String url = "file:///android_asset/apps/mkt2016/www/play-sub.html";
	private String sdPath = Environment.getExternalStorageDirectory().getPath();// 获得sd卡的根目录
	private SurfaceHolder holder;
	/**
	 * When true, onPrepared skips seeking to startMsTime, because after changeVideo that value
	 * still belongs to the previous video.
	 */
	private boolean isChangeVideo = false;
	/**
	 * Set in onCompletion; blocks touch seeks, volume and brightness until a reload clears it.
	 */
	private boolean isVideoComplete = false;
	/**
	 * Gate for the play, quality and fullscreen buttons, the seek bar and the touch gestures.
	 * Cleared while a URL is being probed, while the tick handler sees a stall, and after
	 * completion.
	 */
	private boolean UserCanOpreate = false;
	/**
	 * Intent extra read in onResume; it picks which local page the webview loads.
	 */
	private boolean flag;
	/**
	 * Prefix that playNext prepends. lastvideoUrl and toUrlEncoder strip exactly this many
	 * characters from URLs that contain "http".
	 */
	private String header = "http://video.courses.example/";
	// 网络
	private NetworkBroadcast networkBroadcast = new NetworkBroadcast();
	/**
	 * Connection flags. All three are cleared on every broadcast and at most one is set again, so
	 * when no branch matches, all stay false.
	 */
	private boolean isMobile = false;
	private boolean isNoNet = false;
	private boolean isWifi = false;
	/**
	 * Set by playNext so that onPrepared ends with a seek to 0, overriding any other seek.
	 */
	private boolean isPlayNext = false;
	/**
	 * When true, onPrepared pauses straight after starting. It reflects the user's last play/pause
	 * choice and the "coming" screen.
	 */
	private boolean isPlayerPause = false;
	String cid;
	/**
	 * Used only for the drag preview in onProgressChanged; the pattern has no hour field.
	 */
	SimpleDateFormat format = new SimpleDateFormat("mm:ss");
	/**
	 * Hides the control bar and the quality popup. endProgressGesture schedules it five seconds
	 * ahead, and dragging the seek bar cancels it so the bar stays up.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			useroperate_layout.setVisibility(View.INVISIBLE);
			hidePopwindow();
		}
	};
	/**
	 * Hides the volume/brightness overlay and the seek-time overlay. endGesture schedules it
	 * shortly after each touch is released.
	 */
	private Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			myOpreateLayout.setVisibility(View.INVISIBLE);
			progress_layout.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Looked up by reflection in each onPause to ask PowerManager whether the screen is on.
	 */
	private static Method mReflectScreenState;

	private boolean isLockScrren = false;

	/**
	 * Cleared in onStop. From then on, surfaceCreated reloads the video when the surface comes
	 * back.
	 */
	private boolean isSurfaceFirstCreate = true;
	/**
	 * Filled by setUrlArray. Indexes 0 to 2 hold the 360p, 480p and 540p streams and index 3 an
	 * audio file; app.getState() picks the index that gets played.
	 */
	String[] videoUrl = new String[4];

	boolean isAvaliable = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The application must be assigned before initUI, which reads its saved quality state. The
		// player is created once here and reused through reset(); its display is only attached in
		// isAvaliableToPlay.
		super.onCreate(savedInstanceState);
		main = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
		setContentView(main);
		System.out.println("Path===" + sdPath);
		registerNetworkReceiver();
		if (mEntryProxy == null) {
			mEntryProxy = EntryProxy.init(this); // 初始化代理对象
		}
		app = (MyApplication) getApplication();
		onlyWifiPlay = app.getOnlyWifiWatch();
		System.out.println("onlyWifiPlay==" + onlyWifiPlay);
		initUI();

		holder = mSurface.getHolder();
		holder.addCallback(this);
		mPlayer = new MediaPlayer();
		mPlayer.setOnBufferingUpdateListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnSeekCompleteListener(this);
		mPlayer.setOnCompletionListener(this);

	}

	// 注册广播
	private void registerNetworkReceiver() {
		// Uses the connectivity-change action, so NetworkBroadcast runs on every network switch
		// while the activity exists.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkBroadcast, filter);
	}

	// 反注册广播
	private void unRegisterNetworkReceiver() {
		// Pairs with registerNetworkReceiver; onDestroy calls it.
		unregisterReceiver(networkBroadcast);
	}

	// 创建webview
	private IWebview init(Activity activity, String url, String appid, final ViewGroup mRootView) {
		// 调用SDK的方法创建Webview窗口
		webview = SDK.createWebview(activity, url, appid, new IWebviewStateListener() {
			// Creates the SDK webview through SDK.createWebview. When the state callback reports
			// -1 (window created, page not yet loaded), the view is hidden and attached under
			// mRootView. When it reports 1 (page loaded), the view is shown, the course id and
			// autoplay flag are read from the intent, and getresult(cid) is run if cid is
			// non-empty. autoPlay is therefore only valid once the page has loaded.
			@Override
			public Object onCallBack(int pType, Object pArgs) {
				switch (pType) {
				case -1: { // webview创建完成，此时页面还未开始加载
					((IWebview) pArgs).obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
					// SDK.attach是添加webview窗口到activity中
					// mRootView是创建的webview窗口的上级控件，可以在布局文件中设置一个FrameLayout，添加到 webview窗口肯定在最顶层
					SDK.attach(mRootView, (IWebview) pArgs);
					break;
				}
				case 1: { // 页面加载完成时触发
					webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
					cid = getIntent().getStringExtra("id");
					autoPlay = getIntent().getBooleanExtra("autoplay", false);
					if (cid != null && !cid.equals("")) {
						// cid is placed into the script without quotes, so the page receives it as
						// a script literal.
						webview.executeScript("javascript:" + "getresult(" + cid + ")");
					}
					break;
				}
				default:
					break;
				}
				return null;
			}
		});
		return webview;
	}

	/**
	 * Non-cancelable confirmation dialog for playing over mobile data. Confirming resumes a player
	 * that is prepared but not playing; otherwise it hides the "coming" screen and starts a fresh
	 * probe-and-prepare through isAvaliableToPlay.
	 */
	public void showdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.myDialog);
		builder.setCancelable(false);
		builder.setTitle("提示");
		builder.setMessage("您现在处于移动网络状态，是否继续播放？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isPrepared && !mPlayer.isPlaying()) {
					mPlayer.start();
					playBtn.setImageResource(R.drawable.mediacontroller_pause);
				} else {
					comingLayout.setVisibility(View.GONE);
					isPlayerPause = false;
					isAvaliableToPlay();
				}
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isPrepared && !mPlayer.isPlaying()) {
					mPlayer.pause();
				}
			}
		});
		builder.show();
	}

	/**
	 * Binds the views and routes their clicks to onClick. It also caches the maximum music-stream
	 * volume used by the volume gesture.
	 */
	private void initUI() {
		this.sharelayout = (FrameLayout) this.findViewById(R.id.share);
		this.comingCourseName = (TextView) this.findViewById(R.id.comingCourseName);
		this.errorLayout = (FrameLayout) this.findViewById(R.id.errorLayout);
		this.errorBtn = (ImageView) this.findViewById(R.id.errorbtn);
		this.comingLayout = (FrameLayout) this.findViewById(R.id.comingLayout);
		this.comingPlaybtn = (ImageView) this.findViewById(R.id.comingplaybtn);
		this.looping = (LinearLayout) this.findViewById(R.id.looping);
		this.nextvideo = (LinearLayout) this.findViewById(R.id.nextvideo);
		this.videoName = (TextView) this.findViewById(R.id.videoname);
		this.volumeBrightprogress = (ProgressBar) this.findViewById(R.id.volumeBrightprogress);
		this.completeLayout = (FrameLayout) this.findViewById(R.id.complete);
		this.useroperate_layout = (RelativeLayout) this.findViewById(R.id.useroperate_layout);
		this.mSurface = (SurfaceView) this.findViewById(R.id.surface);
		this.loadlayout = (FrameLayout) this.findViewById(R.id.load_layout);
		this.topLayout = (RelativeLayout) this.findViewById(R.id.toplayout);
		this.clearty = (ImageView) this.findViewById(R.id.clearty);
		this.webviewLayout = (FrameLayout) this.findViewById(R.id.layout);
		this.myOpreateLayout = (FrameLayout) findViewById(R.id.operation_volumn_brightness);
		this.vbBg = (ImageView) findViewById(R.id.vb_bg);
		mAudioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
		mAudioMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		this.controllerLayout = (RelativeLayout) this.findViewById(R.id.controller);
		this.playBtn = (ImageView) this.findViewById(R.id.playbtn);
		this.fullscreenBtn = (ImageView) this.findViewById(R.id.fullscreen);
		this.timeProgressbar = (SeekBar) this.findViewById(R.id.timeprogress);
		this.playtime = (TextView) this.findViewById(R.id.playtime);
		this.totaltime = (TextView) this.findViewById(R.id.totaltime);
		this.surfaceview_layout = (RelativeLayout) this.findViewById(R.id.surface_layout);
		this.progress_layout = (FrameLayout) this.findViewById(R.id.progress_layout);
		this.progressStarttime = (TextView) this.findViewById(R.id.progressStarttime);
		this.progressEndtime = (TextView) this.findViewById(R.id.progressEndtime);
		this.back = (FrameLayout) this.findViewById(R.id.back);

		this.errorBtn.setOnClickListener(this);
		this.timeProgressbar.setOnSeekBarChangeListener(this);
		this.fullscreenBtn.setOnClickListener(this);
		this.comingPlaybtn.setOnClickListener(this);
		this.playBtn.setOnClickListener(this);
		this.clearty.setOnClickListener(this);
		this.back.setOnClickListener(this);
		this.looping.setOnClickListener(this);
		this.nextvideo.setOnClickListener(this);
		this.sharelayout.setOnClickListener(this);
		// Shows the quality saved in the application: 0, 1 and 2 map to the 360p, 480p and 540p
		// icons, and any other value keeps the layout's default image.
		if (app.getState() == 0) {
			this.clearty.setImageResource(R.drawable.clearty360);
		} else if (app.getState() == 1) {
			this.clearty.setImageResource(R.drawable.clearty480);
		} else if (app.getState() == 2) {
			this.clearty.setImageResource(R.drawable.clearty540);
		}
	}

	@Override
	public void onClick(View v) {
		// Play/pause, quality and fullscreen respond only while UserCanOpreate is set. Loop, next,
		// the "coming" play button, error retry and back always respond.
		switch (v.getId()) {
		case R.id.playbtn:
			if (UserCanOpreate)
				this.setPausePlay();
			break;
		case R.id.clearty:
			// 弹出清晰度等级

			if (UserCanOpreate)
				this.showPopwindow(v);
			break;
		case R.id.fullscreen:
			if (UserCanOpreate)
				this.setFullScreen();
			break;
		case R.id.looping:
			this.loopVideo();
			break;
		case R.id.nextvideo:
			this.nextVideo();
			break;
		case R.id.comingplaybtn:
			this.controlComingLayout();
			break;
		case R.id.errorbtn:
			this.errorOperate();
			break;
		case R.id.back:
			// Back first leaves fullscreen; only from the small layout does it close the activity.
			if (fullScreen)
				microScreen();
			else
				this.finish();
			break;
		default:
			break;
		}
	}

	/*
	 * 设置分面参数为在webview获取到的值
	 */
	public void getShare(String url, String title) {
		// Stores the link and title, then opens the share panel with them.
		this.shareTitle = title;
		this.showUrl = url;
		this.showShare();
	}

	/*
	 * 弹出分享框
	 */
	public void showShare() {
		// 弹出分享面板前必须先注册sharesdk
		ShareSDK.initSDK(this);
		// ShareSDK is initialised on every call, right before the panel is built. The image comes
		// from a fixed path under external storage.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle("美课堂好学看得见");
		oks.setTitleUrl(this.showUrl);
		oks.setText(this.shareTitle);
		oks.setImagePath(Environment.getExternalStorageDirectory().getPath()
				+ "/Android/data/com.dmdfchina.view/apps/mkt2016/www/img/guanyuwomenLogo.png");
		oks.setUrl(this.showUrl);
		oks.setSite(this.getString(R.string.app_name));
		oks.setSiteUrl(this.showUrl);
		oks.show(this);
	}

	/**
	 * Retry after an early stop. Copying the last ticked position into mSeekTime makes onPrepared
	 * resume there; for example, startMsTime 125000 becomes the pending seek "125000".
	 */
	private void errorOperate() {
		this.errorLayout.setVisibility(View.INVISIBLE);
		UserCanOpreate = true;
		mSeekTime = startMsTime + "";
		this.isAvaliableToPlay();
	}

	/**
	 * 操作comingLayout及其子项
	 */
	public void controlComingLayout() {
		// Nothing happens until the network receiver has set one of the three flags. On mobile
		// data with the Wi-Fi-only setting it asks first; on mobile data without that setting, or
		// on Wi-Fi, it hides the "coming" screen and loads. With no network it only shows a toast.
		if (isMobile) {
			if (mPlayer != null) {
				if (onlyWifiPlay) {
					this.showdialog();
				} else {
					comingLayout.setVisibility(View.GONE);
					isPlayerPause = false;
					isAvaliableToPlay();
				}
			}
		} else if (isNoNet) {
			Toast.makeText(MainActivity.this, "当前没有网络，请设置网络连接", Toast.LENGTH_SHORT).show();
		} else if (isWifi) {
			if (mPlayer != null) {
				isPlayerPause = false;
				this.comingLayout.setVisibility(View.GONE);
				this.isAvaliableToPlay();
			}
		}
	}

	/*
	 * 循环播放
	 */
	public void loopVideo() {
		// Restart from the beginning. With startMsTime at 0, mSeekTime empty and isChangeVideo
		// left alone, onPrepared ends up at seekTo(0), as long as isChangeVideo is false.
		mPlayer.reset();
		isVideoComplete = false;
		startMsTime = 0;
		mSeekTime = "";
		setUrlArray(mVideoUrl);
		this.isAvaliableToPlay();
	}

	/*
	 * 下一节
	 */

	public void nextVideo() {
		// Only asks the page for the next URL. The follow-up arrives through playNext.
		webview.executeScript("javascript:getnexturl()");
	}

	/*
	 * javascript通知javaNextVideo
	 */
	public void playNext(String videourl, String videoname) {
		// The relative URL gets the header prefix, and isPlayNext makes the prepared video start
		// at 0 whatever position or pending seek is stored.
		isPlayNext = true;
		this.showLoading();

		mVideoUrl = header + videourl;
		videoName.setText(videoname);
		setUrlArray(header + videourl);
		this.isAvaliableToPlay();// 判断视频地址是否可用
		isVideoComplete = false;
	}

	/*
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves fullscreen first and otherwise finishes. The method returns false for every
		// key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fullScreen)
				microScreen();
			else
				this.finish();
		}

		return false;
	}

	/**
	 * Loading overlay. It stays up until onPrepared or a tick that sees the position moving hides
	 * it, so a failed probe leaves it visible.
	 */
	private void showLoading() {
		loadlayout.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadlayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the play/pause icon to match whether the player is playing.
	 */
	private void popState() {

		if (mPlayer.isPlaying()) {
			playBtn.setImageResource(R.drawable.mediacontroller_pause);
		} else {
			playBtn.setImageResource(R.drawable.mediacontroller_play);
		}
	}

	/**
	 * A fresh quality popup is built on each call. Each option clears the pending seek, saves its
	 * quality index in the application and loads that variant through setUrlToPlay, skipping the
	 * URL probe. isChangeVideo is cleared here so that onPrepared resumes at startMsTime, the
	 * position reached before switching. The popup is placed directly above the anchor: its top is
	 * the anchor's top minus the popup's 100dp height.
	 */
	private void showPopwindow(View v) {
		isChangeVideo = false;
		View contentview = View.inflate(this, R.layout.mypop, null);
		popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(this, 100), true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.popcolor));

		clearty360 = (ImageView) contentview.findViewById(R.id.clearty360);
		clearty480 = (ImageView) contentview.findViewById(R.id.clearty480);
		clearty540 = (ImageView) contentview.findViewById(R.id.clearty540);

		clearty360.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSeekTime = "";
				popState();
				showLoading();
				popupWindow.dismiss();
				setUrlToPlay(videoUrl[0]);
				clearty.setImageResource(R.drawable.clearty360);

				app.setState(0);

			}
		});
		clearty480.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSeekTime = "";
				popState();
				showLoading();
				popupWindow.dismiss();
				setUrlToPlay(videoUrl[1]);
				clearty.setImageResource(R.drawable.clearty480);
				app.setState(1);
			}
		});
		clearty540.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSeekTime = "";
				popState();
				showLoading();
				popupWindow.dismiss();
				setUrlToPlay(videoUrl[2]);
				clearty.setImageResource(R.drawable.clearty540);
				app.setState(2);
			}
		});

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
	}

	/*
	 * 隐藏弹出框
	 */
	private void hidePopwindow() {
		// popupWindow is null until the quality popup has been opened once.
		if (popupWindow != null)
			popupWindow.dismiss();
	}

	/**
	 * Toggles playback and records the choice in isPlayerPause so that a later onPrepared keeps
	 * the same state.
	 */
	private void setPausePlay() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				isPlayerPause = true;
				mPlayer.pause();
				playBtn.setImageResource(R.drawable.mediacontroller_play);
			} else {
				isPlayerPause = false;
				mPlayer.start();
				playBtn.setImageResource(R.drawable.mediacontroller_pause);
			}
		}
	}

	float seekRate;
	int seekbarStop;

	/**
	 * While the user drags, shows a preview time from a percentage of the duration, treating 100
	 * as the bar's maximum. For example, endMsTime 600000 at progress 25 gives 150000 ms, shown as
	 * 02:30. It also cancels the pending auto-hide.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && UserCanOpreate) {
			progressHandler.removeMessages(0);
			playtime.setText(format.format(new Date(endMsTime * progress / 100)));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Seeks only when the drag ends. Progress is capped at 100 and scaled by the duration; for
	 * example, progress 40 of a 600000 ms video seeks to 240000 ms.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (UserCanOpreate && !isVideoComplete) {
			seekbarStop = timeProgressbar.getProgress();
			if (seekbarStop > 100) {
				seekbarStop = 100;
			}
			seekRate = seekbarStop / 100f;
			mPlayer.seekTo((int) (endMsTime * seekRate));
		}
	}

	/**
	 * Turns touches into volume, brightness or seek gestures, or hands them to the default handler
	 * while controls are locked. Returns true once a gesture kind has been chosen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		DisplayMetrics screen = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(screen);
		if (mSurfaceYDisplayRange == 0)
			mSurfaceYDisplayRange = Math.min(screen.widthPixels, screen.heightPixels);

		float y_changed = 0;
		float x_changed = 0;

		if (mTouchX != -1f && mTouchY != -1f) {
			y_changed = event.getRawY() - mTouchY;
			x_changed = event.getRawX() - mTouchX;
		}
		// coef is the vertical-to-horizontal ratio of the move since the last accepted point; a
		// purely vertical move gives infinity and no move gives NaN, which fails the "> 2" test.
		// xgesturesize turns the horizontal pixels into centimetres, so 320 px at 320 dpi is 2.54
		// cm. delta_y turns the rise above the touch-down point into half-inches plus one and is
		// floored at 1; a finger one inch above its start gives 3, dividing the seek jump by 3.
		float coef = Math.abs(y_changed / x_changed);
		float xgesturesize = ((x_changed / screen.xdpi) * 2.54f);

		// Seek (right or left)
		float delta_y = Math.max(1f, ((mInitTouchY - event.getRawY()) / screen.xdpi + 0.5f) * 2);

		// pass the event on while the user cannot operate the player
		if (!UserCanOpreate) {
			useroperate_layout.setVisibility(View.INVISIBLE);
			ret = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			// Audio
			case MotionEvent.ACTION_DOWN:
				mTouchY = mInitTouchY = event.getRawY();
				mVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				mTouchAction = TOUCH_NONE;
				// Seek
				mTouchX = event.getRawX();
				// Records the touch-down position and volume baseline, and clears the gesture kind
				// for the new drag.
				break;

			case MotionEvent.ACTION_UP:
				if (useroperate_layout.getVisibility() == View.VISIBLE && !timeProgressbar.isPressed()) {
					hidePopwindow();
					useroperate_layout.setVisibility(View.INVISIBLE);
				} else {
					useroperate_layout.setVisibility(View.VISIBLE);
					endProgressGesture();
				}
				// A tap toggles the control bar unless the seek bar is pressed, and showing it
				// schedules the five-second auto-hide. A drag that was seeking applies its final
				// jump. Clearing the touch point to -1 stops the next drag from using stale
				// deltas.
				endGesture();
				// Seek
				if (mTouchAction == TOUCH_SEEK) {
					doSeekTouch(Math.round(delta_y), xgesturesize);
				}
				mTouchX = -1f;
				mTouchY = -1f;
				break;
			// Mostly vertical moves (coef over 2) change volume or brightness, unless this drag
			// already locked onto seeking; anything else is treated as a seek.
			case MotionEvent.ACTION_MOVE:
				// Volume/brightness only for mostly vertical moves (coef > 2)
				if (mTouchAction != TOUCH_SEEK && coef > 2) {
					// Moves under 5% of the display range are dropped without updating the
					// reference point, so small moves add up until they pass the threshold.
					if (Math.abs(y_changed / mSurfaceYDisplayRange) < 0.05)
						return false;
					// Volume and brightness take a new reference point on each accepted move, so
					// each call gets only the step since the last one. The seek branch never moves
					// mTouchX, so its jump always measures from touch-down.
					mTouchY = event.getRawY();
					mTouchX = event.getRawX();
					// 上下滑动改变音量
					if ((int) mTouchX > screen.widthPixels * 3 / 5 && UserCanOpreate && !isVideoComplete)
					{
						// The right two fifths of the screen control volume.
						doVolumeTouch(y_changed);
					}
					// 上下滑动改变亮度
					if ((int) mTouchX < screen.widthPixels * 2 / 5 && UserCanOpreate && !isVideoComplete) {
						// The left two fifths control brightness; the middle fifth has no vertical
						// gesture.
						doBrightnessTouch(y_changed);
					}
					// 滑动改变视频进度条
				} else {
					if (UserCanOpreate && !isVideoComplete)
						doSeekTouch(Math.round(delta_y), xgesturesize);
				}
				break;
			}
			ret = (mTouchAction != TOUCH_NONE);
		}
		return ret;
	}

	/**
	 * Runs on the first brightness drag only. If the system is in automatic mode, it switches to
	 * manual, remembers the current level for restoreBrightness and starts the window at 0.6.
	 * Otherwise the window starts at the system level divided by 255. If a setting cannot be read,
	 * the window keeps the 0.6 default.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void initBrightnessTouch() {
		float brightnesstemp = 0.6f;
		// Initialize the layoutparams screen brightness
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && android.provider.Settings.System.getInt(
					getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				android.provider.Settings.System.putInt(getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
						android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				mRestoreAutoBrightness = android.provider.Settings.System.getInt(getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255f;
			} else {
				brightnesstemp = android.provider.Settings.System.getInt(getContentResolver(),
						android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255f;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = brightnesstemp;
		getWindow().setAttributes(lp);
		mIsFirstBrightnessGesture = false;
	}

	/**
	 * Runs from onStop. It writes the saved level back and returns to automatic mode, but only if
	 * initBrightnessTouch turned automatic mode off.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void restoreBrightness() {
		if (mRestoreAutoBrightness != -1f) {
			int brightness = (int) (mRestoreAutoBrightness * 255f);
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
					android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
	}

	/**
	 * Moves of less than 1 cm are ignored, and the method does nothing while another gesture kind
	 * is locked. The target is startMsTime plus the jump, capped at the duration and shown in the
	 * seek overlay. Because startMsTime only changes on each tick, repeated moves within one drag
	 * all measure from the same base.
	 */
	private void doSeekTouch(int coef, float gesturesize) {
		if (coef == 0)
			coef = 1;
		// No seek action if gesturesize < 1cm
		if (Math.abs(gesturesize) < 1)
			return;

		if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_SEEK)
			return;
		mTouchAction = TOUCH_SEEK;

		// The jump grows with the fourth power of the distance and is at least 3 s, with the sign
		// of the drag direction. With coef 1, 4 cm gives 600000 × 0.5⁴ + 3000 = 40500 ms, and 8 cm
		// gives 603000 ms.
		useroperate_layout.setVisibility(View.INVISIBLE);

		// Size of the jump in ms: at least 3s, growing with the fourth power of the gesture size
		final int jump = (int) (Math.signum(gesturesize) * (600000 * Math.pow(gesturesize / 8, 4) + 3000) / coef);
		// Adjust within limits
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The seconds shown are capped at endSecondTime so that they match the capped
				// millisecond target below.
				showprogress();
				int seektime = (int) ((startMsTime + jump) / 1000);
				if (seektime > endSecondTime) {
					seektime = endSecondTime;
				}
				progressStarttime.setText(MainActivity.this.formatTime(seektime));
				progressEndtime.setText(MainActivity.this.formatTime(endSecondTime));

				if (mPlayer != null) {
					int seektotime = (int) (startMsTime + jump);
					if (seektotime > endMsTime) {
						seektotime = (int) endMsTime;
					}
					if (!isVideoComplete) {
						mPlayer.seekTo(seektotime);
					}
				}
			}
		});
		return;
	}

	/**
	 * Drag height is scaled so that a drag across the whole display range covers the full volume
	 * range, with upward moves raising it. For example, with mAudioMax 15 and a range of 1080 px,
	 * a 216 px upward drag adds 3. The total is clamped to 0..mAudioMax before it is applied.
	 */
	private void doVolumeTouch(float y_changed) {
		useroperate_layout.setVisibility(View.INVISIBLE);
		if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_VOLUME)
			return;
		final float delta = -((y_changed / mSurfaceYDisplayRange) * mAudioMax);
		mVol += delta;
		int vol = (int) Math.min(Math.max(mVol, 0), mAudioMax);
		if (delta != 0f) {
			setAudioVolume(vol);
		}
	}

	/**
	 * The volume is set silently first; only if the stream did not take the value is it set again
	 * with the system volume UI. The overlay shows a percentage, for example 9 of 15 gives 60.
	 */
	private void setAudioVolume(int vol) {
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
		// We have to check if the volume has been set at the desired level
		int newVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (vol != newVol) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI);
		}
		mTouchAction = TOUCH_VOLUME;
		final int percent = (vol * 100) / mAudioMax;
		myOpreateLayout.setVisibility(View.VISIBLE);
		vbBg.setImageResource(R.drawable.video_volumn_bg);
		volumeBrightprogress.setProgress(percent);
		Log.i("LanSoSdk", "Audio valume adjust:" + Integer.toString(percent) + "%");
	}

	/**
	 * The first brightness drag seeds the window level, then the drag's share of the display range
	 * is added. A full-range upward drag adds 1.0, the whole span.
	 */
	private void doBrightnessTouch(float y_changed) {
		useroperate_layout.setVisibility(View.INVISIBLE);

		if (mTouchAction != TOUCH_NONE && mTouchAction != TOUCH_BRIGHTNESS)
			return;

		if (mIsFirstBrightnessGesture)
			initBrightnessTouch();
		mTouchAction = TOUCH_BRIGHTNESS;

		final float delta = -((y_changed / mSurfaceYDisplayRange));

		changeBrightness(delta);
	}

	private void changeBrightness(float delta) {
		myOpreateLayout.setVisibility(View.VISIBLE);
		vbBg.setImageResource(R.drawable.video_brightness_bg);
		// Estimate and adjust Brightness

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Clamped to 0.01..1, so the shown percentage stays between 1 and 100.
		lp.screenBrightness = Math.min(Math.max(lp.screenBrightness + delta, 0.01f), 1f);
		// Set Brightness
		getWindow().setAttributes(lp);
		int brightness = Math.round(lp.screenBrightness * 100);
		if (brightness > maxBrightness)
			brightness = maxBrightness;
		else if (brightness < 0)
			brightness = 0;
		volumeBrightprogress.setProgress(brightness);
		Log.i("LanSoSdk", "Brightness adjust:" + Integer.toString(brightness) + "%");
	}

	/**
	 * Called on every touch release. The 100 ms delay lets the overlays stay visible briefly.
	 */
	private void endGesture() {
		mVolume = -1;
		mBrightness = -1f;
		mDismissHandler.removeMessages(0);
		mDismissHandler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * Restarts the five-second countdown to hiding the control bar.
	 */
	private void endProgressGesture() {
		progressHandler.removeMessages(0);
		progressHandler.sendEmptyMessageDelayed(0, 5000);
	}

	/**
	 * Shows the seek-time overlay; mDismissHandler hides it again.
	 */
	private void showprogress() {
		if (progress_layout.getVisibility() == View.INVISIBLE) {
			progress_layout.setVisibility(View.VISIBLE);
		}
	}

	/* 监听横屏切换 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-fits the surface after rotation using the size stored by the last setSize call.
		super.onConfigurationChanged(newConfig);
		setSize(mVideoWidth, mVideoHeight);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private MyApplication app;

	/**
	 * Keeps the screen on and creates the webview once, choosing the page by the "flag" extra. It
	 * also starts the one-second position timer. The timer task runs on a timer thread, so it only
	 * posts message 17 and leaves all view work to videoMsgHandler on the main thread. Ticks are
	 * skipped while paused or while the seek bar is held, so the bar does not jump under the
	 * finger.
	 */
	@Override
	public void onResume() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		flag = this.getIntent().getBooleanExtra("flag", false);
		if (webview == null) {
			if (flag) {
				String appid = "play-sub-unnormal";
				String url = "file:///android_asset/apps/mkt2016/www/play-sub-unnormal.html";
				webview = init(this, url, appid, webviewLayout);
			}

			else {
				String appid = "play-sub";
				String url = "file:///android_asset/apps/mkt2016/www/play-sub.html";
				webview = init(this, url, appid, webviewLayout);

			}
		}

		super.onResume();
		mEntryProxy.onResume(this);

		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (mPlayer.isPlaying() && mPlayer != null && !timeProgressbar.isPressed()) {
						videoMsgHandler.sendEmptyMessage(17);
					}
				}
			}, 0, 1000);
		}
	}

	/**
	 * Opens the payment screen with a fixed request code that onActivityResult checks.
	 */
	public void toPayActivity(String id) {
		Intent intent = new Intent(MainActivity.this, PayActivity.class);
		intent.putExtra("id", id);
		startActivityForResult(intent, 0x111);
	}

	/**
	 * Every result is first forwarded to the SDK. A successful payment reruns getresult(cid) so
	 * the page can refresh, then shows a toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onActivityResult,
				new Object[] { requestCode, resultCode, data }); // 传递给SDK

		switch (requestCode) {

		case 0x111:
			switch (resultCode) {
			case RESULT_OK:
				webview.executeScript("javascript:" + "getresult(" + cid + ")");
				Toast.makeText(MainActivity.this, "支付成功！！", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * If the screen has turned off, playback is paused and the icon reset; reflection failures are
	 * only printed. The timer is cancelled and set to null so that onResume starts a new one.
	 */
	@Override
	public void onPause() {
		try {
			mReflectScreenState = PowerManager.class.getMethod("isScreenOn");
			boolean state = (Boolean) mReflectScreenState.invoke(getSystemService(Context.POWER_SERVICE));
			if (state == false) {
				isLockScrren = true;
				if (mPlayer != null) {
					mPlayer.pause();
					playBtn.setImageResource(R.drawable.mediacontroller_play);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		super.onPause();
		mEntryProxy.onPause(this);
	}

	/**
	 * reset() drops the data source. Clearing isSurfaceFirstCreate makes the next surfaceCreated
	 * reload and resume, unless surfaceDestroyed set isOK.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mEntryProxy.onStop(this); // 交给SDK框架处理
		isSurfaceFirstCreate = false;
		restoreBrightness();
		mPlayer.reset();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * Before the player is released, saves the progress through the page. An unfinished video
	 * sends its position in ms when it has a URL and a position above 0. A finished one sends the
	 * GBK-encoded "0@" followed by the encoded path, which marks it as watched to the end.
	 */
	@Override
	protected void onDestroy() {
		unRegisterNetworkReceiver();
		String watchTime = startMsTime + "";
		if (!isVideoComplete) { // 视频播放未完毕

			if (mVideoUrl != null && !mVideoUrl.equals("") && Integer.parseInt(watchTime) > 0) {
				webview.executeScript("javascript:" + "savelastVideoTime('" + watchTime + "')");
			}

		} else { // 视频播放完毕

			String lastUrl = lastvideoUrl(mVideoUrl);
			String prefix = "0@";
			String urlencode = Urlencode(prefix);
			String finalstr = urlencode + lastUrl;
			webview.executeScript("javascript:" + "savelastVideoTime('" + finalstr + "')");
		}
		releasePlayer();
		super.onDestroy();
		mEntryProxy.onStop(this);
	}

	/**
	 * URL-encodes text as GBK and returns null if the charset is unsupported. For example, "0@"
	 * becomes "0%40".
	 */
	public String Urlencode(String text) {
		String strGBK = null;
		try {
			strGBK = java.net.URLEncoder.encode(text, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strGBK;
	}

	/**
	 * Sends the page a key of GBK-encoded "cid@" followed by the encoded path, plus the position
	 * in ms. For example, cid 12 with header + "a/b" gives "12%40a%2Fb".
	 */
	public void timeToPlay(String videourl, String watchTime) {
		String strGBK = toUrlEncoder(videourl);// videourl转换为GBK格式
		String urlencode = Urlencode(cid + "@");// 将 "cid@"转换为GBK格式
		String fullstr = urlencode + strGBK;
		webview.executeScript("javascript:" + "saveTime('" + fullstr + "','" + watchTime + "')");
	}

	/**
	 * Any URL containing "http" is assumed to start with header, and that many characters are cut
	 * off; other strings are encoded whole. The result is GBK URL-encoded, or null.
	 */
	public String lastvideoUrl(String url) {
		String path;
		if (url.contains("http")) {
			path = url.substring(header.length());

		} else {
			path = url;
		}
		String strGBK = null;
		try {
			strGBK = java.net.URLEncoder.encode(path, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strGBK;
	}

	/**
	 * Uses the same strip-and-encode rule as lastvideoUrl; timeToPlay and onCompletion use it for
	 * keys sent to the page.
	 */
	public String toUrlEncoder(String videourl) {
		String path;
		if (videourl.contains("http")) {
			path = videourl.substring(header.length());
		} else {
			path = videourl;
		}
		String strGBK = null;
		try {
			strGBK = java.net.URLEncoder.encode(path, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strGBK;
	}

	/**
	 * Stores the given size, then fits it inside the window, keeping its aspect ratio. It returns
	 * early when the area is 1 or less, or before the surface exists. The window sides are swapped
	 * when they disagree with the current orientation.
	 */
	private void setSize(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		if (mVideoWidth * mVideoHeight <= 1)
			return;

		if (holder == null || mSurface == null)
			return;

		// get screen size
		int w = getWindow().getDecorView().getWidth();
		// These are the decor view's sizes at call time; the orientation check below corrects them
		// if a rotation is still pending.
		int h = getWindow().getDecorView().getHeight();

		boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		if ((w > h && isPortrait) || (w < h && !isPortrait)) {
			int i = w;
			w = h;
			h = i;
		}

		float videoAR = (float) mVideoWidth / (float) mVideoHeight;
		// If the screen is wider than the video, the width shrinks; otherwise the height shrinks.
		// For example, a 1920×1080 screen with a 640×480 video gives 1440×1080. The surface buffer
		// is fixed to the video size while the view gets the fitted size.
		float screenAR = (float) w / (float) h;

		if (screenAR < videoAR)
			h = (int) (w / videoAR);
		else
			w = (int) (h * videoAR);

		// force surface buffer size
		holder.setFixedSize(mVideoWidth, mVideoHeight);

		// set display size
		ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
		lp.width = w;
		lp.height = h;
		mSurface.setLayoutParams(lp);
		mSurface.invalidate();
	}

	/**
	 * Derives the four variants from one base URL and clears the old entries first. A null base
	 * only shows a toast and leaves the previous URLs in place.
	 */
	public void setUrlArray(String baseUrl) {
		if (baseUrl != null) {
			for (int i = 0; i < videoUrl.length; i++) {
				videoUrl[i] = "";
			}
			videoUrl[0] = baseUrl + "-360p.m3u8";
			videoUrl[1] = baseUrl + "-480p.m3u8";
			videoUrl[2] = baseUrl + "-540p.m3u8";
			videoUrl[3] = baseUrl + ".mp3";
			System.out.println("videourlLength--" + videoUrl[0]);

		} else {
			Toast.makeText(this, "获取视频地址错误", Toast.LENGTH_SHORT).show();
		}
	}

	private String testUrl;
	private boolean isOK = false;

	/**
	 * The player is reset and controls are locked on the main thread first. A worker thread then
	 * sends a POST to the current quality's URL with a five-second connect timeout. Only a 200
	 * response leads back to the main thread, where the data source is set and, if the surface
	 * exists, the display is attached and preparation starts. Without a surface, surfaceCreated
	 * starts the whole sequence again later. Any other response or exception shows a toast and
	 * leaves the loading overlay up.
	 */
	public void isAvaliableToPlay() {
		UserCanOpreate = false;
		hideCompleteLayout();
		showLoading();
		if (mPlayer != null) {
			mPlayer.reset();
		}
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (videoUrl == null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MainActivity.this, "视频地址为空", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						URL uc = null;
						HttpURLConnection conn = null;
						try {
							uc = new URL(videoUrl[app.getState()]);
							conn = (HttpURLConnection) uc.openConnection();
							conn.setConnectTimeout(5000);
							conn.setRequestMethod("POST");
							if (conn.getResponseCode() == 200) {
								isAvaliable = true;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										UserCanOpreate = true;
										mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
										try {
											// A failed setDataSource is only printed; prepareAsync
											// still runs.
											mPlayer.setDataSource(MainActivity.this,
													Uri.parse(videoUrl[app.getState()]));
										} catch (IOException e) {
											e.printStackTrace();
										}
										if (isSurfaceCreate) {
											mPlayer.setDisplay(holder);
											mPlayer.prepareAsync();
										}
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(MainActivity.this, "视频地址不可用", Toast.LENGTH_SHORT).show();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MainActivity.this, "视频地址不可用", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据上次观看记录或首个视频地址准备播放，非自动播放时显示即将播放界面
	 */
	public void createPlayer(String firstUrl, String videoname, String endVideoTime, String endVideoUrl) {
		// Does nothing until the surface exists, and all three strings must be non-null. A
		// non-empty time and last URL resume that video at the saved ms. Empty history with a
		// first URL starts that one. When autoplay is off, both cases lock the controls and show
		// the "coming" screen, whose button later loads through controlComingLayout.
		if (isSurfaceCreate) {
			if (!endVideoTime.equals("") && !endVideoUrl.equals("") && !firstUrl.equals("")) {
				mVideoUrl = endVideoUrl;
				mSeekTime = endVideoTime;

				setUrlArray(mVideoUrl);
				if (!isVideoComplete && mSurface != null && !mPlayer.isPlaying() && !autoPlay) {
					UserCanOpreate = false;
					isPlayerPause = true;
					useroperate_layout.setVisibility(View.INVISIBLE);
					comingLayout.setVisibility(View.VISIBLE);
				}
			} else if (endVideoTime.equals("") && endVideoUrl.equals("") && !firstUrl.equals("")) {
				// With no saved position, onPrepared falls back to startMsTime, which is 0 on a
				// fresh activity.
				mVideoUrl = firstUrl;
				setUrlArray(mVideoUrl);
				if (!isVideoComplete && mSurface != null && !mPlayer.isPlaying() && !autoPlay) {
					UserCanOpreate = false;
					isPlayerPause = true;
					useroperate_layout.setVisibility(View.INVISIBLE);
					comingLayout.setVisibility(View.VISIBLE);
				}
			} else if (endVideoTime.equals("") && endVideoUrl.equals("") && firstUrl.equals("")) {
				// When all three are empty, only a toast is shown. Mixed combinations match no
				// branch and leave the URL unchanged.
				Toast.makeText(this, "播放本地視頻", Toast.LENGTH_SHORT).show();
			}

			comingCourseName.setText(videoname);
			videoName.setText(videoname);

			if (autoPlay) {
				isPlayerPause = false;
				this.playBtn.setImageResource(R.drawable.mediacontroller_pause);
				isAvaliableToPlay();
			}
		}
	}

	/**
	 * Saves the current video's position through timeToPlay if any progress was ticked. It then
	 * takes the new URL, with an optional pending seek, and sets isChangeVideo so the old
	 * startMsTime is not reused.
	 */
	public void changeVideo(String newUrl, String videoname, String time) {

		if (mVideoUrl != null && !mVideoUrl.equals("") && startMsTime > 0) {
			System.out.println("changeVideo---" + mVideoUrl + "time--" + startMsTime);
			timeToPlay(mVideoUrl, startMsTime + "");
		}

		if (time != null && !time.equals("")) {
			mSeekTime = time;
		} else {
			mSeekTime = "";
		}

		mVideoUrl = newUrl;
		System.out.println("videoId--changeVideo" + mVideoUrl);

		videoName.setText(videoname);
		comingCourseName.setText(videoname);

		isChangeVideo = true;
		hideCompleteLayout();

		setUrlArray(newUrl);
		// It reloads only while playing or once something has been prepared. Otherwise it just
		// locks the controls, and a later explicit start loads the new URL.
		if (mPlayer.isPlaying()) {
			isAvaliableToPlay();
		} else if (isPrepared) {
			isAvaliableToPlay();
		} else
			UserCanOpreate = false;

	}

	/**
	 * Switches variants without the availability probe; used by the quality popup. A setDataSource
	 * failure is only printed before preparing.
	 */
	private void setUrlToPlay(final String playUrl) {

		mPlayer.reset();
		try {
			mPlayer.setDataSource(MainActivity.this, Uri.parse(playUrl));
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("PLAYNEXT--" + playUrl);
		mPlayer.prepareAsync();
	}

	/**
	 * Does nothing before the player exists; otherwise it flips between the fullscreen and small
	 * layouts.
	 */
	private void setFullScreen() {
		if (mPlayer != null) {
			fullScreen = !fullScreen;
			if (fullScreen) {
				fullScreen();
			} else {
				microScreen();
			}
		}
	}

	/**
	 * Locks portrait and gives the video container a height of 200dp. It also removes the
	 * fullscreen and no-limits window flags and re-fits the surface with the window size read
	 * before rotating.
	 */
	private void microScreen() {
		fullScreen = false;
		int w = getWindow().getDecorView().getWidth();
		int h = getWindow().getDecorView().getHeight();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		surfaceview_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(MainActivity.this, 200)));
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setSize(w, h);
	}

	/**
	 * Hides the navigation bar, locks landscape, lets the container fill the screen and sets the
	 * fullscreen flags. The pre-rotation width and height are passed swapped because they describe
	 * the portrait window.
	 */
	private void fullScreen() {

		fullScreen = true;
		main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		int w = getWindow().getDecorView().getWidth();
		int h = getWindow().getDecorView().getHeight();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		surfaceview_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		setSize(h, w);
	}

	/**
	 * Turns seconds into mm:ss, or hh:mm:ss from 60 minutes up. 0 or less gives "00:00". For
	 * example, 3725 gives 62 minutes, then 1 hour 2 minutes 5 seconds, shown as "01:02:05". Above
	 * 99 hours it returns a fixed cap.
	 */
	private String formatTime(int time) {
		String timeStr;
		if (time <= 0) {
			timeStr = "00:00";
		} else {
			int minute = time / 60;
			int second;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				int hour = minute / 60;
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 with a leading zero. Other values, including negatives, are printed as they are.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}

	/**
	 * Queued tick messages are removed before release so that no later tick touches the player.
	 * mPlayer is null afterwards, which the null checks elsewhere rely on.
	 */
	private void releasePlayer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mPlayer != null) {
			videoMsgHandler.removeCallbacksAndMessages(null);
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/*
	 * 定时执行的任务用handler
	 */
	Handler videoMsgHandler = new Handler() {
		// Position from the previous tick. If the position is unchanged while the player reports
		// playing, the tick treats it as a stall: it shows loading and locks the controls until a
		// later tick sees movement.
		int temptime;
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 17:
				if (mPlayer != null) {
					int currentPosition = mPlayer.getCurrentPosition();
					startSecondTime = currentPosition / 1000;// 已播放的时间
					startMsTime = currentPosition;

					if (startMsTime == temptime && !isVideoComplete && mPlayer.isPlaying()) {
						showLoading();
						UserCanOpreate = false;
					} else {
						UserCanOpreate = true;// 是否能操作视频;
						hideLoading();
					}
					temptime = currentPosition;
					formatstartSecondTime = formatTime(startSecondTime);// 格式化后
																		// 已播放的时间
					playtime.setText(formatstartSecondTime);
					// The duration and the seek bar are refreshed on every tick. The bar position
					// is its maximum times the position over the duration; for example, 90000 of
					// 600000 ms on a 100-step bar gives 15.
					long duration = mPlayer.getDuration();
					endMsTime = duration;
					endSecondTime = Math.round(duration / 1000);// 视频总时长
					if (duration > 0) {
						totaltime.setText(formatTime(endSecondTime));
						int pos = (int) (timeProgressbar.getMax() * currentPosition / endMsTime);

						timeProgressbar.setProgress(pos);
					}
				}
				break;

			default:
				break;
			}
		};
	};
	private boolean isPrepared = false;
	private String formatstartSecondTime;

	/**
	 * Seeks are applied in order, and each later one overrides the earlier: first the last ticked
	 * position unless a video change is in progress, then a pending mSeekTime, then 0 for
	 * playNext. Playback always starts, then pauses again if isPlayerPause is set. Controls unlock
	 * only if it is still playing, and the five-second auto-hide is scheduled.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		int temp = mPlayer.getDuration();
		if(temp>0){
			myEndTime = temp;
		}
		hideCompleteLayout();
		if (!isChangeVideo) {
			mPlayer.seekTo((int) startMsTime);
		}
		if (mSeekTime != null && !mSeekTime.equals("")) {
			mPlayer.seekTo(Integer.parseInt(mSeekTime)); // 第一次进入播放
		}
		if (isPlayNext) {
			mPlayer.seekTo(0);
			isPlayNext = false;
		}
		hideLoading();
		endProgressGesture();
		mPlayer.start();

		isPrepared = true;
		this.mSurface.setBackgroundResource(R.drawable.translate);
		if (isPlayerPause) {
			playBtn.setImageResource(R.drawable.mediacontroller_play);
			mPlayer.pause();
		} else {
			playBtn.setImageResource(R.drawable.mediacontroller_pause);
		}
		if (mPlayer.isPlaying()) {
			UserCanOpreate = true;
		}
	}

	private boolean isSurfaceCreate;

	/**
	 * Only logs the buffered percentage.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.d("Buffered", "" + percent);
	}

	/**
	 * Overlay offering replay and next video.
	 */
	public void showCompleteLayout() {
		completeLayout.setVisibility(View.VISIBLE);
	}

	public void hideCompleteLayout() {
		completeLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Does nothing when neither a duration nor a position was recorded. If more than 3 s separate
	 * the prepared duration from the last ticked position, the stop counts as early: with a live
	 * surface it shows the retry layout and resets. Otherwise it is a real end, for example 600000
	 * against 598500 leaves 1500 ms. That path marks the video complete, locks the controls,
	 * reports to the page unless the surface is gone, and shows the completion layout.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		System.out.println("onCompletion");
		if (myEndTime !=0 || startMsTime !=0) {
			
			if ((myEndTime-startMsTime)>3000) {
				// After the surface has been destroyed, an early stop skips the retry layout and
				// is handled as a completion without contacting the page.
				if (!isSurfaceDes) {
					errorLayout.setVisibility(View.VISIBLE);
					UserCanOpreate = false;
					useroperate_layout.setVisibility(View.INVISIBLE);
					hideCompleteLayout();
					hideLoading();
					mPlayer.reset();
					return;
				}
				isVideoComplete = true;
				UserCanOpreate = false;// 播放完毕将操作禁止住,除了重新播放
				useroperate_layout.setVisibility(View.INVISIBLE);
				if (!isSurfaceDes) {
					String encodedUrl = toUrlEncoder(mVideoUrl);
					webview.executeScript("javascript:videoComplete('" + cid + "','"+encodedUrl+"')");
				}
				if (startSecondTime > endSecondTime) {
					playtime.setText(formatTime(endSecondTime));
				} else {
					playtime.setText(formatTime(endSecondTime));
				}
				showCompleteLayout();
				mPlayer.reset();
			}else{
				// Only this normal-end path also saves the position with timeToPlay before
				// reporting completion.
				isVideoComplete = true;
				UserCanOpreate = false;// 播放完毕将操作禁止住,除了重新播放
				useroperate_layout.setVisibility(View.INVISIBLE);
				if (!isSurfaceDes) {
					timeToPlay(mVideoUrl, startMsTime + "");
					String encodedUrl = toUrlEncoder(mVideoUrl);
					webview.executeScript("javascript:videoComplete('" + cid + "','"+encodedUrl+"')");
				}
				if (startSecondTime > endSecondTime) {
					playtime.setText(formatTime(endSecondTime));
				} else {
					playtime.setText(formatTime(endSecondTime));
				}
				showCompleteLayout();
				mPlayer.reset();
			}
		}

	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	/**
	 * On the first creation it only records that the surface exists, and createPlayer or a probe
	 * can then attach it. After onStop it reloads with no pending seek, so onPrepared resumes at
	 * startMsTime, unless surfaceDestroyed set isOK.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		isSurfaceDes = false;
		isSurfaceCreate = true;

		if (!isSurfaceFirstCreate && !isOK) {
			isChangeVideo = false;
			isVideoComplete = false;
			UserCanOpreate = true;
			mSeekTime = "";
			isAvaliableToPlay();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	private boolean isSurfaceDes = false;

	/**
	 * Marks the surface as gone for isAvaliableToPlay and onCompletion. Ending within 500 ms of
	 * the duration, or leaving before any position or duration was known, sets isOK so that the
	 * next surfaceCreated does not reload. When both values are known, the timer is also stopped.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceCreate = false;
		isSurfaceDes = true;
		
		if (videoUrl != null) {
			testUrl = videoUrl[app.getState()];
		}
		if(startMsTime!=0&&endMsTime!=0){
			if (startMsTime >= (endMsTime - 500)) {
				isOK = true;
				mSeekTime = "";
			}
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = null;
		}else{
			isOK = true;
		}

	}

	/**
	 * Only prints the codes. Returning false means MediaPlayer then calls onCompletion, which
	 * handles the stop through its early-stop path.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		System.out.println("Error==" + what);
		System.out.println("Error==" + extra);
		return false;
	}

	/**
	 * 监听网络状态
	 */
	public class NetworkBroadcast extends BroadcastReceiver {

		/**
		 * Sorts each connectivity change into one of three states. Mobile means Wi-Fi is
		 * disconnected and mobile data is connected; with the Wi-Fi-only setting, playback then
		 * pauses and the confirmation dialog appears. No network means both are present and
		 * neither is connected. Wi-Fi means Wi-Fi is connected.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			isMobile = isNoNet = isWifi = false;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State wifiState = wifi == null ? null : wifi.getState();
			NetworkInfo.State mobileState = mobile == null ? null : mobile.getState();
			if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED == mobileState) {
				isMobile = true;
				if (onlyWifiPlay) {
					if (mPlayer != null && mPlayer.isPlaying()) {
						mPlayer.pause();
						playBtn.setImageResource(R.drawable.mediacontroller_play);
						showdialog();
					}
				}
			}

			// 网络断开的时候执行
			else if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED != mobileState) {
				// Requires both network infos; on a device without mobile networking this branch
				// cannot match.
				isNoNet = true;
				Toast.makeText(MainActivity.this, "网络断开连接", Toast.LENGTH_SHORT).show();
			}

			else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
				// Reached whenever Wi-Fi is connected, whatever the mobile state.
				isWifi = true;
			}

		}
	}

}
