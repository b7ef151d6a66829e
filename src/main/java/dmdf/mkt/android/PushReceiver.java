/*
 * Turns each JPush custom-message broadcast into a MessageEvent on EventBus's default bus, so
 * registered subscribers receive the message extras; other actions are ignored.
 */
package dmdf.mkt.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.dmdfchina.view.wxapi.Bean.MessageEvent;
import com.dmdfchina.view.wxapi.Bean.PushBean;

import org.greenrobot.eventbus.EventBus;

//极光推送自定义消息，交给HTMLActivity
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant keeps a broadcast with a null action from throwing.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            PushBean pushBean = new PushBean();
            pushBean.setExtras(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            EventBus.getDefault().post(new MessageEvent(pushBean));
        }
    }
}
