/*
 * Drives the notice screens in Robolectric against the Backend fixture data. A signed-in user
 * lists notices, filters them by type with radio buttons, and opens one in the detail screen. The
 * user also toggles a notice's collected state, which the test checks in Backend's Collection
 * records and in the user's own trend list. Each screen is built with open, and the intent a
 * clicked row launched is passed to the next open call to follow the navigation.
 */
package cn.com.callatro.shibei.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.MyTrendListActivity;
import cn.com.callatro.shibei.activity.TrendDetailActivity;
import cn.com.callatro.shibei.activity.TrendListActivity;
import cn.com.callatro.shibei.bean.TrendBean;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class TrendTest extends JobTest {

    /**
     * Builds the activity with the given intent (null gives a default launch) and runs it through
     * setup(). It then calls settle() so work queued during startup is done before the caller
     * reads views. TucaoTest imports this same helper statically.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Reads the title from the adapter's data item rather than the rendered row. A
     * ClassCastException follows if the adapter holds anything other than TrendBean.
     */
    private static String title(ListView list, int i) {
        return ((TrendBean) list.getAdapter().getItem(i)).getTitle();
    }

    @Test
    public void listsTheCommunitysNoticesByTypeAndOpensOne() {
        signIn();
        TrendListActivity activity = open(TrendListActivity.class, null);
        ListView list = activity.findViewById(R.id.lv_trend);
        // The default tab shows a single notice. rb_activity swaps in a different single item and
        // rb_all widens the list to three, so each click needs settle() before counting.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("台东社区停电通知", title(list, 0));

        activity.findViewById(R.id.rb_activity).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("冬至包饺子活动", title(list, 0));
        activity.findViewById(R.id.rb_all).performClick();
        settle();
        assertEquals(3, list.getAdapter().getCount());

        // Row 2 is the third item under the all filter. The detail is built from the intent the
        // list started, so it receives the list's extras.
        shadowOf(list).performItemClick(2);
        TrendDetailActivity detail = open(TrendDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("小区道路翻修", text(detail, R.id.tv_title));
        assertEquals("2026-12-13 08:00:00", text(detail, R.id.tv_date));
        // This notice starts out not collected, unlike art-t1 in the next test, which starts
        // collected.
        assertEquals("收藏", text(detail, R.id.tv_collect));
    }

    @Test
    public void uncollectingATrendTakesItOffMyTrends() {
        signIn();
        MyTrendListActivity mine = open(MyTrendListActivity.class, null);
        ListView list = mine.findViewById(R.id.lv_trend);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals("art-t1", next.getStringExtra("trendId"));

        TrendDetailActivity detail = open(TrendDetailActivity.class, next);
        assertEquals("取消收藏", text(detail, R.id.tv_collect));
        detail.findViewById(R.id.ll_collect).performClick();
        settle();
        // A successful uncollect shows a toast and sets RESULT_OK, so a screen that started the
        // detail for a result can tell it should reload.
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // No Collection record may still reference art-t1 after the uncollect.
        for (JsonObject r : Backend.records("Collection")) {
            assertTrue(!"art-t1".equals(r.get("referenceId").getAsString()));
        }
        // A new MyTrendListActivity is opened instead of refreshing the old one, so the count
        // comes from a fresh query. An empty result also raises the no-more-data toast.
        mine = open(MyTrendListActivity.class, null);
        assertEquals(0, ((ListView) mine.findViewById(R.id.lv_trend)).getAdapter().getCount());
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        // The same detail screen is reused, and its collect button now toggles back to collected.
        // A freshly opened list then shows the row again.
        detail.findViewById(R.id.ll_collect).performClick();
        settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        mine = open(MyTrendListActivity.class, null);
        assertEquals(1, ((ListView) mine.findViewById(R.id.lv_trend)).getAdapter().getCount());
    }
}
