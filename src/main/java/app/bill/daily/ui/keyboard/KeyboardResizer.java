/*
 * Resizes an activity's content view when the soft keyboard opens or closes, and reports each
 * change to a listener. The constructor hooks a global layout listener on the first child of the
 * content frame, so every layout pass runs dispatchResize and then resize. resize compares the
 * visible window bottom with the last value seen and, on a change, sets the view's height and
 * requests a new layout.
 */
package app.bill.daily.ui.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardResizer {
    public int lastVisibleBottom;
    public Activity activity;
    public OnKeyboardListener listener;
    public View contentView;
    public FrameLayout.LayoutParams contentParams;

    public KeyboardResizer(Activity activity, final boolean fullscreen, OnKeyboardListener listener) {
        this.activity = activity;
        this.listener = listener;
        FrameLayout containerView = activity.findViewById(android.R.id.content);
        this.contentView = containerView.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                KeyboardResizer.dispatchResize(KeyboardResizer.this, fullscreen);
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * Attach currently hosting activity keyboard resizer.
     */
    public static void attach(Activity activity, boolean fullscreen, OnKeyboardListener listener) {
        // The instance is not returned; it stays reachable only through the layout listener it
        // registered.
        new KeyboardResizer(activity, fullscreen, listener);
    }

    public static void dispatchResize(KeyboardResizer resizer, boolean fullscreen) {
        resizer.resize(fullscreen);
    }

    public final void resize(boolean fullscreen) {
        int visibleBottom = getVisibleBottom();
        // Skipping unchanged values stops the requestLayout below from resizing again and again,
        // since that layout fires this listener once more.
        if (visibleBottom != lastVisibleBottom) {
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();

            int softInputHeight = height - visibleBottom;
            // Example: display height 2000 and visible bottom 1200 give 800, more than 500, so the
            // keyboard counts as open and a fullscreen layout gets height 1200.
            boolean open = softInputHeight > height / 4;
            if (open) {
                listener.onKeyboardChanged(true);
                if (fullscreen) {
                    contentParams.height = (height - softInputHeight);
                } else {
                    contentParams.height = (height-200);
                }
            } else {
                listener.onKeyboardChanged(false);
                contentParams.height = height;
            }
            contentView.requestLayout();

            lastVisibleBottom = visibleBottom;
        }
    }

    /**
     * Get bottom of visible window size.
     */
    public final int getVisibleBottom() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    public interface OnKeyboardListener {
        void onKeyboardChanged(boolean opened);
    }
}
