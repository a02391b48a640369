/*
 * Shows a horizontal picker of fixed drawable icons: medication forms when imageOption is 0, color
 * circles for any other value. One position is highlighted with a dark circle background. Tapping
 * a row stores its position, redraws the picker and reports the choice to
 * MyMedicationColorPickerNewFragment through selectGridData. Taps are ignored when the user's
 * lockMedications flag is set, and that flag is read once in the constructor.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.MyMedicationColorPickerNewFragment;

import java.util.List;

public class HorizontalRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter.MyViewHolder> {

    private List<String> horizontalList;
    private LayoutInflater inflater;
    /**
     * Selects the icon set: 0 for the form icons, any other value for the color circles;
     * getItemCount and onBindViewHolder both read it.
     */
    public int imageOption = 0;
    MyMedicationColorPickerNewFragment notifyManager;
    /**
     * Starts at 0, so the first icon is highlighted until setSelectedPosition or a tap changes it.
     */
    public int selectedPosition;
    public boolean isClickable = true;
    Context context;
    boolean isAddMedicationLock;

    public HorizontalRecyclerViewAdapter(MyMedicationColorPickerNewFragment pNotifyManager, int pImageOption, Context pContext){
        imageOption = pImageOption;
        notifyManager = pNotifyManager;
        context = pContext;
        // Read once, so a later change to the lock setting applies only to a new adapter.
        isAddMedicationLock = UserPreference.getUserData(context).isLockMedications();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;
        public LinearLayout layoutCenter;

        public MyViewHolder(View view) {
            super(view);

            img = (ImageView)view.findViewById(R.id.image);
            // Each new holder resets isClickable from the lock flag, overwriting any value a
            // caller put in the public field.
            isClickable = !isAddMedicationLock;
            layoutCenter = (LinearLayout)view.findViewById(R.id.layoutCenter);
            layoutCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isClickable)
                        return;
                    // The position can be -1 while the list is being laid out; it is stored and
                    // redrawn before the check, so no row is highlighted and the fragment is not
                    // told.
                    int currentPosition = getAdapterPosition();
                    selectedPosition = currentPosition;
                    notifyDataSetChanged();
                    if (currentPosition < 0)
                        return;

                    notifyManager.selectGridData(v, currentPosition, imageOption);
                }
            });
        }
    }

    /**
     * Nine color circles, used when imageOption is not 0.
     */
    private Integer[] mImageIds = {R.drawable.whitecircle, R.drawable.pinkcircle, R.drawable.redcircle, R.drawable.orangecircle, R.drawable.yellowcircle,
            R.drawable.greencircle, R.drawable.bluecircle, R.drawable.purplecircle, R.drawable.browncircle};

    /**
     * Ten medication form icons, used when imageOption is 0.
     */
    private Integer[] mImageIds2 = {R.drawable.pill, R.drawable.ointment, R.drawable.liquid, R.drawable.capsule, R.drawable.inhaler,
            R.drawable.syringe, R.drawable.patch, R.drawable.dropper, R.drawable.suppository, R.drawable.powder};
    public void setSelectedPosition(int pSelectedPosition){
        selectedPosition = pSelectedPosition;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.m_add_medication_color_picker_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HorizontalRecyclerViewAdapter.MyViewHolder holder, int position) {
        // The index comes from getItemCount, which reads the same array, so it stays in range.
        if(imageOption == 0) {
            holder.img.setImageResource(mImageIds2[position]);
        }else{
            holder.img.setImageResource(mImageIds[position]);
        }

        // Only the row at selectedPosition gets the dark background; every other row is reset,
        // because recycled views may carry the old highlight.
        if(position == selectedPosition){
            holder.layoutCenter.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dark_circle_bg));
        }else{
            holder.layoutCenter.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layout_rounded_transparent_bg));
        }
    }

    @Override
    public int getItemCount() {

        // Returns 10 for the form icons and 9 for the colors.
        if(imageOption == 0){
            return mImageIds2.length;
        }else {
            return mImageIds.length;
        }
    }


}
