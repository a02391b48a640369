/*
 * Binds each medication in the cabinet list to a row that shows its name, its schedule text and a
 * pill picture tinted with the model's colors. Depending on the selected tab, the row also shows
 * either an adherence pie chart or an as-needed dose count. Row icons and taps lead to dialogs and
 * web-service calls: delete asks for confirmation and calls deleteCabinetMedicine, info fetches a
 * monograph to show in a dialog, and refill opens a read-only pharmacy and doctor popup. Tablets
 * show the action icons inline, while phones hide them and open a bottom dialog when the row is
 * tapped. The static remPosition and remmedName carry a row's position or name from a click to the
 * asynchronous callback that answers it, and setNotifyManager must be called before a phone user
 * taps edit.
 */
package com.prinevio.ichframework.medication.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.MedicationContainerActivity;
import com.prinevio.ichframework.medication.MyMedicationFragmentContainerNew;
import com.prinevio.ichframework.medication.MyMedicationPillImageNew;
import com.prinevio.ichframework.medication.PieChartView;
import com.prinevio.ichframework.medication.TakenReasonActivity;
import com.prinevio.ichframework.medication.medicationInterface.MedicationListUpdateListener;
import com.prinevio.ichframework.medication.model.CabinetDetailModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class CabinetRecyclerViewAdapter extends RecyclerView.Adapter<CabinetRecyclerViewAdapter.ViewHolder> {
    /**
     * The list is kept by reference, so binding and getItemCount read the caller's current
     * contents. Each click handler indexes into the list again at click time.
     */
    ArrayList<CabinetDetailModel> cabinetDetailModelsList;
    private Context mContext;
    /**
     * Receives the deleted medication's id once a delete response arrives. It may be null, in
     * which case only the toast is shown.
     */
    private MedicationListUpdateListener medicationListUpdateListener;
    /**
     * Static and shared by all adapters. It is set to the medication name on an info or drug-info
     * click and read later by medicationMonograph to title the dialog.
     */
    public static String remmedName;
    private int selectedTab;//102 shows the as-needed dose count
    /**
     * Static; holds the position of the row whose delete icon was tapped.
     * deleteCabinetDetailCallback reads it back to pick the id it passes to the listener.
     */
    public static int remPosition;
    /**
     * Screen position of the last tapped pie chart. getPieChartPoint fills it and showPopup places
     * the breakdown popup against it.
     */
    Point p;
    /**
     * Set through setNotifyManager. The phone branch of the edit click calls into it, so it must
     * be set before that click.
     */
    MyMedicationFragmentContainerNew myMedicationFragmentContainerNew;
    /**
     * Read once from the stored user data when the adapter is built; while it is true, every row
     * hides its delete icon.
     */
    boolean isAddMedicationLock;

    public CabinetRecyclerViewAdapter(Context context, ArrayList<CabinetDetailModel> cabinetDetailModelsList, MedicationListUpdateListener medicationListUpdateListener) {
        mContext = context;
        this.cabinetDetailModelsList = cabinetDetailModelsList;
        isAddMedicationLock = UserPreference.getUserData(context).isLockMedications();
        this.medicationListUpdateListener = medicationListUpdateListener;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent so the row's layout params resolve, but with attachToRoot
        // false because RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mednew_cabinet_list_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * The handled values are 100, 101 and 102. The field is read only in onBindViewHolder, so rows
     * already bound keep the old tab layout until they are bound again.
     */
    public void setSeletedTab(int tab) {
        selectedTab = tab;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageView cabinetPillImage = holder.cabinetPillImage;
        ImageView cabinetPillImageBottom = holder.cabinetPillImageBottom;
        ImageView cabinetPillImageTop = holder.cabinetPillImageTop;
        CustomFontTextView cabinetmedicationTextPill = holder.cabinetmedicationTextPill;
        CustomFontTextView cabinetPillPopupText = holder.cabinetPillPopupText;
        CustomFontTextView cabinetSpecialInstruction = holder.cabinetSpecialInstruction;
        ImageView deletepillmedicationImage = holder.deletepillmedicationImage;
        ImageView editpillmedicationImage = holder.editpillmedicationImage;
        ImageView addpillmedicationImage = holder.addpillmedicationImage;
        ImageView infopillmedicationImage = holder.infopillmedicationImage;
        LinearLayout specialInstructionLayout = holder.specialInstructionLayout;
        // This visibility is only provisional. The selectedTab switch below sets the delete icon
        // again for tabs 100, 101 and 102, applying the same lock.
        if (!isAddMedicationLock) {
            deletepillmedicationImage.setVisibility(View.VISIBLE);
        } else {
            deletepillmedicationImage.setVisibility(View.GONE);
        }
        final CabinetDetailModel cabinetDetailModel = cabinetDetailModelsList.get(position);
        String medicationName = cabinetDetailModel.getName();
        String startDate = cabinetDetailModel.getStartDate();
        String stopDate = cabinetDetailModel.getEndDate();
        // Both dates are reformatted before substitution, so the schedule text shows them in the
        // medium format instead of the stored value.
        startDate = DateUtils.getMediumFormatWithoutTimeZone(startDate);
        stopDate = DateUtils.getMediumFormatWithoutTimeZone(stopDate);
        String scheduleInfo = cabinetDetailModel.getScheduleInfo();
        // The schedule template carries the tokens [startDate] and [endDate]. For example, "from
        // [startDate] until [endDate]" becomes "from <start> until <end>, <food summary>" once the
        // food instruction summary is appended after a comma.
        scheduleInfo = scheduleInfo.replace("[startDate]", startDate);
        scheduleInfo = scheduleInfo.replace("[endDate]", stopDate);
        scheduleInfo = scheduleInfo+", "+cabinetDetailModel.getFoodInstructionSummary();
        String takenValue = cabinetDetailModel.getTaken();
        // Missing counts default to the string "0", so the all-zero check below treats them as
        // zero.
        takenValue = (takenValue == null) ? "0" : takenValue;

        String missedValue = cabinetDetailModel.getMissed();
        missedValue = (missedValue == null) ? "0" : missedValue;

        String unreportedValue = cabinetDetailModel.getUnreported();
        unreportedValue = (unreportedValue == null) ? "0" : unreportedValue;

        String specialInstructions = cabinetDetailModel.getSpecialInstructions();

        cabinetmedicationTextPill.setText(medicationName);
        cabinetPillPopupText.setText(scheduleInfo);
        // Special instructions appear inline only on tablets, and only when the text is non-empty;
        // phones reach them through optionDialogWindow instead.
        if (Utils.isTablet(mContext)) {
            specialInstructionLayout.setVisibility(View.VISIBLE);
            cabinetSpecialInstruction.setText(specialInstructions);
            if (specialInstructions.equals("")) {
                specialInstructionLayout.setVisibility(View.GONE);
            } else {
                specialInstructionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            specialInstructionLayout.setVisibility(View.GONE);
        }
        final PieChartView pieChartView = holder.pieChartView;
        ArrayList<Integer> slices = new ArrayList<>();
        ArrayList<String> colors = new ArrayList<>();
        // When all three counts are exactly "0", the chart draws one full grey slice, so an empty
        // history still shows a circle. Otherwise each count is parsed on its own, and any value
        // that is not an integer becomes 0. For example, taken "70", missed "20.5" and a null
        // unreported give slices 70, 0 and 0.
        if (takenValue.equals("0") && missedValue.equals("0") && unreportedValue.equals("0")) {
            slices.add(100);
            colors.add("#dedede");
            slices.add(0);
            colors.add("#dedede");
            slices.add(0);
            colors.add("#dedede");


        } else {
            try {
                slices.add(Integer.parseInt(takenValue));
            } catch (Exception e) {
                slices.add(0);
            }
            try {
                slices.add(Integer.parseInt(missedValue));

            } catch (Exception e) {
                slices.add(0);
            }
            try {
                slices.add(Integer.parseInt(unreportedValue));

            } catch (Exception e) {
                slices.add(0);
            }

            // Colors follow slice order (taken, missed, unreported) and match the colors that
            // showPopup gives its three circles.
            colors.add("#00ff00");
            colors.add("#F4523F");
            colors.add("#61A4FD");
        }

        pieChartView.setData(slices, colors);

        pieChartView.setTag(position);

        // A tap first records the chart's screen location, so showPopup opens next to this chart.
        // The popup receives the model's raw taken, missed and unreported strings, not the "0"
        // defaults used for the chart.
        pieChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPieChartPoint(pieChartView);
                int tag = (Integer) pieChartView.getTag();
                CabinetDetailModel cabinetDetailModel = cabinetDetailModelsList.get(position);
                if (p != null) {
                    showPopup(mContext, p, cabinetDetailModel.getTaken(), cabinetDetailModel.getMissed(), cabinetDetailModel.getUnreported());
                }
            }
        });
        String form = cabinetDetailModel.getForm();
        String formKey = cabinetDetailModel.getFormKey();
        String routeKey = cabinetDetailModel.getRoute();

        // The image key falls back to the form text and then to "Other", so formKey is non-null
        // when it is compared with "Capsule" below.
        if (formKey == null) {
            if (form == null) {
                formKey = "Other";
            } else {
                formKey = form;
            }

        }

        // MyMedicationPillImageNew picks three drawables from the form key, route and form. They
        // are read back from its mainImageId, topImageId and bottomImageId fields.
        MyMedicationPillImageNew myMedicationPillImageNew = new MyMedicationPillImageNew();
        myMedicationPillImageNew.setImage(formKey, routeKey, form, mContext);

        cabinetPillImage.setImageResource(myMedicationPillImageNew.mainImageId);
        cabinetPillImageTop.setImageResource(myMedicationPillImageNew.topImageId);
        cabinetPillImageBottom.setImageResource(myMedicationPillImageNew.bottomImageId);

        // The top layer is tinted with the first color whenever that color passes
        // Utils.checkString.
        if (Utils.checkString(cabinetDetailModel.getColor1())) {
            Utils.changeImageColor(cabinetDetailModel.getColor1(), cabinetPillImageTop);
        }

        // Capsules are drawn as two halves: the main image is dimmed to 40 percent opacity and the
        // bottom half takes the second color. Any other form tints the bottom with the first color
        // and restores full opacity, clearing any alpha a recycled capsule row left behind.
        if (formKey.equalsIgnoreCase("Capsule")) {
            cabinetPillImage.setAlpha((float) 0.4);
            if (Utils.checkString(cabinetDetailModel.getColor2())) {
                Utils.changeImageColor(cabinetDetailModel.getColor2(), cabinetPillImageBottom);
            }
        } else {
            cabinetPillImage.setAlpha((float) 1);
            if (Utils.checkString(cabinetDetailModel.getColor1())) {
                Utils.changeImageColor(cabinetDetailModel.getColor1(), cabinetPillImageBottom);
            }
        }

        // The add and info icons appear only on tablets; on phones the same actions are reached
        // from optionDialogWindow.
        if (Utils.isTablet(mContext)) {
            addpillmedicationImage.setVisibility(View.VISIBLE);
            infopillmedicationImage.setVisibility(View.VISIBLE);
        } else {
            addpillmedicationImage.setVisibility(View.GONE);
            infopillmedicationImage.setVisibility(View.GONE);
        }

        // The delete icon carries its position as a tag, and the click copies that tag into the
        // static remPosition for the callback.
        deletepillmedicationImage.setTag(position);

        deletepillmedicationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                remPosition = Integer.parseInt(view.getTag().toString());

                // The positive button is labeled with R.string.alert_noo and only closes the
                // dialog. The negative button, labeled with R.string.alert_yess, performs the
                // delete.
                new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog alertDialog) {
                        alertDialog.dismiss();
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog alertDialog) {
                        alertDialog.dismiss();
                        // On this delete path, MedicationWebservices.destroy runs before
                        // getInstance. The response goes to deleteCabinetDetailCallback, which
                        // reports the deletion through the listener.
                        String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
                        MedicationWebservices.destroy();
                        MedicationWebservices.getInstance(mContext)
                                .deleteCabinetMedicine(true, sessionToken, deleteCabinetDetailCallback, cabinetDetailModelsList.get(position).getId());

                    }
                }).setTitle(mContext.getResources().getString(R.string.medication)).setSubTitle(mContext.getResources().getString(R.string.remove_medicine_from_the_cabinet))
                        .setPositiveButton(mContext.getResources().getString(R.string.alert_noo)).setNegativeButton(mContext.getResources().getString(R.string.alert_yess)).showDialog();
            }
        });

        editpillmedicationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the edit as coming from the cabinet before the editor opens. On tablets,
                // mContext must be a MedicationContainerActivity for the cast. On phones, the
                // editor opens through the container set by setNotifyManager.
                MyMedicationFragmentContainerNew.editMedicationFrom = "cabinet";

                if (Utils.isTablet(mContext)) {
                    ((MedicationContainerActivity) mContext).loadEditMedicationFragment(cabinetDetailModelsList.get(position).getId());
                } else {
                    myMedicationFragmentContainerNew.itemViewEditClickListener(cabinetDetailModelsList.get(position).getId());
                }

            }
        });

        addpillmedicationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the refill info from the model at click time, so getRefillInfo must return
                // an object before the pharmacy and doctor fields can be read.
                showCustomDialogOrderRxSupply(cabinetDetailModelsList.get(position).getName(), cabinetDetailModelsList.get(position).getRefillInfo().getPharmacyName(), cabinetDetailModelsList.get(position).getRefillInfo().getPharmacyPhone(), cabinetDetailModelsList.get(position).getRefillInfo().getDoctorName(), cabinetDetailModelsList.get(position).getRefillInfo().getDoctorPhone());
            }
        });

        infopillmedicationImage.setTag(position);
        infopillmedicationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This local remPosition shadows the static field, so the click leaves the delete
                // position untouched. The name stored in remmedName titles the monograph dialog
                // when the response arrives.
                int remPosition = Integer.parseInt(view.getTag().toString());
                remmedName = cabinetDetailModelsList.get(remPosition).getName();

                // The request is sent only when the device is online. Otherwise a
                // network-unreachable toast is shown and no callback runs.
                if (Utils.isOnline(mContext)) {
                    String sessionToken = UserPreference.getUserData(mContext).getSessionToken();

                    MedicationWebservices.getInstance(mContext)
                            .getMonograph(true, sessionToken, medicationMonograph, cabinetDetailModelsList.get(position).getDispensableId());
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // On phones the whole row opens the option dialog, which stands in for the icons hidden
        // above. The row listener is set only in this phone branch.
        if (Utils.isTablet(mContext)) {
            cabinetSpecialInstruction.setVisibility(View.VISIBLE);
        } else {
            cabinetSpecialInstruction.setVisibility(View.GONE);
            holder.mymedicationCabinetListDataContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    optionDialogWindow(position);
                }
            });

        }
        // The new badge uses INVISIBLE rather than GONE, so it keeps its space and the row layout
        // does not shift.
        if (cabinetDetailModel.isFlag()) {
            holder.imgNewIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imgNewIcon.setVisibility(View.INVISIBLE);
        }
        // Tab 100 hides the pie chart and tab 101 shows it. Tab 102 replaces the chart with the
        // as-needed dose count and hides edit. Delete follows the lock in all three cases. For any
        // other value, these views keep the visibility the holder had before.
        switch (selectedTab) {
            case 100:
                deletepillmedicationImage.setVisibility(isAddMedicationLock ? View.GONE : View.VISIBLE);
                pieChartView.setVisibility(View.GONE);
                holder.ll_as_needed.setVisibility(View.GONE);
                editpillmedicationImage.setVisibility(View.VISIBLE);
                break;
            case 101:
                deletepillmedicationImage.setVisibility(isAddMedicationLock ? View.GONE : View.VISIBLE);
                editpillmedicationImage.setVisibility(View.VISIBLE);
                pieChartView.setVisibility(View.VISIBLE);
                holder.ll_as_needed.setVisibility(View.GONE);
                break;
            case 102://as needed
                editpillmedicationImage.setVisibility(View.GONE);
                deletepillmedicationImage.setVisibility(isAddMedicationLock ? View.GONE : View.VISIBLE);
                pieChartView.setVisibility(View.GONE);
                holder.ll_as_needed.setVisibility(View.VISIBLE);
                // The label and the count are separate views, so only the number is underlined and
                // tappable.
                String strDoseLabel = mContext.getString(R.string.as_nedded_count);
                holder.tvAsNeededLabel.setText(strDoseLabel + " ");
                String strDose = String.valueOf(cabinetDetailModel.getDoseCount());
                SpannableString spanTalkNow = new SpannableString(strDose);
                // The underline spans the whole count string; for example, a dose count of 12
                // underlines characters 0 to 2.
                spanTalkNow.setSpan(new UnderlineSpan(), 0, strDose.length(), 0);
                holder.tvAsNeeded.setText(spanTalkNow);
                break;
        }
        String info = cabinetDetailModel.getMedicationInfo();
        // A null medication info clears the text, so a recycled row does not keep the previous
        // item's info.
        holder.tvMedInfo.setText(info != null ? info.trim() : "");

        // The listener is set on every bind, but the count view is visible only on tab 102. A tap
        // opens TakenReasonActivity only when there is at least one dose, passing the taken
        // history with type 2 and isDelete true. mContext must be an Activity for the cast.
        holder.tvAsNeeded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cabinetDetailModel.getDoseCount() > 0) {
                    Intent intent = new Intent(mContext, TakenReasonActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("reasonHistory", cabinetDetailModel.getTakenHistory());
                    intent.putExtra("isDelete", true);
                    ((Activity) mContext).startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cabinetDetailModelsList.size();
    }

    /**
     * Holds the row's views. They are looked up by id once, when the row is inflated, so binding
     * does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView cabinetPillImage, imgNewIcon;
        public ImageView cabinetPillImageBottom, cabinetPillImageTop;
        public ImageView deletepillmedicationImage;
        public ImageView editpillmedicationImage;
        public ImageView addpillmedicationImage;
        public ImageView infopillmedicationImage;
        public CustomFontTextView cabinetmedicationTextPill;
        public CustomFontTextView cabinetPillPopupText;
        public CustomFontTextView cabinetSpecialInstruction;
        public RelativeLayout mymedicationCabinetListDataContainer;
        public PieChartView pieChartView;
        public CustomFontTextView tvMedInfo;
        public LinearLayout specialInstructionLayout, ll_as_needed;
        public CustomFontTextView tvAsNeeded, tvAsNeededLabel;

        public ViewHolder(View view) {
            super(view);
            cabinetPillImage = (ImageView) view.findViewById(R.id.cabinetPillImage);
            cabinetPillImageBottom = (ImageView) view.findViewById(R.id.cabinetPillImageBottom);
            cabinetPillImageTop = (ImageView) view.findViewById(R.id.cabinetPillImageTop);
            imgNewIcon = view.findViewById(R.id.imgNewIcon);
            deletepillmedicationImage = (ImageView) view.findViewById(R.id.deletepillmedicationImage);
            editpillmedicationImage = (ImageView) view.findViewById(R.id.editpillmedicationImage);
            addpillmedicationImage = (ImageView) view.findViewById(R.id.addpillmedicationImage);
            infopillmedicationImage = (ImageView) view.findViewById(R.id.infopillmedicationImage);
            cabinetmedicationTextPill = (CustomFontTextView) view.findViewById(R.id.cabinetmedicationTextPill);
            cabinetPillPopupText = (CustomFontTextView) view.findViewById(R.id.cabinetPillPopupText);
            cabinetSpecialInstruction = (CustomFontTextView) view.findViewById(R.id.cabinetSpecialInstruction);
            mymedicationCabinetListDataContainer = (RelativeLayout) view.findViewById(R.id.mymedicationCabinetListDataContainer);
            pieChartView = view.findViewById(R.id.pieChart);
            tvMedInfo = view.findViewById(R.id.med_info);
            specialInstructionLayout = view.findViewById(R.id.specialInstructionLayout);
            tvAsNeeded = view.findViewById(R.id.tvAsNeeded);
            ll_as_needed = view.findViewById(R.id.ll_As_needed);
            tvAsNeededLabel = view.findViewById(R.id.tvAsNeededLabel);
        }
    }

    /**
     * Handles the delete response by showing the server's message and then reporting the deleted
     * id to the listener, looked up by the static remPosition in the current list. A null result
     * does nothing. Any exception while reading the message or the list is caught and ignored, so
     * no update is sent in that case.
     */
    WebServiceV2.WebServiceCallback deleteCabinetDetailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null) {
                try {
                    String msg = result.getString("message");
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    if (medicationListUpdateListener != null) {
                        medicationListUpdateListener.updateMedicationList(cabinetDetailModelsList.get(remPosition).getId());
                    }
                } catch (Exception e) {

                }
            }
        }
    };


    /**
     * Must be called before a phone user taps edit, because that click calls into this container.
     */
    public void setNotifyManager(MyMedicationFragmentContainerNew fragmentContainerNew) {
        myMedicationFragmentContainerNew = fragmentContainerNew;
    }

    /**
     * Builds the phone-only bottom sheet for a row: a full-width dialog anchored to the bottom
     * with a transparent background. Its entries open refill info, the drug monograph or the
     * special instructions, and each one closes the sheet after acting. The position parameter is
     * final, so every entry reads the same model.
     */
    public void optionDialogWindow(final int position) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.mednew_cabinet_list_dialog, null);
        final CustomFontTextView drugInfoTextview = (CustomFontTextView) view.findViewById(R.id.txtDrugInfo);
        final CustomFontTextView refillInfoTextview = (CustomFontTextView) view.findViewById(R.id.txtRefillInfo);
        final CustomFontTextView cancelTextview = (CustomFontTextView) view.findViewById(R.id.txtCancel);
        final CustomFontTextView importantInfoTextview = (CustomFontTextView) view.findViewById(R.id.importantInfo);
        final CustomFontTextView specialInstructiontextview = (CustomFontTextView) view.findViewById(R.id.specialInstruction);
        View importantLine = view.findViewById(R.id.importantInfoLine);
        // The important-info entry and its divider are hidden when the sheet is built.
        importantLine.setVisibility(View.GONE);
        importantInfoTextview.setVisibility(View.GONE);
        view.setLayoutParams(layoutParams);
        view.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        final Dialog dialog = new Dialog(mContext, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // A transparent window background means only the inflated layout's own shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Copying the current window attributes before changing width, height and gravity keeps
        // the dialog's other settings while pinning it full-width to the bottom of the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        dialog.show();

        cancelTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        refillInfoTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialogOrderRxSupply(cabinetDetailModelsList.get(position).getName(), cabinetDetailModelsList.get(position).getRefillInfo().getPharmacyName(), cabinetDetailModelsList.get(position).getRefillInfo().getPharmacyPhone(), cabinetDetailModelsList.get(position).getRefillInfo().getDoctorName(), cabinetDetailModelsList.get(position).getRefillInfo().getDoctorPhone());
                dialog.dismiss();
            }
        });
        drugInfoTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the name for medicationMonograph, which titles the dialog when the
                // response arrives. Unlike the delete path, no destroy call precedes getInstance
                // here.
                remmedName = cabinetDetailModelsList.get(position)
                        .getName();

                if (Utils.isOnline(mContext)) {
                    String sessionToken = UserPreference.getUserData(mContext).getSessionToken();

                    MedicationWebservices.getInstance(mContext)
                            .getMonograph(true, sessionToken, medicationMonograph, cabinetDetailModelsList.get(position).getDispensableId());
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        importantInfoTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remmedName = cabinetDetailModelsList.get(position)
                        .getName();
                String importantInformation = cabinetDetailModelsList.get(position)
                        .getPharmaInfo();

                // An empty pharmacy info string produces a toast; otherwise
                // showCustomDialogImportant loads the string as a URL.
                if (importantInformation.equals("")) {
                    Toast.makeText(mContext, R.string.no_important_info, Toast.LENGTH_SHORT).show();
                } else {
                    showCustomDialogImportant(remmedName, importantInformation);
                }
                dialog.dismiss();
            }
        });
        specialInstructiontextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog3 = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyleForMedication);
                alertDialog3.setTitle(mContext.getResources().getString(R.string.mdcn_special_instructions));
                // The trimmed text decides between the instructions and the mdcn_no_instruction
                // message, so whitespace-only instructions count as empty.
                String specialInstructionString = cabinetDetailModelsList.get(position).getSpecialInstructions().toString().trim();
                if (specialInstructionString.equals("")) {
                    alertDialog3.setMessage(mContext.getResources().getString(R.string.mdcn_no_instruction));
                } else {
                    alertDialog3.setMessage(specialInstructionString);
                }
                alertDialog3.setNegativeButton(mContext.getResources().getString(R.string.close_button_text), null);
                alertDialog3.show();
                dialog.dismiss();
            }
        });

        // The special-instructions entry is shown only when the trimmed text is non-empty, using
        // the same test as its click handler.
        if (cabinetDetailModelsList.get(position).getSpecialInstructions().toString().trim().equals("")) {
            specialInstructiontextview.setVisibility(View.GONE);
        } else {
            specialInstructiontextview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the medication name above a WebView that loads pharmInfo as a URL. The dialog is
     * full-width, cancelable and closed by its cross button.
     */
    public void showCustomDialogImportant(String medname, String pharmInfo) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;


        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);
        ImageView closeimageview = (ImageView) view.findViewById(R.id.crossButtonSlider);
        TextView medNameView = (TextView) view.findViewById(R.id.mednameMono);
        WebView monographView = (WebView) view.findViewById(R.id.webViewMonograph);
        medNameView.setText(medname);
        monographView.loadUrl(pharmInfo);
        final Dialog dialog = new Dialog(mContext, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();

        closeimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Answers getMonograph calls from both the info icon and the drug-info entry. A success value
     * of 1 with any message other than "No monograph found" or "No monograph available" opens that
     * HTML in a dialog titled with the static remmedName. Those two texts are shown as a toast
     * instead. A null result or any other success value shows the no_monograph_found string. A
     * response lacking success or message throws JSONException, which is only logged.
     */
    public WebServiceV2.WebServiceCallback medicationMonograph = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {

            if (result != null) {
                try {
                    int isSuccess = result.getInt("success");
                    if (isSuccess == 1) {
                        String html = result.getString("message");
                        if (html.equalsIgnoreCase("No monograph found") || html.equalsIgnoreCase("No monograph available")) {
                            Toast.makeText(mContext, html, Toast.LENGTH_SHORT).show();
                        } else {
                            showCustomDialogMonograph(remmedName, html);
                        }
                    } else {
                        Toast.makeText(mContext, R.string.no_monograph_found, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, R.string.no_monograph_found, Toast.LENGTH_SHORT).show();
            }


        }
    };

    /**
     * Loads the monograph as an HTML string with UTF-8 encoding, not as a URL. It is shown inside
     * a CustomizeAlertDialog titled with the medication name and closed by its close icon.
     */
    public void showCustomDialogMonograph(String remmedName, String html) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);
        TextView medNameView = (TextView) view.findViewById(R.id.mednameMono);
        WebView monographView = (WebView) view.findViewById(R.id.webViewMonograph);

        medNameView.setText(remmedName);
        monographView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(mContext, view);
        dialog.setTitle(remmedName);
        dialog.setCloseIcon();
        dialog.show();
    }

    /**
     * Read-only refill popup: the bottom text and submit button are hidden, so the dialog only
     * lists the medication, the pharmacy and the doctor with their phone numbers.
     */
    public void showCustomDialogOrderRxSupply(String medname, String pharmacy_name, String pharmacy_phone, String doctor_name, String doctor_phone) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.my_medication_rx_supply_order_popup, null);
        TextView medNameView = (TextView) view.findViewById(R.id.medNameDynText);
        TextView pharmNameView = (TextView) view.findViewById(R.id.pharmNameDynText);
        TextView pharmNoView = (TextView) view.findViewById(R.id.pharmNoDynText);
        TextView docNameView = (TextView) view.findViewById(R.id.docNameDynText);
        TextView docPhoneView = (TextView) view.findViewById(R.id.docPhoneNoDynText);
        TextView popupBottomText = (TextView) view.findViewById(R.id.bottomText);
        Button submitButton = view.findViewById(R.id.submitButton);
        popupBottomText.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        medNameView.setText(medname);
        pharmNameView.setText(pharmacy_name);
        pharmNoView.setText(pharmacy_phone);
        docNameView.setText(doctor_name);
        docPhoneView.setText(doctor_phone);
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(mContext, view);
        dialog.setTitle(mContext.getString(R.string.rx_refill_info));
        dialog.setCloseIcon();
        dialog.show();
    }

    /**
     * Stores the anchor's top-left corner in screen coordinates into p, replacing the previous
     * point, for showPopup to position against.
     */
    public void getPieChartPoint(View anchorView) {
        int[] anchorViewXY = new int[2];
        anchorView.getLocationOnScreen(anchorViewXY);
        p = new Point();
        p.x = anchorViewXY[0];
        p.y = anchorViewXY[1];

    }

    /**
     * Shows the three counts as labeled solid circles in a focusable popup. The popup's left edge
     * sits one measured popup width to the left of the chart's left edge, and its top sits 40
     * pixels below the chart's top. For example, a chart at (600, 300) and a popup width of 250
     * open the popup at (350, 340).
     */
    private void showPopup(Context context, Point p, String takenPercent, String missedPercent, String unreportedPercent) {
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.mednew_popup_layout, null);


        // create the popup window
        final PopupWindow mypopupWindow = new PopupWindow(context);


