package cn.com.callatro.shibei.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.VoteDetailActivity;
import cn.com.callatro.shibei.activity.VoteListActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class VoteTest extends JobTest {

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void votesForAnOptionFromTheList() {
        signIn();
        VoteListActivity list = open(VoteListActivity.class, null);
        ListView lv = list.findViewById(R.id.lv_vote);
        assertEquals(1, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(0);
        VoteDetailActivity detail = open(VoteDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("最美社区评选", text(detail, R.id.tv_title));

        detail.findViewById(R.id.ll_vote).performClick();
        assertEquals("请先至少选择一个选项!", ShadowToast.getTextOfLatestToast());

        GridView grid = detail.findViewById(R.id.gv_vate_option);
        View row = grid.getAdapter().getView(1, null, grid);
        // the adapter gives each box its position as id
        ((CheckBox) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(2)).setChecked(true);
        detail.findViewById(R.id.ll_vote).performClick();
        settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_vote_result_area).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_vote_option).getVisibility());
        JsonObject saved = Backend.records("VoteResult").get(0);
        assertEquals("vop2", saved.get("optionId").getAsString());
        assertEquals("3", text(detail, R.id.tv_join_num));
    }
}
