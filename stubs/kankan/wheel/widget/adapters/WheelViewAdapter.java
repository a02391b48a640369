// Stand-in for the android-wheel widget (kankan.wheel, served by no registry here).
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/** Gives a wheel its items. */
public interface WheelViewAdapter {
    int getItemsCount();

    /** The view of item {@code index}, reusing {@code convertView} when given. */
    View getItem(int index, View convertView, ViewGroup parent);
}
