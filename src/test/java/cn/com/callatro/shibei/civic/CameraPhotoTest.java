/*
 * Drives the photo flow from the picture screen to the posting form. The picture screen hands its
 * image path and a cameraType to the form and closes. The form, chosen by cameraType, either needs
 * a title and a category and writes a coterie record, or hides the title and writes a ridicule
 * record from the text alone. The last test checks that a tap on the category field during create,
 * before the categories have loaded, does no harm.
 */
package cn.com.callatro.shibei.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.CameraPhotoActivity;
import cn.com.callatro.shibei.activity.CameraPhotoInsertActivity;
import cn.com.callatro.shibei.app.App;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** 随手拍: a photo taken goes on to 我要发消息, which posts to a group or files a complaint. */
public class CameraPhotoTest extends JobTest {

    @Test
    public void aPhotoGoesOnToAGroupPost() {
        signIn();
        CameraPhotoActivity a = Robolectric.buildActivity(CameraPhotoActivity.class,
                new Intent().putExtra("imgUrl", "/sdcard/p1.jpg")).setup().get();
        settle();
        // 13800000001 holds a family account with a camera-service token: its album is offered
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_family_album).getVisibility());
        assertEquals("13800000001", App.app.getUser_2().getFamilyAccount());
        assertEquals("ys-ha1", App.app.getUser_2().getFamilyToken());
        a.findViewById(R.id.btn_group).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CameraPhotoInsertActivity.class.getName(), next.getComponent().getClassName());
        // The group button picks cameraType 0, the value the group-post test below opens the form
        // with.
        assertEquals(0, next.getIntExtra("cameraType", -1));
        assertEquals("/sdcard/p1.jpg", next.getStringExtra("imgUrl"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void postsToAGroup() {
        signIn();
        CameraPhotoInsertActivity a = Robolectric.buildActivity(CameraPhotoInsertActivity.class,
                new Intent().putExtra("cameraType", 0)).setup().get();
        settle();
        ((EditText) a.findViewById(R.id.et_title)).setText("周末一起爬山");
        ((EditText) a.findViewById(R.id.et_desc)).setText("周六早上八点集合");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.tv_coterieType)).setText("兴趣爱好");
        a.findViewById(R.id.btn_submit).performClick();
        // The post completes after the click returns, so the test waits on isFinishing before it
        // checks the toast and the record.
        settleUntil(200, a::isFinishing);
        assertEquals("发布津津乐道成功", ShadowToast.getTextOfLatestToast());
        JsonObject post = Backend.records("coterie").get(0);
        assertEquals("周末一起爬山", post.get("title").getAsString());
        // The record holds the type id grp-t2 although only the shown name 兴趣爱好 was set on the
        // field, so the id comes from the category list fetched during the settle after setup.
        assertEquals("grp-t2", post.get("coterieType").getAsString());
    }

    @Test
    public void filesAComplaintWithoutTitle() {
        signIn();
        CameraPhotoInsertActivity a = Robolectric.buildActivity(CameraPhotoInsertActivity.class,
                new Intent().putExtra("cameraType", 3)).setup().get();
        // cameraType 3 gives the complaint form, whose title row is gone from the start, before
        // any settle.
        assertEquals(View.GONE, a.findViewById(R.id.ll_title).getVisibility());
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正文", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.et_desc)).setText("楼道灯坏了");
        a.findViewById(R.id.btn_submit).performClick();
        settleUntil(200, a::isFinishing);
        assertEquals("发布投诉建议成功", ShadowToast.getTextOfLatestToast());
        JsonObject r = Backend.records("ridicule").get(0);
        assertEquals("楼道灯坏了", r.get("comment").getAsString());
        // The community id c1 is never entered on the form, so it comes from state set up before
        // the form opened.
        assertEquals("c1", r.get("communityId").getAsString());
    }

    @Test
    public void theCategoryCanBeTappedBeforeTheCategoriesArrive() {
        signIn();
        // Only create is run, so the tap below lands before start, resume and any settle that
        // would let the category request finish.
        ActivityController<CameraPhotoInsertActivity> c = Robolectric.buildActivity(CameraPhotoInsertActivity.class,
                new Intent().putExtra("cameraType", 0)).create();
        CameraPhotoInsertActivity a = c.get();
        // tapped while GetCoterieList is still on its way
        a.findViewById(R.id.tv_coterieType).performClick();
        c.start().resume().visible();
        settle();
        // Once the lifecycle completes and settle runs, this tap opens the category popup, and
        // picking row 1 must fill the field with 兴趣爱好.
        a.findViewById(R.id.tv_coterieType).performClick();
        PopupWindow types = shadowOf(a.getApplication()).getLatestPopupWindow();
        shadowOf((ListView) types.getContentView().findViewById(R.id.lv_faireay)).performItemClick(1);
        assertEquals("兴趣爱好", text(a, R.id.tv_coterieType));
    }
}
