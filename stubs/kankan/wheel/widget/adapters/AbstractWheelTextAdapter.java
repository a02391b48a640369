// Stand-in for the android-wheel widget (kankan.wheel, served by no registry here).
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adapter whose items are texts: each item view is the layout itemResource (or a plain TextView),
 * and its text goes into the TextView itemTextResource (or the item view itself).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /** Item resource meaning "a plain TextView". */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** No resource: for the text resource, the item view itself is the TextView. */
    protected static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /** The text of item {@code index}. */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = itemResourceId == TEXT_VIEW_ITEM_RESOURCE ? new TextView(context)
                    : itemResourceId == NO_RESOURCE ? null : inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = itemTextResourceId == NO_RESOURCE
                ? (convertView instanceof TextView ? (TextView) convertView : null)
                : (TextView) convertView.findViewById(itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }
}
