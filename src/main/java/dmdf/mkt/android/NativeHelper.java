/*
 * Singleton bridge whose methods receive the current activity and values from the page. Each
 * method either starts an activity with intent extras or casts the activity to a known type and
 * forwards the call. Callers must pass an activity of the type that each method casts to, or a
 * ClassCastException is thrown.
 */
package dmdf.mkt.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class NativeHelper {

	private static final String TAG = "NativeHelper";
	private static NativeHelper instance = null;
	private NativeHelper(){}
	
	/**
	 * Creates the single instance lazily. The inner check keeps two threads that both saw null
	 * from each creating an instance.
	 */
	public static NativeHelper getInstance(){
		if( null == instance ){
			synchronized (NativeHelper.class) {
				if( null == instance ){
					instance = new NativeHelper();
				}
			}
		}
		return instance;
	}

	public void playVideo(Activity curAct, String id) {
		Intent intent = new Intent(curAct,MediaPlayerActivity.class);
		intent.putExtra("classId",id);
		curAct.startActivity(intent);
	}
	public void setVideoPlay(Activity mediaAc,String url,String name, String msTime){
		Log.i(TAG, "setVideoPlay: ");
		MediaPlayerActivity act = (MediaPlayerActivity)mediaAc;
		act.setVideoPlayer(url,name,msTime);

	}
	public void video_share(Activity mediaAc,String tip, String videoName){
		MediaPlayerActivity act = (MediaPlayerActivity)mediaAc;
		act.getShare(tip,videoName);
	}

	/**
	 * Sets the classId and finalRate extras that ExamActivity.acceptTask reads; currentRate is not
	 * set here, so it arrives as null.
	 */
	public void gotoExam(Activity curAct, String lid,String rate) {

		Intent intent = new Intent(curAct,ExamActivity.class);
		Log.d(TAG, "gotoExam: ");
		intent.putExtra("classId",lid);
		intent.putExtra("finalRate",rate);
		Log.d(TAG, "gotoExam: ");
		curAct.startActivity(intent);
	}

	public void setVideoUrl(Activity main,String orignUrl,String videoname, String endVideoTime, String endVideoUrl){
		MainActivity activity = (MainActivity)main;
		activity.createPlayer(orignUrl,videoname,endVideoTime,endVideoUrl);
	}
	public void share(Activity main, String url, String course) {
		MainActivity act = (MainActivity)main;
		act.getShare(url,course);
	}

	/**
	 * Same effect as closePay: both cast to PayActivity and finish it.
	 */
	public void closeact(Activity main) {
		PayActivity activity = (PayActivity) main;
		activity.finish();
		
	}

	public void changeCourse(Activity main, String str,String videoname, String time) {
		System.out.println("AAA"+videoname+"---"+time);
		   MainActivity act = (MainActivity)main;
		   act.changeVideo(str,videoname,time);
	}


	
	/**
	 * Leaves the navigation to MainActivity, while jumpToPay2 starts PayActivity directly.
	 */
	public void jumpToPay(Activity main, String id) {
		MainActivity mainActivity = (MainActivity)main;
		mainActivity.toPayActivity(id);

	}

	/**
	 * The "id" extra is what PayActivity reads when its page reports that it is ready.
	 */
	public void jumpToPay2(Activity main, String id) {
		Intent intent = new Intent(main,PayActivity.class);
		intent.putExtra("id",id);
		main.startActivity(intent);
	}
	public void closePay(Activity main){
		PayActivity activity = (PayActivity)main;
		activity.finish();
	}

	/**
	 * Only records the OK result; the pay activity stays open until closePay or closeact finishes
	 * it.
	 */
	public void sendPaysuccess(Activity main) {
		System.out.println("sendPaysuccess------");
		PayActivity payActivity = (PayActivity)main;
		payActivity.paySuccess();
		
	}

	public void playNext(Activity main, String videoUrl,String videoname) {
		MainActivity act = (MainActivity)main;
		act.playNext(videoUrl,videoname);
	}
	  public void SystemOut(String str){
		  System.out.println("Mystr"+str);
		  
	  }
}
