/*
 * Drives ServiceMoreActivity, where the user picks the four modules the home screen shows, and
 * checks the module list saved on App.app. Tapping a chosen slot frees it and tapping a tile fills
 * the free slot. The right title button saves only when four are chosen, and then finishes. Back
 * leaves the screen without saving.
 */
package cn.com.callatro.shibei.publics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.ServiceMoreActivity;
import cn.com.callatro.shibei.app.App;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Managing the four home modules: at most four, at least four to save. */
public class ServiceMoreTest extends JobTest {

    @Test
    public void swapsAModuleAndSavesTheFour() {
        ServiceMoreActivity a = Robolectric.buildActivity(ServiceMoreActivity.class).setup().get();
        // Slot 1 starts out showing the first default module.
        assertEquals("办事大厅", ((TextView) a.findViewById(R.id.tv_module_1)).getText().toString());

        // All four slots are taken, so choosing another tile is refused with a toast.
        a.findViewById(R.id.rl_csrd).performClick();
        assertEquals("最多选择4个应用！", ShadowToast.getTextOfLatestToast());

        // Tapping slot 1 removes its module. The remaining three move up, so the slot now shows
        // the module that was second.
        a.findViewById(R.id.rl_module_1).performClick();
        assertEquals("办事攻略", ((TextView) a.findViewById(R.id.tv_module_1)).getText().toString());
        // Saving with only three chosen is refused.
        a.findViewById(R.id.tv_right_btn).performClick();
        assertEquals("至少选择4个应用！", ShadowToast.getTextOfLatestToast());

        // The added tile gets the checked corner, while the removed yybs tile shows unchecked.
        a.findViewById(R.id.rl_csrd).performClick();
        assertEquals(R.drawable.checked_alt, shadowOf(((ImageView) a.findViewById(R.id.iv_corner_csrd))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.uncheck_alt, shadowOf(((ImageView) a.findViewById(R.id.iv_corner_yybs))
                .getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.tv_right_btn).performClick();
        assertTrue(a.isFinishing());
        // The saved list keeps its order: the three remaining codes, then the added csrd at the
        // end.
        assertEquals(Arrays.asList("bsgl", "ljzc", "hlsq", "csrd"), App.app.getMyModule());
    }

    @Test
    public void aChosenNoticeTileShowsItsOwnCheckmark() {
        ServiceMoreActivity a = Robolectric.buildActivity(ServiceMoreActivity.class).setup().get();
        // A slot is freed first so the notice tile can be chosen. The check then makes sure its
        // own corner changes and the zjsb corner does not.
        a.findViewById(R.id.rl_module_1).performClick();
        a.findViewById(R.id.rl_tongzhi).performClick();
        assertEquals(R.drawable.checked_alt, shadowOf(((ImageView) a.findViewById(R.id.iv_corner_tongzhi))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.uncheck_alt, shadowOf(((ImageView) a.findViewById(R.id.iv_corner_zjsb))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backLeavesTheSavedModulesAsTheyWere() {
        // Stores a known list first, so the check after back compares against it.
        App.app.setMyModule(new ArrayList<>(Arrays.asList("bsgl", "ljzc", "hlsq", "csrd")));
        ServiceMoreActivity a = Robolectric.buildActivity(ServiceMoreActivity.class).setup().get();
        a.findViewById(R.id.rl_module_1).performClick();
        // A single back key-down finishes the screen. The freed slot is not stored, as the check
        // below shows.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList("bsgl", "ljzc", "hlsq", "csrd"), App.app.getMyModule());
    }
}
