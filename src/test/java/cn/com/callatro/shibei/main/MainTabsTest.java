/*
 * Starts the main activity under Robolectric and checks its tab bar: what each tab's fragment
 * shows for a guest and for a signed-in user, the header button, video permissions, the double
 * back exit and the located address. start builds the activity and settles it. shown clicks a tab
 * and returns the first fragment that is not hidden. shows searches a view tree for visible text,
 * so text checks hold whatever the layout nesting is.
 */
package cn.com.callatro.shibei.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.com.callatro.shibei.JobTest;
import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.LoginActivity;
import cn.com.callatro.shibei.bean.OfficialBean;
import cn.com.callatro.shibei.activity.MainActivity;
import cn.com.callatro.shibei.activity.OfficialDetailActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.fragment.GroupListFragment;
import cn.com.callatro.shibei.fragment.MainNewsFragment;
import cn.com.callatro.shibei.fragment.MainShiMinYunFragment;
import cn.com.callatro.shibei.fragment.OfficialFragment;
import cn.com.callatro.shibei.video.VideoRecordActivity;

/** The launcher: its home tab loads articles from the backend, and the tab bar switches tabs. */
public class MainTabsTest extends JobTest {

    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /**
     * Searches depth first for a visible TextView whose text contains the string, going through
     * each ViewGroup child by child. Anything not VISIBLE, so INVISIBLE as well as GONE, hides its
     * whole subtree.
     */
    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first fragment in the manager's list that is not hidden, or null when there are
     * none or all are hidden. If more than one were shown, list order would decide which one is
     * returned.
     */
    private static Fragment shown(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void homeTabShowsTheArticlesAgainWhenRecreated() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // recreate runs the destroy and create cycle, so the check below covers the articles
        // coming back in the rebuilt activity.
        c.recreate();
        settle();
        assertTrue(shows(c.get().findViewById(R.id.fl_fragment), "市北冬季运动会报名开始"));
    }

    @Test
    public void homeTabShowsTheArticlesAndTheBarSwitchesTabs() {
        MainActivity main = start();
        assertTrue(shown(main, R.id.rb_home) instanceof MainNewsFragment);
        assertTrue(shows(main.findViewById(R.id.fl_fragment), "市北冬季运动会报名开始"));

        // Each tab click brings up its own fragment type, and returning to home brings back the
        // news fragment.
        assertTrue(shown(main, R.id.rb_service) instanceof MainShiMinYunFragment);
        assertTrue(shown(main, R.id.rb_official) instanceof OfficialFragment);
        assertTrue(shown(main, R.id.rb_my) instanceof GroupListFragment);
        assertTrue(shown(main, R.id.rb_home) instanceof MainNewsFragment);
    }

    @Test
    public void serviceTabShowsTheSignedInUserElseTheLoginRow() {
        MainActivity guest = start();
        shown(guest, R.id.rb_service);
        // A guest sees the login row on the service tab.
        assertTrue(shows(guest.findViewById(R.id.fl_fragment), "登录 / 注册"));

        signIn();
        // A second activity is started after signIn, so it is built with the signed-in user; the
        // guest activity above is left as it was.
        MainActivity main = start();
        shown(main, R.id.rb_service);
        assertTrue(shows(main.findViewById(R.id.fl_fragment), "李明"));
        assertTrue(shows(main.findViewById(R.id.fl_fragment), "热爱社区"));
        // Once the user is signed in, the login row is no longer visible.
        assertFalse(shows(main.findViewById(R.id.fl_fragment), "登录 / 注册"));
    }

    @Test
    public void officialTabListsTheOrganisationsAndFallsBackToAllArticles() {
        MainActivity main = start();
        shown(main, R.id.rb_official);
        AdapterView<?> orgs = main.findViewById(R.id.lv_official);
        boolean listed = false;
        for (int i = 0; i < orgs.getAdapter().getCount(); i++) {
            // The loop ORs the name check over every row, so the organisation may sit at any
            // position.
            listed |= "市北区民政局".equals(((OfficialBean) orgs.getAdapter().getItem(i)).getOrgName());
        }
        assertTrue(listed);
        // a guest follows nobody: the followed list is empty, so all official (SBGW) articles show
        assertTrue(shows(main.findViewById(R.id.lv_news), "台东社区周末义诊"));
    }

    @Test
    public void officialTabShowsTheArticlesOfTheOrganisationsTheUserFollows() {
        signIn();
        MainActivity main = start();
        shown(main, R.id.rb_official);
        // follows nobody yet: all official (SBGW) articles
        assertTrue(shows(main.findViewById(R.id.lv_news), "台东社区周末义诊"));
        // This article is not among those shown before any follow.
        assertFalse(shows(main.findViewById(R.id.lv_news), "台东社区邻里节"));

        // The follow is made on a separately built detail screen, and the main list is then
        // refreshed through its refresh button.
        Robolectric.buildActivity(OfficialDetailActivity.class, new Intent().putExtra("id", "o1")).setup().get()
                .findViewById(R.id.btn_follow).performClick();
        settle();
        main.findViewById(R.id.tv_refresh).performClick();
        settle();
        assertTrue(shows(main.findViewById(R.id.lv_news), "台东社区邻里节"));
        // After the follow the list shows the followed organisation's articles, and this other
        // article is absent.
        assertFalse(shows(main.findViewById(R.id.lv_news), "社区志愿者义务理发"));
    }

    @Test
    public void theWeButtonAsksAGuestToSignIn() {
        MainActivity main = start();
        main.findViewById(R.id.iv_we).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // No tab ends up checked, since -1 is RadioGroup's value for none.
        assertEquals(-1, ((RadioGroup) main.findViewById(R.id.rg_item)).getCheckedRadioButtonId());
    }

    @Test
    public void videoRecordingWaitsForTheMicrophoneToo() {
        signIn().setIsUpload("1");
        MainActivity main = start();
        // Only the camera is granted at first, so the record option must still ask for the
        // microphone.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View release = shown(main, R.id.rb_home).getView().findViewById(R.id.ll_fabu);
        release.performClick();
        // The release button opens a popup window, and the video record entry is tapped inside its
        // content view.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_release_video_record).performClick();
        // the system's permission dialog opens instead of the recorder
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(main).getNextStartedActivity().getAction());
        // The request holds at least two permissions, with the microphone at index 1, even though
        // the camera was already granted.
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[1]);

        // With both permissions granted, the same two taps start the recorder directly.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        release.performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_release_video_record).performClick();
        assertEquals(VideoRecordActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown is called directly with a back key press. The first press only shows the exit
        // toast and leaves the activity open, and the second finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再次点击返回退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLocatedAddressNamesItsStreet() {
        start();
        // start alone, with no sign-in, is enough for the app's location to hold this address.
        assertEquals("山东省青岛市市北区台东街道台东三路", App.app.getLocation().getAddress());
    }
}
