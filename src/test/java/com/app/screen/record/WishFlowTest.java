package com.app.screen.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jf.wifi.polarshadow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.popup.WishCardFragment;
import wishapp.data.common.wish.WishStore;
import wishapp.data.common.wish.Wish;

/**
 * Each flow starts from the wish card and follows the intents it fires, building every next screen
 * from the intent it received.
 */
@RunWith(RobolectricTestRunner.class)
public class WishFlowTest {

    /** The wish card, hosted as the Mine tab will host it. */
    private static FragmentActivity card() {
        // The host is a plain activity with the card added to android.R.id.content. commitNow
        // creates the card's views before they are looked up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WishCardFragment()).commitNow();
        idle();
        return host;
    }

    /**
     * The target is built from the captured intent, so any extras it carries reach the opened
     * screen.
     */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lays the list out and returns the row's view. */
    private static View row(RecyclerView list, int position) {
        // A RecyclerView has no row views until it is measured and laid out. A position outside
        // the 1080x1920 area has no holder, and the lookup then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A depth-first search for a TextView whose text equals the given string. It returns the first
     * match, or null.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Dialog tapTag(WishEditActivity edit, int position, int button) {
        row(edit.findViewById(R.id.mpgbhvv), position).findViewById(button).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void typeTag(Dialog input, String tag) {
        ((EditText) input.findViewById(R.id.eunig_rmfq)).setText(tag);
        input.findViewById(R.id.azwwsm_lhudt).performClick();
        idle();
    }

    /** Two saved wishes: a secret one with tags and a date, and a public one. */
    private static void seed() {
        // The first argument is read back as getStatus and the timestamp string as getId. The last
        // three are the year, month and day, and a public wish stores them as zeros.
        WishStore.INSTANCE.add(new Wish(1, "2024-05-01 10:00", "去看海",
                new ArrayList<>(Arrays.asList("旅行", "夏天")), true, 2024, 8, 1));
        WishStore.INSTANCE.add(new Wish(2, "2024-05-02 11:00", "学游泳",
                new ArrayList<>(), false, 0, 0, 0));
        // The counter matches the highest seeded status, so the next new wish is expected to get
        // 3.
        app.network.update.SettingsStore.INSTANCE.putInt("wish_id", 2);
    }

    private static WishEditActivity editFirst() {
        RecordListActivity list = open(card(), R.id.ljsdq, RecordListActivity.class);
        row(list.findViewById(R.id.vojn), 0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(WishEditActivity.class, intent).setup().get();
    }

    @Test
    public void cardCountsWishesAndOpensTheListAndANewWish() {
        seed();
        FragmentActivity host = card();
        assertEquals("2", text(host, R.id.tkygsu));
        open(host, R.id.ljsdq, RecordListActivity.class);
        WishEditActivity edit = open(host, R.id.emrwz_wtybkq, WishEditActivity.class);
        assertEquals("记录心愿", text(edit, R.id.gldz_rzdx));
    }

    @Test
    public void newWishRefusesEmptyContentAndTagsAndAddsAndRemovesTags() {
        WishEditActivity edit = open(card(), R.id.emrwz_wtybkq, WishEditActivity.class);
        edit.findViewById(R.id.azwwsm_lhudt).performClick();
        assertEquals("愿望内容不能为空~", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // Row 0 is the add row while there are no tags. An empty tag shows a toast and leaves the
        // input dialog open.
        Dialog input = tapTag(edit, 0, R.id.oyemdu_oylcjto);
        typeTag(input, "");
        assertEquals("标签内容不能为空~", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        typeTag(input, "旅行");
        assertFalse(input.isShowing());
        // After one tag the add row is at position 1, because the add row always stays last.
        typeTag(tapTag(edit, 1, R.id.oyemdu_oylcjto), "读书");
        RecyclerView tags = edit.findViewById(R.id.mpgbhvv);
        // Two tags plus the add row. The newest tag is inserted at the front, so the list reads
        // 读书, 旅行, add.
        assertEquals(3, tags.getAdapter().getItemCount());
        assertEquals("读书", ((TextView) row(tags, 0).findViewById(R.id.wish_option_text)).getText().toString());
        // The trailing add row hides its delete button.
        assertEquals(View.GONE, row(tags, 2).findViewById(R.id.jwlai).getVisibility());

        // Position 1 is now 旅行. Removing it leaves only 读书 to be saved.
        tapTag(edit, 1, R.id.jwlai);
        ((EditText) edit.findViewById(R.id.mvxmw)).setText("读完十本书");
        edit.findViewById(R.id.azwwsm_lhudt).performClick();
        assertEquals(Arrays.asList("读书"), WishStore.INSTANCE.getRecords().get(0).getOptions());
    }

    @Test
    public void secretWishKeepsThePickedDateAndPublicStoresZerosWithTheNextId() {
        WishEditActivity edit = open(card(), R.id.emrwz_wtybkq, WishEditActivity.class);
        edit.findViewById(R.id.lmoa_fvflkwi).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.whjhn).getVisibility());
        edit.findViewById(R.id.ymmtcs_wmmn).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Picks day 15 in the picker. The month and year stay on the current month.
        find(picker.findViewById(R.id.bubwqod_oxagez), "15").performClick();
        picker.findViewById(R.id.okqi_oyrbsnb).performClick();
        idle();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to match both the shown and the stored
        // month.
        int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH) + 1;
        // The date is shown without zero padding, for example 2024-8-15.
        assertEquals(year + "-" + month + "-15", text(edit, R.id.ymmtcs_wmmn));
        ((EditText) edit.findViewById(R.id.mvxmw)).setText("去看海");
        edit.findViewById(R.id.azwwsm_lhudt).performClick();
        assertTrue(edit.isFinishing());

        Wish secret = WishStore.INSTANCE.getRecords().get(0);
        // The first wish gets status 1 and an id taken from the creation time, formatted as
        // yyyy-MM-dd HH:mm.
        assertEquals(1, secret.getStatus());
        assertTrue(secret.getId().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals("写于" + secret.getId(), text(edit, R.id.kohjyj));
        assertEquals("去看海", secret.getContent());
        assertTrue(secret.isSecret());
        assertEquals(Arrays.asList(year, month, 15), Arrays.asList(secret.getYear(), secret.getMonth(), secret.getDay()));

        WishEditActivity second = open(card(), R.id.emrwz_wtybkq, WishEditActivity.class);
        second.findViewById(R.id.lmoa_fvflkwi).performClick();
        // Switching back to public hides the date row, and the saved date becomes 0, 0, 0.
        second.findViewById(R.id.gkwef).performClick();
        assertEquals(View.GONE, second.findViewById(R.id.whjhn).getVisibility());
        ((EditText) second.findViewById(R.id.mvxmw)).setText("学游泳");
        second.findViewById(R.id.azwwsm_lhudt).performClick();
        Wish open = WishStore.INSTANCE.getRecords().get(1);
        assertEquals(2, open.getStatus());
        assertFalse(open.isSecret());
        assertEquals(Arrays.asList(0, 0, 0), Arrays.asList(open.getYear(), open.getMonth(), open.getDay()));
    }

    @Test
    public void listShowsTheEmptyLayoutOrTheWishesAndOpensOneForEditing() {
        ActivityController<RecordListActivity> controller = Robolectric.buildActivity(RecordListActivity.class).setup();
        RecordListActivity list = controller.get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.rrnul).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.vojn).getVisibility());

        seed();
        // Pausing and resuming makes the list read the store again and swap the empty layout for
        // the rows.
        controller.pause().resume();
        RecyclerView rows = list.findViewById(R.id.vojn);
        assertEquals(View.VISIBLE, rows.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rrnul).getVisibility());
        assertEquals(2, rows.getAdapter().getItemCount());
        assertNotNull(find(row(rows, 0), "去看海"));
        assertNotNull(find(row(rows, 1), "学游泳"));

