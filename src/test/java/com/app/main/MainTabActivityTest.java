package com.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jf.wifi.polarshadow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ui.dialog.AnimatedBottomDialog;

/**
 * Each step idles the main looper so that posted fragment transactions and delayed work have run
 * before anything is asserted.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    private MainTabActivity main;

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MainTabActivity open() {
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The short idle lets work posted during setup run, including the dialog that the warn
        // test reads.
        idle(100);
        return main;
    }

    /**
     * Returns the single fragment in main_container that is not hidden, or null if there is none.
     * It fails if two are visible at once.
     */
    private Fragment shown() {
        Fragment visible = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_container && !fragment.isHidden()) {
                assertNull("only one tab shows", visible);
                visible = fragment;
            }
        }
        return visible;
    }

    /**
     * Counts tab fragments whether hidden or not, so a reused tab counts once and a re-added tab
     * shows up as an extra one.
     */
    private int tabs() {
        int count = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.main_container) count++;
        }
        return count;
    }

    /**
     * Checks the label colour and icon resource of the selected tab, and the unselected colour on
     * the other three labels.
     */
    private void assertSelected(int label, int icon, int iconRes) {
        assertEquals(main.getColor(R.color.color_icon_select), ((TextView) main.findViewById(label)).getCurrentTextColor());
        assertEquals(iconRes, shadowOf(((ImageView) main.findViewById(icon)).getDrawable()).getCreatedFromResId());
        int[] labels = {R.id.azht, R.id.zwxxt_yxkfn, R.id.hehcbb_tgmclry, R.id.vkssn_yropzq};
        for (int other : labels) {
            if (other != label) {
                assertEquals(main.getColor(R.color.color_633), ((TextView) main.findViewById(other)).getCurrentTextColor());
            }
        }
    }

    @Test
    public void eachTabShowsItsFragmentAndHighlightsItself() {
        open();
        assertTrue(shown() instanceof app.ui.fragment.launcher.WifiHomeFragment);
        assertSelected(R.id.azht, R.id.acwdlhq_cvnstn, R.mipmap.ic_jcdt_01_select);

        main.findViewById(R.id.gxlfsa_mndefwd).performClick();
        idle(100);
        assertTrue(shown() instanceof app.bill.daily.ui.BillListFragment);
        assertSelected(R.id.zwxxt_yxkfn, R.id.iurlbb, R.mipmap.ic_gajd_01_select);
        // The tab that was left gets its plain icon back.
        assertEquals(R.mipmap.ic_jcdt_01, shadowOf(((ImageView) main.findViewById(R.id.acwdlhq_cvnstn)).getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.khkyp_okcsew).performClick();
        idle(100);
        assertTrue(shown() instanceof com.fentedor.msnfmsg.countdown.CountdownFragment);
        assertSelected(R.id.hehcbb_tgmclry, R.id.ygsc_ohwy, R.mipmap.ic_sjkp_01_select);

        main.findViewById(R.id.uygb).performClick();
        idle(100);
        assertTrue(shown() instanceof app.ui.main.bills.MineFragment);
        assertSelected(R.id.vkssn_yropzq, R.id.sttjbqe, R.mipmap.ic_mine_img_selected);

        // Tapping the selected tab again changes nothing; an earlier tab comes back as it was.
        assertEquals(4, tabs());
        main.findViewById(R.id.uygb).performClick();
        idle(100);
        assertEquals(4, tabs());
        assertTrue(shown() instanceof app.ui.main.bills.MineFragment);
        // Returning to home must show the existing fragment, so the count stays at four.
        main.findViewById(R.id.rxfrcg_zgczq).performClick();
        idle(100);
        assertEquals(4, tabs());
        assertTrue(shown() instanceof app.ui.fragment.launcher.WifiHomeFragment);
    }

    @Test
    public void aRecreatedScreenTakesBackItsTabsInsteadOfAddingThemAgain() {
        ActivityController<MainTabActivity> screen = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = screen.get();
        idle(100);
        main.findViewById(R.id.khkyp_okcsew).performClick();
        idle(100);
        // After recreate, only the tabs that had been opened exist (home and countdown). The
        // screen comes back on home, not on the tab that was last selected.
        main = screen.recreate().get();
        idle(100);
        assertEquals(2, tabs());
        assertTrue(shown() instanceof app.ui.fragment.launcher.WifiHomeFragment);
        main.findViewById(R.id.khkyp_okcsew).performClick();
        idle(100);
        // Opening countdown again reuses the restored fragment instead of adding a third.
        assertEquals(2, tabs());
        assertTrue(shown() instanceof com.fentedor.msnfmsg.countdown.CountdownFragment);
    }

    @Test
    public void warnDialogShowsOncePerVersionAndOpensTheBoostFlow() {
        open();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertTrue(warn instanceof AnimatedBottomDialog);
        assertTrue(warn.isShowing());
        warn.findViewById(R.id.notice_confirm).performClick();
        // The started activity is read only after a full second of idle time, so a delayed start
        // inside that window still counts.
        idle(1000);
        assertEquals(com.client.ui.splash.SplashActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The latest dialog is cleared so that null below proves the second launch showed no
        // warning. What was stored the first time carries over within the test.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        open();
        // No idle runs between the two presses, so the clock stays inside the two-second window.
        main.onBackPressed();
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
