/*
 * Checks the public article screens for culture, sports and tours against the Backend's articles;
 * none of these tests sign in. Each test opens its activity with the local open helper and reads
 * titles from freshly inflated rows. Clicks are followed through the intent they would start,
 * whose artcileId extra names the article. Tours build one radio tab per category of the given
 * infoCode, and the list shows the articles of the selected tab.
 */
package cn.com.callatro.shibei.publics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.CultureListActivity;
import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.activity.SportsListActivity;
import cn.com.callatro.shibei.activity.TourListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Culture, sports and tours: article lists by their codes, tours with one tab per sub-category. */
public class ArticleListsTest extends JobTest {

    /**
     * Reads the text of one view in row i, inflated with no recycled view.
     */
    static String title(ListView lv, int i, int id) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
    }

    /**
     * Builds and sets up the activity with the intent, then settles so its first list request is
     * answered.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return a;
    }

    @Test
    public void cultureListsItsArticlesOpensOneAndSaysWhenNoMoreCome() {
        CultureListActivity a = open(CultureListActivity.class, null);
        ListView lv = a.findViewById(R.id.lv_culture);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("市北文化馆新春展", title(lv, 0, R.id.tv_title));
        shadowOf(lv).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), next.getComponent().getClassName());
        // The clicked row passes its article's id to InfoDetailActivity in the artcileId extra.
        assertEquals("pub-a10", next.getStringExtra("artcileId"));

        // Dragging asks for another page. With none left, the screen toasts and keeps its single
        // article.
        drag(lv, 400, 50);
        settle();
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void sportsListsItsArticles() {
        SportsListActivity a = open(SportsListActivity.class, null);
        ListView lv = a.findViewById(R.id.lv_sports);
        assertEquals("运动", ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString());
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("社区健身步道开放", title(lv, 0, R.id.tv_title));
    }

    @Test
    public void toursShowATabPerCategoryAndItsArticles() {
        // infoCode chooses which categories are loaded and infoName the title. Code LX yields two
        // categories.
        TourListActivity a = open(TourListActivity.class,
                new Intent().putExtra("infoCode", "LX").putExtra("infoName", "旅游"));
        RadioGroup tabs = a.findViewById(R.id.rg_group);
        assertEquals(2, tabs.getChildCount());
        assertEquals("海滨", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        ListView lv = a.findViewById(R.id.lv_group);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("栈桥海滨一日游", title(lv, 0, R.id.tv_title));

        // Clicking the second tab replaces the list's content with that category's articles
        // instead of adding to it, so the count stays at one.
        tabs.getChildAt(1).performClick();
        settle();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("啤酒博物馆参观", title(lv, 0, R.id.tv_title));
        shadowOf(lv).performItemClick(0);
        assertEquals("pub-a13", shadowOf(a).getNextStartedActivity().getStringExtra("artcileId"));
    }

    @Test
    public void toursWithoutCategoriesSaySo() {
        // A code with no categories leaves the group without tabs and toasts that there is no more
        // data.
        TourListActivity a = open(TourListActivity.class,
                new Intent().putExtra("infoCode", "NONE").putExtra("infoName", "旅游"));
        assertEquals(0, ((RadioGroup) a.findViewById(R.id.rg_group)).getChildCount());
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }
}