        WishEditActivity edit = editFirst();
        assertEquals("编辑心愿", text(edit, R.id.gldz_rzdx));
        assertEquals("去看海", text(edit, R.id.mvxmw));
        assertEquals("2024-05-01 10:00", text(edit, R.id.kohjyj));
        // The stored 8 and 1 are shown unpadded as 2024-8-1.
        assertEquals("2024-8-1", text(edit, R.id.ymmtcs_wmmn));
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.lmoa_fvflkwi)).isChecked());
        RecyclerView tags = edit.findViewById(R.id.mpgbhvv);
        // Two stored tags plus the add row.
        assertEquals(3, tags.getAdapter().getItemCount());
        assertNotNull(find(row(tags, 1), "夏天"));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.kildfr).getVisibility());
    }

    @Test
    public void editSavesInPlaceAndANewWishAfterwardsGetsAFreshId() {
        seed();
        WishEditActivity edit = editFirst();
        ((EditText) edit.findViewById(R.id.mvxmw)).setText("去看海和日出");
        edit.findViewById(R.id.azwwsm_lhudt).performClick();
        List<Wish> saved = WishStore.INSTANCE.getRecords();
        assertEquals(2, saved.size());
        // An edit keeps the status, id, tags and date, changes only the content, and adds no
        // record.
        assertEquals(1, saved.get(0).getStatus());
        assertEquals("去看海和日出", saved.get(0).getContent());
        assertEquals("2024-05-01 10:00", saved.get(0).getId());
        assertEquals(Arrays.asList("旅行", "夏天"), saved.get(0).getOptions());
        assertEquals(8, saved.get(0).getMonth());

        WishEditActivity next = open(card(), R.id.emrwz_wtybkq, WishEditActivity.class);
        ((EditText) next.findViewById(R.id.mvxmw)).setText("学做饭");
        next.findViewById(R.id.azwwsm_lhudt).performClick();
        // The counter continues from the seeded 2, so an edit consumes no number.
        assertEquals(3, WishStore.INSTANCE.getRecords().get(2).getStatus());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheWish() {
        seed();
        WishEditActivity edit = editFirst();
        edit.findViewById(R.id.kildfr).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Nothing is removed until the confirm button in the dialog is pressed.
        assertEquals(2, WishStore.INSTANCE.getRecords().size());
        confirm.findViewById(R.id.dlsqc_sdfgel).performClick();
        idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        List<Wish> left = WishStore.INSTANCE.getRecords();
        assertEquals(1, left.size());
        assertEquals("学游泳", left.get(0).getContent());
    }
}
