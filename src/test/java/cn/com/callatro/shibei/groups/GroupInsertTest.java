package cn.com.callatro.shibei.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.GroupInsertActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.Backend;

/** 发布话题: a new post. */
public class GroupInsertTest extends JobTest {

    /** The post is sent from a worker thread: settles until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    private GroupInsertActivity open() {
        signIn();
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
        assertEquals("u1", post.get("userId").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void emptyTopicPostIsRefused() {
        int before = Backend.records("coterie").size();
        GroupInsertActivity a = open();
        a.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("请输入正文", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Backend.records("coterie").size());
    }
}
