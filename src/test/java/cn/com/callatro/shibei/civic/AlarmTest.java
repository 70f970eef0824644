/*
 * Checks the alarm screens of a camera. For a signed-in user with a camera extra, the list shows
 * that camera's single alarm, and a tap on it starts the detail screen, whose labels are then
 * checked. Without a camera extra, the list closes itself at once.
 */
package cn.com.callatro.shibei.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.AlarmDetailActivity;
import cn.com.callatro.shibei.activity.AlarmListActivity;

import com.videogo.openapi.bean.resp.CameraInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlarmTest extends JobTest {

    @Test
    public void listsTheCamerasAlarmsAndOpensOne() {
        signIn();
        CameraInfo camera = new CameraInfo();
        camera.setCameraId("cam1");
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class,
                new Intent().putExtra("camera", camera)).setup().get();
        settle();
        ListView lv = list.findViewById(R.id.lv_alarms);
        assertEquals(1, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(0);
        // The detail activity is built from the intent the list actually started, so the detail
        // labels are filled from the extras the list put on that intent.
        AlarmDetailActivity detail = Robolectric.buildActivity(AlarmDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("移动侦测", ((TextView) detail.findViewById(R.id.tv_alarm_type)).getText().toString());
        assertEquals("来自：客厅摄像头", ((TextView) detail.findViewById(R.id.tv_alarm_name)).getText().toString());
    }

    @Test
    public void closesWithoutACamera() {
        // There is no sign-in and no intent extra here, so only the missing camera can make the
        // list finish.
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        assertTrue(list.isFinishing());
    }
}
