/*
 * Static helpers that check the device's active network through ConnectivityManager. The checks
 * also show a long toast as a side effect, so they need a Context that can display toasts. Every
 * method is stateless.
 */
package dmdf.mkt.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Utils {
	
	
	
	
	
	
	 /**
	  * Returns true only when an active network exists and reports itself connected. A null active
	  * network, as in airplane mode, counts as unavailable. The first lookup is overwritten by the
	  * second, so only the later result decides.
	  */
	 public static boolean isNetworkAvailable(Context context) {
	        // 获取网络连接服务
	        ConnectivityManager cwjManager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	        // 获取网络状态信息
	        NetworkInfo info = cwjManager.getActiveNetworkInfo();
	        ConnectivityManager manager = (ConnectivityManager) context
	        .getSystemService(Context.CONNECTIVITY_SERVICE);
	        
	        info = manager.getActiveNetworkInfo();
	        if (info == null || !info.isConnected()) {
	            // 网络不可以使用
	            Toast.makeText(context, "没有可以使用的网络", Toast.LENGTH_LONG).show();
	            return false;
	        } else {
	            Toast.makeText(context, "网络可以使用", Toast.LENGTH_LONG).show();
	            return true;
	        }
	    }
	public static boolean isLiveStreamingAvailable() {
	        return true;
	    }
	
	
	
	
	/**
	 * Reports true only for an active Wi-Fi connection. When the active network is mobile data, it
	 * warns with a toast but still returns false.
	 */
	public static boolean isWifi(Context mContext) {
	    ConnectivityManager connectivityManager = (ConnectivityManager) mContext
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	    if (activeNetInfo != null
	            && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
	        // A Wi-Fi active network must also be marked available by the Wi-Fi NetworkInfo before
	        // true is returned.
	        if (connectivityManager.getNetworkInfo(
	                ConnectivityManager.TYPE_WIFI).isAvailable()) {
	            Toast.makeText(mContext, "您使用的而是wifi", Toast.LENGTH_LONG).show();
	            return true;

	        }
	    } else if (activeNetInfo != null
	            && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
	        if (connectivityManager.getNetworkInfo(
	                ConnectivityManager.TYPE_MOBILE).isAvailable()) {
	            Toast.makeText(mContext, "您正在使用数据流量观看，亲注意哦", Toast.LENGTH_LONG).show();
	            return false;

	        }
	    }
	    // Reached with no active network, with any other network type, or when the matching
	    // network info is not available.
	    return false;

	}
	
}
