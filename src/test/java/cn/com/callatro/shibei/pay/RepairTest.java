/*
 * Covers repair requests against the Backend's Repair records: listing a user's repairs, opening
 * one with its course of steps, assessing a finished repair, and submitting a new one with an
 * image, a sort and the default address. It also covers the list of common problems and their
 * detail. Screens are opened with PaymentTest.open. Navigation is followed by building the next
 * activity from the intent the previous screen would start. Saved data is read back from
 * Backend.records after settling. Every test but the problem one signs in first.
 */
package cn.com.callatro.shibei.pay;

import static cn.com.callatro.shibei.pay.PaymentTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.AssessInsertActivity;
import cn.com.callatro.shibei.activity.MyRepairListActivity;
import cn.com.callatro.shibei.activity.ProblemDetailActivity;
import cn.com.callatro.shibei.activity.ProblemListActivity;
import cn.com.callatro.shibei.activity.RepairDetailActivity;
import cn.com.callatro.shibei.activity.RepairInsertActivity;
import cn.com.callatro.shibei.activity.RepairListActivity;
import cn.com.callatro.shibei.bean.RepairBean;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class RepairTest extends JobTest {

    /**
     * Inflates a fresh row for the position, with no recycled view, and reads the text of one
     * TextView in it.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void repairListShowsTheUsersRepairsAndOpensOneWithItsCourse() {
        signIn();
        RepairListActivity activity = open(RepairListActivity.class, null);
        ListView list = activity.findViewById(R.id.lv_repair);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter's items are RepairBean objects, so the first one's description is read from
        // the item rather than from a row.
        assertEquals("厨房水管漏水", ((RepairBean) list.getAdapter().getItem(0)).getDesc());

        shadowOf(list).performItemClick(0);
        // The detail screen is built from the intent the list click asked for, so whatever extras
        // the list put in reach it.
        RepairDetailActivity detail = open(RepairDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView course = detail.findViewById(R.id.lv_course);
        assertEquals(2, course.getAdapter().getCount());
        assertEquals("3号楼1单元2层201室", rowText(course, 0, R.id.tv_address));
        // The course has two rows. Row 1 carries the assess button, and it is visible for this
        // repair.
        assertEquals("维修师傅已上门更换水管", rowText(course, 1, R.id.tv_desc));
        View row = course.getAdapter().getView(1, null, course);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_assess).getVisibility());
    }

    @Test
    public void aRepairThatIsGoneShowsTheServersMessageAndNoCourse() {
        signIn();
        // An unknown id makes the screen toast the server's message. The course list is then left
        // with no adapter at all.
        RepairDetailActivity detail = open(RepairDetailActivity.class, new Intent().putExtra("repairId", "nothing"));
        assertEquals("数据不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ((ListView) detail.findViewById(R.id.lv_course)).getAdapter());
    }

    @Test
    public void theReporterAssessesAFinishedRepair() {
        signIn();
        RepairDetailActivity detail = open(RepairDetailActivity.class, new Intent().putExtra("repairId", "rep-1"));
        ListView course = detail.findViewById(R.id.lv_course);
        // The assess button is clicked on a freshly inflated row 1. The start it asks for is then
        // opened as AssessInsertActivity.
        course.getAdapter().getView(1, null, course).findViewById(R.id.btn_assess).performClick();
        settle();
        AssessInsertActivity assess = open(AssessInsertActivity.class, shadowOf(detail).getNextStartedActivity());
        ((RatingBar) assess.findViewById(R.id.rb_assess)).setRating(4);
        ((EditText) assess.findViewById(R.id.et_assess)).setText("修得很快");
        assess.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Takes the first Repair record with id rep-1. get() throws if there is none.
        JsonObject repair = Backend.records("Repair").stream().filter(r -> r.get("id").getAsString().equals("rep-1")).findFirst().get();
        assertEquals("修得很快", repair.get("evaluationContent").getAsString());
        // The rating of 4 is stored as the text of a float, "4.0".
        assertEquals("4.0", repair.get("evaluationType").getAsString());
    }

    @Test
    public void myRepairsListsTheUsersRepairsInTheCommunity() {
        signIn();
        MyRepairListActivity activity = open(MyRepairListActivity.class, null);
        ListView list = activity.findViewById(R.id.lv_repair);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("待处理", rowText(list, 1, R.id.tv_state));
    }

    @Test
    public void aRepairIsSubmittedWithTheDefaultAddressAndNeedsADescription() throws Exception {
        signIn();
        RepairInsertActivity form = open(RepairInsertActivity.class,
                new Intent().putExtra("imgUrl", new java.io.File("src/main/res/drawable/sign_yes.png").getAbsolutePath()));
        // With one picked image, the grid shows two cells.
        assertEquals(2, ((android.widget.GridView) form.findViewById(R.id.gv_img)).getAdapter().getCount());
        assertEquals("3号楼1单元2层201室", ((EditText) form.findViewById(R.id.et_address)).getText().toString());
        ((TextView) form.findViewById(R.id.tv_date)).setText("2026年6月20日 10:00");
        form.findViewById(R.id.btn_submit).performClick();
        // Without a description, submitting only toasts, and nothing is saved.
        assertEquals("请输入报修描述", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_desc)).setText("窗户关不上");
        form.findViewById(R.id.tv_sort).performClick();
        // The sort choices live in a popup window's content, fetched as the application's latest
        // popup. Item 1 is saved below as type rs-2.
        ListView sorts = shadowOf(form.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_faireay);
        shadowOf(sorts).performItemClick(1);
        assertEquals("公共设施", text(form, R.id.tv_sort));
        form.findViewById(R.id.btn_submit).performClick();
        // The form finishes only once the save is answered, so settling repeats until it is
        // finishing, bounded by 500.
        settleUntil(500, form::isFinishing);
        assertEquals("添加报修成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The new repair is read as the first stored record. It holds the typed comment, community
        // c1, the chosen sort's id, and the image as non-empty text marked jpg.
        JsonObject saved = Backend.records("Repair").get(0);
        assertEquals("窗户关不上", saved.get("comment").getAsString());
        assertEquals("c1", saved.get("communityId").getAsString());
        assertEquals("rs-2", saved.get("typeId").getAsString());
        assertEquals("jpg", saved.get("img1Type").getAsString());
        assertTrue(saved.get("img1").getAsString().length() > 0);
    }

    @Test
    public void problemsListTheirTitlesAndOpenTheirDetail() {
        // The problem list needs no sign-in. Its rows are plain TextViews that hold the title.
        ProblemListActivity activity = open(ProblemListActivity.class, null);
        ListView list = activity.findViewById(R.id.lv_problem);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("忘记密码怎么办？", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        ProblemDetailActivity detail = open(ProblemDetailActivity.class, next);
        assertEquals("忘记密码怎么办？", text(detail, R.id.tv_title));
        // The detail puts its body into the WebView with loadDataWithBaseURL, so the check looks
        // for a known phrase in that last call's data.
        assertTrue(shadowOf(detail.<android.webkit.WebView>findViewById(R.id.wv_desc)).getLastLoadDataWithBaseURL().data.contains("手机验证码"));
    }
}
