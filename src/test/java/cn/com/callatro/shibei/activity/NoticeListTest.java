/*
 * Checks the notice list screen against the seeded backend after signing in. It reads the loaded
 * beans straight from the activity's data field and follows a tapped row into the detail screen.
 * Each screen is settled after it opens, so its HTTP replies are applied before anything is
 * asserted.
 */
package cn.com.callatro.shibei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.bean.NoticeBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class NoticeListTest extends JobTest {

    /**
     * Builds the screen through its full start-up and then settles, because the list is filled
     * only when its HTTP reply reaches the main looper; asserting before that would see an empty
     * list.
     */
    private NoticeListActivity open() {
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        settle();
        return activity;
    }

    private static List<String> titles(NoticeListActivity activity) {
        List<String> titles = new ArrayList<String>();
        for (NoticeBean bean : activity.data) {
            titles.add(bean.getTitle());
        }
        return titles;
    }

    @Test
    public void listsTheNoticesOfTheUsersCityAndOpensOne() {
        signIn();
        NoticeListActivity activity = open();
        List<String> titles = titles(activity);
        // Two of the seeded notices belong to the signed-in user's city, and a notice from another
        // city must not appear.
        assertEquals(2, titles.size());
        assertTrue(titles.contains("台东社区停水公告"));
        assertTrue(!titles.contains("北京市垃圾分类宣传周"));

        ListView list = activity.findViewById(R.id.lv_notice);
        // The detail screen's title must equal data.get(1), so clicking position 1 maps straight
        // to index 1 of the data list.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), next.getComponent().getClassName());
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, next).setup().get();
        settle();
        assertEquals(activity.data.get(1).getTitle(),
                ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void loadMoreAppendsAnEmptyPageSaysSoAndPullDownReloads() {
        signIn();
        NoticeListActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_notice);

        // Dragging from 400 up to 50 asks for the next page; the seed has no more notices, so the
        // list keeps its two and the screen shows the no-more-data toast.
        drag(list, 400, 50);
        settle();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.data.size());

        drag(list, 50, 400);
        settle();
        assertEquals(2, activity.data.size());
    }
}
