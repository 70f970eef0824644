/*
 * Rates a help task. The assessment form is opened for task co1 and refuses a submit with empty
 * text even though a rating is set. With text filled in it closes, and the backend's Cooperation
 * record for co1 then holds the new state, the rating and the text.
 */
package cn.com.callatro.shibei.civic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.AssessInsertActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class AssessTest extends JobTest {

    @Test
    public void ratesAFinishedHelpTask() {
        signIn();
        AssessInsertActivity a = Robolectric.buildActivity(AssessInsertActivity.class,
                new Intent().putExtra("helpId", "co1").putExtra("assessType", 2)).setup().get();
        ((RatingBar) a.findViewById(R.id.rb_assess)).setRating(4);
        // The rating alone is not enough: this first submit must stop at the empty-text toast and
        // send nothing.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_assess)).setText("很热心");
        a.findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(a.isFinishing());
        JsonObject help = null;
        for (JsonObject r : Backend.records("Cooperation")) {
            if ("co1".equals(r.get("id").getAsString())) {
                help = r;
            }
        }
        // The rating of 4 set on the bar comes back as the string 4.0, since RatingBar.getRating
        // returns a float.
        assertEquals("2", help.get("state").getAsString());
        assertEquals("4.0", help.get("evaluation").getAsString());
        assertEquals("很热心", help.get("evaluationExplain").getAsString());
    }
}
