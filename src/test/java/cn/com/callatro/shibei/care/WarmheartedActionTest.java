/*
 * Checks where each entry on the warmhearted action page leads, first for a guest and then for a
 * signed-in user.
 */
package cn.com.callatro.shibei.care;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.EventReportListActivity;
import cn.com.callatro.shibei.activity.InfoListActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.VoteListActivity;
import cn.com.callatro.shibei.activity.WarmheartedActionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WarmheartedActionTest extends JobTest {

    /**
     * Clicks the view and returns the class name of the activity it started. It throws
     * NullPointerException if the click started nothing.
     */
    static String next(WarmheartedActionActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensEachActionAndAsksGuestsToSignIn() {
        WarmheartedActionActivity guest = VoteTest.open(WarmheartedActionActivity.class, null);
        // A guest tapping iv_wysb is sent to login with a sign-in toast. rl_wyyp still opens the
        // vote list without signing in.
        assertEquals(LoginActivity.class.getName(), next(guest, R.id.iv_wysb));
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(VoteListActivity.class.getName(), next(guest, R.id.rl_wyyp));

        signIn();
        // A new page is opened after signIn rather than reusing the guest one.
        WarmheartedActionActivity page = VoteTest.open(WarmheartedActionActivity.class, null);
        assertEquals(EventReportListActivity.class.getName(), next(page, R.id.ll_schedule));
        page.findViewById(R.id.rl_rxhd).performClick();
        Intent info = shadowOf(page).getNextStartedActivity();
        assertEquals(InfoListActivity.class.getName(), info.getComponent().getClassName());
        // rl_rxhd opens the shared info list, which chooses its content by the infoCode extra,
        // here RXHD.
        assertEquals("RXHD", info.getStringExtra("infoCode"));
    }
}
