// Stand-in for the android-wheel widget (kankan.wheel, served by no registry here).
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Wheel adapter over an array: item i shows items[i]. */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : item.toString();
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
