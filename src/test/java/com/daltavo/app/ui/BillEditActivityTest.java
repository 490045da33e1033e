package com.daltavo.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jf.wifi.polarshadow.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.bill.daily.ui.BillRecord.BillInfo;
import app.bill.daily.ui.BillRecord.SingleBill;
import app.bill.daily.ui.BillRecord.BillSummary;
import app.bill.daily.ui.cache.BillCache;

/** The bill editor as the bills tab and the detail screen open it, over the "billInfoList" month list. */
@RunWith(RobolectricTestRunner.class)
public class BillEditActivityTest {

    /** April 2000: the 9th holds 餐饮 20, the 1st holds 购物 30. */
    private static final String APRIL = "[{\"date\":\"2000-04\",\"JZHomeBillBean\":{\"totalIncomeAmount\":\"0\","
            + "\"totalExpenditureAmount\":\"50\",\"dailyBillDetailList\":["
            + "{\"id\":1,\"billDate\":\"04月09日\",\"weekFlag\":\"星期日\",\"incomeAmount\":\"0\",\"expenditureAmount\":\"20\","
            + "\"userAccountBooks\":[{\"id\":1,\"dailyBillId\":1,\"billDate\":\"2000-04-09\",\"billType\":2,"
            + "\"billTypeName\":\"支出\",\"billAmount\":\"20\",\"billName\":\"餐饮\",\"remarks\":\"午饭\"}]},"
            + "{\"id\":2,\"billDate\":\"04月01日\",\"weekFlag\":\"星期六\",\"incomeAmount\":\"0\",\"expenditureAmount\":\"30\","
            + "\"userAccountBooks\":[{\"id\":1,\"dailyBillId\":2,\"billDate\":\"2000-04-01\",\"billType\":2,"
            + "\"billTypeName\":\"支出\",\"billAmount\":\"30\",\"billName\":\"购物\",\"remarks\":\"\"}]}]}}]";

    /**
     * Captured once per test; every date the screen is expected to write is derived from this
     * value.
     */
    private final Calendar today = Calendar.getInstance();

    @Before
    public void setUp() {
        // Dropping the singleton makes the next getInstance() build a new cache, so no month list
        // from an earlier test is reused.
        BillCache.instance = null;
    }

