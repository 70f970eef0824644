/*
 * Exercises the article detail screens against the Backend records. The tests cover likes,
 * opposes, collecting, comments written inline and on their own screen, comment praise, a guest's
 * redirect to login, audio playback, and the simple list with its detail screen. The helpers open
 * a screen for an article id and settle, read one field of a record by id, and count the fixed
 * user's records that match a field. Most checks pair what the screen shows with what the backend
 * stored, so a change to either side must keep the two in step.
 */
package cn.com.callatro.shibei.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.ArticleAddCommentActivity;
import cn.com.callatro.shibei.activity.InfoDetailActivity;
import cn.com.callatro.shibei.activity.InfoSimpleActivity;
import cn.com.callatro.shibei.activity.InfoSimpleDetailActivity;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.activity.PicAndTextDetailActivity;
import cn.com.callatro.shibei.bean.ArticleCommentBean;
import cn.com.callatro.shibei.bean.InfoBean;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.Backend;

public class InfoDetailTest extends JobTest {

    /**
     * The article id goes in the artcileId extra, the same key the list screen sets when it opens
     * a detail.
     */
    static <T extends Activity> T open(Class<T> type, String articleId) {
        T activity = Robolectric.buildActivity(type, new Intent().putExtra("artcileId", articleId)).setup().get();
        settle();
        return activity;
    }

    /**
     * Returns the named field, as a string, of the first record of the kind whose id matches, or
     * null if no record has that id. A record without an id field makes get return null, and
     * getAsString then throws.
     */
    static String field(String kind, String id, String field) {
        for (JsonObject r : Backend.records(kind)) {
            if (id.equals(r.get("id").getAsString())) return r.get(field).getAsString();
        }
        return null;
    }

    /**
     * Counts records of the kind whose field matches and whose userId is the fixed user id used
     * throughout these tests, so seeded records of other users are not counted. A matching record
     * without a userId would throw.
     */
    static int count(String kind, String field, String value) {
        int n = 0;
        for (JsonObject r : Backend.records(kind)) {
            if (r.has(field) && value.equals(r.get(field).getAsString()) && "13800000001".equals(r.get("userId").getAsString())) n++;
        }
        return n;
    }

