/*
 * Opens the article list for one info code, checks that it lists only that code's articles, and
 * follows the started intent into the detail screen.
 */
package cn.com.callatro.shibei.care;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.activity.PositiveEnergyActivity;
import cn.com.callatro.shibei.bean.InfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PositiveEnergyTest extends JobTest {

    @Test
    public void listsTheArticlesOfItsCodeAndOpensOne() {
        signIn();
        // infoCode selects which articles load, and infoName travels alongside it.
        PositiveEnergyActivity a = VoteTest.open(PositiveEnergyActivity.class,
                new Intent().putExtra("infoCode", "ZNL").putExtra("infoName", "正能量"));
        ListView lv = a.findViewById(R.id.lv_info);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("社区志愿者义务理发", ((InfoBean) lv.getAdapter().getItem(0)).getTitle());
        shadowOf(lv).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The list passes the article id under the key spelled artcileId, and the detail then
        // shows the same title.
        assertEquals("pe1", next.getStringExtra("artcileId"));
        // The detail is built directly instead of through VoteTest.open, but with the same
        // setup-then-settle steps.
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, next).setup().get();
        settle();
        assertEquals("社区志愿者义务理发", text(detail, R.id.tv_title));
    }
}
