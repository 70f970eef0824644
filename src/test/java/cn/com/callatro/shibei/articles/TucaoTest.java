/*
 * Checks the complaint screens. The community list and the user's own list each show one
 * complaint, and the detail lays out a complaint's handling history as rows of a course list.
 * course opens TucaoDetailActivity directly by tucaoId using TrendTest.open, so a test can reach
 * the detail either from a list click or from an id alone.
 */
package cn.com.callatro.shibei.articles;

import static cn.com.callatro.shibei.articles.TrendTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.MyTucaoListActivity;
import cn.com.callatro.shibei.activity.TucaoDetailActivity;
import cn.com.callatro.shibei.activity.TucaoListActivity;
import cn.com.callatro.shibei.bean.RepairCourseBean;
import cn.com.callatro.shibei.bean.TucaoBean;

import org.junit.Test;

public class TucaoTest extends JobTest {

    /**
     * Returns the detail screen's course list for the given id. The complaint's own description is
     * the list's first row.
     */
    private static ListView course(String tucaoId) {
        TucaoDetailActivity detail = open(TucaoDetailActivity.class, new Intent().putExtra("tucaoId", tucaoId));
        return detail.findViewById(R.id.lv_course);
    }

    @Test
    public void listsMyComplaintsAndShowsOnesProgress() {
        signIn();
        ListView all = open(TucaoListActivity.class, null).findViewById(R.id.lv_tucao);
        assertEquals(1, all.getAdapter().getCount());
        MyTucaoListActivity mine = open(MyTucaoListActivity.class, null);
        ListView list = mine.findViewById(R.id.lv_tucao);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("楼道灯坏了", ((TucaoBean) list.getAdapter().getItem(0)).getDesc());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(TucaoDetailActivity.class.getName(), next.getComponent().getClassName());

        // Here the course list holds two rows: row 0 repeats the complaint's description, and row
        // 1 is a handling step read as a RepairCourseBean.
        ListView lines = course(next.getStringExtra("tucaoId"));
        assertEquals(2, lines.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so the text is checked as the
        // adapter actually renders it rather than taken from the bean.
        TextView desc = lines.getAdapter().getView(0, null, lines).findViewById(R.id.tv_desc);
        assertEquals("楼道灯坏了", desc.getText().toString());
        assertEquals("已派电工", ((RepairCourseBean) lines.getAdapter().getItem(1)).getDesc());
    }

    @Test
    public void aComplaintNotYetHandledShowsAnEmptyProgressLine() {
        signIn();
        // art-r2 has no handling step yet, but row 1 still exists with its type set. The list
        // therefore keeps a placeholder line instead of ending after the description.
        ListView lines = course("art-r2");
        assertEquals("处理过程", ((RepairCourseBean) lines.getAdapter().getItem(1)).getType());
    }
}
