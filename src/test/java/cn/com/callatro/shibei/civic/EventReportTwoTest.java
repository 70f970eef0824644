/*
 * Exercises the one-tap report form. start signs in with a password, sets a location in a given
 * district and an event address, opens the form and types a description. From 市北区 the event is
 * sent as a GridEvent and kept as an EventRePorting whose openId is the GridEvent's taskid. From
 * another district the form refuses, and with no location at all it still opens with the address
 * filled.
 */
package cn.com.callatro.shibei.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.EventReportTwoActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.LocationInfoBean;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** 一键上报: an event sent to the city-grid SOAP service, then kept by the app's own backend. */
public class EventReportTwoTest extends JobTest {

    private EventReportTwoActivity start(String district) {
        signIn().setUserPassword("123456");
        LocationInfoBean here = new LocationInfoBean("青岛", "0532", 120.37, 36.09, "辽宁路");
        // The district is the only thing the two submit tests vary, and it decides whether the
        // form sends.
        here.setDistrict(district);
        App.app.setLocation(here);
        App.app.setEventAddress("辽宁路8号");
        EventReportTwoActivity a = Robolectric.buildActivity(EventReportTwoActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_desc)).setText("路灯损坏");
        return a;
    }

    @Test
    public void sendsAnEventToTheCityGrid() {
        EventReportTwoActivity a = start("市北区");
        a.findViewById(R.id.btn_submit).performClick();
        settleUntil(300, a::isFinishing);
        JsonObject sent = Backend.records("GridEvent").get(0);
        assertEquals("路灯损坏", sent.get("description").getAsString());
        assertEquals("辽宁路8号", sent.get("address").getAsString());
        assertEquals("13800000001", sent.get("reporter").getAsString());
        JsonObject kept = Backend.records("EventRePorting").get(0);
        assertEquals("路灯损坏", kept.get("describe").getAsString());
        // The kept copy is linked to the sent event by the task id the grid service assigned.
        assertEquals(sent.get("taskid").getAsString(), kept.get("openId").getAsString());
    }

    @Test
    public void onlyEventsOfTheDistrictAreSent() {
        EventReportTwoActivity a = start("市南区");
        a.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("您好，只能上报市北区的事件！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The refusal is checked both on the form and on the GridEvent count, so it must happen
        // before any request goes out.
        assertEquals(2, Backend.records("GridEvent").size());
    }

    @Test
    public void opensBeforeTheFirstLocationFix() {
        signIn();
        // A null location must not stop the form from opening, and the address comes from
        // setEventAddress alone.
        App.app.setLocation(null);
        App.app.setEventAddress("辽宁路8号");
        EventReportTwoActivity a = Robolectric.buildActivity(EventReportTwoActivity.class).setup().get();
        assertEquals("辽宁路8号", text(a, R.id.et_address));
    }
}
