/*
 * Robolectric tests of the exam, payment and syllabus activities. Each test builds an activity
 * from an explicit intent and reaches its page through the activity's webview field. It fires the
 * page-finished callback with Pages.finish, then checks the loaded URL, the last script run, the
 * toast or the activity's result. Activities that a NativeHelper call or a player method starts
 * are caught with getNextStartedActivity, so each test opens the same intent the app sent.
 */
package dmdf.mkt.android;

import android.app.Activity;
import android.content.Intent;

import io.dcloud.common.DHInterface.IWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam, payment and syllabus pages. */
@RunWith(RobolectricTestRunner.class)
public class PageActivitiesTest {

    /**
     * Looks up webview only among fields declared on the activity's own class, so an inherited
     * field throws NoSuchFieldException. Because setAccessible is not called, the field must not
     * be private.
     */
    private static IWebview pageOf(Activity activity) throws Exception {
        java.lang.reflect.Field field = activity.getClass().getDeclaredField("webview");
        return (IWebview) field.get(activity);
    }

    /** Builds the activity the intent names and finishes loading its page. */
    private static IWebview open(Intent intent) throws Exception {
        // The intent must name a component, or getComponent() gives null. asSubclass throws
        // ClassCastException for a class that is not an Activity. setup() takes the activity
        // through create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        IWebview page = pageOf(activity);
        // Callers check scripts only after this, because Pages.finish fires the finish callback
        // and idles the looper first.
        Pages.finish(page);
        return page;
    }

    private static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void examOpensFromThePageAndFromThePlayer() throws Exception {
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class,
                intent(MediaPlayerActivity.class).putExtra("classId", "5")).setup().get();
        NativeHelper.getInstance().gotoExam(player, "5", "80");
        IWebview page = open(shadowOf(player).getNextStartedActivity());
        assertEquals("file:///android_asset/apps/mkt2016/www/obc-examination.html", Pages.url(page));
        // Opened through gotoExam with 5 and 80, the page gets null as its third argument.
        // startDestiAc below passes 60 in that place, giving getData(5,80,60).
        assertEquals("getData(5,80,null)", Pages.js(page));

        player.startDestiAc("5", "80", "60");
        assertEquals("getData(5,80,60)", Pages.js(open(shadowOf(player).getNextStartedActivity())));
    }

    @Test
    public void examWithEmptyIdSaysSoAndRefreshReloadsThePlayer() throws Exception {
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class,
                intent(MediaPlayerActivity.class).putExtra("classId", "5")).setup().get();
        open(intent(ExamActivity.class).putExtra("classId", ""));
        assertEquals("ID为空", ShadowToast.getTextOfLatestToast());
        ExamActivity exam = Robolectric.buildActivity(ExamActivity.class,
                intent(ExamActivity.class).putExtra("classId", "5")).setup().get();
        // reload() is expected on the player built at the start of the test, not on the exam page.
        exam.refreshData();
        assertEquals("reload()", Pages.js(player.webview));
    }

    @Test
    public void paymentPageAsksForTheOrderAndReportsSuccess() throws Exception {
        HTMLActivity home = Robolectric.buildActivity(HTMLActivity.class).setup().get();
        NativeHelper.getInstance().jumpToPay2(home, "31");
        Intent intent = shadowOf(home).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // The activity is kept rather than opened through open(), so its result and finishing can
        // still be checked after the page loads.
        Pages.finish(pay.webview);
        assertEquals("file:///android_asset/apps/mkt2016/www/payment.html", Pages.url(pay.webview));
        assertEquals("paymethod(31)", Pages.js(pay.webview));

        NativeHelper.getInstance().sendPaysuccess(pay);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("result", shadowOf(pay).getResultIntent().getStringExtra("msg"));
        NativeHelper.getInstance().closePay(pay);
        assertTrue(pay.isFinishing());

        // A second activity built from the same intent shows that closeact finishes a payment page
        // that never reported success.
        PayActivity other = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        NativeHelper.getInstance().closeact(other);
        assertTrue(other.isFinishing());
    }

    @Test
    public void paymentWithEmptyIdSaysSo() throws Exception {
        open(intent(PayActivity.class).putExtra("id", ""));
        assertEquals("ID为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syllabusAsksForTheCourseAndShares() throws Exception {
        Intent intent = intent(SyllabusAct.class).putExtra("id", "8");
        SyllabusAct syllabus = Robolectric.buildActivity(SyllabusAct.class, intent).setup().get();
        Pages.finish(syllabus.webview);
        assertEquals("file:///android_asset/apps/mkt2016/www/syllabus.html", Pages.url(syllabus.webview));
        assertEquals("getresult(8)", Pages.js(syllabus.webview));

        syllabus.getShare("https://s.lesson-hub.example/s/8", "大纲");
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT. Its text is getShare's
        // second argument, a space, then the first, so the title comes before the link.
        Intent send = shadowOf(syllabus).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("大纲 https://s.lesson-hub.example/s/8", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void syllabusWithoutIdSaysSo() throws Exception {
        // This intent carries no id extra at all, unlike the empty id in the payment test, and
        // still gives the same toast.
        open(intent(SyllabusAct.class));
        assertEquals("ID为空", ShadowToast.getTextOfLatestToast());
    }
}
