package com.prinevio.ichframework.medication;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard opens or closes, judged from how much of the activity's
 * content the visible window frame leaves uncovered.
 */
public class KeyboardUtils {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    /**
     * The listener is called on every layout pass whose keyboard state differs from the last one
     * reported; more than 100 dp hidden at the bottom counts as an open keyboard.
     */
    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean lastVisible;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                boolean visible = root.getRootView().getHeight() - r.bottom > 100 * root.getResources().getDisplayMetrics().density;
                if (lastVisible == null || lastVisible != visible) {
                    lastVisible = visible;
                    listener.onToggleSoftKeyboard(visible);
                }
            }
        });
    }
}
