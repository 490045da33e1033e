package com.fentedor.msnfmsg.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jf.wifi.polarshadow.R;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import app.bill.feature.countdown.data.CountdownStore;
import app.bill.feature.countdown.model.CountdownEvent;

/** The countdown tab, hosted as MainTabActivity hosts it, and its editor. */
@RunWith(RobolectricTestRunner.class)
public class CountdownTabTest {

    private ActivityController<FragmentActivity> host;
    private CountdownFragment fragment;

    @Before
    public void setUp() {
        // setup() takes the host through create, start and resume, so the fragment added later is
        // resumed with it.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Adding to DAY_OF_MONTH rolls over months and years, so Jan 30 plus 3 days is Feb 2 in a
     * common year. The time of day stays at now.
     */
    private static Calendar inDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    /** Saves an event as the editor does: the store, and the last id given out. */
    private static void saved(int id, Calendar date, String category, String text) {
        // Calendar.MONTH counts from 0 and events count from 1, so March is stored as 3.
        CountdownStore.INSTANCE.save(new CountdownEvent(id, date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH), category, text));
        // The editor gives a new event the recorded id plus one. After ids 1 and 2, the next new
        // event gets 3.
        app.network.update.SettingsStore.INSTANCE.put("countdown_id", id);
    }

    private static String date(Calendar c) {
        // There is no zero padding, as in "2025.2.28".
        return c.get(Calendar.YEAR) + "." + (c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH);
    }

    private void openTab() {
        fragment = new CountdownFragment();
        // commitNow() attaches the view at once, and idle() lets the first load finish.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
    }

    /** Back on the tab after another screen: it resumes and reloads. */
    private void returnToTab() {
        host.pause().resume();
        idle();
    }

    private View tab(int id) {
        return fragment.requireView().findViewById(id);
    }

