package com.fentedor.msnfmsg.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import androidx.recyclerview.widget.RecyclerView;

import com.fentedor.msnfmsg.weekview.CalendarView;
import com.jf.wifi.polarshadow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import app.diary.main.calendar.data.DiaryRepository;
import app.diary.main.calendar.data.CalendarUtil;
import app.diary.main.calendar.model.DiaryEntry;

/** The diary: today's page, the month calendar and the editor with its weather, mood and delete dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DiaryCalendarTest {

    /**
     * TODAY and WEEKDAY are read once, when the class loads. A run that crosses midnight compares
     * the screens against the previous day. Index 2 of TODAY is the day of the month, which the
     * cell lookups use.
     */
    private static final int[] TODAY = CalendarUtil.INSTANCE.today();
    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes the seven characters, with
     * Sunday taking the first.
     */
    private static final String WEEKDAY =
            "星期" + "日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);

    /**
     * Runs main-looper work posted or delayed by up to one second, so loads and dialog shows have
     * finished before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Entries read "day <d> #<i>", with no weather or mood. For example, day 7 with count 2 gives
     * "day 7 #0" and "day 7 #1", and rows are matched by this text.
     */
    private static void diaries(int[] date, int count) {
        for (int i = 0; i < count; i++) DiaryRepository.INSTANCE.save(new DiaryEntry(date, 0, "day " + date[2] + " #" + i, null, null));
    }

    /**
     * Counts in these tests assume the repository holds only what the same test saved.
     */
    private static List<DiaryEntry> stored() {
        return DiaryRepository.INSTANCE.getAll();
    }

    /** Taps the view and opens the editor that the tap started. */
    private static DiaryEditActivity tapToEdit(Activity from, View view) {
        // The click only records the intent. The editor is then built from that intent, so it
        // receives the same extras. If the tap started nothing, the intent is null and the lookup
        // fails.
        view.performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(DiaryEditActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DiaryEditActivity.class, started).setup().get();
    }

    private static Dialog tapForDialog(View view) {
        view.performClick();
        // Lets a posted show run first. If the tap showed no dialog, an earlier one is returned.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static View row(RecyclerView list, int position) {
        // Only rows that are laid out have a holder. Any other position gives a null and fails
        // here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The cell of the day in the month the calendar shows. */
    private static TextView cell(CalendarView calendar, int day) {
        // Children are month pages, each tagged with its item index. Only the page whose tag
        // equals the boxed current index is searched.
        for (int i = 0; i < calendar.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) calendar.getChildAt(i);
            if (!page.getTag().equals(calendar.getCurrentItem())) continue;
            // Each page has 6 rows of 7 cells. For example, c = 15 is row 2, column 1. The first
            // cell whose text equals the day wins.
            for (int c = 0; c < 42; c++) {
                TextView cell = (TextView) ((ViewGroup) page.getChildAt(c / 7)).getChildAt(c % 7);
                if (cell.getText().toString().equals(String.valueOf(day))) return cell;
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    @Test
    public void todayPageShowsTheDateAndOpensTheCalendarAndTheEditorUpToFiveDiaries() {
        CalendarActivity page = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        assertEquals(TODAY[1] + "/" + TODAY[2] + "日", text(page, R.id.kohjyj));
        assertEquals(WEEKDAY, text(page, R.id.pbesqeu_rmvbmc));
        assertEquals(TODAY[0] + "年" + TODAY[1] + "月" + TODAY[2] + "日", text(page, R.id.ixzcjj));

        page.findViewById(R.id.gyxv).performClick();
        assertEquals(CalendarActivity2.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        DiaryEditActivity editor = tapToEdit(page, page.findViewById(R.id.wnti));
        assertEquals("写日记", text(editor, R.id.diary_title));
        assertEquals(TODAY[0] + "年" + TODAY[1] + "月" + TODAY[2] + "日 " + WEEKDAY, text(editor, R.id.diary_date));
        // A new entry has nothing to delete.
        assertEquals(View.GONE, editor.findViewById(R.id.diary_delete).getVisibility());

        // Today now holds five entries, the limit, so the same tap shows the toast and starts no
        // editor.
        diaries(TODAY, 5);
        page.findViewById(R.id.wnti).performClick();
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void monthScreenListsTheChosenDayPagesAndMarksDiaryDays() {
        // otherDay is 1 or 2 and emptyDay is 3 or 4, so neither is today, they never match each
        // other, and every month has them.
        int otherDay = TODAY[2] == 1 ? 2 : 1;
        int emptyDay = TODAY[2] == 3 ? 4 : 3;
        diaries(TODAY, 2);
        diaries(new int[]{TODAY[0], TODAY[1], otherDay}, 1);
        CalendarActivity2 month = Robolectric.buildActivity(CalendarActivity2.class).setup().get();
        idle();
        CalendarView calendar = month.findViewById(R.id.uvho_sjvno);
        RecyclerView diaries = list(month, R.id.cozxhr_cnemvzr);

        assertEquals(TODAY[0] + "年" + TODAY[1] + "月", text(month, R.id.opusygq));
        // Selected marks the chosen day, and activated marks a day that has entries.
        assertTrue(cell(calendar, TODAY[2]).isSelected());
        assertTrue(cell(calendar, otherDay).isActivated());
        assertFalse(cell(calendar, emptyDay).isActivated());
        assertEquals(2, diaries.getAdapter().getItemCount());

        // Picking a day reloads the list with that day's entries only.
        cell(calendar, otherDay).performClick();
        idle();
        assertEquals(1, diaries.getAdapter().getItemCount());
        assertEquals("day " + otherDay + " #0", text(row(diaries, 0), R.id.diary_item_content));
        assertTrue(cell(calendar, otherDay).isSelected());
        assertFalse(cell(calendar, TODAY[2]).isSelected());

        calendar.setCurrentItem(calendar.getCurrentItem() + 1);
        // December rolls over to January of the next year, so 2024/12 becomes 2025/1.
        int[] next = TODAY[1] == 12 ? new int[]{TODAY[0] + 1, 1} : new int[]{TODAY[0], TODAY[1] + 1};
        assertEquals(next[0] + "年" + next[1] + "月", text(month, R.id.opusygq));

        // This brings the calendar back to today's month, today's selection and today's list.
        month.findViewById(R.id.wxov).performClick();
        idle();
        assertEquals(TODAY[0] + "年" + TODAY[1] + "月", text(month, R.id.opusygq));
        assertTrue(cell(calendar, TODAY[2]).isSelected());
        assertEquals(2, diaries.getAdapter().getItemCount());

        // After this tap today is no longer selected, but it keeps its entry mark.
        month.findViewById(R.id.wxqvqf_ffkp).performClick();
        assertFalse(cell(calendar, TODAY[2]).isSelected());
        assertTrue(cell(calendar, TODAY[2]).isActivated());
    }

    @Test
    public void monthScreenWritesUpToFiveAndReloadsAfterAnEdit() {
        diaries(TODAY, 5);
        CalendarActivity2 month = Robolectric.buildActivity(CalendarActivity2.class).setup().get();
        idle();
        CalendarView calendar = month.findViewById(R.id.uvho_sjvno);
        RecyclerView diaries = list(month, R.id.cozxhr_cnemvzr);

        // Five entries already exist, so the add is refused.
        month.findViewById(R.id.xkzibg_ouwa).performClick();
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(month).getNextStartedActivity());

        DiaryEditActivity editor = tapToEdit(month, row(diaries, 0));
        assertEquals("日记详情", text(editor, R.id.diary_title));
        assertEquals("day " + TODAY[2] + " #0", text(editor, R.id.diary_content));
        ((EditText) editor.findViewById(R.id.diary_content)).setText("rewritten");
        // Saving an opened entry updates it in place, so the count stays 5 and row 0 shows the new
        // text.
        editor.findViewById(R.id.diary_save).performClick();
        idle();
        assertEquals(5, stored().size());
        assertEquals("rewritten", text(row(diaries, 0), R.id.diary_item_content));

        // Day 1 exists in every month, so it is safe to tap on the next page.
        int page = calendar.getCurrentItem() + 1;
        calendar.setCurrentItem(page);
        idle();
        cell(calendar, 1).performClick();
        editor = tapToEdit(month, month.findViewById(R.id.xkzibg_ouwa));
        ((EditText) editor.findViewById(R.id.diary_content)).setText("a new day");
        editor.findViewById(R.id.diary_save).performClick();
        idle();
        // A save on another day adds a sixth entry. The calendar stays on that page and marks day
        // 1.
        assertEquals(6, stored().size());
        assertEquals("a new day", text(row(diaries, 0), R.id.diary_item_content));
        assertEquals(page, calendar.getCurrentItem());
        assertTrue(cell(calendar, 1).isActivated());
    }

    @Test
    public void writingNeedsContentAndKeepsTheTappedWeatherAndMood() {
        CalendarActivity page = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        DiaryEditActivity editor = tapToEdit(page, page.findViewById(R.id.wnti));
        // Empty content is refused and the editor stays open.
        editor.findViewById(R.id.diary_save).performClick();
        assertEquals("请输入日记内容", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        Dialog weather = tapForDialog(editor.findViewById(R.id.diary_weather_row));
        assertEquals("添加天气", ((TextView) weather.findViewById(R.id.svkdkl)).getText().toString());
        RecyclerView grid = weather.findViewById(R.id.xjft);
        // Both pickers offer 12 choices. Position 2 of the weather grid stores both the name and
        // the icon checked below.
        assertEquals(12, grid.getAdapter().getItemCount());
        row(grid, 2).performClick();
        idle();
        assertFalse(weather.isShowing());
        assertEquals("阴天", text(editor, R.id.diary_weather));

        Dialog mood = tapForDialog(editor.findViewById(R.id.diary_feel_row));
        assertEquals("添加心情", ((TextView) mood.findViewById(R.id.svkdkl)).getText().toString());
        grid = mood.findViewById(R.id.xjft);
        assertEquals(12, grid.getAdapter().getItemCount());
        row(grid, 11).performClick();
        idle();
        assertFalse(mood.isShowing());
        assertEquals("平静", text(editor, R.id.diary_feel));

        ((EditText) editor.findViewById(R.id.diary_content)).setText("  sunny walk  ");
        // Surrounding spaces are trimmed on save, so "  sunny walk  " is stored as "sunny walk".
        editor.findViewById(R.id.diary_save).performClick();
        assertTrue(editor.isFinishing());
        DiaryEntry saved = stored().get(0);
        assertEquals("sunny walk", saved.getContent());
        assertEquals(TODAY[2], saved.getDate()[2]);
        assertEquals("阴天", saved.getWeather().getName());
        assertEquals(R.mipmap.diary_weather_overcast, saved.getWeather().getIcon());
        assertEquals("平静", saved.getFeel().getName());
    }

    @Test
    public void closingAPickerKeepsTheEarlierChoice() {
        diaries(TODAY, 1);
        CalendarActivity2 month = Robolectric.buildActivity(CalendarActivity2.class).setup().get();
        idle();
        DiaryEditActivity editor = tapToEdit(month, row(list(month, R.id.cozxhr_cnemvzr), 0));
        Dialog weather = tapForDialog(editor.findViewById(R.id.diary_weather_row));
        // Closing without a pick leaves the field on its placeholder, since the entry was saved
        // with no weather.
        weather.findViewById(R.id.kxuyh).performClick();
        idle();
        assertFalse(weather.isShowing());
        assertEquals("选择天气", text(editor, R.id.diary_weather));
    }

    @Test
    public void deletingNeedsTheConfirmAndReloadsTheDay() {
        diaries(TODAY, 1);
        CalendarActivity2 month = Robolectric.buildActivity(CalendarActivity2.class).setup().get();
        idle();
        RecyclerView diaries = list(month, R.id.cozxhr_cnemvzr);
        DiaryEditActivity editor = tapToEdit(month, row(diaries, 0));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.diary_delete).getVisibility());

        // This button dismisses without deleting, so the entry stays and the editor stays open.
        tapForDialog(editor.findViewById(R.id.diary_delete)).findViewById(R.id.lautncs_uwoius).performClick();
        idle();
        assertEquals(1, stored().size());
        assertFalse(editor.isFinishing());

        // Confirming removes the entry and finishes the editor. The month list is emptied and
        // today's mark is cleared.
        tapForDialog(editor.findViewById(R.id.diary_delete)).findViewById(R.id.bxis).performClick();
        idle();
        assertEquals(0, stored().size());
        assertTrue(editor.isFinishing());
        assertEquals(0, diaries.getAdapter().getItemCount());
        assertFalse(cell(month.findViewById(R.id.uvho_sjvno), TODAY[2]).isActivated());
    }
}