    @Test
    public void detailShowsTheArticleAndTakesLikesCollectionAndComments() {
        signIn();
        InfoDetailActivity a = open(InfoDetailActivity.class, "info-a101");
        assertEquals("社区开展垃圾分类宣传", text(a, R.id.tv_title));
        // The seeded article starts with 3 likes and one comment.
        assertEquals("3", text(a, R.id.tv_good_num));
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_comment)).getAdapter().getCount());

        a.findViewById(R.id.ll_good).performClick();
        settle();
        // One like raises both the shown count and the stored supportCount from 3 to 4.
        assertEquals("4", text(a, R.id.tv_good_num));
        assertEquals("4", field("SpecialArticle", "info-a101", "supportCount"));
        a.findViewById(R.id.ll_bad).performClick();
        // Once the article is liked, opposing it is refused with a toast.
        assertEquals("您好！您已点赞，不能同时再踩！", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.iv_collect).performClick();
        settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Collecting adds exactly one Collection record for this user that points at the article.
        assertEquals(1, count("Collection", "referenceId", "info-a101"));

        ((EditText) a.findViewById(R.id.et_add_comment)).setText("我也去");
        a.findViewById(R.id.btn_add_comment).performClick();
        settle();
        assertEquals(1, count("ArticleComment", "comment", "我也去"));
        // The inline comment is stored once, and the list grows from 1 entry to 2.
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_comment)).getAdapter().getCount());
    }

    @Test
    public void aCommentWrittenOnItsOwnScreenShowsOnReturn() {
        signIn();
        InfoDetailActivity a = open(InfoDetailActivity.class, "info-a101");
        a.findViewById(R.id.tv_insert_comment).performClick();
        // The comment screen is started for a result, and the test builds it from that same intent
        // so it gets the article id.
        Intent write = shadowOf(a).getNextStartedActivityForResult().intent;
        ArticleAddCommentActivity c = Robolectric.buildActivity(ArticleAddCommentActivity.class, write).setup().get();
        ((EditText) c.findViewById(R.id.et_comment)).setText("讲得清楚");
        c.findViewById(R.id.btn_submit).performClick();
        settle();
        // Delivering RESULT_OK back to the detail screen and then settling brings its comment list
        // to two.
        shadowOf(a).receiveResult(write, Activity.RESULT_OK, null);
        settle();
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_comment)).getAdapter().getCount());
    }

    @Test
    public void aCommentCanBeLikedAndUnliked() {
        signIn();
        InfoDetailActivity a = open(InfoDetailActivity.class, "info-a101");
        ListView list = a.findViewById(R.id.lv_comment);
        View row = list.getAdapter().getView(0, null, list);
        // The thumb is clicked on a freshly built row for position 0, and both the adapter's bean
        // and the stored praiseCount go to 1.
        row.findViewById(R.id.ll_thumb_up).performClick();
        settle();
        assertEquals("1", ((ArticleCommentBean) list.getAdapter().getItem(0)).getPraiseCount());
        assertEquals("1", field("ArticleComment", "info-c1", "praiseCount"));
        // A new row is built for the second click, and the praise toggles back to 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_thumb_up).performClick();
        settle();
        assertEquals("0", ((ArticleCommentBean) list.getAdapter().getItem(0)).getPraiseCount());
    }

    @Test
    public void aGuestIsSentToLogInInsteadOfLiking() {
        // There is no signIn here, so the screen runs as a guest.
        InfoDetailActivity a = open(InfoDetailActivity.class, "info-a101");
        a.findViewById(R.id.ll_good).performClick();
        settle();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The stored like count stays at its seeded 3.
        assertEquals("3", field("SpecialArticle", "info-a101", "supportCount"));
    }

    @Test
    public void anEmptyCommentIsRefused() {
        signIn();
        InfoDetailActivity a = open(InfoDetailActivity.class, "info-a101");
        a.findViewById(R.id.btn_add_comment).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theArticlesAudioPlaysToItsEndBeforeItRewinds() {
        // Registers a 60000 ms clip for the article's audio source so the shadow media player can
        // prepare it, with 0 as the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/audio/jzz.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        InfoDetailActivity a = open(InfoDetailActivity.class, "info-a202");
        CheckBox play = a.findViewById(R.id.cb_music);
        SeekBar bar = a.findViewById(R.id.seekbar);
        play.setChecked(true);
        // Advancing the looper 59500 ms leaves half a second of the clip. 59500 of 60000 ms is
        // 99.17 percent, and the bar reads 99.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(59500));
        // The wait stops at whichever comes first, the bar reaching 99 or playback stopping, so
        // the two asserts below tell which happened.
        settleUntil(300, () -> bar.getProgress() == 99 || !play.isChecked());
        assertTrue(play.isChecked());
        assertEquals(99, bar.getProgress());

        // One more second passes the clip's end. The checkbox unticks, the bar returns to 0 and
        // the time text resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(play.isChecked());
        assertEquals(0, bar.getProgress());
        assertEquals("00:00", text(a, R.id.tv_music_time));
    }

    @Test
    public void picAndTextDetailTakesAnOppose() {
        signIn();
        PicAndTextDetailActivity a = open(PicAndTextDetailActivity.class, "info-a102");
        assertEquals("老年食堂正式开业", text(a, R.id.tv_title));
        a.findViewById(R.id.ll_bad).performClick();
        settle();
        // One oppose brings the stored opposeCount to 2 and adds one ArticleOppose record for this
        // user.
        assertEquals("2", field("SpecialArticle", "info-a102", "opposeCount"));
        assertEquals(1, count("ArticleOppose", "articleId", "info-a102"));
    }

    @Test
    public void simpleListOpensTheSimpleDetailWhereALikeCanBeTakenBack() {
        signIn();
        InfoSimpleActivity list = Robolectric.buildActivity(InfoSimpleActivity.class, new Intent()
                .putExtra("infoCode", "ZFFB").putExtra("infoName", "政府发布")).setup().get();
        settle();
        ListView lv = list.findViewById(R.id.lv_article);
        int i = 0;
        while (!"元旦假期值班安排".equals(((InfoBean) lv.getAdapter().getItem(i)).getTitle())) i++;
        shadowOf(lv).performItemClick(i);
        Intent next = shadowOf(list).getNextStartedActivity();
        InfoSimpleDetailActivity a = Robolectric.buildActivity(InfoSimpleDetailActivity.class, next).setup().get();
        settle();
        assertEquals("元旦假期值班安排", text(a, R.id.tv_title));
        a.findViewById(R.id.ll_good).performClick();
        settle();
        // A like switches the label, and a second tap switches it back. The stored supportCount is
        // left at 0, with no ArticleSupport record for this user.
        assertEquals("已赞", text(a, R.id.tv_good_text));
        a.findViewById(R.id.ll_good).performClick();
        settle();
        assertEquals("赞", text(a, R.id.tv_good_text));
        assertEquals("0", field("SpecialArticle", "info-a401", "supportCount"));
        assertTrue(count("ArticleSupport", "articleId", "info-a401") == 0);
    }
}
