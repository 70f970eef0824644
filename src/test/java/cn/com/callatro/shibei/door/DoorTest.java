/*
 * Drives the door screens against the in-JVM backend: visitor invites and cancellations from the
 * smart-door screen, the guide, passport and Wi-Fi pages, a scanned sign-in link, the QR code
 * pages, the door records, shake-to-open and the local door-key store. Bluetooth door opening
 * depends on the static MiaodouKeyAgent.lockInRange. One test sets it to a lock id, and the @After
 * hook clears it so the next test finds no lock. The scanner's text comes from a system property
 * that the test sets and removes in finally.
 */
package cn.com.callatro.shibei.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.MyRecordListActivity;
import cn.com.callatro.shibei.activity.OpenDoorInstruction;
import cn.com.callatro.shibei.activity.OpenDoorLuckActivity;
import cn.com.callatro.shibei.activity.OpenDoorLuckVisitorsActivity;
import cn.com.callatro.shibei.activity.ShakeOpenDoorActivity;
import cn.com.callatro.shibei.activity.SharePassportActivity;
import cn.com.callatro.shibei.activity.SmartOpenDoorActivity;
import cn.com.callatro.shibei.activity.VisitorInviteActivity;
import cn.com.callatro.shibei.activity.WifiActivity;
import cn.com.callatro.shibei.activity.ZxingSao;
import cn.com.callatro.shibei.bean.MiaoDouDoorKeyBean;
import cn.com.callatro.shibei.bean.VisitorBean;
import cn.com.callatro.shibei.dbservice.DoorKeyService;
import cn.com.callatro.shibei.service.KeyManagerService;

import com.google.gson.JsonObject;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import server.Backend;

public class DoorTest extends JobTest {

