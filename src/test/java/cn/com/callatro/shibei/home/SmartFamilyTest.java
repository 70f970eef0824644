/*
 * Checks the family feed screen against seeded Backend records. Each test goes through open, which
 * builds the activity and settles before returning it. The day list is read row by row, where each
 * row holds a nested list of posts and the newest row also holds a list of reminders. The tests
 * publish posts through the add-chat field and check both the stored FamilyCoterie record and the
 * day count. One test reuses a post row view to check that praise does not carry between rows. Two
 * sign in as a user with no family and check that one is created and used.
 */
package cn.com.callatro.shibei.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.FamilyGroupDetailActivity;
import cn.com.callatro.shibei.activity.SmartFamilyActivity;
import cn.com.callatro.shibei.app.App;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class SmartFamilyTest extends JobTest {

    /**
     * Every test opens the screen through here, so none reads it before settle has run.
     */
    private static SmartFamilyActivity open() {
        SmartFamilyActivity a = Robolectric.buildActivity(SmartFamilyActivity.class).setup().get();
        settle();
        return a;
    }

    @Test
    public void showsTheFamilysPostsByDayAndOpensOne() {
        signIn();
        SmartFamilyActivity a = open();
        // After opening, the signed-in user carries the seeded family account.
        assertEquals("13800000001", App.app.getUser_2().getFamilyAccount());
        ListView days = a.findViewById(R.id.lv_family_index);
        // The seed gives two day rows, and row 0 is the newest day, the one that carries the
        // reminders.
        assertEquals(2, days.getAdapter().getCount());
        View row = days.getAdapter().getView(0, null, days);
        assertEquals("12月", ((TextView) row.findViewById(R.id.tv_month)).getText().toString());
        ListView posts = row.findViewById(R.id.lv_group);
        // Each day row builds its own nested post list, so position 0 is read through that inner
        // list's adapter.
        View post = posts.getAdapter().getView(0, null, posts);
        assertEquals("周末去海边", ((TextView) post.findViewById(R.id.tv_desc)).getText().toString());
        // today's reminders (a daily event) show on the newest day
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_right_top).getVisibility());
        ListView notices = row.findViewById(R.id.lv_right_top_list);
        View notice = notices.getAdapter().getView(0, null, notices);
        assertEquals("爷爷吃药", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        // Clicking a post starts the group detail screen with the post's id in the familyGroupId
        // extra.
        shadowOf(posts).performItemClick(0);
        assertEquals("fg1", shadowOf(a).getNextStartedActivity().getStringExtra("familyGroupId"));
        // the carousel shows the family's photos in place of the static picture
        assertEquals(View.GONE, a.findViewById(R.id.iv_top_pic).getVisibility());
    }

    @Test
    public void aShortPostIsPublishedAndAnEmptyOneRefused() {
        signIn();
        SmartFamilyActivity a = open();
        a.findViewById(R.id.btn_add_chat).performClick();
        // An empty body is refused with a toast.
        assertEquals("请输入正文", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.tv_add_chat)).setText("今天下雪了");
        a.findViewById(R.id.btn_add_chat).performClick();
        settleUntil(100, () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // The published post is stored with its text and with the family account as familyId.
        JsonObject r = Backend.records("FamilyCoterie").get(0);
        assertEquals("今天下雪了", r.get("desc").getAsString());
        assertEquals("13800000001", r.get("familyId").getAsString());
        ListView days = a.findViewById(R.id.lv_family_index);
        // The day count goes from two to three, so the new post lands on a day row of its own.
        assertEquals(3, days.getAdapter().getCount());
    }

    @Test
    public void aRecycledPostRowShowsItsOwnPraise() {
        signIn();
        SmartFamilyActivity a = open();
        for (String post : new String[] {"今天下雪了", "堆了雪人"}) {
            // The toast is reset before each post, so the wait below cannot be met by the previous
            // post's success toast.
            ShadowToast.reset();
            ((EditText) a.findViewById(R.id.tv_add_chat)).setText(post);
            a.findViewById(R.id.btn_add_chat).performClick();
            settleUntil(100, () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
            settle();
        }
        ListView days = a.findViewById(R.id.lv_family_index);
        // Day row 0 now holds both new posts, so its post list has positions 0 and 1.
        ListView posts = days.getAdapter().getView(0, null, days).findViewById(R.id.lv_group);
        View first = posts.getAdapter().getView(0, null, posts);
        // Praising the first post raises its shown count to 1.
        first.findViewById(R.id.ll_praise).performClick();
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_praise)).getText().toString());
        View second = posts.getAdapter().getView(1, null, posts);
        // The first row's view is passed back as convertView for position 1, as a ListView does
        // when recycling. It must then show position 1's count of 0, not the 1 left from the
        // praise.
        posts.getAdapter().getView(1, first, posts);
        assertEquals("0", ((TextView) first.findViewById(R.id.tv_praise)).getText().toString());
        assertEquals("0", ((TextView) second.findViewById(R.id.tv_praise)).getText().toString());
    }

    @Test
    public void aUserWithoutAFamilyGetsOneNamedAfterHim() {
        // This user id has no family yet, so opening the screen creates a HomeAccount record for
        // it.
        signIn().setUserId("13800000005");
        SmartFamilyActivity a = open();
        JsonObject r = Backend.records("HomeAccount").get(0);
        assertEquals("13800000005", r.get("accountMobile").getAsString());
        // The created family's name ends with a fixed suffix.
        assertTrue(r.get("accountName").getAsString().endsWith("之家"));
        // The post entry row is shown for the newly created family.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_add_chat_index).getVisibility());
    }

    @Test
    public void aNewFamilysFirstPostIsFiledUnderIt() {
        signIn().setUserId("13800000005");
        SmartFamilyActivity a = open();
        ((EditText) a.findViewById(R.id.tv_add_chat)).setText("新家");
        a.findViewById(R.id.btn_add_chat).performClick();
        settleUntil(100, () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // The first post is filed under the new family, whose id is the user's own id.
        assertEquals("13800000005", Backend.records("FamilyCoterie").get(0).get("familyId").getAsString());
    }
}
