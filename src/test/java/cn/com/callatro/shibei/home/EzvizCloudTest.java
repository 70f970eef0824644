/*
 * Walks the camera-service screens and checks each step against the Backend records. The first
 * test registers the service. An empty code is refused, and a code fetched through the SMS button
 * is read from the stored YsSms record. A wrong code keeps the screen open, while the right one
 * closes it and leaves a ysToken on the family's HomeAccount record. The second test opens a
 * camera's detail screen with a family token set, arms the camera through the defence switch and
 * deletes it through the menu and its confirm dialog, checking the Camera record after each step.
 */
package cn.com.callatro.shibei.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Switch;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.EzvizRegistActivity;
import cn.com.callatro.shibei.activity.FamilyEquipmentDetailActivity;
import cn.com.callatro.shibei.app.App;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The camera service: opening it for a family, and a device's defence and removal. */
public class EzvizCloudTest extends JobTest {

    /**
     * Returns the first record of the kind whose field, read as a string, equals value, or null
     * when none matches. Records lacking the field are skipped by the has check instead of failing
     * on get.
     */
    private static JsonObject record(String kind, String field, String value) {
        return Backend.records(kind).stream().filter(r -> r.has(field) && value.equals(r.get(field).getAsString()))
                .findFirst().orElse(null);
    }

    @Test
    public void theFamilyOpensTheCameraServiceWithTheSmsCode() {
        signIn().setUserId("13800000007");
        // The phone passed as an extra is what the screen puts into its family phone field, as the
        // next check shows.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EzvizRegistActivity.class).putExtra("phone", "13800000007");
        EzvizRegistActivity a = Robolectric.buildActivity(EzvizRegistActivity.class, in).setup().get();
        assertEquals("13800000007", ((EditText) a.findViewById(R.id.et_family_phone)).getText().toString());
        // Pressing register before any code is entered is refused with a toast.
        a.findViewById(R.id.btn_regist_ezviz).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.btn_get_sms).performClick();
        settleUntil(100, () -> "短信获取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("短信获取成功", ShadowToast.getTextOfLatestToast());
        // The code is taken from the backend's stored SMS record, so the test never needs the
        // message itself.
        String code = record("YsSms", "phone", "13800000007").get("validCode").getAsString();
        ((EditText) a.findViewById(R.id.et_sms)).setText("x" + code);
        a.findViewById(R.id.btn_regist_ezviz).performClick();
        settleUntil(100, () -> "开通萤石云服务失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开通萤石云服务失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_sms)).setText(code);
        a.findViewById(R.id.btn_regist_ezviz).performClick();
        // The wait is on isFinishing rather than on the toast, and one more settle follows. The
        // success toast is then checked after the screen has begun closing.
        settleUntil(100, a::isFinishing);
        settle();
        assertEquals("成功开通萤石云服务", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Success is stored too: the HomeAccount record for the same number gets a ysToken equal
        // to that number.
        assertEquals("13800000007", record("HomeAccount", "accountMobile", "13800000007").get("ysToken").getAsString());
    }

    @Test
    public void aDeviceIsArmedAndRemoved() {
        signIn().setFamilyAccount("13800000001");
        // The family token is set on the signed-in user before the activity is built, so the
        // screen starts with it.
        App.app.getUser_2().setFamilyToken("ys-ha1");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FamilyEquipmentDetailActivity.class)
                .putExtra("deviceSerial", "D0001").putExtra("deviceId", "dev1");
        FamilyEquipmentDetailActivity a = Robolectric.buildActivity(FamilyEquipmentDetailActivity.class, in).setup().get();
        settle();
        ((Switch) a.findViewById(R.id.switch_defence)).setChecked(true);
        settleUntil(100, () -> "已开启布防".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已开启布防", ShadowToast.getTextOfLatestToast());
        // Arming is stored as defence 1 on the Camera record for this device id.
        assertEquals("1", record("Camera", "deviceId", "dev1").get("defence").getAsString());

        a.findViewById(R.id.iv_right_btn).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The delete item is handed straight to the popup's click listener, which leads to the
        // confirm dialog read on the next line.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settleUntil(100, a::isFinishing);
        assertTrue(a.isFinishing());
        // After the confirm, no Camera record with this device id remains.
        assertEquals(null, record("Camera", "deviceId", "dev1"));
    }
}
