package com.fentedor.msnfmsg.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void opensAtTheBottomWithItsFrameAnimationRunning() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        // setup() runs create through resume and shows the window, so the two-frame animation must
        // already be started by then.
        assertTrue(activity.getFrameAnimation().isRunning());
        assertEquals(2, activity.getFrameAnimation().getNumberOfFrames());
        assertEquals(Gravity.BOTTOM, activity.getWindow().getAttributes().gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.getWindow().getAttributes().width);
    }
}