    private View row(int position) {
        RecyclerView list = (RecyclerView) tab(R.id.gjjq);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Taps the view, then opens the editor screen that the tap started. */
    private CountdownEditActivity tapToEdit(View view) {
        view.performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CountdownEditActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CountdownEditActivity.class, started).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog tapForDialog(View view) {
        view.performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Turns the wheel the given number of items down (negative: up), as a finger drag does. */
    private static void turn(NumberPicker wheel, int items) {
        for (int i = 0; i < Math.abs(items); i++) {
            int before = wheel.getValue();
            for (int guard = 0; guard < 500 && wheel.getValue() == before; guard++) {
                wheel.scrollBy(0, items > 0 ? -2 : 2);
            }
        }
    }

    private static List<CountdownEvent> stored() {
        return CountdownStore.INSTANCE.all();
    }

    @Test
    public void tabListsEventsColouredByCategoryWithTheNearestCountdown() {
        // Rows keep save order (later, past, soon), not date order.
        Calendar soon = inDays(10), later = inDays(40), past = inDays(-3);
        saved(1, later, "纪念日", "Wedding day");
        saved(2, past, "工作", "Gym");
        saved(3, soon, "生日", "Mom");
        openTab();

        assertEquals(View.VISIBLE, tab(R.id.uaemkt_kkhhl).getVisibility());
        assertEquals(View.GONE, tab(R.id.rrnul).getVisibility());
        // Long contents are cut to five characters plus "...": "Wedding day" becomes "Weddi..."
        // while "Mom" (3) stays whole. A future event reads "还有" and a past one reads "已经", with
        // days counted as a positive number, so -3 shows as "3天". Colours follow the category.
        assertEquals("距离 Weddi... 还有", rowText(0, R.id.bill_title));
        assertEquals("40天", rowText(0, R.id.bill_countdown));
        assertEquals(0xFFEA4343, ((TextView) row(0).findViewById(R.id.bill_title)).getCurrentTextColor());
        assertEquals("距离 Gym 已经", rowText(1, R.id.bill_title));
        assertEquals("3天", rowText(1, R.id.bill_countdown));
        assertEquals(0xFFDFA300, ((TextView) row(1).findViewById(R.id.bill_countdown)).getCurrentTextColor());
        assertEquals("距离 Mom 还有", rowText(2, R.id.bill_title));
        assertEquals(date(soon), rowText(2, R.id.bill_time));
        assertEquals(0xFF168ECD, ((TextView) row(2).findViewById(R.id.bill_title)).getCurrentTextColor());

        assertEquals(View.VISIBLE, tab(R.id.gddoi_vnouc).getVisibility());
        String countdown = ((TextView) tab(R.id.szey_wstqk)).getText().toString();
        // The nearest future event is ten days out and reads as 9 days plus a two-digit remainder.
        // The past event is never picked.
        assertTrue(countdown, countdown.matches("9天\\d\\d时\\d\\d分\\d\\d秒"));
        String weekday = "星期" + "日一二三四五六".charAt(soon.get(Calendar.DAY_OF_WEEK) - 1);
        assertEquals(date(soon) + "  " + weekday, ((TextView) tab(R.id.breiasl_pxrrfsx)).getText().toString());
    }

    @Test
    public void manyEventsSharingDatesStillCountDownToTheNearest() {
        // Dates are 1 + id % 3 days ahead, so ids that are multiples of 3 fall tomorrow and the
        // nearest reads "0天".
        for (int id = 1; id <= 32; id++) saved(id, inDays(1 + id % 3), "事件", "Day " + id);
        openTab();
        String countdown = ((TextView) tab(R.id.szey_wstqk)).getText().toString();
        assertTrue(countdown, countdown.startsWith("0天"));
    }

    @Test
    public void emptyTabShowsTheEmptyStateAndPastEventsHideTheCountdown() {
        openTab();
        assertEquals(View.GONE, tab(R.id.uaemkt_kkhhl).getVisibility());
        assertEquals(View.VISIBLE, tab(R.id.rrnul).getVisibility());

        // An event that is only in the past shows the list but hides the countdown header.
        saved(1, inDays(-1), "事件", "Exam");
        returnToTab();
        assertEquals(View.VISIBLE, tab(R.id.uaemkt_kkhhl).getVisibility());
        assertEquals(View.GONE, tab(R.id.gddoi_vnouc).getVisibility());
        assertEquals("距离 Exam 已经", rowText(0, R.id.bill_title));
    }

    @Test
    public void newEventNeedsTitleAndDateThenSavesWithTheWheelCategory() {
        openTab();
        CountdownEditActivity editor = tapToEdit(tab(R.id.xkzibg_ouwa));
        assertEquals("新建事件", text(editor, R.id.gldz_rzdx));

        // The title is checked before the date, and each refusal leaves the editor open.
        editor.findViewById(R.id.djqywur_bqrtdvt).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.kxnbl)).setText("Trip");
        editor.findViewById(R.id.djqywur_bqrtdvt).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        Dialog dates = tapForDialog(editor.findViewById(R.id.kohjyj));
        // Confirming without turning the wheels keeps today.
        dates.findViewById(R.id.okqi_oyrbsnb).performClick();
        idle();
        Calendar today = Calendar.getInstance();
        assertEquals(date(today), text(editor, R.id.kohjyj));

        Dialog categories = tapForDialog(editor.findViewById(R.id.qbsazv));
        // The category two items down the wheel is "纪念日".
        turn(categories.findViewById(R.id.zxadaw_qaskk), 2);
        categories.findViewById(R.id.duurdb).performClick();
        idle();
        assertEquals("纪念日", text(editor, R.id.qbsazv));

        editor.findViewById(R.id.djqywur_bqrtdvt).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(1, stored().size());
        CountdownEvent event = stored().get(0);
        // The first id is 1 when none has been recorded. The typed text lands in content and the
        // wheel category in title.
        assertEquals(1, event.getId());
        assertEquals("Trip", event.getContent());
        assertEquals("纪念日", event.getTitle());
        assertEquals(date(today), event.getYear() + "." + event.getMonth() + "." + event.getDay());
    }

    @Test
    public void dateDialogLimitsTheDaysToTheMonth() {
        Calendar march31 = Calendar.getInstance();
        // The year is fixed so the leap-year step is repeatable. The date is past, so row 0 is
        // this event.
        march31.set(2024, Calendar.MARCH, 31);
        saved(1, march31, "事件", "Spring");
        openTab();
        CountdownEditActivity editor = tapToEdit(row(0).findViewById(R.id.bill_content));
        Dialog dates = tapForDialog(editor.findViewById(R.id.kohjyj));
        NumberPicker year = dates.findViewById(R.id.pemyxrk_hfqicpk);
        NumberPicker month = dates.findViewById(R.id.runvxia);
        NumberPicker day = dates.findViewById(R.id.fqsmzh_kuphxl);
        assertEquals(31, day.getValue());

        // Moving March 31 to April clamps the day to 30. Going back two months to February 2024, a
        // leap year, gives 29. Moving on to 2025 gives 28.
        turn(month, 1);
        assertEquals(4, month.getValue());
        assertEquals(30, day.getMaxValue());
        assertEquals(30, day.getValue());
        turn(month, -2);
        assertEquals(2, month.getValue());
        assertEquals(29, day.getValue());
        turn(year, 1);
        assertEquals(2025, year.getValue());
        assertEquals(28, day.getValue());

        dates.findViewById(R.id.okqi_oyrbsnb).performClick();
        assertEquals("2025.2.28", text(editor, R.id.kohjyj));
    }

