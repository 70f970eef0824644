/*
 * Tests recording weight and blood pressure for a family member: typed-in values and their
 * validation, a scale reading given through system properties, and a blood-pressure meter reached
 * over Robolectric's shadow Bluetooth. build passes the member id, the user being measured and a
 * title, and sets the user's height for the BMI. The meter tests share one shadow socket for the
 * meter's address: the test writes frames into its input and checks its output for the start
 * frame. Readings come in on a reader thread, so the tests wait on fragment fields or on backend
 * counts.
 */
package cn.com.callatro.shibei.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.HealthGetBloodPressureActivity;
import cn.com.callatro.shibei.activity.HealthGetWeightActivity;
import cn.com.callatro.shibei.activity.HealthScanDevicesActivity;
import cn.com.callatro.shibei.bean.UserBean;
import cn.com.callatro.shibei.fragment.HealthGetBloodPressureAutoFragment;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Backend;

/** Taking a weight or a blood pressure reading, typed in or from the device. */
public class HealthMeasureTest extends JobTest {

    static <T extends Activity> T open(Class<T> c, UserBean user) {
        return build(c, user).get();
    }

    /**
     * Height 175 is set before the screen starts, as the BMI depends on it. Returning the
     * controller lets a test drive the rest of the lifecycle.
     */
    static <T extends Activity> ActivityController<T> build(Class<T> c, UserBean user) {
        user.setUserHeight("175");
        Intent i = new Intent().putExtra("bpUserID", "fm1").putExtra("forUserId", "13800000001").putExtra("title", "爸爸");
        ActivityController<T> controller = Robolectric.buildActivity(c, i).setup();
        settle();
        return controller;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aTypedWeightIsSavedWithItsBmi() {
        HealthGetWeightActivity a = open(HealthGetWeightActivity.class, signIn());
        a.findViewById(R.id.rb_manual).performClick();
        settle();
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入体重！", ShadowToast.getTextOfLatestToast());
        // The empty submit saves nothing; the collection still holds its three seeded weights.
        assertEquals(3, Backend.records("WeightInfo").size());

        type(a, R.id.et_weight, "70");
        a.findViewById(R.id.btn_submit).performClick();
        settle();
        JsonObject r = Backend.records("WeightInfo").get(0);
        assertEquals("70", r.get("weight").getAsString());
        assertEquals("fm1", r.get("bpUser").getAsString());
        // BMI is weight over height in metres squared: 70 / (1.75 × 1.75) = 70 / 3.0625 ≈ 22.86.
        assertEquals(22.86, Double.parseDouble(r.get("bmi").getAsString()), 0.01);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void theScalesReadingIsSavedAfterTheScan() {
        // The scale's address and its reading text come from system properties, cleared in finally
        // so other tests see no scale.
        System.setProperty("shibei.scale", "7C:66:9D:00:00:01");
        System.setProperty("shibei.scale.reading", "体重:65.0kg;骨量:3.1%;体脂率:20.5%;肌肉:50.2%;水分:55.0%;内脏脂肪:8;基础代谢:1600kcal");
        try {
            HealthGetWeightActivity a = open(HealthGetWeightActivity.class, signIn());
            a.findViewById(R.id.btn_scanButton).performClick();
            // Advances the main looper clock five seconds so the steps the scan posted for later
            // can run, then settles the save request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            settle();
            JsonObject r = Backend.records("WeightInfo").get(0);
            // The stored fields are taken from the reading string: weight 65.0, body fat 20.5, and
            // the metabolic rate without its unit.
            assertEquals("65.0", r.get("weight").getAsString());
            assertEquals("20.5", r.get("bodyFat").getAsString());
            assertEquals("1600", r.get("bmr").getAsString());
            assertEquals("自动录入", r.get("method").getAsString());
            assertEquals("Scale", r.get("equipNo").getAsString());
            assertEquals("7C:66:9D:00:00:01", r.get("blueTooth").getAsString());
            assertTrue(a.isFinishing());
        } finally {
            System.clearProperty("shibei.scale");
            System.clearProperty("shibei.scale.reading");
        }
    }

    @Test
    public void aUserWithoutAScaleIsSentToBindOne() {
        UserBean user = signIn();
        // An id with no bound device makes start-up toast and open the device-binding screen for a
        // result.
        user.setUserId("13800000009"); // no device bound
        HealthGetWeightActivity a = open(HealthGetWeightActivity.class, user);
        assertEquals("未绑定任何健康秤设备", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(HealthScanDevicesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aTypedBloodPressureIsSavedAndEachFieldIsRequired() {
        HealthGetBloodPressureActivity a = open(HealthGetBloodPressureActivity.class, signIn());
        a.findViewById(R.id.rb_manual).performClick();
        settle();
        type(a, R.id.et_systolic, "130");
        type(a, R.id.et_diastolic, "85");
        a.findViewById(R.id.btn_submit).performClick();
        // Systolic and diastolic are filled, so this toast for the missing heart rate shows that
        // each field is checked before sending.
        assertEquals("请输入心率！", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_heartRate, "75");
        a.findViewById(R.id.btn_submit).performClick();
        settle();
        JsonObject r = Backend.records("BloodPressure").get(0);
        assertEquals("130", r.get("systolic").getAsString());
        assertEquals("手动录入", r.get("method").getAsString());
        // Three seeded readings plus the new one, with the new record first.
        assertEquals(4, Backend.records("BloodPressure").size());
        assertTrue(a.isFinishing());
    }

    /** The meter's socket: Robolectric hands the app this same one when it connects. */
    static BluetoothSocket meterSocket() throws Exception {
        // The UUID is the well-known serial port profile id used for an RFCOMM serial link.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice("8C:DE:52:00:00:01")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** Taps scan and lets the scan find the meter, which the screen then connects to. */
    static void scanAndFindTheMeter(Activity a) {
        a.findViewById(R.id.btn_scanButton).performClick();
        BluetoothDevice meter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("8C:DE:52:00:00:01");
        // Broadcasting a found device and then the end of discovery lets the screen pick the meter
        // and connect; settle runs what that posts.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, meter));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        settle();
    }

    /** Bytes the screen has sent to the meter: the start frame, once the link is up. */
    static int sent() {
        try {
            // available() counts the bytes written to the socket's output and not yet read, so it
            // stays 0 until the screen sends its start frame.
            return shadowOf(meterSocket()).getOutputStreamSink().available();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static ActivityController<HealthGetBloodPressureActivity> connectToTheMeter() throws Exception {
        ActivityController<HealthGetBloodPressureActivity> c = build(HealthGetBloodPressureActivity.class, signIn());
        // Scans only once the adapter reports enabled; the wait on sent() afterwards marks the
        // link as up.
        settleUntil(100, () -> BluetoothAdapter.getDefaultAdapter().isEnabled());
        scanAndFindTheMeter(c.get());
        settleUntil(100, () -> sent() > 0);
        settle();
        return c;
    }

    /** The meter sends one frame, given as unsigned bytes. */
    static void send(int... frame) throws Exception {
        byte[] bytes = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            // The cast keeps the low eight bits, so 0xfd becomes the signed byte -3 with the same
            // bit pattern.
            bytes[i] = (byte) frame[i];
        }
        // Bytes written to the feeder become readable from the socket's input stream, where the
        // app's reader thread picks them up.
        shadowOf(meterSocket()).getInputStreamFeeder().write(bytes);
    }

    /** Waits, without running the main looper, until the reader thread has set the field. */
    static void awaitRead(Activity a, String field) throws Exception {
        Field f = HealthGetBloodPressureAutoFragment.class.getDeclaredField(field);
        f.setAccessible(true);
        Object frag = ((HealthGetBloodPressureActivity) a).getSupportFragmentManager().getFragments().get(0);
        // Polls up to 200 × 10 ms for the field to stop being the empty string and ends quietly on
        // timeout. The main looper is not run, so whatever the fragment posts stays queued until
        // the test settles.
        for (int i = 0; i < 200 && "".equals(f.get(frag)); i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void theMetersReadingIsSavedOnceItConnects() throws Exception {
        HealthGetBloodPressureActivity a = open(HealthGetBloodPressureActivity.class, signIn());
        settleUntil(100, () -> BluetoothAdapter.getDefaultAdapter().isEnabled());
        // The link takes 3 s to come up; the screen goes on meanwhile.
        BluetoothSocket socket = meterSocket();
        // blockConnect holds the app's connect call until the other thread unblocks it after 3 s.
        // Meanwhile the screen is still selecting and nothing has been sent.
        shadowOf(socket).blockConnect();
        new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(socket).unblockConnect();
        }).start();
        scanAndFindTheMeter(a);
        assertEquals("选择要连接的设备", a.getTitle().toString());
        assertEquals(0, sent());
        // 500 rounds leave room for the 3-second delay to pass before the start frame appears.
        settleUntil(500, () -> sent() > 0);

        // The assertions below pair this frame with systolic 120 and diastolic 80.
        send(0xfd, 0xfd, 0xfc, 0x78, 0x50, 0x48, 0x0d, 0x0a);
        settleUntil(100, () -> Backend.records("BloodPressure").size() == 4);
        JsonObject r = Backend.records("BloodPressure").get(0);
        assertEquals("120", r.get("systolic").getAsString());
        assertEquals("80", r.get("diastolic").getAsString());
        assertEquals("自动录入", r.get("method").getAsString());
        assertEquals("BP-01", r.get("equipNo").getAsString());
        assertEquals("00:11:22:33:44:55", r.get("blueTooth").getAsString());
    }

    @Test
    public void aMeterErrorIsShownAndEachReadingIsSavedOnce() throws Exception {
        HealthGetBloodPressureActivity a = connectToTheMeter().get();
        // An error frame: the screen toasts the message and saves nothing, so the count stays at
        // the three seeded readings.
        send(0xfd, 0xfd, 0xfd, 0x02, 0x0d, 0x0a);
        awaitRead(a, "hmsg");
        settle();
        assertEquals("错误:杂讯干扰 ", ShadowToast.getTextOfLatestToast());
        assertEquals(3, Backend.records("BloodPressure").size());

        // A reading, then a temperature frame read before the first message is handled.
        send(0xfd, 0xfd, 0xfc, 0x82, 0x55, 0x46, 0x0d, 0x0a);
        awaitRead(a, "hmsg");
        // The temperature frame is read before the reading's message is handled. A count of
        // exactly four afterwards shows the reading was saved only once.
        send(0xfd, 0xfd, 0xfb, 0x00, 0x24, 0x0d, 0x0a);
        awaitRead(a, "Tmsg");
        settleUntil(100, () -> Backend.records("BloodPressure").size() == 4);
        settle();
        assertEquals(4, Backend.records("BloodPressure").size());
        assertEquals("130", Backend.records("BloodPressure").get(0).get("systolic").getAsString());
    }

    @Test
    public void aStoppedMeterIsFoundAgainByTheNextScan() throws Exception {
        HealthGetBloodPressureActivity a = connectToTheMeter().get();
        a.findViewById(R.id.btn_scanButton).performClick(); // closes the link
        a.findViewById(R.id.btn_scanButton).performClick(); // stops, turning Bluetooth off
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        a.findViewById(R.id.btn_scanButton).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        // The next link is a new socket.
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        scanAndFindTheMeter(a);
        settleUntil(100, () -> sent() > 0);
        assertTrue(meterSocket().isConnected());
    }

    @Test
    public void leavingTheScreenClosesTheMetersLink() throws Exception {
        ActivityController<HealthGetBloodPressureActivity> c = connectToTheMeter();
        BluetoothSocket socket = meterSocket();
        assertTrue(socket.isConnected());
        // Destroying the screen must close the socket it opened; the same socket object is checked
        // before and after.
        c.pause().stop().destroy();
        assertFalse(socket.isConnected());
    }
}