// Set content view
        mypopupWindow.setContentView(popupView);

// Set height and width
        mypopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mypopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        mypopupWindow.setFocusable(true);

        // Measuring with an unspecified size gives the content's natural width before the popup
        // has laid it out, and that width feeds the x offset below.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int measuredWidth = popupView.getMeasuredWidth();

        mypopupWindow.setBackgroundDrawable(new BitmapDrawable());


        // show the popup window to the left of and below the anchor point
        mypopupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, (p.x - measuredWidth), p.y + 40);

        PieChartView takenSlice = (PieChartView) popupView.findViewById(R.id.pieChartTaken);
        PieChartView missedSlice = (PieChartView) popupView.findViewById(R.id.pieChartMissed);
        PieChartView unreportedSlice = (PieChartView) popupView.findViewById(R.id.pieChartReport);
        setValueInPopupCircle(takenSlice, "#00ff00");
        setValueInPopupCircle(missedSlice, "#F4523F");
        setValueInPopupCircle(unreportedSlice, "#61A4FD");
        TextView takenLabel = (TextView) popupView.findViewById(R.id.textTaken);
        TextView missedLabel = (TextView) popupView.findViewById(R.id.textMissed);
        TextView unreportedLabel = (TextView) popupView.findViewById(R.id.textReport);
        // Each label appends "%" to the string it receives, so the values appear exactly as given,
        // with no conversion.
        takenLabel.setText(mContext.getResources().getString(R.string.mdcn_taken) + ": " + takenPercent + "%");
        missedLabel.setText(mContext.getResources().getString(R.string.mdcn_missed) + ": " + missedPercent + "%");
        unreportedLabel.setText(mContext.getResources().getString(R.string.mdcn_unreported) + ": " + unreportedPercent + "%");

    }

    /**
     * Fills a chart with one full slice in a single color, so each popup circle is a solid disc.
     * The two zero slices keep the same three-entry shape as the row chart.
     */
    void setValueInPopupCircle(PieChartView pieChartView, String color) {
        ArrayList<Integer> slices = new ArrayList<>();
        ArrayList<String> colors = new ArrayList<>();
        slices.add(100);
        slices.add(0);
        slices.add(0);
        colors.add(color);
        colors.add(color);
        colors.add(color);

        pieChartView.setData(slices, colors);

    }

}