    /**
     * Runs the full lifecycle and then settles, so data loaded over HTTP during start-up is on
     * screen before the test reads it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    @After
    public void noLockInRange() {
        MiaodouKeyAgent.lockInRange = null;
    }

    @Test
    public void inviteAVisitorFromTheSmartDoor() {
        signIn();
        SmartOpenDoorActivity door = open(SmartOpenDoorActivity.class, null);
        GridView visitors = door.findViewById(R.id.gv_visiter_list);
        // The visitor grid and the door label come from seeded data for the signed-in user, loaded
        // during open.
        assertEquals("王芳", ((VisitorBean) visitors.getAdapter().getItem(0)).getName());
        assertEquals("台东社区北门", ((TextView) door.findViewById(R.id.tv_door)).getText().toString());

        // Tapping a known visitor copies the name into the form. The test then overwrites it, to
        // check that the invite screen gets the edited text rather than the grid entry.
        shadowOf(visitors).performItemClick(0);
        assertEquals("王芳", ((EditText) door.findViewById(R.id.et_visiter_name)).getText().toString());
        ((EditText) door.findViewById(R.id.et_visiter_name)).setText("赵强");
        door.findViewById(R.id.btn_create_key).performClick();
        Intent next = shadowOf(door).getNextStartedActivity();
        assertEquals(VisitorInviteActivity.class.getName(), next.getComponent().getClassName());

        VisitorInviteActivity invite = open(VisitorInviteActivity.class, next);
        assertEquals("赵强", ((TextView) invite.findViewById(R.id.tv_visiter_name)).getText().toString());
        invite.findViewById(R.id.btn_create_key).performClick();
        settle();
        // Keeps the last Visitor record with the new name; saved stays null if the invite never
        // reached the backend, which assertNotNull catches.
        JsonObject saved = null;
        for (JsonObject r : Backend.records("Visitor")) {
            if ("赵强".equals(r.get("name").getAsString())) {
                saved = r;
            }
        }
        assertNotNull(saved);
        // Neither value is typed in this test; the app fills both in before sending.
        assertEquals("dc1", saved.get("companyId").getAsString());
        assertEquals("13900000002", saved.get("phone").getAsString());
    }

    @Test
    public void cancelAVisitorsAuthority() {
        signIn();
        SmartOpenDoorActivity door = open(SmartOpenDoorActivity.class, null);
        // Switching to the visitor-state tab starts a request, hence the settle before the list is
        // read.
        door.findViewById(R.id.rb_fkzt).performClick();
        settle();
        ListView states = door.findViewById(R.id.lv_visiter_state);
        // getView with a null convertView inflates row 0 afresh, so the test can read and click
        // its views without the list being laid out.
        View row = states.getAdapter().getView(0, null, states);
        assertEquals("剩余可用次数：4次（正常）", ((TextView) row.findViewById(R.id.tv_visitor_state)).getText().toString());

        row.findViewById(R.id.ll_visitor_info).performClick();
        settle();
        // Tapping the row opens a dialog, and its cancel-authority action must leave the backend
        // with no Visitor records.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_authority).performClick();
        settle();
        assertTrue(Backend.records("Visitor").isEmpty());
    }

    @Test
    public void instructionPassportAndWifiPages() {
        signIn();
        Activity guide = open(OpenDoorInstruction.class, new Intent().putExtra("activityTitle", "开门说明"));
        assertEquals("开门说明", ((TextView) guide.findViewById(R.id.tv_top_title)).getText().toString());

        Activity passport = open(SharePassportActivity.class, null);
        assertEquals("李明", ((TextView) passport.findViewById(R.id.tv_licensor)).getText().toString());
        assertEquals("台东社区", ((TextView) passport.findViewById(R.id.tv_addr)).getText().toString());

        Activity wifi = open(WifiActivity.class, null);
        // Advances the main looper clock by one second, so whatever the page posted for that time
        // runs before the countdown label is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) wifi.findViewById(R.id.tv_wifi_time)).getText().toString().startsWith("剩余时间："));
    }

    @Test
    public void aScannedSignInLinkOpensThePageForTheUser() {
        signIn();
        // The scanner screen takes its result from this property instead of a camera; the expected
        // URL shows the app appending the user's phone to the scanned link.
        System.setProperty("shibei.scanner.text", "http://sign.example/checkin?user=");
        try {
            ZxingSao scan = open(ZxingSao.class, null);
            Intent next = shadowOf(scan).getNextStartedActivity();
            assertEquals("签到", next.getStringExtra("webTitle"));
            assertEquals("http://sign.example/checkin?user=13800000001", next.getStringExtra("webUrl"));
        } finally {
            System.clearProperty("shibei.scanner.text");
        }
    }

    @Test
    public void anInviteNeedsTheVisitorsName() {
        signIn();
        SmartOpenDoorActivity door = open(SmartOpenDoorActivity.class, null);
        // With an empty name the click stops at validation: a toast, and no activity started.
        door.findViewById(R.id.btn_create_key).performClick();
        assertEquals("请输入访客姓名！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(door).getNextStartedActivity());
    }

    @Test
    public void showsTheOpenDoorQrCodeAndTheVisitorsOne() {
        signIn();
        OpenDoorLuckActivity luck = open(OpenDoorLuckActivity.class, null);
        // A non-null drawable shows the QR image was built and set during start-up.
        assertNotNull(((ImageView) luck.findViewById(R.id.iv_code)).getDrawable());

        luck.findViewById(R.id.ll_btn).performClick();
        Intent next = shadowOf(luck).getNextStartedActivity();
        OpenDoorLuckVisitorsActivity visitors = open(OpenDoorLuckVisitorsActivity.class, next);
        assertNotNull(((ImageView) visitors.findViewById(R.id.iv_code)).getDrawable());
    }

    @Test
    public void theRecordsButtonOpensTheDoorRecords() {
        signIn();
        OpenDoorLuckActivity luck = open(OpenDoorLuckActivity.class, null);
        luck.findViewById(R.id.btn_titlebar_right).performClick();
        // The records screen is built from the intent the button started; the seed gives it two
        // rows.
        MyRecordListActivity records = open(MyRecordListActivity.class, shadowOf(luck).getNextStartedActivity());
        assertEquals(2, ((ListView) records.findViewById(R.id.lv_record)).getAdapter().getCount());
    }

    @Test
    public void shakeOpensTheDoorOfTheCommunityKeyAndRecordsIt() {
        signIn();
        ShakeOpenDoorActivity shake = open(ShakeOpenDoorActivity.class, null);
        // Opening the shake screen must already have stored one key for the user, read here
        // through KeyManagerService before shaking.
        assertEquals(1, new KeyManagerService(shake).getKeys("13800000001").size());

        // With a lock reported in range, the shake opens the door for the user's key and posts a
        // CommunityOut record that names the door.
        MiaodouKeyAgent.lockInRange = "L-101";
        shake.findViewById(R.id.iv_yaoyiyao).performClick();
        settle();
        assertEquals("台东社区北门，开门成功", ShadowToast.getTextOfLatestToast());
        boolean recorded = false;
        for (JsonObject r : Backend.records("CommunityOut")) {
            // Searches the whole JSON text rather than one field, so the check does not depend on
            // which field carries the door name.
            recorded |= r.toString().contains("台东社区北门");
        }
        assertTrue(recorded);
    }

    @Test
    public void noLockInRangeSaysSo() {
        signIn();
        ShakeOpenDoorActivity shake = open(ShakeOpenDoorActivity.class, null);
        // lockInRange is not set here (the @After hook cleared it), so the agent finds nothing and
        // the screen toasts.
        shake.findViewById(R.id.iv_yaoyiyao).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("未扫描到附近可使用的蓝牙设备"));
    }

    @Test
    public void doorKeysAreKeptPerUserAndDeletedWithHim() {
        // Works on the local key store with no screen involved. Keys are filed by user id, and a
        // lookup for another id gives an empty list that size() can read. Deleting returns 1 for
        // the one key it removes, after which the user has none.
        DoorKeyService keys = new DoorKeyService(RuntimeEnvironment.getApplication());
        MiaoDouDoorKeyBean key = new MiaoDouDoorKeyBean();
        key.setUser_id("13800000001");
        key.setLock_name("台东社区北门");
        key.setLock_id("L-101");
        keys.addDoorKey(Collections.singletonList(key));
        ArrayList<MiaoDouDoorKeyBean> kept = keys.getDoorKeyByUserId("13800000001");
        assertEquals(1, kept.size());
        assertEquals("L-101", kept.get(0).getLock_id());
        assertEquals(0, keys.getDoorKeyByUserId("13800000009").size());
        assertEquals(1, keys.delDoorKeyByUserId("13800000001"));
        assertEquals(0, keys.getDoorKeyByUserId("13800000001").size());
    }
}
