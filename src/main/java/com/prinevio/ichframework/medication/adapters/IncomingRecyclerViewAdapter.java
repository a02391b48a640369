/*
 * Displays a list of incoming medications in a RecyclerView, with one row per IncomingMedModel.
 * Binding a row fills in its name, source, strength and frequency text. It then picks pill images
 * from the item's form key, form and route, and tints them with the item's colors. The add button
 * shows only in the doctor app; a click passes the item's id to whichever host was registered
 * through the two setters. One of those setters must be called before any row is clicked.
 */
package com.prinevio.ichframework.medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medicalsummary.fragment.IncomingProviderMedicationFragment;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prinevio.ichframework.medication.MyMedicationPillImageNew;
import com.prinevio.ichframework.medication.model.IncomingMedModel;

import java.util.ArrayList;

public class IncomingRecyclerViewAdapter extends RecyclerView.Adapter<IncomingRecyclerViewAdapter.ViewHolder> {

    boolean isAddMedicationLock;
    public static String remmedName;
    public static int remPosition;
 MyMedicationFragmentContainerNew myMedicationFragmentContainerNew;
    IncomingProviderMedicationFragment incomingProviderMedicationFragment;


    ArrayList<IncomingMedModel> incomingDetailModelsList;
    private Context mContext;

    /**
     * The list is kept as the caller's reference, so changes to it show only after a RecyclerView
     * notify call. The lock flag is read once here and is not refreshed later.
     */
    public IncomingRecyclerViewAdapter(Context context, ArrayList<IncomingMedModel> incomingDetailModels) {
        mContext = context;

        incomingDetailModelsList = incomingDetailModels;
        isAddMedicationLock = UserPreference.getUserData(context).isLockMedications();
    }


    @Override
    public IncomingRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params;
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mednew_incomingmed_item, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        ImageView cabinetPillImage = holder.cabinetPillImage;
        ImageView cabinetPillImageBottom = holder.cabinetPillImageBottom;
        ImageView cabinetPillImageTop = holder.cabinetPillImageTop;
        CustomFontTextView cabinetmedicationTextPill = holder.cabinetmedicationTextPill;
        CustomFontTextView cabinetPillPopupText = holder.cabinetPillPopupText;
        CustomFontTextView cabinetDose = holder.cabinetDose;
        CustomFontTextView frequency = holder.frequency;
        ImageView deletepillmedicationImage = holder.deletepillmedicationImage;
        final ImageView addpillmedicationImage = holder.addpillmedicationImage;
        // The position comes from RecyclerView and must be below getItemCount, which is the size
        // of this same list.
        IncomingMedModel incomingMedModel = incomingDetailModelsList.get(position);
        String name = incomingMedModel.getName();
        String source = incomingMedModel.getSource();
        String strength = incomingMedModel.getStrength();
        String start = incomingMedModel.getStart();
        String end = incomingMedModel.getEnd();
        String frequency1 = incomingMedModel.getFrequency();
        cabinetmedicationTextPill.setText(name);
        cabinetPillPopupText.setText(source);
        cabinetDose.setText(strength);
        // A null frequency clears the text, so a recycled row does not keep the previous
        // item's frequency.
        if (null != frequency1) {
            frequency.setText(frequency1);
        } else {
            frequency.setText("");
        }
        String form = incomingMedModel.getForm();
        String formKey = incomingMedModel.getFormKey();
        String route = incomingMedModel.getRoute();

        // The form key wins when present, then form, then "Other". For example, a null key with
        // form "Tablet" gives "Tablet", and a null key with a null form gives "Other".
        String imgFormKey = formKey;
        if (null == imgFormKey) {
            imgFormKey = "Other";
            if (null != form) {
                imgFormKey = form;
            }
        }

        // A fresh helper is built on each bind; its three image ids are read only after setImage
        // has filled them.
        MyMedicationPillImageNew myMedicationPillImage = new MyMedicationPillImageNew();
        myMedicationPillImage.setImage(imgFormKey, route, form, mContext);
        cabinetPillImage.setImageResource(myMedicationPillImage.mainImageId);
        cabinetPillImageTop.setImageResource(myMedicationPillImage.topImageId);
        cabinetPillImageBottom.setImageResource(myMedicationPillImage.bottomImageId);

