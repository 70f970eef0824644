package cn.com.callatro.shibei.care;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.DonationDetailActivity;
import cn.com.callatro.shibei.activity.DonationListActivity;
import cn.com.callatro.shibei.bean.DonationBean;

import org.junit.Test;

public class DonationTest extends JobTest {

    @Test
    public void myDonationOpensWithItsHelpRequest() {
        signIn();
        DonationListActivity list = VoteTest.open(DonationListActivity.class, null);
        ListView lv = list.findViewById(R.id.lv_donation_list);
        int mine = -1; // articles.json seeds u1 a donation too
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if ("dn1".equals(((DonationBean) lv.getAdapter().getItem(i)).getId())) {
                mine = i;
            }
        }
        shadowOf(lv).performItemClick(mine);
        DonationDetailActivity detail = VoteTest.open(DonationDetailActivity.class,
                shadowOf(list).getNextStartedActivity());
        assertEquals("冬衣十件", VoteTest.text(detail, R.id.tv_title));
        assertEquals("10", VoteTest.text(detail, R.id.tv_donation_num));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_seek_help).getVisibility());
    }
}