    @Test
    public void editOpensTheSavedEventAndUpdatesItInPlaceThenNewEventsTakeTheNextId() {
        Calendar first = inDays(5), second = inDays(8);
        saved(1, first, "生日", "Dad");
        saved(2, second, "节日", "Feast");
        openTab();

        CountdownEditActivity editor = tapToEdit(row(0).findViewById(R.id.bill_content));
        assertEquals("事件详情", text(editor, R.id.gldz_rzdx));
        assertEquals("Dad", text(editor, R.id.kxnbl));
        assertEquals(date(first), text(editor, R.id.kohjyj));
        assertEquals("生日", text(editor, R.id.qbsazv));
        ((EditText) editor.findViewById(R.id.kxnbl)).setText("Father");
        editor.findViewById(R.id.djqywur_bqrtdvt).performClick();
        // The edit keeps id 1 and its position, and the tab reloads on resume.
        returnToTab();

        assertEquals(2, stored().size());
        assertEquals(1, stored().get(0).getId());
        assertEquals("Father", stored().get(0).getContent());
        assertEquals("距离 Fathe... 还有", rowText(0, R.id.bill_title));

        CountdownEditActivity adding = tapToEdit(tab(R.id.xkzibg_ouwa));
        ((EditText) adding.findViewById(R.id.kxnbl)).setText("Party");
        tapForDialog(adding.findViewById(R.id.kohjyj)).findViewById(R.id.okqi_oyrbsnb).performClick();
        adding.findViewById(R.id.djqywur_bqrtdvt).performClick();
        assertEquals(3, stored().size());
        // The last recorded id was 2, so the new event takes 3 and is appended after "Feast".
        assertEquals(3, stored().get(2).getId());
        assertEquals("Feast", stored().get(1).getContent());
    }

    private void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        // The row must already be laid out. With a zero width the drag does not move.
        float y = row.getHeight() / 2f, x = row.getWidth() / 2f;
        // The drag goes 240 px left in three moves, 20 ms apart, all sharing one down time.
        float[] path = {x, x - 30, x - 120, x - 240};
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i < path.length; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, path[i], y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, path[3], y, 0));
        idle();
    }

    @Test
    public void deleteBySwipeOrButtonAsksFirstThenRemoves() {
        saved(1, inDays(3), "事件", "One");
        saved(2, inDays(4), "事件", "Two");
        openTab();

        swipeLeft(row(0));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull("a swipe open asks to delete", ask);
        ask.findViewById(R.id.okqi_oyrbsnb).performClick();
        idle();
        assertEquals(1, stored().size());
        assertEquals("距离 Two 还有", rowText(0, R.id.bill_title));
        // The row that takes the freed position must not keep the swiped-open offset.
        assertEquals("the next row shows closed", 0f, row(0).findViewById(R.id.bill_bg).getTranslationX(), 0f);

        ask = tapForDialog(row(0).findViewById(R.id.bill_delete));
        // Cancelling keeps the event. Only the confirm removes it, and the empty state shows when
        // none are left.
        ask.findViewById(R.id.lautncs_uwoius).performClick();
        idle();
        assertEquals(1, stored().size());
        ask = tapForDialog(row(0).findViewById(R.id.bill_delete));
        ask.findViewById(R.id.okqi_oyrbsnb).performClick();
        idle();
        assertEquals(0, stored().size());
        assertEquals(View.VISIBLE, tab(R.id.rrnul).getVisibility());
    }

    @Test
    public void archiveTakesTheEventOutOfTheList() {
        saved(1, inDays(3), "事件", "Keep");
        saved(2, inDays(4), "事件", "Done");
        openTab();

        // Completing an event removes it from both the store and the list.
        row(1).findViewById(R.id.bill_complete).performClick();
        idle();
        assertEquals(1, stored().size());
        assertEquals("Keep", stored().get(0).getContent());
        assertEquals(1, ((RecyclerView) tab(R.id.gjjq)).getAdapter().getItemCount());
    }
}
