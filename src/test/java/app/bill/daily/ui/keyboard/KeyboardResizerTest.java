package app.bill.daily.ui.keyboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardResizerTest {

    private Activity activity;
    private int visibleBottom;
    private int screenHeight;
    private final List<Boolean> changes = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The frame is read from visibleBottom each time it is asked for, so a test sets the
        // keyboard edge through that field instead of a real window.
        activity.setContentView(new View(activity) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, 100, visibleBottom);
            }
        });
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Each call builds a new resizer but shares the changes list, so assertions read only its last
     * entry.
     */
    private int resize(boolean fullscreen, int bottom) {
        KeyboardResizer resizer = new KeyboardResizer(activity, fullscreen, changes::add);
        // Must be set before resize(), since that is when the frame is read.
        visibleBottom = bottom;
        resizer.resize(fullscreen);
        return resizer.contentParams.height;
    }

    @Test
    public void openKeyboardShrinksContentToTheVisibleAreaInFullscreen() {
        // For an 800-pixel screen the visible bottom is 400, and the content height must be
        // exactly 400.
        int bottom = screenHeight / 2;
        assertEquals(bottom, resize(true, bottom));
        assertEquals(Boolean.TRUE, changes.get(changes.size() - 1));
    }

    @Test
    public void openKeyboardOutsideFullscreenTakesOffAFixed200Pixels() {
        // Outside fullscreen the height does not follow the visible area: half the screen hidden
        // still gives screenHeight - 200.
        assertEquals(screenHeight - 200, resize(false, screenHeight / 2));
    }

    @Test
    public void closedKeyboardGivesTheFullHeight() {
        // A keyboard that hides no more than a quarter of the screen counts as closed.
        assertEquals(screenHeight, resize(true, screenHeight - screenHeight / 4));
        assertEquals(Boolean.FALSE, changes.get(changes.size() - 1));
    }
}