        String bottmColor = "";
        // Color1 tints the top image only when checkString accepts it.
        if (Utils.checkString(incomingMedModel.getColor1())) {
            bottmColor = incomingMedModel.getColor1();
            Utils.changeImageColor(bottmColor, cabinetPillImageTop);
        }
        // The match ignores case, and imgFormKey cannot be null here. A capsule fades its main
        // image to 0.4 and tints its bottom half with color2. Any other form keeps full opacity
        // and tints its bottom with color1, so both halves get the same color.
        if (imgFormKey.equalsIgnoreCase("Capsule")) {
            cabinetPillImage.setAlpha(0.4f);
            String bottomimage_color = "";
            if (Utils.checkString(incomingMedModel.getColor2())) {

                bottomimage_color = incomingMedModel.getColor2();
                Utils.changeImageColor(bottomimage_color, cabinetPillImageBottom);
            }
        } else {
            cabinetPillImage.setAlpha(1f);
            String bottomimage_color = "";
            if (Utils.checkString(incomingMedModel.getColor1())) {
                bottomimage_color = incomingMedModel.getColor1();
                Utils.changeImageColor(bottomimage_color, cabinetPillImageBottom);
            }


        }

        // The position is stored in the tag on every bind, so a recycled button's listener reads
        // the row it currently shows.
        addpillmedicationImage.setTag(position);


        addpillmedicationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                int pos = (Integer) addpillmedicationImage.getTag();
                // The provider fragment takes precedence. The container is used only when no
                // fragment was set, so at least one setter must have run before a click.
                if (null == incomingProviderMedicationFragment) {
                    myMedicationFragmentContainerNew.itemViewEditClickListener(incomingDetailModelsList.get(pos).getId());
                } else {

                    incomingProviderMedicationFragment.loadMedicationFragmentContainerNew(incomingDetailModelsList.get(pos).getId());

                }
            }
        });



        // INVISIBLE rather than GONE keeps the button's space, so rows lay out the same in both
        // apps.
        if (AppSharedPref.isDoctorApp(mContext)) {
            addpillmedicationImage.setVisibility(View.VISIBLE);

        } else {
            addpillmedicationImage.setVisibility(View.INVISIBLE);


        }

    }


    @Override
    public int getItemCount() {
        return incomingDetailModelsList.size();
    }


    /**
     * Each inflated row does its findViewById lookups once here, and every later bind of that row
     * reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView cabinetPillImage;
        public ImageView cabinetPillImageBottom;
        public ImageView cabinetPillImageTop;
        public CustomFontTextView cabinetmedicationTextPill;
        public CustomFontTextView cabinetPillPopupText;
        public CustomFontTextView cabinetDose;
        public CustomFontTextView frequency;
        public ImageView deletepillmedicationImage;
        public ImageView addpillmedicationImage;


        public ViewHolder(View view) {
            super(view);

            cabinetPillImage = (ImageView) view.findViewById(R.id.cabinetPillImage);
            cabinetPillImageBottom = view.findViewById(R.id.cabinetPillImageBottom);
            cabinetPillImageTop = view.findViewById(R.id.cabinetPillImageTop);
            // This image is looked up and held, but the bind step never changes it.
            deletepillmedicationImage = (ImageView) view.findViewById(R.id.deletepillmedicationImage);
            addpillmedicationImage = (ImageView) view.findViewById(R.id.addpillmedicationImage);
            cabinetmedicationTextPill = (CustomFontTextView) view.findViewById(R.id.cabinetmedicationTextPill);
            cabinetPillPopupText = (CustomFontTextView) view.findViewById(R.id.cabinetPillPopupText);
            cabinetDose = (CustomFontTextView) view.findViewById(R.id.cabinetDose);
            frequency = (CustomFontTextView) view.findViewById(R.id.frequency);


        }


    }

    /**
     * This registers the container as the click target, used when no provider fragment is set.
     */
    public void setNotifyManager(MyMedicationFragmentContainerNew notifyManager) {
        this.myMedicationFragmentContainerNew = notifyManager;
    }

    /**
     * Setting this fragment sends clicks to its loadMedicationFragmentContainerNew instead of the
     * container.
     */
    public void setNotifyManagerFromMEdicalSummary(IncomingProviderMedicationFragment incomingMedNotifyManager) {
        this.incomingProviderMedicationFragment = incomingMedNotifyManager;
    }
}
