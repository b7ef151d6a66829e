/*
 * Shows the local payment page in an embedded webview and passes it the order id from the
 * launching intent. The listener's -1 callback attaches the hidden webview to mylayout, and its 1
 * callback shows it and runs two page functions with the id. paySuccess records an OK result for
 * the activity that started this one; finishing the activity is left to NativeHelper.closePay or
 * closeact.
 */
package dmdf.mkt.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

public class PayActivity extends Activity {

    EntryProxy mEntryProxy = null;
    private String url1 = "file:///android_asset/apps/mkt2016/www/payment.html";
    private String appid = "payment";
    IWebview webview = null;
    RelativeLayout mylayout;
    IWebview payWebview;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //去掉标题栏
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_pay);
        System.out.println("PAY----");
        if ( mEntryProxy == null ) {
            mEntryProxy = EntryProxy.init(this);
        }
        mylayout = (RelativeLayout) findViewById(R.id.mylayout);

        payWebview = init(this, url1, appid, mylayout);

    }

    private IWebview init(final Activity activity, String url, final String appid, final ViewGroup mRootView) {

        webview = SDK.createWebview(activity, url, appid, new IWebviewStateListener(){
            @Override
            public Object onCallBack(int pType, Object pArgs) {
                switch (pType) {
                    // The view is kept invisible while it is attached, until the page signals
                    // readiness in case 1.
                    case -1://当Webview初始化创建完成后，将其放到指定的ViewGrop容器中
                        ((IWebview)pArgs).obtainFrameView().obtainMainView().setVisibility(View.INVISIBLE);
                        SDK.attach(mRootView, (IWebview)pArgs);
                        break;
                    case 1://显示页面并传入订单id
                        webview.obtainFrameView().obtainMainView().setVisibility(View.VISIBLE);
                        // This reads the "id" extra that NativeHelper.jumpToPay2 sets, and an
                        // empty id only shows a toast.
                        String id = getIntent().getStringExtra("id");
                        System.out.println("PAYid--"+id);
                        if(id.equals("")){
                            Toast.makeText(PayActivity.this,"ID为空",Toast.LENGTH_SHORT).show();
                        }else {
                            // The id is joined without quotes, so id "305" runs getresult(305) and
                            // then paymethod(305), in that order.
                            webview.executeScript("javascript:getresult(" + id + ")");
                            webview.executeScript("javascript:paymethod("+ id + ")");
                            
                        }
                        break;
                }
                return null;
            }

        });
        return webview;
    }

    /**
     * The result is delivered to the caller only when this activity finishes, and it carries the
     * extra msg = "result".
     */
    public void paySuccess(){
        Intent intent =new Intent();
        intent.putExtra("msg","result");
        setResult(RESULT_OK,intent);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

}
