/*
 * Tests publishing a topic post: text only, with an album picture, filed under a chosen category,
 * and refused when empty. The post is sent from a worker thread, so the tests poll with await
 * until the screen finishes or a toast appears, then read the saved coterie record from the
 * backend. The album pick is simulated by adding a file path to the static Bimp.drr list before
 * the album result is delivered.
 */
package cn.com.callatro.shibei.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.GroupInsertActivity;
import cn.com.callatro.shibei.activity.MyAlbumActivity;
import cn.com.callatro.shibei.utils.Bimp;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import server.Backend;

/** 发布话题: a new post. */
public class GroupInsertTest extends JobTest {

    /** The post is sent from a worker thread: settles until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each of the 200 rounds settles and then sleeps 10 ms, giving the worker at least two
        // seconds. The final assert fails the test if the condition never held.
        settleUntil(200, done);
        assertTrue(done.getAsBoolean());
    }

    private GroupInsertActivity open() {
        signIn();
        // With cameraType 4 the post is accepted without a category, unlike cameraType 0 in the
        // category test.
        Intent intent = new Intent().putExtra("title", "发布话题").putExtra("cameraType", 4);
        return Robolectric.buildActivity(GroupInsertActivity.class, intent).setup().get();
    }

    @Test
    public void postIsSavedAndScreenReturnsOk() throws Exception {
        GroupInsertActivity a = open();
        ((EditText) a.findViewById(R.id.et_desc)).setText("旧沙发送人");
        a.findViewById(R.id.btn_submit).performClick();
        await(a::isFinishing);
        JsonObject post = Backend.records("coterie").get(0);
        assertEquals("旧沙发送人", post.get("detail").getAsString());
        assertEquals("13800000001", post.get("userId").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void postWithAPictureFromTheAlbum() throws Exception {
        GroupInsertActivity a = open();
        File png = new File(a.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GridView grid = a.findViewById(R.id.gv_img);
        // Clicks the first grid cell, then calls onClick with a new View carrying the albums id,
        // which is enough to start MyAlbumActivity for a result.
        grid.performItemClick(null, 0, 0);
        View albums = new View(a);
        albums.setId(R.id.btn_albums);
        a.onClick(albums);
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MyAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The path must be in Bimp.drr before the result arrives, because the screen takes the
        // chosen pictures from that static list.
        Bimp.drr.add(png.getPath());
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, null);
        ((EditText) a.findViewById(R.id.et_desc)).setText("花开了");
        a.findViewById(R.id.btn_submit).performClick();
        await(a::isFinishing);
        JsonObject post = Backend.records("coterie").get(0);
        // The post stores the path of its one upload, and Bimp.drr is emptied afterwards, so the
        // next test starts with no picture chosen.
        assertTrue(post.get("images").getAsString().matches("upload/\\d+\\.jpg"));
        assertEquals(1, Backend.records("upload").size());
        assertEquals(0, Bimp.drr.size());
    }

    @Test
    public void aPostIsFiledUnderTheChosenCategory() throws Exception {
        signIn();
        GroupInsertActivity a = Robolectric.buildActivity(GroupInsertActivity.class,
                new Intent().putExtra("cameraType", 0)).setup().get();
        settle();
        ((EditText) a.findViewById(R.id.et_desc)).setText("周末一起打球");
        a.findViewById(R.id.btn_submit).performClick();
        // Under cameraType 0 a category is required, so the first submit stops at this toast.
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_coterieType).performClick();
        // The category picker is a popup window; clicking item 1 of its list selects the second
        // seeded category, whose id the saved post carries.
        ListView types = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_faireay);
        shadowOf(types).performItemClick(1);
        a.findViewById(R.id.btn_submit).performClick();
        await(() -> "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("grp-t2", Backend.records("coterie").get(0).get("coterieType").getAsString());
    }

    @Test
    public void emptyTopicPostIsRefused() {
        // Counting before opening keeps the assertion true whatever the seed holds; the empty text
        // is refused before any request.
        int before = Backend.records("coterie").size();
        GroupInsertActivity a = open();
        a.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("请输入正文", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Backend.records("coterie").size());
    }
}
