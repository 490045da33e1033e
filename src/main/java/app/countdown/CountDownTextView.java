/*
 * A text view that counts down from a given duration and shows the remaining days, hours, minutes
 * and seconds, with the numbers styled apart from the unit characters. setCDownDuration replaces
 * any running CountDownTimer with a new one that ticks once a second. Each tick rebuilds the
 * styled text, and the finish callback shows a zero text and calls the optional listener. The
 * color field is read on every tick, and detaching from the window cancels the timer.
 */
package app.countdown;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jf.wifi.polarshadow.R;

public class CountDownTextView extends AppCompatTextView {
    public CountDownTimer mCountDownTimer;

    public int mCDownTextColor;

    public CountDownFinishListener mCountDownFinishListener;

    /**
     * Multiplies by the system display density and adds 0.5 so the cast rounds to the nearest
     * pixel; for example, 7dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default digit color, which setCDownTextColor can replace before or during a countdown.
        mCDownTextColor = getResources().getColor(R.color.countdown_digits);
    }

    /**
     * The timeout is in milliseconds; cancelling the old timer first keeps two timers from writing
     * to the same view.
     */
    public void setCDownDuration(final long timeout) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(timeout, 1000) {
            //tick 1 /s
            @Override
            public void onTick(long millisUntilFinished) {
                // For 90061000 ms this gives day 1, hours 1, minutes 1 and seconds 1, so the text
                // becomes 1天01时01分01秒; days are not wrapped, so they can grow past two digits.
                long sec = millisUntilFinished / 1000 % 60;
                long minius = (millisUntilFinished / 60000) % 60 ;
                long hours = millisUntilFinished / 3600000 % 24;
                long day = millisUntilFinished/86400000;
                String currentTime = String.format("%d天%02d时%02d分%02d秒", day, hours, minius, sec);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(currentTime);
                // Each span pair covers only the digits between one unit character and the next,
                // starting from index 0 for the day count; indexOf is safe because the digits
                // never contain a unit character.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(mCDownTextColor),
                        0,
                        currentTime.indexOf("天"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(dp2px(20)),
                        0,
                        currentTime.indexOf("天"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(mCDownTextColor),
                        currentTime.indexOf("天")+1,
                        currentTime.indexOf("时"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(dp2px(20)),
                        currentTime.indexOf("天")+1,
                        currentTime.indexOf("时"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(mCDownTextColor),
                        currentTime.indexOf("时")+1,
                        currentTime.indexOf("分"),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(dp2px(20)),
                        currentTime.indexOf("时")+1,
                        currentTime.indexOf("分"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(mCDownTextColor),
                        currentTime.indexOf("分")+1,
                        currentTime.indexOf("秒"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(dp2px(20)),
                        currentTime.indexOf("分")+1,
                        currentTime.indexOf("秒"),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(spannableStringBuilder);
            }

            //finish
            @Override
            public void onFinish() {
                // Plain text with no spans, so the zero text does not get the digit color or size.
                setText("0天0小时0分0秒");
                if (mCountDownFinishListener!=null){
                    mCountDownFinishListener.countDownFinishListener();
                }
                if (mCountDownTimer!=null){
                    mCountDownTimer.cancel();
                }
            }
        }.start();
    }

    // A closed screen stops the timer, so it neither holds the view nor calls the finish listener.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is null if setCDownDuration was never called.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    //countdowntext color
    public void setCDownTextColor(int color) {
        // Only stores the color, so the shown text changes on the next tick.
        mCDownTextColor = color;
    }

    //countdown callback listener
    public interface CountDownFinishListener {
        /**
         * Called from onFinish, which a cancelled CountDownTimer does not reach.
         */
        void countDownFinishListener();
    }

    //set callback listener
    public void setCountDownFinishListener(CountDownFinishListener countDownFinishListener) {
        // Null clears the listener, which onFinish checks before calling it.
        mCountDownFinishListener = countDownFinishListener;
    }
}
