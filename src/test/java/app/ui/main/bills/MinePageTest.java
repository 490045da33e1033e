package app.ui.main.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jf.wifi.polarshadow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.permission.helper.PermissionKt;
import app.ui.dialog.PermissionRationaleDialog;

@RunWith(RobolectricTestRunner.class)
public class MinePageTest {

    private FragmentActivity host;

    private void open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MineFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the class name of the started screen. This fails if the tap started nothing.
     */
    private String tap(int entry) {
        host.findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void hostsTheWishCardAndOpensTheDiaryAndSettingsAtOnce() {
        open();
        // The wish card is a child of MineFragment, the host's only top-level fragment.
        Fragment card = host.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.mine_wish_card);
        assertTrue(card instanceof app.popup.WishCardFragment);
        // The card must be visible, not just attached.
        assertTrue(card.requireView().isShown());

        // Expected screens are given by class-name strings, so a moved or renamed class must be
        // updated here too.
        assertEquals("com.fentedor.msnfmsg.calendar.CalendarActivity", tap(R.id.mine_calendar));
        assertEquals("com.fentedor.msnfmsg.about.MainActivity", tap(R.id.mine_settings));
    }

    @Test
    public void wifiToolsAskForLocationFirstThenOpen() {
        open();
        // Without the location permission, the tool shows the rationale and starts nothing.
        host.findViewById(R.id.mine_signal_boost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionRationaleDialog);
        assertEquals(null, shadowOf(host).getNextStartedActivity());

        // Once granted, both tools open straight away with no dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionKt.getLocationPermissions());
        assertEquals("com.client.ui.splash.ScanProgressActivity", tap(R.id.mine_signal_boost));
        assertEquals("com.client.ui.splash.SplashActivity", tap(R.id.mine_boost));
    }
}
