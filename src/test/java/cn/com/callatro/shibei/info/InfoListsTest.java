/*
 * Opens each article list screen with a prepared intent, settles, and reads the resulting ListView
 * adapter. The screens covered are one subject's list, a tabbed list switched by radio button, a
 * list without tabs, the search screen and the browse history. title reads the title from
 * whichever of the three bean types the adapter holds, so the same checks work across these
 * screens. The search tests also cover a new search after more results were loaded, and a pull
 * before any search.
 */
package cn.com.callatro.shibei.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.InfoBrowseHistoryActivity;
import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.activity.InfoListActivity;
import cn.com.callatro.shibei.activity.InfoListNoTypeActivity;
import cn.com.callatro.shibei.activity.InfoTabListActivity;
import cn.com.callatro.shibei.activity.SearchActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.InfoBean;
import cn.com.callatro.shibei.bean.InfoBrowseHistoryBean;
import cn.com.callatro.shibei.bean.InfoTabBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoListsTest extends JobTest {

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Picks the bean type at run time. An item of any other type falls through to the last cast
     * and throws ClassCastException.
     */
    static String title(ListView list, int i) {
        Object item = list.getAdapter().getItem(i);
        return item instanceof InfoBean ? ((InfoBean) item).getTitle()
                : item instanceof InfoTabBean ? ((InfoTabBean) item).getTitle() : ((InfoBrowseHistoryBean) item).getTitle();
    }

    @Test
    public void infoListShowsTheArticlesOfOneSubjectAndOpensOne() {
        InfoListActivity activity = open(InfoListActivity.class, new Intent().putExtra("infoCode", "PINDAO")
                .putExtra("infoName", "社区新闻").putExtra("subTypeCode", "info-s101"));
        ListView list = activity.findViewById(R.id.lv_info);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("社区开展垃圾分类宣传", title(list, 0));
        // Clicking position 1 starts the detail screen with that article's id in the artcileId
        // extra.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("info-a102", next.getStringExtra("artcileId"));
    }

    @Test
    public void tabListShowsTheArticlesOfTheCheckedCategory() {
        InfoTabListActivity activity = open(InfoTabListActivity.class,
                new Intent().putExtra("infoCode", "XXGS").putExtra("infoName", "信息公示"));
        RadioGroup tabs = activity.findViewById(R.id.rg_group);
        ListView list = activity.findViewById(R.id.lv_group);
        // The seeded category gives two tabs, and before any tab is touched the list shows the
        // first category's article.
        assertEquals(2, tabs.getChildCount());
        assertEquals("小区停车位改造公示", title(list, 0));
        ((RadioButton) tabs.getChildAt(1)).setChecked(true);
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("居住证办理指南", title(list, 0));
    }

    @Test
    public void listWithoutTypesShowsTheGivenSubject() {
        InfoListNoTypeActivity activity = open(InfoListNoTypeActivity.class, new Intent().putExtra("infoCode", "PINDAO")
                .putExtra("infoName", "便民服务").putExtra("subjectId", "info-s102"));
        ListView list = activity.findViewById(R.id.lv_group);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("便民服务点延长服务时间", title(list, 0));
    }

    @Test
    public void aNewSearchAfterLoadingMoreShowsItsFirstResults() {
        SearchActivity activity = open(SearchActivity.class, new Intent().putExtra("searchText", "公示"));
        ListView list = activity.findViewById(R.id.lv_search);
        // A drag from 400 to 50 asks for more results of the first search before the term changes.
        drag(list, 400, 50);
        settle();
        ((EditText) activity.findViewById(R.id.et_search)).setText("停车位");
        activity.findViewById(R.id.iv_search).performClick();
        settle();
        // The new term shows only its own first result, with nothing kept from the earlier
        // search's pages.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小区停车位改造公示", title(list, 0));
    }

    @Test
    public void pullingTheSearchListBeforeAnySearchSendsNothing() {
        SearchActivity activity = open(SearchActivity.class, new Intent());
        // The opposite drag, from 50 to 400, is made with no search text, and the list stays
        // empty.
        drag(activity.findViewById(R.id.lv_search), 50, 400);
        settle();
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_search)).getAdapter().getCount());
    }

    @Test
    public void searchFindsTitlesAndKeepsTheTerm() {
        SearchActivity activity = open(SearchActivity.class, new Intent().putExtra("searchText", "公示"));
        ListView list = activity.findViewById(R.id.lv_search);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小区停车位改造公示", title(list, 0));
        // The searched term is recorded first in the app's history list.
        assertEquals("公示", App.app.getHistory().get(0));
    }

    @Test
    public void browseHistoryListsTheLatestViewFirst() {
        signIn();
        // A null intent is passed, so this screen works from the signed-in user alone.
        InfoBrowseHistoryActivity activity = open(InfoBrowseHistoryActivity.class, null);
        ListView list = activity.findViewById(R.id.lv_info);
        assertEquals(2, list.getAdapter().getCount());
        // The more recently viewed article comes first.
        assertEquals("社区开展垃圾分类宣传", title(list, 0));
        assertEquals("小区停车位改造公示", title(list, 1));
    }
}
