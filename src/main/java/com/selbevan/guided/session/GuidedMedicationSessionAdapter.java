/*
 * Recycler view adapter that shows one row per HTMedication in a guided session. Each bind builds
 * a sentence from the medication's name, popup text and formatted time, and colors the part after
 * the localized at word with black_33. It also assembles a pill picture from three stacked images
 * chosen by form and route and tinted with the medication's colors.
 */
package com.selbevan.guided.session;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.calendar.model.MediaInfoModel;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.MyMedicationPillImageNew;
import com.selbevan.guided.session.model.HTMedication;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

public class GuidedMedicationSessionAdapter extends RecyclerView.Adapter {


    ArrayList<MediaInfoModel> list = null;
    ArrayList<String> typeList = null;
    Context mContext;
    ArrayList<HTMedication> pillboxDetailModelArrayList;
    HTMedication model;

    /**
     * Constructor of the class
     *
     * @param mContext               - Context of calling function
     * @param list                   - List of medications to show
     */
    public GuidedMedicationSessionAdapter( Context mContext, ArrayList<HTMedication> list) {
        // Keeps the caller's list itself, so later changes to it show up only after the adapter is
        // notified.
        this.mContext = mContext;
        this.pillboxDetailModelArrayList = list;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.guided_medication_session_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
         // Stored in a field that each bind overwrites, so it holds the last bound row, not
         // necessarily one on screen.
         model = pillboxDetailModelArrayList.get(position);
         DateUtils.getMediumDateFormat(model.getTime());
        String time = DateUtils.getTimeStringFromServerFormat(model.getTime());
        // Full text is name, space, popup text, space, the localized at word, space and time; for
        // example "Metformin", "Take 1 tablet", "at" and "8:00 AM" give "Metformin Take 1 tablet
        // at 8:00 AM".
        String popupTextString =model.getPopupText() + " " + mContext.getResources().getString(R.string.guided_at)+ " " +time;
        String fullText = model.getName() +" "+popupTextString ;

        // The span starts after the first occurrence of a space plus the at word, so in the
        // example above only " 8:00 AM" is colored; a name or popup text that itself contains that
        // sequence moves the start earlier.
        setColorSpan(viewHolder.medicationTextPill,fullText ,
                " "+mContext.getResources().getString(R.string.guided_at),mContext.getResources().getColor(R.color.black_33));
        String status = model.getStatus();
        // Only Pending changes the row, hiding the status icon while keeping its space; Taken and
        // Missed leave the views as they are.
        if(status.equalsIgnoreCase("Pending"))
        {
            viewHolder.pillStatusIcon.setVisibility(View.INVISIBLE);
        }
        else if(status.equalsIgnoreCase("Taken"))
        {

        }
        else if(status.equalsIgnoreCase("Missed"))
        {

        }

        String strFormatImage = model.getForm();
        String medType =model.getFormKey();
        String medMethod = model.getRoute();
        // Form key wins, then form, then "Other": with no form key and form "Tablet", medType
        // becomes "Tablet".
        if(medType == null){
            if(strFormatImage == null){
                medType = "Other";
            }else {
                medType = strFormatImage;
            }
        }

        MyMedicationPillImageNew pillImage = new MyMedicationPillImageNew();
        //setting the pill images for the medication form and route
        if (medType == null) {
            medType = "";
        }
        pillImage.setImage(medType,medMethod,strFormatImage,mContext);
        // setImage reports its choice through static fields of MyMedicationPillImageNew, so they
        // must be read right after it and before another setImage call.
        viewHolder.pillmedicationImage.setImageResource(MyMedicationPillImageNew.mainImageId);
        viewHolder.pillmedicationImageTop.setImageResource(MyMedicationPillImageNew.topImageId);
        viewHolder.pillmedicationImageBottom.setImageResource(MyMedicationPillImageNew.bottomImageId);

        //setting color and image for Pill
        if (Utils.checkString(model.getColor1())) {
            Utils.changeImageColor(model.getColor1(), viewHolder.pillmedicationImageTop);
        }
        // For Capsule the color of bottom part of pill will be the 2nd Color
        // and for default the color of bottom part of pill will be same as 1st Color
        if (medType.equalsIgnoreCase("Capsule")) {
            //setting 40% opacity
            viewHolder.pillmedicationImage.setAlpha(0.4f);
            if (Utils.checkString(model.getColor2())) {
                Utils.changeImageColor(model.getColor2(), viewHolder.pillmedicationImageBottom);
            }
        } else {
            // Alpha is reset to full because holders are reused, and a row that was a capsule
            // would otherwise keep the 40% opacity.
            viewHolder.pillmedicationImage.setAlpha(1.0f);
            if (Utils.checkString(model.getColor1())) {
                Utils.changeImageColor(model.getColor1(), viewHolder.pillmedicationImageBottom);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        if(pillboxDetailModelArrayList != null && pillboxDetailModelArrayList.size()>0)
            return pillboxDetailModelArrayList.size();
        else
            return  0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView medicationTextPill, medicationPillPopupText;

        private ImageView pillmedicationImageTop;
        private ImageView pillmedicationImageBottom;
        private ImageView pillmedicationImage;
        private ImageView pillStatusIcon;
        public ViewHolder(View view) {
            super(view);
            medicationTextPill = (CustomFontTextView) view.findViewById(R.id.medicationTextPill);
            medicationPillPopupText = (CustomFontTextView) view.findViewById(R.id.medicationPillPopupText);
            pillmedicationImageTop = (ImageView) view.findViewById(R.id.pillmedicationImageTop);
            pillmedicationImageBottom = (ImageView) view.findViewById(R.id.pillmedicationImageBottom);
            pillmedicationImage = (ImageView) view.findViewById(R.id.pillmedicationImage);
            pillStatusIcon = (ImageView) view.findViewById(R.id.statusIcon);
        }

    }
    /**
     * Colors from just past the first match of substring to the end of the text; substring must
     * occur in psychBuffer, as the caller's built text guarantees.
     */
    private void setColorSpan(TextView psychTextView, String psychBuffer, String substring, int color) {
        Spannable spanText = new SpannableString(psychBuffer);
        int subStartIndex = psychBuffer.indexOf(substring);
        spanText.setSpan(new ForegroundColorSpan(color), subStartIndex + substring.length(), psychBuffer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        psychTextView.setText(spanText);

    }
}
