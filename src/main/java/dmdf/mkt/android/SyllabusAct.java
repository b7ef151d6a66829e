/*
 * Shows the local syllabus page in a webview inside the activity's FrameLayout, passes it the
 * course id from the intent, and offers a share dialog. onCreate initializes the entry proxy,
 * finds the layout in initUI, and only then creates the webview, because init attaches it to
 * webviewLayout. The listener's -1 callback attaches the webview hidden, and its 1 callback shows
 * it and runs getresult. getShare stores a title and link that showShare then reads.
 */
package dmdf.mkt.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dmdfchina.view.R;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

public class SyllabusAct extends Activity{

    EntryProxy mEntryProxy ;
    FrameLayout webviewLayout;
    IWebview webview = null;
    //课程大纲页面url1
    private String url1 = "file:///android_asset/apps/mkt2016/www/syllabus.html";
    private String appid = "play-sub";

    String cid;
    private String shareTitle;
    private String showUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllabus);
        if (mEntryProxy == null ) {
            mEntryProxy = EntryProxy.init(this);
        }
        initUI();
        // Creates the webview only if none exists yet; on a new activity instance the field starts
        // as null.
        if (webview == null ){
            webview = init(this,url1,appid,webviewLayout);
        }
    }

    private void initUI(){
        webviewLayout = (FrameLayout) findViewById(R.id.layout);
    }

    /**
     * Both fields are set before showShare reads them. No share callback is registered, so the
     * result is not observed.
     */
    public void getShare(String url,String shareName){
        this.shareTitle = shareName;
        this.showUrl = url;
        showShare();
    }

    /**
     * If this is called directly before getShare, the link and text are still null.
     */
    public void showShare(){
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle("美课堂好学看得见");
        // 标题链接
        oks.setTitleUrl(showUrl);

        // 分享文本
        oks.setText(shareTitle);

        // 图片的本地路径
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath()
                + "/Android/data/com.dmdfchina.view/apps/mkt2016/www/img/guanyuwomenLogo.png");

        // 分享链接
        oks.setUrl(showUrl);

        // 网站名称
        oks.setSite(getString(R.string.app_name));

        // 网站地址
        oks.setSiteUrl(showUrl);


        // 启动分享GUI
        oks.show(this);

    }

    private IWebview init(final Activity activity, String url, final String appid, final ViewGroup mRootView) {

        //上下文是activity
        webview = SDK.createWebview(activity, url, appid, new IWebviewStateListener(){
            @Override
            public Object onCallBack(int pType, Object pArgs) {
                switch (pType) {
                    // Keeps the page hidden while it is attached to the FrameLayout from initUI.
                    case -1:
                        //当webview初始化完成后，将其放到指定的ViewGroup容器中
                        //将ViewGroup布局设置为不可见
                        ((IWebview) pArgs).obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
                        //加载视图
                        SDK.attach(mRootView, (IWebview) pArgs);
                        break;
                    case 1:
                        //将布局显示
                        webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                        // The id is read only when the page is ready. A null or empty id shows a
                        // toast; otherwise id "42" runs getresult(42), with the value joined
                        // without quotes.
                        cid = getIntent().getStringExtra("id");
                        if (cid == null || cid.equals("")){
                            Toast.makeText(SyllabusAct.this,"ID为空",Toast.LENGTH_SHORT).show();
                        } else{
                            //调用H5方法
                            webview.executeScript("javascript:getresult("+cid+")");

                        }
                        break;
                }
                return null;
            }

        });
        return webview;
    }


}
