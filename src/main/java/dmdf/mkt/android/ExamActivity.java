/*
 * Hosts the local exam page in an embedded webview and, once the page reports that it has loaded,
 * hands it the class id and rate values from the launching intent. onCreate sets the layout,
 * initializes the entry proxy and builds the webview through init, then reads the intent extras in
 * acceptTask. The listener's -1 callback attaches the hidden webview to mylayout, and its 1
 * callback shows it and runs getData with the stored fields.
 */
package dmdf.mkt.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dmdfchina.view.R;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

public class ExamActivity extends Activity {



    EntryProxy mEntryProxy = null;
    private String url1 = "file:///android_asset/apps/mkt2016/www/obc-examination.html";
    private String appid = "obc-examination";
    IWebview webview = null;
    RelativeLayout mylayout;
    IWebview payWebview;

    String classId;
    String rate;
    String currentRate;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        //去掉标题栏
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.activity_pay);
        // EntryProxy.init is given this activity before any webview is created in init.
        if ( mEntryProxy == null ) {
            mEntryProxy = EntryProxy.init(this);
        }
        mylayout = (RelativeLayout) findViewById(R.id.mylayout);

        payWebview = init(this, url1, appid, mylayout);

        acceptTask();

    }

    /*接收传递过来的值*/
    public void acceptTask(){
        // The extras are read after init has been called, and the getData call in callback 1 uses
        // these fields.
        rate  = getIntent().getStringExtra("finalRate");
        classId = getIntent().getStringExtra("classId");
        currentRate = getIntent().getStringExtra("currentRate");
    }

    private IWebview init(final Activity activity, String url, final String appid, final ViewGroup mRootView) {

        webview = SDK.createWebview(activity, url, appid, new IWebviewStateListener(){
            @Override
            public Object onCallBack(int pType, Object pArgs) {
                switch (pType) {
                    // The view is hidden while it is attached, so the page stays invisible until
                    // callback 1 reveals it.
                    case -1://当Webview初始化创建完成后，将其放到指定的ViewGrop容器中
                        ((IWebview)pArgs).obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
                        SDK.attach(mRootView, (IWebview)pArgs);
                        break;

                    case 1://显示页面并传值
                        webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                        // The launching intent must carry classId; an empty string shows a toast
                        // instead of calling the page.
                        if(getIntent().getStringExtra("classId").equals("")){
                            Toast.makeText(ExamActivity.this,"ID为空",Toast.LENGTH_SHORT).show();
                        }else
                           webview.executeScript("getData(" + classId +","+rate+","+currentRate+")");
                        break;
                }
                return null;
            }

        });
        return webview;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Reaches the player through MediaPlayerActivity's static accessor and asks it to reload its
     * data.
     */
    public void refreshData(){
        MediaPlayerActivity.getMedActivity().reloadData();
        Log.i("tag","你好，我可以被使用了");

    }
}