    private static String format(Calendar c, String pattern) {
        // Uses the default locale. The patterns match the stored forms, for example "MM月dd日" gives
        // "04月09日".
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static void seed(String json) {
        // commit() writes synchronously, so the list is in place before the activity reads it.
        BillCache.getInstance().prefs.edit().putString("billInfoList", json).commit();
    }

    private static List<BillInfo> stored() {
        return BillCache.getInstance().loadList("billInfoList");
    }

    private static BillEditActivity open(Intent intent) {
        return Robolectric.buildActivity(BillEditActivity.class, intent).setup().get();
    }

    /**
     * Opens the editor on the 餐饮 20 entry of APRIL: bill 1 in daily bill 1, month "2000-04".
     */
    private static Intent editIntent(String billDate) {
        return new Intent().putExtra("isAppend", 2).putExtra("billId", 1L).putExtra("dailyBillId", 1L)
                .putExtra("billTypeName", "支出").putExtra("billName", "餐饮").putExtra("billAmount", "20")
                .putExtra("billDate", billDate).putExtra("remarks", "午饭").putExtra("chooseMonth", "2000-04");
    }

    /**
     * KEYS and KEY_IDS are parallel: the character at index i taps KEY_IDS[i]. A character missing
     * from KEYS gives index -1 and throws.
     */
    private static final String KEYS = "0123456789.+-=<";
    private static final int[] KEY_IDS = {R.id.pskvx, R.id.jhwheme_pmpoq, R.id.aiguyhj, R.id.gxep, R.id.vekvr_vcarj,
            R.id.rtnu_bgzpa, R.id.eurah_dspv, R.id.jqmbt_sdudz, R.id.ofqj_fogrzz, R.id.pezuyld, R.id.peaxwe,
            R.id.kdwts_wmmtyf, R.id.yvktran_kjiv, R.id.nqrh, R.id.fkuayyw};

    /** Taps the amount keys; "=" is the 完成/= key and "<" deletes. */
    private static void type(BillEditActivity a, String keys) {
        for (char key : keys.toCharArray()) {
            a.findViewById(KEY_IDS[KEYS.indexOf(key)]).performClick();
        }
    }

    private static String text(BillEditActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first walk that collects the root and every descendant.
     */
    private static void find(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Opens the date picker from the date text, turns the year wheel back by one and submits. */
    private static void pickLastYear(BillEditActivity a) {
        a.findViewById(R.id.fhfk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        find(dialog.getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof NumberPicker) {
                v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
                // Idling lets the wheel's scroll run, and computeScroll() settles it on the new
                // value before submitting.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                v.computeScroll();
                break;
            }
        }
        for (View v : views) {
            // Clicks every view labelled 确定; the dialog must be closed afterwards.
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) v.performClick();
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addExpenseJoinsTodaysDayAndRaisesTheTotals() {
        // The seeded day is today, so the new entry must join that day rather than create a second
        // one.
        String day = format(today, "MM月dd日");
        seed("[{\"date\":\"" + format(today, "yyyy-MM") + "\",\"JZHomeBillBean\":{\"totalIncomeAmount\":\"0\","
                + "\"totalExpenditureAmount\":\"10\",\"dailyBillDetailList\":[{\"id\":1,\"billDate\":\"" + day
                + "\",\"incomeAmount\":\"0\",\"expenditureAmount\":\"10\",\"userAccountBooks\":[{\"id\":1,"
                + "\"dailyBillId\":1,\"billDate\":\"" + format(today, "yyyy-MM-dd") + "\",\"billType\":2,"
                + "\"billTypeName\":\"支出\",\"billAmount\":\"10\",\"billName\":\"交通\"}]}]}}]");
        BillEditActivity a = open(new Intent());
        a.findViewById(R.id.bill_expense_food).performClick();
        ((TextView) a.findViewById(R.id.jygows)).setText("早餐");
        type(a, "12.5=");

        assertTrue(a.isFinishing());
        List<BillInfo> months = stored();
        assertEquals(1, months.size());
        BillSummary month = months.get(0).getJZHomeBillBean();
        // 10 already stored plus 12.5 gives "22.5", stored as a plain string with no padded
        // decimals.
        assertEquals("22.5", month.getTotalExpenditureAmount());
        assertEquals("0", month.getTotalIncomeAmount());
        assertEquals(1, month.getDailyBillDetailList().size());
        BillSummary.DailyBillDetail daily = month.getDailyBillDetailList().get(0);
        assertEquals(day, daily.getBillDate());
        assertEquals("22.5", daily.getExpenditureAmount());
        // The new entry is appended after the seeded one. Its id is one past the existing 1, and
        // it carries the joined day's id.
        BillSummary.DailyBillDetail.UserAccountBook entry = daily.getUserAccountBooks().get(1);
        assertEquals(2L, entry.getId());
        assertEquals(1L, entry.getDailyBillId());
        assertEquals("餐饮", entry.getBillName());
        assertEquals("支出", entry.getBillTypeName());
        assertEquals(2, entry.getBillType());
        assertEquals("12.5", entry.getBillAmount());
        assertEquals("早餐", entry.getRemarks());
        assertEquals(format(today, "yyyy-MM-dd"), entry.getBillDate());
    }

    @Test
    public void retappingTheExpenseTabClearsThePickSoItCanBePickedAgain() {
        BillEditActivity a = open(new Intent());
        a.findViewById(R.id.bill_expense_food).performClick();
        a.findViewById(R.id.jwafmt_gmmxb).performClick();
        // The second pick of 餐饮 must still take effect; the stored bill name checks it.
        a.findViewById(R.id.bill_expense_food).performClick();
        type(a, "5=");
        assertEquals("餐饮", stored().get(0).getJZHomeBillBean().getDailyBillDetailList().get(0)
                .getUserAccountBooks().get(0).getBillName());
    }

    @Test
    public void addIncomeOnAPickedDateInAnotherMonthInsertsTheMonthInDateOrder() {
        // Months are seeded before and after the date a year back, so the new month must be
        // inserted between them in date order.
        seed("[{\"date\":\"2000-01\",\"JZHomeBillBean\":{}},{\"date\":\"" + format(today, "yyyy-MM")
                + "\",\"JZHomeBillBean\":{}}]");
        BillEditActivity a = open(new Intent());
        a.findViewById(R.id.hgha).performClick();
        a.findViewById(R.id.bill_income_salary).performClick();
        // No "=" yet, so the date can be picked before saving.
        type(a, "100");
        pickLastYear(a);
        Calendar picked = (Calendar) today.clone();
        picked.add(Calendar.YEAR, -1);
        assertEquals(format(picked, "yyyy-MM-dd"), text(a, R.id.fhfk));
        type(a, "=");

        List<BillInfo> months = stored();
        assertEquals(3, months.size());
        assertEquals("2000-01", months.get(0).getDate());
        assertEquals(format(picked, "yyyy-MM"), months.get(1).getDate());
        assertEquals(format(today, "yyyy-MM"), months.get(2).getDate());
        BillSummary month = months.get(1).getJZHomeBillBean();
        assertEquals("100", month.getTotalIncomeAmount());
        assertEquals("0", month.getTotalExpenditureAmount());
        BillSummary.DailyBillDetail daily = month.getDailyBillDetailList().get(0);
        assertEquals(format(picked, "MM月dd日"), daily.getBillDate());
        // The week flag is the Chinese weekday name; Calendar.SUNDAY is 1, so index 0 is 星期日.
        assertEquals(new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}
                [picked.get(Calendar.DAY_OF_WEEK) - 1], daily.getWeekFlag());
        assertEquals("100", daily.getIncomeAmount());
        BillSummary.DailyBillDetail.UserAccountBook entry = daily.getUserAccountBooks().get(0);
        assertEquals("工资", entry.getBillName());
        assertEquals("收入", entry.getBillTypeName());
        assertEquals(1, entry.getBillType());
        assertEquals(format(picked, "yyyy-MM-dd"), entry.getBillDate());
    }

    @Test
    public void keypadKeepsEightDigitsAndTwoDecimalsEvaluatesAndDeletesToZero() {
        BillEditActivity a = open(new Intent());
        a.findViewById(R.id.bill_expense_food).performClick();
        // The ninth digit is dropped because at most eight integer digits are kept; below, the
        // third decimal is dropped too.
        type(a, "123456789");
        assertEquals("12345678", text(a, R.id.mpysgx_zhxujpm));
        type(a, ".999");
        assertEquals("12345678.99", text(a, R.id.mpysgx_zhxujpm));
        // Twelve deletes exceed the eleven characters, and an emptied amount shows "0".
        type(a, "<<<<<<<<<<<<");
        assertEquals("0", text(a, R.id.mpysgx_zhxujpm));

        // Once an operator is typed, the done key reads "=". Evaluating gives two decimals, 3.5+2
        // = "5.50", and the key turns back to 完成 without saving.
        type(a, "3.5+2");
        assertEquals("=", text(a, R.id.nqrh));
        type(a, "=");
        assertEquals("5.50", text(a, R.id.mpysgx_zhxujpm));
        assertEquals("完成", text(a, R.id.nqrh));
        assertFalse(a.isFinishing());
        // The second operator applies the first: 5.50-1 = 4.50, then "+" is appended.
        type(a, "-1+");
        assertEquals("4.50+", text(a, R.id.mpysgx_zhxujpm));
    }

    @Test
    public void zeroOrANegativeResultIsRefused() {
        BillEditActivity a = open(new Intent());
        a.findViewById(R.id.bill_expense_food).performClick();
        // An amount of 0 is refused with a toast.
        type(a, "=");
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast());
        // The first "=" evaluates 3-5 to -2.00. The second is 完成, and it refuses the negative
        // amount with a second toast, so nothing is stored.
        type(a, "3-5==");
        assertEquals("-2.00", text(a, R.id.mpysgx_zhxujpm));
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void editOnTheSameDateMovesTheTotalsByNewMinusOldAndSendsTheBillBack() {
        seed(APRIL);
        BillEditActivity a = open(editIntent("2000-04-09"));
        assertEquals("20", text(a, R.id.mpysgx_zhxujpm));
        type(a, "35=");

        // A successful edit returns result code 100 with the edited bill under "singleBillBean".
        assertEquals(100, shadowOf(a).getResultCode());
        SingleBill bill = (SingleBill) shadowOf(a).getResultIntent().getSerializableExtra("singleBillBean");
        assertEquals(new BigDecimal("35"), bill.getBillAmount());
        assertEquals("2000-04-09", bill.getBillDate());
        assertEquals("餐饮", bill.getBillName());
        assertEquals(Integer.valueOf(2), bill.getBillType());
        assertEquals("午饭", bill.getRemarks());
        assertEquals(1L, bill.getId());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        BillSummary month = stored().get(0).getJZHomeBillBean();
        // The month total moves by new minus old: 50 - 20 + 35 = 65. The day total moves from 20
        // to 35.
        assertEquals("65", month.getTotalExpenditureAmount());
        BillSummary.DailyBillDetail daily = month.getDailyBillDetailList().get(0);
        assertEquals("35", daily.getExpenditureAmount());
        assertEquals("35", daily.getUserAccountBooks().get(0).getBillAmount());
        assertEquals("支出", daily.getUserAccountBooks().get(0).getBillTypeName());
        assertEquals(2, daily.getUserAccountBooks().get(0).getBillType());
    }

    @Test
    public void editOnAnotherDateMovesTheEntryAndDropsTheEmptiedDay() {
        seed(APRIL);
        BillEditActivity a = open(editIntent("2000-04-09"));
        // Moving the bill a year back empties 04月09日, so that day is removed. April keeps only the
        // 1st, at 30, and the moved month is placed after it.
        pickLastYear(a);
        Calendar picked = (Calendar) today.clone();
        picked.add(Calendar.YEAR, -1);
        type(a, "=");

        assertEquals(100, shadowOf(a).getResultCode());
        List<BillInfo> months = stored();
        assertEquals(2, months.size());
        BillSummary april = months.get(0).getJZHomeBillBean();
        assertEquals("30", april.getTotalExpenditureAmount());
        assertEquals(1, april.getDailyBillDetailList().size());
        assertEquals("04月01日", april.getDailyBillDetailList().get(0).getBillDate());
        assertEquals(format(picked, "yyyy-MM"), months.get(1).getDate());
        BillSummary moved = months.get(1).getJZHomeBillBean();
        assertEquals("20", moved.getTotalExpenditureAmount());
        BillSummary.DailyBillDetail.UserAccountBook entry = moved.getDailyBillDetailList().get(0).getUserAccountBooks().get(0);
        assertEquals("餐饮", entry.getBillName());
        assertEquals(format(picked, "yyyy-MM-dd"), entry.getBillDate());
    }
}
