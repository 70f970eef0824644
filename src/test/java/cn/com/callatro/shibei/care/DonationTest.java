/*
 * Exercises the donation flow. The tests list the user's donations and open one together with its
 * linked help request. They submit the donation form through its field-by-field validation, and
 * they donate against a social help request that fixes the category. choose sets pick-list fields
 * through the popup each field opens, fill sets text fields, and donation looks up the saved
 * Backend record by title to check what the form sent. Every submit is followed by settle() before
 * Backend or the next started activity is read.
 */
package cn.com.callatro.shibei.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.DonationActivity;
import cn.com.callatro.shibei.activity.DonationDetailActivity;
import cn.com.callatro.shibei.activity.DonationListActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class DonationTest extends JobTest {

    @Test
    public void myDonationOpensWithItsHelpRequest() {
        signIn();
        // VoteTest.open is the same build, setup and settle helper as TrendTest.open.
        DonationListActivity list = VoteTest.open(DonationListActivity.class, null);
        ListView lv = list.findViewById(R.id.lv_donation_list);
        shadowOf(lv).performItemClick(0);
        DonationDetailActivity detail = VoteTest.open(DonationDetailActivity.class,
                shadowOf(list).getNextStartedActivity());
        assertEquals("冬衣十件", text(detail, R.id.tv_title));
        assertEquals("10", text(detail, R.id.tv_donation_num));
        // The first listed donation is tied to a help request, so its detail shows the seek-help
        // section.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_seek_help).getVisibility());
    }

    /**
     * Clicks the field to open its choice popup, then clicks a row in that popup's list. The popup
     * is the latest one the application shadow recorded, so the field click must be what opened
     * it.
     */
    static void choose(Activity a, int id, int row) {
        a.findViewById(id).performClick();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_faireay);
        shadowOf(items).performItemClick(row);
    }

    static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Scans Donation records for an exact title and returns the first match. When nothing matches
     * it returns null, and a caller's get call then throws NullPointerException instead of failing
     * an assertion.
     */
    static JsonObject donation(String title) {
        for (JsonObject r : Backend.records("Donation")) {
            if (title.equals(r.get("title").getAsString())) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void donatesThroughTheFormTab() {
        signIn();
        DonationActivity page = VoteTest.open(DonationActivity.class, null);
        // Validation stops at the first missing field, each with its own toast: category, then
        // condition, then title. The test fills them one at a time to reach each check in turn.
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
        choose(page, R.id.tv_kinds, 0);
        assertEquals("衣服", text(page, R.id.tv_kinds));
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择新旧程度", ShadowToast.getTextOfLatestToast());
        choose(page, R.id.tv_new_old, 2);
        fill(page, R.id.et_addr, "台东二路5号");
        fill(page, R.id.et_phone, "13800000001");
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        fill(page, R.id.et_title, "棉被");
        page.findViewById(R.id.btn_submit).performClick();
        settle();
        JsonObject saved = donation("棉被");
        assertEquals("13800000001", saved.get("userId").getAsString());
        // Category row 0 is stored as type 1, while condition row 2 is stored as oldAndNew 2.
        // userId takes the phone typed into the form, and with et_count left untouched donationNum
        // is saved as 1.
        assertEquals("1", saved.get("type").getAsString());
        assertEquals("2", saved.get("oldAndNew").getAsString());
        assertEquals("1", saved.get("donationNum").getAsString());
        // After saving, the form starts the donation list and clears its title field.
        assertEquals(DonationListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", text(page, R.id.et_title));
    }

    @Test
    public void aNewDonationListsAsNotYetAccepted() {
        signIn();
        DonationActivity page = VoteTest.open(DonationActivity.class, null);
        choose(page, R.id.tv_kinds, 0);
        choose(page, R.id.tv_new_old, 0);
        fill(page, R.id.et_addr, "台东二路5号");
        fill(page, R.id.et_phone, "13800000001");
        fill(page, R.id.et_title, "棉被");
        page.findViewById(R.id.btn_submit).performClick();
        settle();
        DonationListActivity list = VoteTest.open(DonationListActivity.class, shadowOf(page).getNextStartedActivity());
        ListView lv = list.findViewById(R.id.lv_donation_list);
        // The new donation is listed first, above the fixture donation. Both titles carry the
        // bracketed category name as a prefix, and both show the not-accepted state.
        assertEquals(2, lv.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(i == 0 ? "【衣服】棉被" : "【衣服】冬衣十件", text(row, R.id.tv_donation_title));
            assertEquals("未受理", text(row, R.id.tv_donation_state));
        }
    }

    @Test
    public void donatesToASocialHelpRequest() {
        signIn();
        DonationActivity page = VoteTest.open(DonationActivity.class, null);
        page.findViewById(R.id.tv_social_help).performClick();
        settle();
        ListView lv = page.findViewById(R.id.lv_seek_donation_list);
        // The social help tab lists two requests. Row 1 is closed and only raises a toast. Row 0
        // fills in the receiving unit, fixes the category and disables its picker.
        assertEquals(2, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(1);
        assertEquals("求助活动已经结束，感谢您的参与", ShadowToast.getTextOfLatestToast());

        shadowOf(lv).performItemClick(0);
        settle();
        assertEquals("困难家庭过冬", text(page, R.id.tv_accept_donation_unit));
        assertEquals("衣服", text(page, R.id.tv_kinds));
        assertFalse(page.findViewById(R.id.tv_kinds).isEnabled());
        choose(page, R.id.tv_new_old, 0);
        fill(page, R.id.et_addr, "台东二路5号");
        fill(page, R.id.et_phone, "13800000001");
        fill(page, R.id.et_title, "羽绒服");
        fill(page, R.id.et_count, "3");
        page.findViewById(R.id.btn_submit).performClick();
        settle();
        JsonObject saved = donation("羽绒服");
        // The saved record links back to the chosen request through helpId, and the typed count of
        // 3 replaces the default of 1.
        assertEquals("sh1", saved.get("helpId").getAsString());
        assertEquals("3", saved.get("donationNum").getAsString());
    }
}
