/*
 * Publishes a market listing through the form and then finds it in the market list. openWithAPlace
 * fills the place through three chained dialogs, one per level. Each test then checks the right
 * radio button, picks a goods type from a popup and fills the text fields before submitting. The
 * stored record carries the type's id, the place's area id and an inOrOut flag, and the market
 * fragment later shows the listing's title and price.
 */
package cn.com.callatro.shibei.civic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.FairInsertActivity;
import cn.com.callatro.shibei.activity.MainActivity;
import cn.com.callatro.shibei.fragment.MarketFragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** 我要发布: a market listing with its kind, goods type, details and place, then shown in the market. */
public class FairInsertTest extends JobTest {

    /** The signed-in user's form with the first place of each level picked. */
    private static FairInsertActivity openWithAPlace() {
        signIn();
        FairInsertActivity a = Robolectric.buildActivity(FairInsertActivity.class).setup().get();
        settle();
        // the places are read from the app's assets on a thread of its own
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            a.findViewById(R.id.tv_location).performClick();
            settleUntil(1, () -> false);
        }
        // Each click on item 0 picks the first entry of one level and opens the next level's
        // dialog, so three clicks choose province, city and district.
        for (int level = 0; level < 3; level++) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        return a;
    }

    @Test
    public void publishesAListing() {
        FairInsertActivity a = openWithAPlace();
        // The three picked names are joined without separators.
        assertEquals("山东省青岛市市北区", ((TextView) a.findViewById(R.id.tv_location)).getText().toString());
        ((RadioButton) a.findViewById(R.id.rb_right)).setChecked(true);
        a.findViewById(R.id.btn_submit).performClick();
        // A submit with a place and rb_right checked but no goods type stops at the type check.
        assertEquals("请选择物品分类", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_goods).performClick();
        PopupWindow types = shadowOf(a.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) types.getContentView().findViewById(R.id.lv_faireay)).performItemClick(1);
        ((EditText) a.findViewById(R.id.et_title)).setText("九成新书柜");
        ((EditText) a.findViewById(R.id.et_desc)).setText("搬家转让");
        ((EditText) a.findViewById(R.id.et_username)).setText("张先生");
        ((EditText) a.findViewById(R.id.et_price)).setText("200");
        a.findViewById(R.id.btn_submit).performClick();
        settleUntil(200, a::isFinishing);
        assertEquals("发布任务成功", ShadowToast.getTextOfLatestToast());
        JsonObject r = Backend.records("MarketInfo").get(0);
        assertEquals("九成新书柜", r.get("title").getAsString());
        // Row 1 of the type popup is stored as typeId mt2, and the checked rb_right is stored as
        // inOrOut 0.
        assertEquals("mt2", r.get("typeId").getAsString());
        assertEquals("0", r.get("inOrOut").getAsString());
        // The area id comes from the place chosen in the dialogs, not from any field typed on the
        // form.
        assertEquals("370203", r.get("areaId").getAsString());
    }

    @Test
    public void theListingShowsInTheMarketUnderItsTypesName() {
        FairInsertActivity a = openWithAPlace();
        ((RadioButton) a.findViewById(R.id.rb_right)).setChecked(true);
        a.findViewById(R.id.tv_goods).performClick();
        ListView types = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_faireay);
        // Row 0's view is built straight from the adapter to confirm the popup lists 家用电器 first
        // before it is picked.
        assertEquals("家用电器", ((TextView) types.getAdapter().getView(0, null, types)).getText().toString());
        shadowOf(types).performItemClick(0);
        ((EditText) a.findViewById(R.id.et_title)).setText("九成新洗衣机");
        ((EditText) a.findViewById(R.id.et_desc)).setText("搬家转让");
        ((EditText) a.findViewById(R.id.et_username)).setText("张先生");
        ((EditText) a.findViewById(R.id.et_price)).setText("300");
        a.findViewById(R.id.btn_submit).performClick();
        settleUntil(200, a::isFinishing);

        // A fresh MainActivity hosts the market fragment, which is added into android.R.id.content
        // with commitNow so its view exists on the next line.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        MarketFragment market = new MarketFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, market).commitNow();
        ListView goods = market.getView().findViewById(R.id.frag_market_list);
        // The market list's adapter can still be null right after the fragment is added, so the
        // test waits for it before reading row 0.
        settleUntil(200, () -> goods.getAdapter() != null);
        View row = goods.getAdapter().getView(0, null, goods);
        assertEquals("九成新洗衣机", text(row, R.id.item_market_title));
        assertEquals("300", text(row, R.id.item_market_price));
    }
}
