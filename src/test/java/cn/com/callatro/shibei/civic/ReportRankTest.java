/*
 * Opens the report ranking as a signed-in user and checks both parts of the screen after a single
 * settle. The list must hold three ReportRankBean rows led by 张三, and separate text views must
 * show the user's own place and event count.
 */
package cn.com.callatro.shibei.civic;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.ReportRankActivity;
import cn.com.callatro.shibei.bean.ReportRankBean;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReportRankTest extends JobTest {

    @Test
    public void showsTheRankingAndTheUsersOwnPlace() {
        signIn();
        ReportRankActivity a = Robolectric.buildActivity(ReportRankActivity.class).setup().get();
        settle();
        ListView lv = a.findViewById(R.id.lv_report);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("张三", ((ReportRankBean) lv.getAdapter().getItem(0)).getUserName());
        assertEquals("第1名", ((TextView) a.findViewById(R.id.tv_my_rank)).getText().toString());
        assertEquals("发布事件 7次", ((TextView) a.findViewById(R.id.tv_my_event_num)).getText().toString());
    }
}
