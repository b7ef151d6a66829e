package dmdf.mkt.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import io.dcloud.common.DHInterface.IWebview;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do in place of a browser engine, a network and a server. */
final class Pages {

    private Pages() {
    }

    /**
     * The cast holds for pages from the SDK stub, whose main view is an android.webkit.WebView.
     */
    static WebView view(IWebview page) {
        return (WebView) page.obtainFrameView().obtainMainView();
    }

    /** Finishes loading the page, as the engine would. */
    static void finish(IWebview page) {
        WebView view = view(page);
        // Robolectric's WebView loads nothing, so the client's finish callback is called here by
        // hand. Idling the looper then runs any work that the callback posted.
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
    }

    static String url(IWebview page) {
        return shadowOf(view(page)).getLastLoadedUrl();
    }

    /** The last script the app ran in the page. */
    static String js(IWebview page) {
        // Only the latest script is kept, so a later script hides an earlier one.
        return shadowOf(view(page)).getLastEvaluatedJavascript();
    }

    /** The device's network: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // -1 leaves no active network. Both per-type entries are still set, so code that asks by
        // type gets DISCONNECTED for wifi and mobile.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(null, type, 0, true, NetworkInfo.State.CONNECTED));
        for (int t : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            NetworkInfo.State state = t == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
            shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(null, t, 0, true, state));
        }
    }

    /** A server on this machine that takes the app's HTTP through the proxy settings. */
    static MockWebServer server() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // These properties apply to the whole JVM and stay set after the test. A later call
        // overwrites them.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
        return server;
    }

    /**
     * A server on this machine that takes the app's HTTPS through the proxy settings, as a
     * tunnelling proxy, under the certificate that the build made and the tests' JVM trusts.
     */
    static MockWebServer httpsServer() throws Exception {
        // Both trust-store system properties must be set, or this throws. The trust store doubles
        // as the key store, so it must hold the private key that the served certificate needs.
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // The CONNECT is answered and the socket then turns to TLS. Requests sent through the
        // tunnel get an empty JSON object.
        final MockResponse tunnel = new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "CONNECT".equals(request.getMethod()) ? tunnel : new MockResponse().setBody("{}");
            }

            @Override
            public MockResponse peek() {
                return tunnel;
            }
        });
        // With true, the server stays plain until a CONNECT arrives, as a tunnelling proxy does.
        server.useHttps(tls.getSocketFactory(), true);
        server.start();
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", Integer.toString(server.getPort()));
        return server;
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. A condition that already holds returns
        // without sleeping; one still false fails the assert below.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
