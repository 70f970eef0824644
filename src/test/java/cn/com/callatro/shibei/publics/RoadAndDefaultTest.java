/*
 * Tests screens whose pages come from service links cached on the device, namely road conditions
 * and the number directory, plus the default placeholder screen. storeLink writes one link into
 * ConvenienceServicesLinkService's cache under a service code, building the page address from the
 * shibei.backend system property. loaded takes the last URL a WebView was asked to load and
 * reports that page as finished, so each check also closes its loading dialog.
 */
package cn.com.callatro.shibei.publics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.DefaultActivity;
import cn.com.callatro.shibei.activity.RoadConditionActivity;
import cn.com.callatro.shibei.activity.WebviewActivity;
import cn.com.callatro.shibei.service.ConvenienceServicesLinkService;
import cn.com.callatro.shibei.utils.ModuleEventUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Road conditions and the number directory (pages from the stored service links), and the default screen. */
public class RoadAndDefaultTest extends JobTest {

    /** The page the screen loaded, which then finishes loading (ending the loading dialog). */
    static String loaded(RoadConditionActivity a) {
        WebView wv = a.findViewById(R.id.wv_service);
        String url = shadowOf(wv).getLastLoadedUrl();
        // onPageFinished is called by hand because Robolectric's WebView loads no real page, so
        // the screen would otherwise never hear that loading ended.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        return url;
    }

    /** Stores one service link as the home screen leaves the service links, and returns its page. */
    static String storeLink(String serviceCode, String path, String name) throws Exception {
        // The address rests on the shibei.backend property. If it is unset, string concatenation
        // makes the prefix the text "null".
        String url = System.getProperty("shibei.backend") + path;
        // The cache receives a one-element array whose entry holds the code, the link and the
        // display name.
        new ConvenienceServicesLinkService(RuntimeEnvironment.getApplication()).saveInfoCache(new JSONArray()
                .put(new JSONObject().put("serviceCode", serviceCode).put("links", url).put("names", name)));
        return url;
    }

    @Test
    public void cityTrafficUsesTheStoredLinkAndHighwayItsDefault() throws Exception {
        // CSLK is the code the city traffic page is stored under.
        String city = storeLink("CSLK", "/lk/city.html", "市内路况");
        RoadConditionActivity a = Robolectric.buildActivity(RoadConditionActivity.class).setup().get();
        assertEquals("路况", ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString());
        assertEquals(city, loaded(a));

        a.findViewById(R.id.tv_highway_condition).performClick();
        // The highway tab loads a fixed page written into the screen, not a cached one. Switching
        // back reloads the stored city page.
        assertEquals("http://8848.qingdaonews.com/lukuang/gaosu.php?type=qd&source=wx&cityid=370200", loaded(a));
        a.findViewById(R.id.tv_city_road_condition).performClick();
        assertEquals(city, loaded(a));
    }

    @Test
    public void theNumberDirectoryModuleOpensItsStoredLink() throws Exception {
        String url = storeLink("HMBST", "/hm/index.html", "号码百事通");
        DefaultActivity a = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        // DefaultActivity only serves as a host here. The haoma module opens a WebviewActivity
        // whose webUrl extra is the link stored under HMBST.
        ModuleEventUtils.startToDo(a, "haoma");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("webUrl"));
    }

    @Test
    public void defaultScreenShowsTheTitleItWasOpenedWith() {
        DefaultActivity a = Robolectric.buildActivity(DefaultActivity.class,
                new Intent().putExtra("activityTitle", "建设中")).setup().get();
        assertEquals("建设中", ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString());
        // The placeholder image is identified by the drawable resource it was created from.
        assertEquals(R.drawable.default_uncomplete,
                shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_uncomplete)).getDrawable()).getCreatedFromResId());
    }
}
