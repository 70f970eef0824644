/*
 * Opens the ranking screen as a signed-in user. After one settle for the request, it expects two
 * rows with 台东街道办 first, read through the adapter's RankBean items.
 */
package cn.com.callatro.shibei.civic;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.RankActivity;
import cn.com.callatro.shibei.bean.RankBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RankTest extends JobTest {

    @Test
    public void showsTheOfficialAccountsRanking() {
        signIn();
        RankActivity a = Robolectric.buildActivity(RankActivity.class).setup().get();
        settle();
        ListView lv = a.findViewById(R.id.list_view);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("台东街道办", ((RankBean) lv.getAdapter().getItem(0)).getOrgName());
    }
}
