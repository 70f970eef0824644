/*
 * Exercises the payment screens: where the fee grid leads, history paging and listing, and paying
 * community and parking fees through the payment SDK's PayTask. The tests set PayTask's next
 * answer in its static nextResult field. Activities are built and settled with open. Outcomes are
 * read from toasts, started intents and the Backend's stored Payment records, whose lockState is
 * checked after each payment. The @After method puts nextResult back to the cancel answer, so a
 * paid answer set by one test does not carry into the next.
 */
package cn.com.callatro.shibei.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.PaymentActivity;
import cn.com.callatro.shibei.activity.PaymentCommunityActivity;
import cn.com.callatro.shibei.activity.PaymentHistoryActivity;
import cn.com.callatro.shibei.activity.PaymentParkingActivity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class PaymentTest extends JobTest {

    /**
     * Runs the activity through create, start and resume with the given intent, where null gives a
     * default one. It then settles so that requests fired on start are answered before anything is
     * checked.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Settles until a toast shows (the payment answer comes from a thread of its own). */
    static String toast() {
        // Repeats settling, bounded by 200, until any toast exists, then settles once more so work
        // queued after the toast also runs.
        settleUntil(200, () -> ShadowToast.getTextOfLatestToast() != null);
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Scans the Payment records for this id. It returns null both when no record matches and when
     * the record has no lockState, so callers cannot tell these cases apart.
     */
    static String lockState(String id) {
        for (JsonObject r : Backend.records("Payment")) {
            if (id.equals(r.get("id").getAsString())) {
                return r.has("lockState") ? r.get("lockState").getAsString() : null;
            }
        }
        return null;
    }

    @After
    public void unpaid() {
        PayTask.nextResult = "resultStatus={6001};memo={用户取消};result={}";
    }

    @Test
    public void paymentHomeOpensTheFeeScreensOrTheirHistories() {
        signIn();
        PaymentActivity home = open(PaymentActivity.class, null);
        GridView grid = home.findViewById(R.id.gv_payment);
        // Position 1 of the normal grid asks to start the parking fee screen. Only the intent is
        // checked; that screen is not launched.
        shadowOf(grid).performItemClick(1);
        assertEquals(PaymentParkingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // With isHistory set, the same grid leads to histories instead, and position 0 passes
        // history type "0".
        home = open(PaymentActivity.class, new Intent().putExtra("isHistory", true));
        shadowOf((GridView) home.findViewById(R.id.gv_payment)).performItemClick(0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PaymentHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("paymentHistoryType"));
    }

    @Test
    public void loadingMoreHistoryAddsNoDuplicates() {
        signIn();
        PaymentHistoryActivity history = open(PaymentHistoryActivity.class,
                new Intent().putExtra("paymentHistoryType", "0"));
        ListView list = history.findViewById(R.id.lv_history);
        assertEquals(1, list.getAdapter().getCount());
        // One record is listed both before and after dragging the list to load more, so loading
        // the next page must not add it again.
        drag(list, 400, 50);
        settle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void communityFeeLocksTheOrderPaysAndReleasesIt() throws Exception {
        signIn();
        PaymentCommunityActivity pay = open(PaymentCommunityActivity.class, null);
        assertEquals("3号楼1单元201", text(pay, R.id.tv_pay_unit));
        assertEquals("720", text(pay, R.id.tv_total_paice));

        // Sets the answer PayTask gives next. toast() then waits, because the outcome arrives from
        // another thread.
        PayTask.nextResult = "resultStatus={9000};memo={};result={success=\"true\"}";
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("支付成功", toast());
        // After paying, order pay-1 is stored with lockState "0".
        assertEquals("0", lockState("pay-1"));
    }

    @Test
    public void parkingFeeAsksWhichSpaceAndNeedsAPaymentMethod() throws Exception {
        signIn();
        PaymentParkingActivity pay = open(PaymentParkingActivity.class, null);
        pay.findViewById(R.id.btn_pay).performClick();
        // Paying before a space is chosen only toasts. The latest alert dialog then lists the two
        // spaces.
        assertEquals("请选择支付订单", ShadowToast.getTextOfLatestToast());

        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(2, items.getCount());
        // Picking item 1 fills in that space's name and its fee.
        shadowOf(items).performItemClick(1);
        assertEquals("地面车位A03", text(pay, R.id.tv_pay_parking));
        assertEquals("300", text(pay, R.id.tv_total_paice));

        // A method starts out chosen, so this first tap on the rl_alipay row turns it off, as the
        // following toast shows. The tap at 177 chooses it again.
        pay.findViewById(R.id.rl_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择一种支付方式", ShadowToast.getTextOfLatestToast());

        // Clearing earlier toasts makes toast() wait for the payment answer instead of returning
        // the method warning at once.
        ShadowToast.reset();
        pay.findViewById(R.id.rl_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // No answer is set here, so this relies on nextResult holding the cancel answer. Even so,
        // pay-3 ends with lockState "0".
        assertEquals("支付取消", toast());
        assertEquals("0", lockState("pay-3"));
    }

    @Test
    public void historyListsThePaidOrdersOfTheType() {
        signIn();
        PaymentHistoryActivity history = open(PaymentHistoryActivity.class,
                new Intent().putExtra("paymentHistoryType", "1"));
        ListView list = history.findViewById(R.id.lv_history);
        assertEquals(1, list.getAdapter().getCount());
        // getView with no recycled view inflates a fresh row for position 0, so its month and
        // price texts can be read without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("缴纳3个月", ((TextView) row.findViewById(R.id.tv_month)).getText().toString());
        assertEquals("450元", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
    }
}
