/*
 * Covers voting in two places. One is the vote list with its detail and rank screens; the other is
 * the card list, where each card carries options, results and a words field. Options are picked
 * the way the adapters expose them: by checking a box in a rendered grid row or by calling the
 * grid's item-click listener. A vote is submitted through ll_vote or the card's submit button. The
 * tests then read the vote stored in Backend's VoteResult records and the counts and percentages
 * the screen shows.
 */
package cn.com.callatro.shibei.care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.VoteActivity;
import cn.com.callatro.shibei.activity.VoteDetailActivity;
import cn.com.callatro.shibei.activity.VoteListActivity;
import cn.com.callatro.shibei.activity.VoteRankActivity;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class VoteTest extends JobTest {

    /**
     * Builds, sets up and settles the activity. DonationTest, HelpTest, PositiveEnergyTest and
     * WarmheartedActionTest all reuse it.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void votesForAnOptionFromTheList() {
        signIn();
        VoteListActivity list = open(VoteListActivity.class, null);
        ListView lv = list.findViewById(R.id.lv_vote);
        assertEquals(2, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(0);
        VoteDetailActivity detail = open(VoteDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("最美社区评选", text(detail, R.id.tv_title));

        // Submitting with nothing chosen is refused with a toast.
        detail.findViewById(R.id.ll_vote).performClick();
        assertEquals("请先至少选择一个选项!", ShadowToast.getTextOfLatestToast());

        GridView grid = detail.findViewById(R.id.gv_vate_option);
        // getView builds a fresh row for position 1, and the checkbox is the third child of the
        // row's first child. Checking it selects option vop2.
        View row = grid.getAdapter().getView(1, null, grid);
        // the adapter gives each box its position as id
        ((CheckBox) ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(2)).setChecked(true);
        detail.findViewById(R.id.ll_vote).performClick();
        settle();
        // A successful vote hides the options and shows the result area. The participant count
        // reads 3 once this vote is added to the fixture's earlier ones.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_vote_result_area).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_vote_option).getVisibility());
        JsonObject saved = Backend.records("VoteResult").get(0);
        assertEquals("vop2", saved.get("optionId").getAsString());
        assertEquals("3", text(detail, R.id.tv_join_num));

        // The rank screen lists three rows. Row 1 shows 2 votes as 66.67%, which is 2 of 3 rounded
        // to two decimal places.
        detail.findViewById(R.id.tv_right_btn_2).performClick();
        VoteRankActivity rank = open(VoteRankActivity.class, shadowOf(detail).getNextStartedActivity());
        ListView ranks = rank.findViewById(R.id.list_view);
        assertEquals(3, ranks.getAdapter().getCount());
        View first = ranks.getAdapter().getView(1, null, ranks);
        assertEquals("浮山后社区", ((TextView) first.findViewById(R.id.tv_option)).getText().toString());
        assertEquals("66.67%(2票)", ((TextView) first.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void rankWaitsForTheUsersVote() {
        signIn();
        // The intent carries voteId with voteType and voteForm both "0", and setClass gives it a
        // component.
        Intent intent = new Intent().putExtra("voteId", "vo1").putExtra("voteType", "0").putExtra("voteForm", "0");
        VoteDetailActivity detail = open(VoteDetailActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), VoteDetailActivity.class));
        detail.findViewById(R.id.tv_right_btn_2).performClick();
        assertEquals("请先完成投票才能查看排名！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aSingleChoiceVoteSendsOnlyTheLastChosenOption() {
        signIn();
        Intent intent = new Intent().putExtra("voteId", "vo1").putExtra("voteType", "0").putExtra("voteForm", "0");
        VoteDetailActivity detail = open(VoteDetailActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), VoteDetailActivity.class));
        GridView grid = detail.findViewById(R.id.gv_vate_option);
        // Calls the listener directly, first with the first visible child at position 0 and then,
        // after a relayout, with position 1. The selected-id view must end on vop2, and the
        // submitted vote must carry only vop2.
        grid.getOnItemClickListener().onItemClick(grid, grid.getChildAt(0), 0, 0);
        // the grid is laid out again (as when the keyboard resizes the screen) before the user changes their mind
        grid.requestLayout();
        // Advancing the main looper by 100 ms lets the requested layout pass run before the second
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        grid.getOnItemClickListener().onItemClick(grid, grid.getChildAt(1), 1, 1);
        assertEquals("vop2", text(detail, R.id.item_vote_option_selectid));
        detail.findViewById(R.id.ll_vote).performClick();
        settle();
        assertEquals("vop2", Backend.records("VoteResult").get(0).get("optionId").getAsString());
    }

    @Test
    public void votesForAPictureOption() {
        signIn();
        VoteListActivity list = open(VoteListActivity.class, null);
        // Row 1 of the list is a picture vote. Its grid rows show an image name, and clicking
        // position 1 selects vop4.
        shadowOf((ListView) list.findViewById(R.id.lv_vote)).performItemClick(1);
        VoteDetailActivity detail = open(VoteDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("楼道绿植评选", text(detail, R.id.tv_title));
        GridView grid = detail.findViewById(R.id.gv_vate_option);
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("二号楼", ((TextView) row.findViewById(R.id.item_vote_option_img_name)).getText().toString());
        grid.getOnItemClickListener().onItemClick(grid, row, 1, 1);
        detail.findViewById(R.id.ll_vote).performClick();
        settle();
        assertEquals("vop4", Backend.records("VoteResult").get(0).get("optionId").getAsString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_vote_result_area).getVisibility());
    }

    @Test
    public void votesWithWordsOnTheVoteCards() {
        signIn();
        VoteActivity votes = open(VoteActivity.class, null);
        ListView lv = votes.findViewById(R.id.frag_vote_list);
        // Each card renders its own options, results and words field. Before any vote, card 0
        // shows 50.0% for its first result.
        View card = lv.getAdapter().getView(0, null, lv);
        assertEquals("最美社区评选", ((TextView) card.findViewById(R.id.act_vote_title)).getText().toString());
        assertEquals("50.0%", ((TextView) ((ViewGroup) card.findViewById(R.id.act_vote_results_layout)).getChildAt(0)
                .findViewById(R.id.item_vote_result_percent)).getText().toString());
        ViewGroup options = card.findViewById(R.id.act_vote_options_layout);
        View second = options.getChildAt(1).findViewById(R.id.item_vote_option_check_area);
        // Clicking the check area toggles the option's checkbox.
        second.performClick();
        assertTrue(((CheckBox) second.findViewById(R.id.item_vote_option_check)).isChecked());
        // single choice: the other option replaces it
        options.getChildAt(0).findViewById(R.id.item_vote_option_check_area).performClick();
        assertFalse(((CheckBox) second.findViewById(R.id.item_vote_option_check)).isChecked());

        // Without words the submit saves nothing, so the words field must be filled before a card
        // vote is sent.
        card.findViewById(R.id.act_vote_submit).performClick();
        settle();
        assertTrue(Backend.records("VoteResult").isEmpty());

        ((EditText) card.findViewById(R.id.act_vote_edit)).setText("都很美");
        card.findViewById(R.id.act_vote_submit).performClick();
        settle();
        JsonObject saved = Backend.records("VoteResult").get(0);
        // The saved optionId is vop1, the option chosen last. After a successful save the card
        // clears its words field.
        assertEquals("vop1", saved.get("optionId").getAsString());
        assertEquals("都很美", saved.get("words").getAsString());
        assertEquals("", ((EditText) card.findViewById(R.id.act_vote_edit)).getText().toString());
    }

    @Test
    public void aVoteCountsAmongTheCardsVoters() {
        signIn();
        VoteActivity votes = open(VoteActivity.class, null);
        ListView lv = votes.findViewById(R.id.frag_vote_list);
        View card = lv.getAdapter().getView(0, null, lv);
        // findViewById on the options layout returns the first check area, so this selects the
        // first option.
        card.findViewById(R.id.act_vote_options_layout).findViewById(R.id.item_vote_option_check_area).performClick();
        ((EditText) card.findViewById(R.id.act_vote_edit)).setText("都很美");
        card.findViewById(R.id.act_vote_submit).performClick();
        settle();
        // Reopening reloads the cards. The first card moves from 50.0% to 66.67% with 3 voters,
        // which only fits 1 of 2 votes becoming 2 of 3.
        votes = open(VoteActivity.class, null);
        lv = votes.findViewById(R.id.frag_vote_list);
        card = lv.getAdapter().getView(0, null, lv);
        assertEquals("3人参与", text(card, R.id.people_count));
        assertEquals("66.67%", text(((ViewGroup) card.findViewById(R.id.act_vote_results_layout)).getChildAt(0),
                R.id.item_vote_result_percent));
    }

    @Test
    public void aCardShowingResultsBeforeAnyVoteShowsNoShare() {
        signIn();
        VoteActivity votes = open(VoteActivity.class, null);
        ListView lv = votes.findViewById(R.id.frag_vote_list);
        // Card 1 has no voters, and its share still reads 0.0%, so a zero total is handled by the
        // percentage code.
        View card = lv.getAdapter().getView(1, null, lv);
        assertEquals("0人参与", text(card, R.id.people_count));
        assertEquals("0.0%", text(((ViewGroup) card.findViewById(R.id.act_vote_results_layout)).getChildAt(0),
                R.id.item_vote_result_percent));
    }
}
