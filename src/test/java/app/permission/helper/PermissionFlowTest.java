package app.permission.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jf.wifi.polarshadow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.ui.dialog.PermissionHintDialog;
import app.ui.dialog.PermissionRationaleDialog;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    private FragmentActivity activity;
    /**
     * Requests are compared with this array element by element, so its order matters.
     */
    private final String[] location = PermissionKt.getLocationPermissions();
    private int successes;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void ask() {
        // The callback returns Unit because checkPermission takes a Kotlin function.
        PermissionKt.checkPermission(activity, location, 3, () -> {
            successes++;
            return Unit.INSTANCE;
        });
        // Lets the posted rationale dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the rationale dialog, then answers the system request with the given result. */
    private void confirmAndAnswer(int result) {
        // The rationale must be the most recent dialog, or the clicks below hit the wrong window.
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale instanceof PermissionRationaleDialog);
        assertEquals("需要访问您的“定位权限”，基于您的位置信息提供附近WiFi信息，请开启权限",
                ((TextView) rationale.findViewById(R.id.yoau)).getText().toString());
        rationale.findViewById(R.id.okqi_oyrbsnb).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(location), Arrays.asList(request.requestedPermissions));
        int[] results = new int[location.length];
        Arrays.fill(results, result);
        // Also grants in the application, so a later permission check agrees with the result
        // delivered below.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        }
        // Uses the recorded request code so the result reaches the same request the flow made.
        activity.onRequestPermissionsResult(request.requestCode, location, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alreadyGrantedRunsAtOnceWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        ask();
        assertEquals(1, successes);
        // No dialog of any kind may appear when the permission is already held.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void grantedAfterTheRationaleRunsTheJob() {
        ask();
        assertEquals(0, successes);
        confirmAndAnswer(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, successes);
    }

    @Test
    public void deniedShowsTheHintDialogOfTheSameType() {
        ask();
        confirmAndAnswer(PackageManager.PERMISSION_DENIED);
        assertEquals(0, successes);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof PermissionHintDialog);
        assertTrue(hint.isShowing());
        assertEquals("无法使用定位权限", ((TextView) hint.findViewById(R.id.rhyg_ikqc)).getText().toString());
    }

    @Test
    public void cancellingTheRationaleAsksNothing() {
        ask();
        // The one-second wait covers the exit animation. After it, no system request may have been
        // made.
        ShadowDialog.getLatestDialog().findViewById(R.id.lautncs_uwoius).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(0, successes);
    }
}
