// Stand-in for the android-wheel widget (kankan.wheel, served by no registry here): a
// wheel that keeps its adapter and current item and tells its listeners when the item changes. It
// draws nothing and has no touch scrolling: setCurrentItem() is how the item is moved.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean isCyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        viewAdapter = adapter;
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /** A cyclic wheel wraps around: past the last item comes the first. */
    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to item {@code index}, as a scroll by the user would: the scrolling listeners
     * hear the start, the changing listeners the change, then the scrolling listeners the end. An
     * index out of range wraps on a cyclic wheel and is ignored otherwise, as is any index while
     * the wheel has no items.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = (index % count + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
        invalidate();
    }
}
