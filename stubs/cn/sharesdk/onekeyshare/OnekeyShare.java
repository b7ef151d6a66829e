/*
 * Stand-in for ShareSDK's one-key share panel (not served by any registry): hands
 * the title, text, link and image to Android's own share sheet, and tells the callback
 * of a completed share when the user picks where to share (the sheet tells nothing of a cancel).
 */
package cn.sharesdk.onekeyshare;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.File;
import java.util.HashMap;

public class OnekeyShare {

    private String title;
    private String text;
    private String imagePath;
    private String url;
    private String site;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The share sheet has no title link: the link goes with the text (setUrl). */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /** The share sheet has no site link. */
    public void setSiteUrl(String siteUrl) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Opens the share sheet, titled with the site's name. */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        if (imagePath != null) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        IntentSender onPicked = null;
        if (callback != null) {
            final Context app = context.getApplicationContext();
            String picked = "cn.sharesdk.onekeyshare.PICKED." + System.identityHashCode(this);
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    app.unregisterReceiver(this);
                    callback.onComplete(new Platform(), 0, new HashMap<String, Object>());
                }
            }, new IntentFilter(picked), Context.RECEIVER_NOT_EXPORTED);
            onPicked = PendingIntent.getBroadcast(context, 0, new Intent(picked).setPackage(context.getPackageName()),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT).getIntentSender();
        }
        context.startActivity(Intent.createChooser(send, site, onPicked));
    }
}
