package cn.com.callatro.shibei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.UserBean;

import com.android.pc.ioc.internet.FastHttpHander;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/**
 * Base of the job tests: the backend replacement runs in this JVM (its seed data reloaded before
 * each test) and the app's HTTP calls reach it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void resetBackend() {
        Backend.reset();
    }

    /** Hands the replies still on their way to their callers before the looper is reset. */
    @After
    public void deliverPendingReplies() {
        for (int i = 0; i < 400 && FastHttpHander.pending() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs the main looper until every HTTP call has reached its caller and nothing is left. */
    protected static void settle() {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (FastHttpHander.pending() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("HTTP calls still pending");
    }

    /**
     * Settles until done holds, for replies that come through a thread of the app's own (payment,
     * uploads, photos): at most tries rounds of 10 ms.
     */
    protected static void settleUntil(int tries, BooleanSupplier done) {
        for (int i = 0; i < tries && !done.getAsBoolean(); i++) {
            settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Makes the seeded ordinary user (phone 13800000001) the app's user, as a login leaves it. */
    protected static UserBean signIn() {
        JsonObject u = null;
        for (JsonObject r : Backend.records("user")) {
            if (r.has("mobileNumber") && "13800000001".equals(r.get("mobileNumber").getAsString())) {
                u = r;
            }
        }
        UserBean user = new UserBean();
        user.setUserId(u.get("userId").getAsString());
        user.setToken(u.get("token").getAsString());
        user.setUserName(u.get("username").getAsString());
        user.setUserPhone(u.get("mobileNumber").getAsString());
        user.setUserType(u.get("proprietorType").getAsString());
        user.setcityId(u.get("cityId").getAsString());
        user.setcId(u.get("communityId").getAsString());
        user.setcName(u.get("communityName").getAsString());
        user.setLogin(true);
        App.app.setUser(user);
        return user;
    }

    /** Answers the camera the screen started with a small picture at the place it asked for. */
    protected static void takePhoto(Activity a) throws IOException {
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Drags a pull-to-refresh list: upwards (fromY > toY) loads more, downwards reloads. */
    protected static void drag(ListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /** The text of the screen's TextView (or EditText) with this id. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the row's TextView with this id. */
    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
