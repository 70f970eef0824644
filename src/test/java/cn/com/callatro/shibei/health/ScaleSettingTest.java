/*
 * Drives the scale settings screen under Robolectric and checks what it reads from and writes to
 * SettingUtil. The first test starts from the screen's initial height and type, then changes
 * height, sex and scale type through the text field, the radio button and the type dialog. It
 * saves and reads the values back through a fresh SettingUtil. The second test blanks the height
 * and checks that saving stores nothing and leaves the screen open. The third builds one row of
 * the received-message adapter and checks its text and time format.
 */
package cn.com.callatro.shibei.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import quarero.redo.ble8.readwrite2.DataAdapter;
import quarero.redo.ble8.readwrite2.Receive;
import quarero.redo.ble8.readwrite2.SettingActivity;
import quarero.redo.ble8.util.SettingUtil;

/** The scale's settings: shown from what is kept, kept again on save. */
@RunWith(RobolectricTestRunner.class)
public class ScaleSettingTest {

    @Test
    public void theChangedSettingsAreKeptOnSave() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        EditText height = a.findViewById(R.id.etHeight);
        assertEquals("170", height.getText().toString());
        assertEquals("脂肪秤", ((Button) a.findViewById(R.id.btnType)).getText().toString());

        height.setText("180");
        a.findViewById(R.id.rbWoman).performClick();
        a.findViewById(R.id.btnType).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView types = d.getListView();
        // The row view at position 2 is built and clicked so the dialog's choice listener sees the
        // third entry. The save below then stores type 3 for this position 2.
        types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the dialog posted, so the button label is read
        // after the choice is applied.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("婴儿秤", ((Button) a.findViewById(R.id.btnType)).getText().toString());

        a.findViewById(R.id.btnSave).performClick();
        // A new SettingUtil on the same activity reads back what the save stored, not what the
        // widgets show.
        SettingUtil kept = new SettingUtil(a);
        assertEquals(180, kept.getHeight());
        // Ticking the woman radio button is stored as sex 0.
        assertEquals(0, kept.getSex());
        assertEquals(3, kept.getType());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aBlankHeightKeepsTheScreenOpenAndSavesNothing() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etHeight)).setText("");
        a.findViewById(R.id.btnSave).performClick();
        assertEquals(170, new SettingUtil(a).getHeight());
        // The isFirstRun flag in the share preferences still reads as its default true, so the
        // refused save wrote nothing to that flag either.
        assertTrue(a.getSharedPreferences("share", Activity.MODE_PRIVATE).getBoolean("isFirstRun", true));
        assertFalse(a.isFinishing());
    }

    @Test
    public void theReceivedListShowsEachMessageWithItsTime() {
        ArrayList<Receive> received = new ArrayList<>();
        // GregorianCalendar months count from 0, so 11 here is December; only the time of day
        // matters to the row.
        received.add(new Receive("体重 65.5kg", new GregorianCalendar(2026, 11, 17, 9, 5, 30).getTime()));
        DataAdapter adapter = new DataAdapter(received, RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, null);
        assertEquals("体重 65.5kg", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // The row formats the time as two-digit hours, minutes and seconds, so 9:05:30 becomes
        // 09:05:30, and no date part is shown.
        assertEquals("09:05:30", ((TextView) row.findViewById(R.id.date)).getText().toString());
    }
}
