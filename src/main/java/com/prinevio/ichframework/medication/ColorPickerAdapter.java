/*
 * Supplies the images for a medication picker grid, showing either ten dosage-form icons or nine
 * color circles. The constructor's imageOption chooses the set: 0 selects the form icons and any
 * other value selects the colors. getCount and getView both read imageOption on every call, so
 * they stay in step with each other. Rows are recycled through a ViewHolder stored as the view's
 * tag.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinevio.ichframework.R;

public class ColorPickerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Public and read on each call rather than captured, so the active set always follows its
     * current value.
     */
    public int imageOption = 0;

    private Integer[] mImageIds = {
            R.drawable.whitecircle,
            R.drawable.pinkcircle,
            R.drawable.redcircle,
            R.drawable.orangecircle,
            R.drawable.yellowcircle,
            R.drawable.greencircle,
            R.drawable.bluecircle,
            R.drawable.purplecircle,
            R.drawable.browncircle
    };

    private Integer[] mImageIds2 = {
            R.drawable.pill,
            R.drawable.ointment,
            R.drawable.liquid,
            R.drawable.capsule,
            R.drawable.inhaler,
            R.drawable.syringe,
            R.drawable.patch,
            R.drawable.dropper,
            R.drawable.suppository,
            R.drawable.powder
    };

    public ColorPickerAdapter(Context context, int imageOption) {

        this.imageOption = imageOption;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (imageOption == 0) {
            return mImageIds2.length;
        } else {
            return mImageIds.length;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as a boxed Integer rather than a drawable id, so a choice is
        // identified by its index in the active array; for example, 2 is the liquid icon when
        // imageOption is 0.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        protected ImageView img;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        final ViewHolder viewHolder;
        // A row is inflated only when no recycled view is given; a recycled row reuses its stored
        // holder, and the image is reset below in both cases.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.m_add_medication_color_picker_row, parent, false);
            viewHolder.img = (ImageView) rowView.findViewById(R.id.image);

            rowView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (imageOption == 0) {
            viewHolder.img.setImageResource(mImageIds2[position]);
        } else {
            viewHolder.img.setImageResource(mImageIds[position]);
        }

        return rowView;
    }
}
