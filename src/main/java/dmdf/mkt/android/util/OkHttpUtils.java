/*
 * Posts forms that report a device's push registration id or tags to a server, reusing one static
 * OkHttpClient for every call. Both public methods build a form and pass it to post, which runs
 * the request on OkHttp's threads and delivers the response text to the listener on the main
 * thread.
 */
package dmdf.mkt.android.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

	private static final String TAG = "OkHttpUtils";
	private static final OkHttpClient client = new OkHttpClient();

	public interface OnBannerListener {
		void onBanner(String jsonDate);
	}

	//上传推送注册ID
	public static void getJpush(String url, String userState, String registrationId, OnBannerListener listener) {
		post(url, new FormBody.Builder().add("use_state", userState).add("registration_id", registrationId).build(), listener);
	}

	//上传推送标签
	public static void getTags(String url, String userState, String tag, OnBannerListener listener) {
		post(url, new FormBody.Builder().add("use_state", userState).add("tag", tag).build(), listener);
	}

	//POST表单，在主线程返回结果
	private static void post(String url, RequestBody body, final OnBannerListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A failed request is only logged and the listener is never called, so callers get
				// no failure signal.
				Log.e(TAG, "onFailure: " + call.request().url(), e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read here, off the main thread, because string() blocks; every
				// completed response, error statuses included, reaches the listener.
				final String body = response.body().string();
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onBanner(body);
					}
				});
			}
		});
	}
}
