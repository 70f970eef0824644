/*
 * Drives the market fragments inside the main activity under Robolectric. It checks the header and
 * detail fields each fragment shows, and that a good's detail comes back after the activity is
 * recreated. show adds a fragment over the content view, commits it at once and settles pending
 * work before handing back the fragment's view. Both tests call signIn first.
 */
package cn.com.callatro.shibei.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.MainActivity;
import cn.com.callatro.shibei.fragment.MarketCollectFragment;
import cn.com.callatro.shibei.fragment.MarketDetailFragment;
import cn.com.callatro.shibei.fragment.MarketFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The market fragments of the main screen: 集市, a good's detail and the collected goods. */
public class MarketTest extends JobTest {

    /**
     * commitNow creates the fragment's view before settle lets its loading finish. Each call adds
     * another fragment on top and removes none of the earlier ones.
     */
    static View show(MainActivity main, Fragment f) {
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        settle();
        return f.getView();
    }

    @Test
    public void eachMarketScreenOpensUnderItsHeader() {
        signIn();
        MainActivity main = MainTabsTest.start();
        assertEquals("集市", text(show(main, new MarketFragment()), R.id.tv_top_title));
        // setID returns the fragment itself, so the good's id is set before the fragment is added.
        // The title and type fields then come from the good with id mi1.
        View detail = show(main, new MarketDetailFragment().setID("mi1"));
        assertEquals("赶集详情", text(detail, R.id.tv_top_title));
        assertEquals("八成新冰箱", text(detail, R.id.frage_market_detail_title));
        assertEquals("物品类别：家用电器", text(detail, R.id.frage_market_detail_type));
        assertEquals("收藏", text(show(main, new MarketCollectFragment()), R.id.tv_top_title));
    }

    @Test
    public void aGoodsDetailShowsTheSameGoodAfterTheScreenIsRecreated() {
        signIn();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        show(c.get(), new MarketDetailFragment().setID("mi1"));
        // recreate destroys and rebuilds the activity. The test passes only if a restored detail
        // fragment shows the same good again.
        c.recreate();
        settle();
        // The manager can hold other fragments as well, so the loop takes the first
        // MarketDetailFragment. Reaching the throw means none came back.
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketDetailFragment) {
                assertEquals("八成新冰箱", text(f.getView(), R.id.frage_market_detail_title));
                return;
            }
        }
        throw new AssertionError("no detail after recreation");
    }
}
