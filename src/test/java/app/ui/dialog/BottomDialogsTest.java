package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jf.wifi.polarshadow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class BottomDialogsTest {

    private Activity activity;
    private int confirmed;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Idles after show() so layout and posted work finish before views are read. The generic
     * return keeps the caller's dialog type.
     */
    private static <D extends Dialog> D show(D dialog) {
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the view and lets the exit animation finish; returns whether the dialog is still up. */
    private static boolean tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Every dialog here must finish its exit within this one second, or isShowing() still
        // reports true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return dialog.isShowing();
    }

    @Test
    public void defaultNoticeSitsAtTheBottomAndConfirmsOrCancels() {
        AnimatedBottomDialog notice = new AnimatedBottomDialog(activity);
        notice.setConfirmListener(() -> {
            confirmed++;
            return Unit.INSTANCE;
        });
        // The same instance is shown again after dismissal, so a dialog must be reusable.
        show(notice);
        assertEquals(Gravity.BOTTOM, notice.getWindow().getAttributes().gravity);
        // Cancel dismisses without calling the confirm listener.
        assertFalse(tap(notice, R.id.notice_cancel));
        assertEquals(0, confirmed);

        show(notice);
        assertFalse(tap(notice, R.id.notice_confirm));
        assertEquals(1, confirmed);
    }

    @Test
    public void cancelAccountDialogShowsItsTwoSteps() {
        // The second argument picks the step: 0 and 1 differ in title, button text and body.
        CancelAccountDialog first = show(new CancelAccountDialog(activity, 0));
        assertEquals("注销提示", text(first, R.id.gldz_rzdx));
        assertEquals("注销", text(first, R.id.okqi_oyrbsnb));
        assertFalse(tap(first, R.id.lautncs_uwoius));

        CancelAccountDialog second = new CancelAccountDialog(activity, 1);
        // Only step 1 gets a listener, and its confirm button both calls it and dismisses.
        second.setOnConfirmListener(() -> confirmed++);
        show(second);
        assertEquals("确认注销", text(second, R.id.gldz_rzdx));
        assertEquals("确定", text(second, R.id.okqi_oyrbsnb));
        assertTrue(text(second, R.id.yoau).contains("彻底删除你的相关信息"));
        assertFalse(tap(second, R.id.okqi_oyrbsnb));
        assertEquals(1, confirmed);
    }

    @Test
    public void permissionDialogsExplainEachType() {
        // Types 1 and 2 each get their own rationale wording.
        assertTrue(text(show(new PermissionRationaleDialog(activity, 1)), R.id.yoau).contains("相机权限"));
        assertTrue(text(show(new PermissionRationaleDialog(activity, 2)), R.id.yoau).contains("存储权限"));

        PermissionHintDialog camera = show(new PermissionHintDialog(activity, 1));
        assertEquals("无法使用相机", text(camera, R.id.rhyg_ikqc));
        PermissionHintDialog storage = show(new PermissionHintDialog(activity, 2));
        assertEquals("无法使用存储权限", text(storage, R.id.rhyg_ikqc));
        // The app name comes from resources, so the expected text follows any rename.
        assertTrue(text(storage, R.id.pjdvdtn_tchs).contains("【" + activity.getString(R.string.app_name) + "】"));

        // Tapping djay dismisses the hint and opens this app's details screen, addressed as
        // "package:" plus the package name.
        assertFalse(tap(storage, R.id.djay));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void privacyRevokeTextNamesTheAppThreeTimes() {
        PrivacyRevokeDialog dialog = new PrivacyRevokeDialog(activity);
        dialog.setClickListener(() -> confirmed++);
        show(dialog);
        String name = activity.getString(R.string.app_name);
        // The limit -1 keeps trailing empty pieces, so a name at the very end still counts:
        // "aXbXcX" split on X gives 4 pieces, 3 hits. The name is used as a regular expression.
        assertEquals(3, text(dialog, R.id.yoau).split(name, -1).length - 1);
        assertFalse(tap(dialog, R.id.okqi_oyrbsnb));
        assertEquals(1, confirmed);
    }

    @Test
    public void deleteConfirmNamesTheWifiAndDeletesOnlyOnConfirm() {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(activity, "Home");
        dialog.setCallback(() -> confirmed++);
        show(dialog);
        // The network name is embedded in the message between quotes.
        assertEquals("是否删除“Home”？", text(dialog, R.id.message));
        // The left button only dismisses. The right one deletes.
        assertFalse(tap(dialog, R.id.left_btn));
        assertEquals(0, confirmed);
        show(dialog);
        assertFalse(tap(dialog, R.id.right_btn));
        assertEquals(1, confirmed);
    }

    @Test
    public void confirmDialogsCallTheirListenerOnlyOnConfirm() {
        // Each dialog gets one dismissing tap and then one confirming tap.
        NetworkNoticeDialog notice = new NetworkNoticeDialog(activity);
        notice.setConfirmListener(() -> confirmed++);
        assertFalse(tap(show(notice), R.id.kxuyh));
        assertFalse(tap(show(notice), R.id.dlsqc_sdfgel));

        app.bill.CountdownDeleteDialog countdownDelete = new app.bill.CountdownDeleteDialog(activity);
        countdownDelete.setListener(() -> confirmed++);
        assertFalse(tap(show(countdownDelete), R.id.lautncs_uwoius));
        assertFalse(tap(show(countdownDelete), R.id.okqi_oyrbsnb));

        app.bill.daily.ui.BillDeleteDialog billDelete = new app.bill.daily.ui.BillDeleteDialog(activity);
        billDelete.setOnDeleteClickListener(() -> confirmed++);
        assertFalse(tap(show(billDelete), R.id.lautncs_uwoius));
        assertFalse(tap(show(billDelete), R.id.kildfr));

        app.home.page.record.edit.view.dialog.DiaryDeleteDialog diaryDelete =
                new app.home.page.record.edit.view.dialog.DiaryDeleteDialog(activity);
        diaryDelete.setOnSelectedListener(() -> confirmed++);
        assertFalse(tap(show(diaryDelete), R.id.lautncs_uwoius));
        assertFalse(tap(show(diaryDelete), R.id.bxis));

        app.popup.WishDeleteDialog wishDelete = new app.popup.WishDeleteDialog(activity);
        wishDelete.setListener(() -> confirmed++);
        assertFalse(tap(show(wishDelete), R.id.djay));
        assertFalse(tap(show(wishDelete), R.id.dlsqc_sdfgel));

        // Five dialogs with one confirm each, so exactly one call per dialog.
        assertEquals(5, confirmed);
    }
}
