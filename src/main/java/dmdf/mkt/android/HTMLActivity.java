/*
 * Main entry activity, built on the DCloud Pandora entry activity, that links push messages,
 * social sharing and the channel lookup to the hosted HTML app. onCreate caches the JPush
 * registration id and registers with EventBus, which delivers MessageEvent objects to
 * onEventMainThread; onDestroy unregisters again. registerAlias posts that cached id with the user
 * state to two server endpoints, so it depends on onCreate having run first. The share dialog's
 * listener pl calls html_share on completion, and html_share notifies the first webview.
 */
package dmdf.mkt.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dmdfchina.view.R;
import com.dmdfchina.view.wxapi.Bean.ExtrasBean;
import com.dmdfchina.view.wxapi.Bean.MessageEvent;
import com.dmdfchina.view.wxapi.Bean.PushBean;

import dmdf.mkt.android.util.OkHttpUtils;

import io.dcloud.EntryProxy;
import io.dcloud.PandoraEntryActivity;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class HTMLActivity extends PandoraEntryActivity {

    private static final String TAG = "HTMLActivity" ;
    EntryProxy ep = null;

    private IWebview webview;

    //分享
    public String shareUrl = "https://s.lesson-hub.example";
    public String shareTitle = "美课堂，美的移动课堂";
    //推送注册ID与用户状态
    private String registrationID = null;
    private String use_state = null;

    @Override
    public void onCreate(Bundle bundle) {
        //极光推送
        super.onCreate(bundle);
        // Cached so that registerAlias can send it to the server together with the user state.
        registrationID = JPushInterface.getRegistrationID(this);

        EventBus.getDefault().register(this);
    }

    /**
     * Stores the state and returns it unchanged; registerAlias uses its own parameter rather than
     * this field.
     */
    public String getUseState(String state){
        use_state = state;
        return use_state;
    }
    //别名推送
    public void registerAlias(String use_state){
        // A null or empty state sends nothing. Both requests ignore the response body.
        if(use_state != null && use_state.length()>0){
            OkHttpUtils.getJpush("https://api.lesson-hub.example/manager.php?m=Admin&c=Newshow&a=user_jpush_regid",use_state,registrationID, new OkHttpUtils.OnBannerListener() {
                @Override
                public void onBanner(String jsonDate) {

                }
            });

            //标签推送
            OkHttpUtils.getTags("https://api.lesson-hub.example/manager.php?m=Admin&c=Newshow&a=user_jpush_tag",use_state,"9", new OkHttpUtils.OnBannerListener() {
                @Override
                public void onBanner(String jsonDate) {

                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    //极光推送传值
    @Subscribe
    public void onEventMainThread(MessageEvent msg){
        PushBean pushBean = msg.getmBean();
        String extras = pushBean.getExtras();
        ExtrasBean mExtras = new ExtrasBean();

        // A malformed extras string only prints a stack trace, and execution still goes on to the
        // page call below.
        try {
            JSONObject json = new JSONObject(extras);
            mExtras.setMessage(json.optString("message"));
            mExtras.setTitle(json.optString("title"));
            mExtras.setType(json.optString("type"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Looks up the first page of the current app on every event, not once.
        webview = SDK.obatinFirstPage(SDK.obtainCurrentApp());
        // 以转义后的字符串字面量传入页面
        webview.evalJS("javascript:getMessage("+JSONObject.quote(pushBean.getExtras())+")");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from keeping a reference to this activity and delivering
        // events to it after it is destroyed.
        EventBus.getDefault().unregister(this);

    }

    //分享
    //对象不为空，则使用
    public void showShare(String url, String title) {
        // If either argument is null, both stored values are kept; for example, showShare(null,
        // "x") changes nothing.
        if(url != null && title != null){
            shareUrl = url;
            shareTitle = title;
        }

        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle("美课堂 美的移动课堂");
        // 标题链接
        oks.setTitleUrl(shareUrl);
        // 分享文本
        oks.setText(shareTitle);
        // 图片的本地路径
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.dmdfchina.view/apps/mkt2016/www/img/guanyuwomenLogo.png");

        // 分享链接
        oks.setUrl(shareUrl);
        // 网站名称
        oks.setSite(getString(R.string.app_name));
        // 网站地址
        oks.setSiteUrl(shareUrl);
        // Routes the share result to pl, whose onComplete calls back into the page.
        oks.setCallback(pl);

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Same dialog as the two-argument version, but it uses the stored fields as they are and has a
     * slightly different title.
     */
    public void showShare(){
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle("美课堂，美的移动课堂");
        // 标题链接
        oks.setTitleUrl(shareUrl);

        // 分享文本
        oks.setText(shareTitle);

        // 图片的本地路径
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.dmdfchina.view/apps/mkt2016/www/img/guanyuwomenLogo.png");

        // 分享链接
        oks.setUrl(shareUrl);

        // 网站名称
        oks.setSite(getString(R.string.app_name));

        // 网站地址
        oks.setSiteUrl(shareUrl);
        oks.setCallback(pl);


        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On completion it notifies the page through html_share. Errors are ignored, and a cancel is
     * only logged.
     */
    PlatformActionListener pl = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            html_share();

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {
            Log.i(TAG, "onCancel: " );
        }
    };

    public void html_share(){
        Log.i("HTMLActivity", "html_share: " + SDK.obtainAllIWebview());
       // Takes the first entry in the SDK's list of all webviews, so that list must not be empty.
       // Both calls below name the same page function.
       IWebview webview = SDK.obtainAllIWebview().get(0);
        webview.evalJS("javascript:share_to_friend_ok()");
        webview.executeScript("javascript:share_to_friend_ok()");
    }

    public String getChannelCode(){
        // Falls back to "C_000" when the CHANNEL meta-data is missing or cannot be read.
        String channelCode = getMetaData(getContext(),"CHANNEL");
        if (channelCode == null){
            channelCode = "C_000";
        }
        return channelCode;
    }

    /**
     * Returns the manifest meta-data value as text. It returns null when the key is absent or when
     * any exception occurs, for example a failed package lookup or a null metaData bundle.
     */
    private static String getMetaData(Context context , String key){
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(key);
            if (value != null){
                return value.toString();
            }
        } catch (Exception e) {
            //do nothing
        }
        return null;
    }
}
