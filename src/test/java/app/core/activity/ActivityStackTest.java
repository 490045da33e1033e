package app.core.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.fentedor.msnfmsg.bassesg.BaseActivity;
import com.jf.wifi.polarshadow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {

    /**
     * Concrete BaseActivity with empty hooks, so only what BaseActivity does on its own lifecycle
     * is exercised.
     */
    public static class Screen extends BaseActivity {
        @Override
        public int getLayoutId() {
            return R.layout.dialog_bottom_notice;
        }

        @Override
        public void setupComponents(Bundle savedInstanceState) {
        }

        @Override
        public void bindViews() {
        }
    }

    @Test
    public void exitAppFinishesEveryOpenScreenButNotClosedOnes() {
        Screen first = Robolectric.buildActivity(Screen.class).setup().get();
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();
        // A screen taken all the way to destroy must no longer be reached by exitApp().
        ActivityController<Screen> closed = Robolectric.buildActivity(Screen.class).setup();
        closed.pause().stop().destroy();

        // ActivityStack is a single shared instance, so it sees every screen built in this test.
        ActivityStack.getInstance().exitApp();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(closed.get().isFinishing());
    }
}
