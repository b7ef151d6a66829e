/*
 * Checks Utils' network queries against connectivity states set through Pages.network, along with
 * the toast each query shows. Also checks that NativeHelper.SystemOut writes its message to
 * standard output.
 */
package dmdf.mkt.android;

import android.content.Context;
import android.net.ConnectivityManager;

import dmdf.mkt.android.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void networkChecksAnswerFromTheConnectivityService() {
        // Pages.network sets both the active network and the Wi-Fi and mobile states, so each
        // query sees one consistent device state.
        Pages.network(ConnectivityManager.TYPE_WIFI);
        assertTrue(Utils.isNetworkAvailable(context));
        assertEquals("网络可以使用", ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.isWifi(context));
        assertEquals("您使用的而是wifi", ShadowToast.getTextOfLatestToast());

        Pages.network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(Utils.isWifi(context));
        assertEquals("您正在使用数据流量观看，亲注意哦", ShadowToast.getTextOfLatestToast());

        Pages.network(-1);
        assertFalse(Utils.isNetworkAvailable(context));
        assertEquals("没有可以使用的网络", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.isWifi(context));
    }

    @Test
    public void systemOutPrintsWhatThePageLogs() {
        // System.out is swapped for a buffer and put back in finally, so later tests print
        // normally even if the call throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            NativeHelper.getInstance().SystemOut("page ready");
        } finally {
            System.setOut(out);
        }
        // The printed line is the fixed prefix Mystr joined straight to the message, ended by
        // println's line separator.
        assertEquals("Mystrpage ready" + System.lineSeparator(), printed.toString());
    }
}
