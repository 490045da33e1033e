package app.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CountDownTextViewTest {

    @Test
    public void showsDaysHoursMinutesSecondsWithColouredDigitsThenFinishes() {
        CountDownTextView view = new CountDownTextView(RuntimeEnvironment.getApplication(), null);
        view.setCDownTextColor(0xFF112233);
        boolean[] finished = {false};
        view.setCountDownFinishListener(() -> finished[0] = true);

        // 86400000 + 3600000 + 60000 + 1000 = 90061000 ms.
        view.setCDownDuration(90061000L); // 1 day, 1 hour, 1 minute, 1 second
        // Runs the first tick so the text is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Spanned text = (Spanned) view.getText();
        // While running, hours, minutes and seconds are padded to two digits and days are not.
        assertEquals("1天01时01分01秒", text.toString());
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // One colour span per number, with a matching size span each: the first covers only the
        // day digit, and the last covers the seconds.
        assertEquals(4, colours.length);
        assertEquals(0xFF112233, colours[0].getForegroundColor());
        assertEquals(0, text.getSpanStart(colours[0]));
        assertEquals(1, text.getSpanEnd(colours[0]));
        assertEquals("01", text.subSequence(text.getSpanStart(colours[3]), text.getSpanEnd(colours[3])).toString());
        assertEquals(4, text.getSpans(0, text.length(), AbsoluteSizeSpan.class).length);

        // Two days is well past the duration. The finished text uses other unit labels and no
        // padding.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.DAYS);
        assertEquals("0天0小时0分0秒", view.getText().toString());
        assertTrue(finished[0]);
    }

    @Test
    public void closingTheScreenStopsTheCountdown() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        CountDownTextView view = new CountDownTextView(screen.get(), null);
        screen.get().setContentView(view);
        boolean[] finished = {false};
        view.setCountDownFinishListener(() -> finished[0] = true);
        view.setCDownDuration(5000L);
        // Destroying the screen before any tick must cancel the timer, so the listener stays
        // silent even 5 s past the end.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertFalse(finished[0]);
    }
}
