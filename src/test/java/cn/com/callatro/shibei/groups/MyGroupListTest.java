package cn.com.callatro.shibei.groups;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.MyGroupListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A user's posts, opened from an author's photo. */
public class MyGroupListTest extends JobTest {

    @Test
    public void listsTheAuthorsPosts() {
        signIn();
        Intent intent = new Intent().putExtra("clickUserId", "grp-u1").putExtra("clickUserNickname", "老张")
                .putExtra("clickUserSex", "1").putExtra("clickUserPhotoUrl", "");
        MyGroupListActivity a = Robolectric.buildActivity(MyGroupListActivity.class, intent).setup().get();
        settle();
        assertEquals("老张", ((TextView) a.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_group)).getAdapter().getCount());
    }
}
