/*
 * Process-wide application object that starts JPush, tags the device, and holds shared state: one
 * OkHttpUtils instance, an integer state, a launch activity reference, and a reader for the
 * wifi-only playback preference.
 */
package dmdf.mkt.android;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import dmdf.mkt.android.util.OkHttpUtils;

import java.util.HashSet;
import java.util.Set;

public class MyApplication extends Application {

    /**
     * Created when the class loads and shared by every caller of getInstance.
     */
    private static OkHttpUtils mOkHttpUtils = new OkHttpUtils();
    public static OkHttpUtils getInstance() {
        return mOkHttpUtils;
    }

    public int state = 0;
    public Activity launchAct;

    @Override
    public void onCreate(){
        super.onCreate();
        // Writes the field back to itself, so state stays 0.
        setState(state);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        //设置推送服务标签
        Set<String> mTags = new HashSet<String>();
        // Registers the tag "9", the same value HTMLActivity.registerAlias sends to the server;
        // the callback ignores the result.
        mTags.add("9");
        JPushInterface.setTags(getApplicationContext(), mTags, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }

        });

    }
    //获取是否设置只能wifi观看
    public boolean getOnlyWifiWatch(){
        boolean WifiPlay = false;
        // An unset preference defaults to "true", which means wifi only. "false" gives false, and
        // any other string also ends as false.
        SharedPreferences sp = getSharedPreferences("mkt2016_storages",MODE_PRIVATE);
        String onlyWifiWatch = sp.getString("OnlyWifiWatch","true");
        System.out.println("WifiPlay=="+onlyWifiWatch);
        if(onlyWifiWatch.equals("false")){
            WifiPlay = false;
        }else if(onlyWifiWatch.equals("true")){
            WifiPlay = true;
        }

        return WifiPlay;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Activity getLaunchAct() {
        return launchAct;
    }

    public void setLaunchAct(Activity launchAct) {
        this.launchAct = launchAct;
    }
}
