package app.bill.daily.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.DirectGlideExecutor;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.daltavo.app.ui.BillDetailActivity;
import com.daltavo.app.ui.BillEditActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jf.wifi.polarshadow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.bill.daily.ui.BillRecord.BillInfo;
import app.bill.daily.ui.BillRecord.BillSummary;
import app.bill.daily.ui.cache.BillCache;

/** The bills tab hosted in a plain activity, the bill detail screen it opens, and both deletes. */
@RunWith(RobolectricTestRunner.class)
public class BillListFragmentTest {

    /**
     * This month as yyyy-MM. It must match the stored month key, since the tab opens on this
     * month.
     */
    private final String month = new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());
    private ActivityController<FragmentActivity> hostController;
    private FragmentActivity host;
    private BillListFragment tab;

    /** An old month, then this month: the 2nd holds 餐饮 20.5 (午饭) and 工资 100, the 1st holds 购物 30. */
    @Before
    public void saveMonths() {
        // Direct executors make Glide load on the calling thread, so iconColour can read the
        // bitmap after idle().
        GlideExecutor direct = DirectGlideExecutor.create();
        Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder()
                .setSourceExecutor(direct).setDiskCacheExecutor(direct).setAnimationExecutor(direct));
        // Resetting the cache makes each test read the list saved below, not one cached by an
        // earlier test.
        BillCache.instance = null;
        // The two month digits after "yyyy-", as used in the day headers.
        String mm = month.substring(5);
        // Days are listed newest first. This month's totals add up: income 100, expense 20.5 + 30
        // = 50.5. The old month's 9 must survive every delete.
        String json = "[{\"date\":\"2000-01\",\"JZHomeBillBean\":{\"totalIncomeAmount\":\"0\",\"totalExpenditureAmount\":\"9\","
                + "\"dailyBillDetailList\":[{\"id\":1,\"billDate\":\"01月05日\",\"weekFlag\":\"星期三\",\"incomeAmount\":\"0\","
                + "\"expenditureAmount\":\"9\",\"userAccountBooks\":[" + entry(1, 1, "2000-01-05", 2, "9", "交通", "") + "]}]}},"
                + "{\"date\":\"" + month + "\",\"JZHomeBillBean\":{\"totalIncomeAmount\":\"100\",\"totalExpenditureAmount\":\"50.5\","
                + "\"dailyBillDetailList\":["
                + "{\"id\":2,\"billDate\":\"" + mm + "月02日\",\"weekFlag\":\"星期二\",\"incomeAmount\":\"100\",\"expenditureAmount\":\"20.5\","
                + "\"userAccountBooks\":[" + entry(1, 2, month + "-02", 2, "20.5", "餐饮", "午饭") + ","
                + entry(2, 2, month + "-02", 1, "100", "工资", "") + "]},"
                + "{\"id\":1,\"billDate\":\"" + mm + "月01日\",\"weekFlag\":\"星期一\",\"incomeAmount\":\"0\",\"expenditureAmount\":\"30\","
                + "\"userAccountBooks\":[" + entry(1, 1, month + "-01", 2, "30", "购物", "") + "]}]}}]";
        List<BillInfo> months = new Gson().fromJson(json, new TypeToken<List<BillInfo>>() {}.getType());
        BillCache.getInstance().saveList("billInfoList", months);
    }

    @After
    public void tearDownGlide() {
        Glide.tearDown();
    }

    /**
     * Type 1 is income (收入) and anything else is expense (支出). day goes into dailyBillId, matching
     * the id of its day.
     */
    private static String entry(int id, int day, String date, int type, String amount, String name, String remarks) {
        return "{\"id\":" + id + ",\"dailyBillId\":" + day + ",\"billDate\":\"" + date + "\",\"billType\":" + type
                + ",\"billTypeName\":\"" + (type == 1 ? "收入" : "支出") + "\",\"billAmount\":\"" + amount
                + "\",\"billName\":\"" + name + "\",\"remarks\":\"" + remarks + "\"}";
    }

    private void openTab() {
        hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = hostController.get();
        tab = new BillListFragment();
        // commitNow makes the fragment's view exist before idle() runs its posted work.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        RecyclerView rv = tab.requireView().findViewById(R.id.bill_list);
        // The list is measured and laid out by hand, 4000px tall, so every row is bound and
        // findViewHolderForAdapterPosition finds it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    private View row(int position) {
        // Throws NullPointerException if no holder is bound at that position.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts a row shows, in order. */
    private List<String> shown(int position) {
        List<String> out = new ArrayList<>();
        collect(row(position), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Hidden views and their children are skipped, so only visible text is listed.
        if (v.getVisibility() != View.VISIBLE) return;
        // The swipe menu's delete label is left out, so rows compare by their content alone.
        if (v instanceof TextView && v.getId() != R.id.bill_swipe_delete) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private String tabText(int id) {
        return ((TextView) tab.requireView().findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static BillSummary stored(String month) {
        for (BillInfo item : BillCache.getInstance().loadList("billInfoList")) {
            if (item.getDate().equals(month)) return item.getJZHomeBillBean();
        }
        return null;
    }

    /** Taps an entry row and opens the detail screen from the intent the tab started. */
    private BillDetailActivity openDetail(int position) {
        row(position).findViewById(R.id.bill_detail).performClick();
        // Robolectric only records the started intent, so the detail screen is built from it by
        // hand.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BillDetailActivity.class, started).setup().get();
    }

    @Test
    public void theTabShowsThisMonthsDaysAndEntries() {
        openTab();
        // yyyy-MM is shown as yyyy年MM月.
        assertEquals(month.replace("-", "年") + "月", tabText(R.id.bill_month));
        assertEquals("100", tabText(R.id.bill_month_income));
        assertEquals("50.5", tabText(R.id.bill_month_expense));
        // Five rows: two day headers plus three entries (2 on the 2nd, 1 on the 1st).
        assertEquals(5, list().getAdapter().getItemCount());
        String mm = month.substring(5);
        assertEquals(List.of(mm + "月02日", "星期二", "收入：100", "支出：20.5"), shown(0));
        // Expenses show a minus sign and income does not; an empty remark adds no text.
        assertEquals(List.of("餐饮", "午饭", "-20.5"), shown(1));
        assertEquals(List.of("工资", "100"), shown(2));
        // With zero income, the header leaves out the income line.
        assertEquals(List.of(mm + "月01日", "星期一", "支出：30"), shown(3));
        assertEquals(List.of("购物", "-30"), shown(4));
        assertFalse(tab.requireView().findViewById(R.id.bill_empty).isShown());
    }

    @Test
    public void tappingAnEntryOpensItsDetailWithIconAndBackground() {
        openTab();
        BillDetailActivity detail = openDetail(1);
        assertEquals("支出", text(detail, R.id.ryyty));
        assertEquals("餐饮", text(detail, R.id.rtkz_kwwd));
        assertEquals("20.5", text(detail, R.id.mpysgx_zhxujpm));
        assertEquals(month + "-02", text(detail, R.id.fhfk));
        assertEquals("午饭", text(detail, R.id.okfe_ukeutie));
        // Expense and income share this background; only the icon colour tells them apart.
        assertEquals(detail.getColor(R.color.bill_category_bg_orange), background(detail));
        assertEquals(0xFFFF8A3D, iconColour(detail));

        BillDetailActivity salary = openDetail(2);
        assertEquals("收入", text(salary, R.id.ryyty));
        assertEquals("工资", text(salary, R.id.rtkz_kwwd));
        assertEquals(salary.getColor(R.color.bill_category_bg_orange), background(salary));
        assertEquals(0xFF2BB673, iconColour(salary));
    }

    private static int background(BillDetailActivity detail) {
        return ((ColorDrawable) detail.findViewById(R.id.bnyfxc_ttssf).getBackground()).getColor();
    }

    /** The colour in the middle of the category icon: the expense and income placeholders differ. */
    private static int iconColour(BillDetailActivity detail) {
        // Lets the pending image load finish before the pixel is read.
        idle();
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) detail.findViewById(R.id.edbdgk_fwle)).getDrawable();
        return icon.getBitmap().getPixel(icon.getBitmap().getWidth() / 2, icon.getBitmap().getHeight() / 2);
    }

    @Test
    public void editFromDetailRefreshesTheDetailAndTheTabOnReturn() {
        openTab();
        BillDetailActivity detail = openDetail(1);
        detail.findViewById(R.id.sclbiye).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(BillEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(2, edit.intent.getIntExtra("isAppend", 0));

        BillEditActivity editor = Robolectric.buildActivity(BillEditActivity.class, edit.intent).setup().get();
        assertEquals("20.5", text(editor, R.id.mpysgx_zhxujpm));
        // These three taps turn 20.5 into 35, as the assertions below require.
        for (int key : new int[] {R.id.gxep, R.id.rtnu_bgzpa, R.id.nqrh}) editor.findViewById(key).performClick();
        // Robolectric does not pass results between activities, so the editor's result is handed
        // to the detail by hand.
        shadowOf(detail).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("35", text(detail, R.id.mpysgx_zhxujpm));
        assertEquals("支出", text(detail, R.id.ryyty));
        assertEquals("餐饮", text(detail, R.id.rtkz_kwwd));

        // Pausing and resuming makes the tab reload from the cache.
        hostController.pause().resume();
        idle();
        assertEquals(List.of("餐饮", "午饭", "-35"), shown(1));
        // The month expense is now 35 + 30 = 65, shown as "65.0" once recomputed.
        assertEquals("65.0", tabText(R.id.bill_month_expense));
    }

    @Test
    public void deleteFromDetailRemovesTheEntryItsTotalsAndTheEmptiedDay() {
        openTab();
        // Position 4 is 购物 30, the only entry on the 1st.
        BillDetailActivity detail = openDetail(4);
        detail.findViewById(R.id.kildfr).performClick();
        idle();
        // The button with the same id inside the dialog carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.kildfr).performClick();
        // Moves the clock on a second so delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        BillSummary stored = stored(month);
        // 50.5 - 30 = 20.5. The emptied 1st is removed, leaving one day with both entries of the
        // 2nd.
        assertEquals("20.5", stored.getTotalExpenditureAmount());
        assertEquals("100", stored.getTotalIncomeAmount());
        assertEquals(1, stored.getDailyBillDetailList().size());
        assertEquals(2, stored.getDailyBillDetailList().get(0).getUserAccountBooks().size());
        assertEquals("9", stored("2000-01").getTotalExpenditureAmount());
    }

    @Test
    public void aDeleteThatMatchesNoStoredBillIsNotReportedAsDone() {
        openTab();
        row(1).findViewById(R.id.bill_detail).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        // Without chooseMonth, the delete has no month to match.
        started.removeExtra("chooseMonth");
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, started).setup().get();
        detail.findViewById(R.id.kildfr).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.kildfr).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(detail.isFinishing());
        assertNotEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stored(month).getDailyBillDetailList().get(0).getUserAccountBooks().size());
    }

    @Test
    public void aDayGettingASecondBillMovesItsDividerUnderTheNewLastBill() {
        // Starting from an empty list makes today's bills the only ones.
        BillCache.getInstance().saveList("billInfoList", new ArrayList<>());
        addToday(R.id.bill_expense_food, R.id.jhwheme_pmpoq);
        openTab();
        // Row 0 is the day header; row 1 is its only bill, so it carries the divider.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.bill_current_day_view).getVisibility());
        addToday(R.id.bill_expense_shopping, R.id.aiguyhj);
        hostController.pause().resume();
        idle();
        assertEquals(View.GONE, row(1).findViewById(R.id.bill_current_day_view).getVisibility());
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.bill_current_day_view).getVisibility());
    }

    /** Drags a row left past half its menu, as a finger would. */
    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        // Drags 300px to the left, from 600 to 300.
        float[] xs = {600, 560, 300};
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], 20, 0));
        for (float x : xs) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, xs[2], 20, 0));
        // Lets the menu's settle animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void swipeDelete(int position) {
        SwipeRevealLayout swipe = row(position).findViewById(R.id.bill_swipe);
        swipeLeft(swipe);
        // The delete button can only be tapped once the menu is open.
        assertTrue(swipe.isOpened());
        swipe.findViewById(R.id.bill_swipe_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeDeleteInTheTabRemovesTheEntryAndUpdatesTheTotals() {
        openTab();
        // Position 2 is 工资 100, the only income, so the month income drops to 0 and the header
        // loses its income line.
        swipeDelete(2);
        String mm = month.substring(5);
        assertEquals("0", tabText(R.id.bill_month_income));
        assertEquals("50.5", tabText(R.id.bill_month_expense));
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals(List.of(mm + "月02日", "星期二", "支出：20.5"), shown(0));
        assertEquals("0", stored(month).getDailyBillDetailList().get(0).getIncomeAmount());

        // Row 3 is now 购物, the 1st's only entry. Its header goes too: 4 - 2 = 2 rows, and the
        // expense is 50.5 - 30 = 20.5.
        swipeDelete(3);
        assertEquals("20.5", tabText(R.id.bill_month_expense));
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(1, stored(month).getDailyBillDetailList().size());
    }

    /** Adds an expense for today through the bill editor: a category, one digit and 完成. */
    private static void addToday(int category, int digitKey) {
        // A fresh editor with an empty intent adds a bill rather than editing one.
        BillEditActivity editor = Robolectric.buildActivity(BillEditActivity.class, new Intent()).setup().get();
        for (int id : new int[] {category, digitKey, R.id.nqrh}) editor.findViewById(id).performClick();
    }

    @Test
    public void aBillAddedAfterADeleteGetsItsOwnIdSoDeletingItLeavesTheOthers() {
        BillCache.getInstance().saveList("billInfoList", new ArrayList<>());
        addToday(R.id.bill_expense_food, R.id.jhwheme_pmpoq);
        addToday(R.id.bill_expense_shopping, R.id.aiguyhj);
        openTab();
        // Removes the first bill added, so only 购物 is left of the two.
        swipeDelete(1);
        addToday(R.id.bill_expense_daily, R.id.jqmbt_sdudz);
        hostController.pause().resume();
        idle();
        // The new 日用 bill follows 购物 in row 2, with the amount 7 given by its key.
        assertEquals(List.of("日用", "-7"), shown(2));
        // Had the new bill taken the deleted bill's id, this delete would not leave 购物 alone.
        swipeDelete(2);

        List<BillSummary.DailyBillDetail.UserAccountBook> left =
                stored(month).getDailyBillDetailList().get(0).getUserAccountBooks();
        assertEquals(1, left.size());
        assertEquals("购物", left.get(0).getBillName());
    }

    @Test
    public void aMonthWithNoBillsShowsTheEmptyState() {
        openTab();
        // The previous month holds no bills.
        tab.requireView().findViewById(R.id.bill_month_prev).performClick();
        assertTrue(tab.requireView().findViewById(R.id.bill_empty).isShown());
        assertFalse(tab.requireView().findViewById(R.id.bill_list).isShown());
        // An empty month shows the expense as "0", with no decimal.
        assertEquals("0", tabText(R.id.bill_month_expense));

        tab.requireView().findViewById(R.id.bill_add).performClick();
        assertEquals(BillEditActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        tab.requireView().findViewById(R.id.bill_month_next).performClick();
        assertFalse(tab.requireView().findViewById(R.id.bill_empty).isShown());
        // Coming back to this month shows its five rows again.
        assertEquals(5, list().getAdapter().getItemCount());
    }
}
