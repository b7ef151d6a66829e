/*
 * Robolectric tests for HTMLActivity, the launcher screen that hosts the home web page. Each test
 * starts from a freshly set-up activity and the first DCloud web view. It then calls a public
 * activity method or sends a broadcast, and checks the result through the Pages helper, a
 * MockWebServer, the shadow package manager or the next started intent. The main looper is drained
 * after broadcasts and chooser callbacks, because the activity's handlers run only when the paused
 * looper is idled.
 */
package dmdf.mkt.android;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HTMLActivityTest {

    private HTMLActivity activity;
    /**
     * The first web view the DCloud SDK created is taken as the home page; Pages reads its URL,
     * its view and the last script run on it.
     */
    private IWebview home;
    /**
     * The last chooser intent seen by sharedIntent, kept so the share test can fire the chooser's
     * result sender after checking the wrapped intent.
     */
    private Intent chooser;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so the web view and the push listening exist
        // before each test.
        activity = Robolectric.buildActivity(HTMLActivity.class).setup().get();
        home = SDK.obtainAllIWebview().get(0);
    }

    @Test
    public void launchOpensTheHomePageAndListensForPush() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // JPush tags are kept in the jpush preferences, and a fresh launch must leave exactly the
        // single tag 9 there.
        assertEquals(java.util.Collections.singleton("9"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("jpush", 0).getStringSet("tags", null));
        assertEquals("file:///android_asset/apps/mkt2016/www/index.html", Pages.url(home));
        // The web view must be built on this activity, not on the application context.
        assertEquals(activity, Pages.view(home).getContext());
        assertTrue(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void registerAliasSendsStateWithRegistrationIdAndTag() throws Exception {
        // The app's HTTPS calls reach this server through a CONNECT tunnel, so CONNECT requests
        // are checked for the host and then skipped without counting.
        MockWebServer server = Pages.httpsServer();
        assertEquals("2", activity.getUseState("2"));
        activity.registerAlias("2");
        String regid = JPushInterface.getRegistrationID(activity);
        String bodies = "";
        // Only POSTs are counted, and exactly two must arrive, each within five seconds. Their
        // lines are joined so that the checks below hold in either order.
        for (int posts = 0; posts < 2; ) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            if ("CONNECT".equals(request.getMethod())) {
                assertEquals("CONNECT api.lesson-hub.example:443 HTTP/1.1", request.getRequestLine());
                continue;
            }
            assertEquals("POST", request.getMethod());
            bodies += request.getRequestLine() + " " + request.getBody().readUtf8() + "\n";
            posts++;
        }
        // Both posts carry the same use_state: one sends the JPush registration id, the other the
        // fixed tag 9.
        assertTrue(bodies, bodies.contains("a=user_jpush_regid HTTP/1.1 use_state=2&registration_id=" + regid));
        assertTrue(bodies, bodies.contains("a=user_jpush_tag HTTP/1.1 use_state=2&tag=9"));

        // Empty and null aliases must send nothing, so a 300 ms wait finds no further request.
        activity.registerAlias("");
        activity.registerAlias(null);
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        server.shutdown();
    }

    @Test
    public void pushMessageReachesTheHomePage() {
        // Valid JSON and a non-JSON string both reach the page unchanged, quoted as one JavaScript
        // string argument, so the extras are passed on without being parsed.
        for (String extras : new String[]{"{\"message\":\"上新\",\"type\":\"1\"}", "not json"}) {
            Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, extras);
            activity.sendBroadcast(push);
            // The broadcast is delivered only when the main looper is drained.
            ShadowLooper.idleMainLooper();
            assertEquals("getMessage(" + org.json.JSONObject.quote(extras) + ")", Pages.js(home));
        }
    }

    @Test
    public void shareOpensThePanelAndTellsTheFirstPage() throws Exception {
        // The shared text is the title, a space, then the URL, and the image stream is the bundled
        // logo asset.
        activity.showShare("https://s.lesson-hub.example/c/7", "第七课");
        Intent send = sharedIntent();
        assertEquals("美课堂 美的移动课堂", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("第七课 https://s.lesson-hub.example/c/7", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .endsWith("/apps/mkt2016/www/img/guanyuwomenLogo.png"));
        // Nothing is reported to the page until the user picks a target in the chooser.
        assertNull(Pages.js(home));
        // the user picks where to share
        ((IntentSender) chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER)).sendIntent(activity, 0, null, null, null);
        ShadowLooper.idleMainLooper();
        assertEquals("share_to_friend_ok()", Pages.js(home));

        // The no-argument form keeps the last URL and title but uses a different subject string.
        activity.showShare();
        send = sharedIntent();
        assertEquals("美课堂，美的移动课堂", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("第七课 https://s.lesson-hub.example/c/7", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareKeepsTheDefaultsWithoutUrlOrTitle() {
        // With a null title, the text falls back to the default phrase and the site root, even
        // though a URL was given.
        activity.showShare("https://s.lesson-hub.example/c/7", null);
        assertEquals("美课堂，美的移动课堂 https://s.lesson-hub.example", sharedIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Takes the next started activity, checks that it is a chooser with the app's title, stores it
     * in chooser and returns the wrapped send intent. Each call consumes one started activity.
     */
    private Intent sharedIntent() {
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("美课堂", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void channelCodeComesFromTheManifestOrDefaults() throws Exception {
        // Without CHANNEL meta-data the code defaults to C_000.
        assertEquals("C_000", activity.getChannelCode());
        ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        info.metaData = new Bundle();
        info.metaData.putString("CHANNEL", "C_101");
        // Reinstalling the package with new meta-data changes the answer, so the code is read from
        // the package manager on each call.
        shadowOf(activity.getPackageManager()).installPackage(packageWith(info));
        assertEquals("C_101", activity.getChannelCode());
    }

    /**
     * Wraps the edited ApplicationInfo in a PackageInfo under the same package name, so that
     * installPackage replaces the installed entry.
     */
    private static android.content.pm.PackageInfo packageWith(ApplicationInfo info) {
        android.content.pm.PackageInfo p = new android.content.pm.PackageInfo();
        p.packageName = info.packageName;
        p.applicationInfo = info;
        return p;
    }
}
