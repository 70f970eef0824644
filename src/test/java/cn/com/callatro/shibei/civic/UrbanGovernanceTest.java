/*
 * Checks the urban-governance screens. open builds the article list for info code CSZL with an
 * empty sub-type and settles once. From that list a signed-in user reaches an article's detail,
 * the one-tap report and their own events, while a guest who taps report gets a toast and the
 * login screen. An article's detail leads on to social governance, and the explanation screen
 * loads HTML naming the centre that handles reports.
 */
package cn.com.callatro.shibei.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.EventReportListActivity;
import cn.com.callatro.shibei.activity.EventReportTwoActivity;
import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.MinShengShuoMingActivity;
import cn.com.callatro.shibei.activity.SocialGovernmentActivity;
import cn.com.callatro.shibei.activity.UrbanGovernanceActivity;
import cn.com.callatro.shibei.activity.UrbanGovernanceDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 城市治理: its articles, its report and my-events buttons, an article's way to 社会治理, and 说明. */
public class UrbanGovernanceTest extends JobTest {

    private UrbanGovernanceActivity open() {
        // subTypeCode is passed as an empty string rather than left out.
        UrbanGovernanceActivity a = Robolectric.buildActivity(UrbanGovernanceActivity.class, new Intent()
                .putExtra("subTypeCode", "").putExtra("infoCode", "CSZL").putExtra("infoName", "城市治理")).setup().get();
        settle();
        return a;
    }

    @Test
    public void listsArticlesAndLeadsToReports() {
        signIn();
        UrbanGovernanceActivity a = open();
        ListView list = a.findViewById(R.id.lv_info);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), next.getComponent().getClassName());
        // The article id travels under the key artcileId, spelled as here, which the detail test
        // also uses.
        assertEquals("cszl-a1", next.getStringExtra("artcileId"));
        a.findViewById(R.id.iv_right_btn).performClick();
        assertEquals(EventReportTwoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The two header image buttons lead to different screens: iv_right_btn to the one-tap
        // report and iv_right_btn_2 to the user's events.
        a.findViewById(R.id.iv_right_btn_2).performClick();
        assertEquals(EventReportListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsSentToLogInFirst() {
        // There is no signIn here, so the report button must refuse and send the guest to log in.
        UrbanGovernanceActivity a = open();
        a.findViewById(R.id.iv_right_btn).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anArticleLeadsToSocialGovernment() {
        signIn();
        UrbanGovernanceDetailActivity a = Robolectric.buildActivity(UrbanGovernanceDetailActivity.class,
                new Intent().putExtra("artcileId", "cszl-a1")).setup().get();
        settle();
        a.findViewById(R.id.ll_social_government).performClick();
        assertEquals(SocialGovernmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheExplanation() {
        MinShengShuoMingActivity a = Robolectric.buildActivity(MinShengShuoMingActivity.class).setup().get();
        settle();
        // The page is loaded with loadDataWithBaseURL, so its HTML is read back from the WebView
        // shadow rather than from a URL.
        String html = shadowOf((WebView) a.findViewById(R.id.wv_contentTxt)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("上报的事件由市北区城市治理指挥中心受理。"));
    }
}
