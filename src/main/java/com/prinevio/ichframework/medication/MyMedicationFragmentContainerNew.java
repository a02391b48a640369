/*
 * Hosts the medication module: a tab footer (pillbox, cabinet, adherence, unreported, rx supply)
 * over a module_frag container, swapping fragments there on phones and opening
 * MedicationContainerActivity or AddChemoActivity on tablets and for add/edit flows. Tab clicks,
 * child-fragment callbacks (through MedicationClickInterface) and activity results all go through
 * itemViewClickListener or the load methods, which pick a path with getDeviceOrientation. tabName
 * is shared state: tab clicks set it and a "close" callback reads it to restore the highlight. On
 * phones a diagnosis web call decides whether the rx supply tab is shown. getUIcontrol must run
 * after mContext is set, because setTabColor reads it.
 */
package com.prinevio.ichframework.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.medicationInterface.MedicationClickInterface;
import com.prinevio.ichframework.medication.model.ChemoDetailModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMedicationFragmentContainerNew extends ModuleContainer implements MedicationClickInterface {
    public LinearLayout pillLayout, cabinetLayout, adhLinearLayout, missedLayout, rxSupplyLayout,footerLayout;
    /**
     * Static field; no code here reads or writes it.
     */
    public static String editMedicationFrom;
    /**
     * Set to the current instance at the end of onCreateView, so it holds the most recently
     * created container.
     */
    public static MyMedicationFragmentContainerNew myMedicationFragmentContainerNew;
    View view;
    /**
     * Set only by diagnosisCallback and never reset to false, so once a response marks cancer it
     * stays true for this instance.
     */
    boolean isCancerActive;
    Context mContext;
    TextView txtPillbox, txtChemo, txtCabinet, txtUnreported;
    ImageView imgPillbox, imgChemo, imgCabinet, imgUnreported;
    /**
     * Names the highlighted tab ("pillbox", "cabinet", "unreported", or "" for adherence) so a
     * "close" callback can re-highlight it; the rx supply tab leaves it unchanged.
     */
    String tabName = "";
    /**
     * Kept so onActivityResult can remove the chemo list shown on phones before a fresh one is
     * added.
     */
    ChemoGetFragment chemoGetFragment;
    /**
     * Non-null arguments mean the container was opened to edit one medication, whose id is under
     * "id".
     */
    Bundle bundleValueFromMedicallSummary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local view shadows the field of the same name, which is never assigned here.
        View view = inflater.inflate(R.layout.mednew_medication_fragment_main_view, container, false);
        // mContext must be set before getUIcontrol, since setTabColor and getDeviceOrientation
        // read it.
        mContext = getActivity();
        getUIcontrol(view);
        bundleValueFromMedicallSummary= getArguments();
        // With arguments, the edit activity is opened directly and the footer hidden; no header is
        // set and the pillbox is not loaded in that case.
        if (bundleValueFromMedicallSummary != null) {
            loadEditMedicationFragment(bundleValueFromMedicallSummary.getString("id"));
            footerLayout.setVisibility(View.GONE);
        } else {

            // Tablets and phones use different header setups with different icons and colours;
            // both use the same medication title.
            if (Utils.isTablet(getActivity())) {
                initHeader(R.drawable.draw_icon_medication, getMedicationTitle(ctx), this,R.color.black);
            } else {

                setHeader(R.drawable.my_medication_icon_big, getMedicationTitle(ctx), getResources().getColor(R.color.color_medications_theme));
            }
            loadPillBoxFragment();
        }
        myMedicationFragmentContainerNew = this;
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_MEDICATION);
        return view;
    }

    /**
     * Finds each tab, attaches its click listener, sets footer visibility and highlights the
     * pillbox as the starting tab. The rx supply tab stays in its layout state until the diagnosis
     * response on phones; tablets never make the call.
     */
    void getUIcontrol(View view) {
        pillLayout = (LinearLayout) view.findViewById(R.id.my_medication_pilbox_tab);
        pillBoxLayoutListener(pillLayout);
        cabinetLayout = (LinearLayout) view.findViewById(R.id.my_medication_cabinet_tab);
        cabinetLayoutListener(cabinetLayout);
        adhLinearLayout = (LinearLayout) view.findViewById(R.id.my_adherence_tab);
        asherenceLayoutListener(adhLinearLayout);
        missedLayout = (LinearLayout) view.findViewById(R.id.my_medication_missed_tab);
        missedMedLayoutListener(missedLayout);
        rxSupplyLayout = (LinearLayout) view.findViewById(R.id.rx_supply_tab);
        if(!Utils.isTablet(mContext)){
            getDiagnosis();
        }
        rxInfoLayoutListener(rxSupplyLayout);
        footerLayout=(LinearLayout)view.findViewById(R.id.footerLayout);
        // getDeviceOrientation is true on tablets, so the footer tabs are shown only on phones.
        if(getDeviceOrientation()){
            footerLayout.setVisibility(View.GONE);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
        }
        imgPillbox = (ImageView) view.findViewById(R.id.imgPillBox);
        txtPillbox = (TextView) view.findViewById(R.id.txtPillbox);

        imgCabinet = (ImageView) view.findViewById(R.id.imgCabinet);
        txtCabinet = (TextView) view.findViewById(R.id.txtCabinet);
        imgUnreported = (ImageView) view.findViewById(R.id.imgUnreported);
        txtUnreported = (TextView) view.findViewById(R.id.txtUnreported);

        imgChemo = (ImageView) view.findViewById(R.id.imgChemo);
        txtChemo = (TextView) view.findViewById(R.id.txtChemo);

        setTabColor(pillLayout, adhLinearLayout, rxSupplyLayout,cabinetLayout,missedLayout);
        tabName = "pillbox";

    }

    /**
     * replace clears every fragment in module_frag, including ones stacked by add, before showing
     * the pillbox. commitAllowingStateLoss lets this run from onActivityResult after state may
     * already be saved.
     */
    public void loadPillBoxFragment() {
        MyMedicationPillboxFragmentNew frag = new MyMedicationPillboxFragmentNew();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Registers this container so the pillbox can send clicks back through
        // MedicationClickInterface.
        frag.setNotificationManager(this);
        ft.replace(R.id.module_frag, frag, "MyMedicationFragmentMain").commitAllowingStateLoss();
    }

    /**
     * Phones put the cabinet fragment over the current content in module_frag. Tablets open
     * MedicationContainerActivity with screenType 103 for result 201, whose RESULT_OK reloads the
     * pillbox, and hide the footer.
     */
    public void loadCabinetFragment() {
        if (!Utils.isTablet(getActivity())) {

            MedicineCabinetFragment frag = new MedicineCabinetFragment();

            frag.setNotifyManager(this);
            if(getDeviceOrientation()){
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction().addToBackStack(null);
                ft.setCustomAnimations(R.anim.my_community_slide_in_right, R.anim.my_community_slide_out_left);
                ft.add(R.id.module_frag, frag).commit();
            } else {
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.module_frag, frag).commitAllowingStateLoss();
            }

        } else {
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 103);
            startActivityForResult(intent, 201);
            footerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other load methods, both paths put the incoming fragment on the back stack, so
     * Back removes it; only tablets get the slide animation.
     */
    public void loadIncomingFragment() {
        IncomingFragment frag = new IncomingFragment();
        frag.setNotifyManager(this);
        if(getDeviceOrientation()){
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction().addToBackStack(null);
            // Custom animations apply to operations added after the call, so they must be set
            // before add.
            ft.setCustomAnimations(R.anim.my_community_slide_in_right, R.anim.my_community_slide_out_left);
            ft.add(R.id.module_frag, frag).commit();
        } else {
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.module_frag, frag).commit();
        }
    }

    /**
     * Phones stack the unreported fragment in module_frag; tablets start
     * MedicationContainerActivity with screenType 104 without waiting for a result, and hide the
     * footer.
     */
    public void loadUnreportedFragment() {
        if (!Utils.isTablet(getActivity())) {
            UnreportedFragment frag = new UnreportedFragment();
            frag.setNotificationManager(this);
            if(getDeviceOrientation()){
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction().addToBackStack(null);
                ft.setCustomAnimations(R.anim.my_community_slide_in_right, R.anim.my_community_slide_out_left);
                ft.add(R.id.module_frag, frag).commit();
            } else {
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.module_frag, frag).commit();
            }
        } else {
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 104);
            startActivity(intent);

            footerLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Both device types open MedicationContainerActivity with screenType 101; only tablets also
     * hide the footer.
     */
    public void loadAddMedicationFragment() {
        if (Utils.isTablet(getActivity())) {
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 101);
            startActivity(intent);
            footerLayout.setVisibility(View.GONE);
        } else {

            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 101);
            startActivity(intent);

        }
    }

    /**
     * Like loadAddMedicationFragment but with screenType 102 and the medication id as an extra;
     * reached from onCreateView arguments and from itemViewEditClickListener.
     */
    public void loadEditMedicationFragment(String id) {
        if (Utils.isTablet(getActivity())) {
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 102);
            intent.putExtra("id", id);
            startActivity(intent);

            footerLayout.setVisibility(View.GONE);
        } else {
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 102);
            intent.putExtra("id", id);
            startActivity(intent);

        }
    }

    /**
     * On phones the new fragment replaces the chemoGetFragment reference, so onActivityResult
     * always removes the latest list. On tablets screenType 105 opens an activity and the field is
     * left as it was.
     */
    public void loadChemoGetFragment() {
        if (!Utils.isTablet(getActivity())) {
            chemoGetFragment = new ChemoGetFragment();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The chemo list reports clicks here, which is how "chemoAdd" and chemo edits reach
            // loadAddChemoFragment.
            chemoGetFragment.setNotificationManager(this);
            if(getDeviceOrientation()){
                ft.add(R.id.module_frag, chemoGetFragment, "MyMedicationFragmentMain").addToBackStack(null).commit();
            } else {
                ft.add(R.id.module_frag, chemoGetFragment, "MyMedicationFragmentMain").commit();
            }
        } else {
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 105);
            startActivity(intent);

        }

    }

    /**
     * A null model starts an empty add (from "chemoAdd"); a model from
     * itemViewChemoEditClickListener starts an edit. Request code 101 makes onActivityResult
     * refresh the chemo list on success.
     */
    public void loadAddChemoFragment(ChemoDetailModel model) {

        Intent intent = new Intent(mContext, AddChemoActivity.class);
        intent.putExtra("model", model);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed results are ignored. Request codes are 101 from loadAddChemoFragment
        // and 201 from the tablet cabinet activity.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) { 
                // After a chemo add or edit, the old chemo list is removed before a fresh one is
                // added, so the old list does not stay underneath. Phones add it without a
                // back-stack entry, so it is removed directly there.
                if (getDeviceOrientation()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else if (chemoGetFragment != null) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(chemoGetFragment).commitAllowingStateLoss();
                }
                loadChemoGetFragment();
            }
            if (requestCode == 201) {
                // Replacing with the pillbox clears the stacked fragments and shows the default
                // tab's content.
                loadPillBoxFragment();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns true on tablets; every two-way layout choice in this class uses it.
     */
    boolean getDeviceOrientation(){
        return Utils.isTablet(mContext);
    }
    @Override
    public void itemViewClickListener(String type) {
        if (type.equals("cabinet")) {
            loadCabinetFragment();
        } else if (type.equals("unreported")) {
            loadUnreportedFragment();
        } else if (type.equals("chemoTreatment")) {
            // no action for this type
        } else if (type.equals("close")) {
            // A child screen closed: tablets keep the footer hidden, while phones show it again
            // and re-highlight the tab recorded in tabName. For example, after the adherence tab
            // tabName is "", so the else branch highlights adherence.
            if(getDeviceOrientation()){
                footerLayout.setVisibility(View.GONE);
            } else {
                footerLayout.setVisibility(View.VISIBLE);
                if (tabName.equals("pillbox")) {
                    setTabColor(pillLayout, adhLinearLayout, rxSupplyLayout,cabinetLayout,missedLayout);
                } else if (tabName.equals("cabinet")) {
                    setTabColor(cabinetLayout, adhLinearLayout, rxSupplyLayout,pillLayout,missedLayout);
                } else if (tabName.equals("unreported")) {
                    setTabColor(missedLayout, adhLinearLayout, rxSupplyLayout,pillLayout,cabinetLayout);
                } else {
                    setTabColor(adhLinearLayout, missedLayout, rxSupplyLayout,pillLayout,cabinetLayout);
                }
            }

        } else if (type.equals("addMedication")) {
            loadAddMedicationFragment();
        } else if (type.equals("pillbox")) {
            loadPillBoxFragment();
        } else if (type.equals("chemoAdd")) {
            loadAddChemoFragment(null);
        } else if (type.equals("chemoGet")) {
            loadChemoGetFragment();
        } else if (type.equals("incoming")) {
            loadIncomingFragment();
        }
    }


    @Override
    public void itemViewEditClickListener(String id) {
        loadEditMedicationFragment(id);
    }

    @Override
    public void itemViewChemoEditClickListener(ChemoDetailModel model) {
        loadAddChemoFragment(model);
    }


    public void pillBoxLayoutListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               setPillboxTab();
            }
        });
    }
    /**
     * Public entry to make the pillbox the current tab; it sets tabName, recolours the footer and
     * replaces the content.
     */
    public void setPillboxTab() {
        tabName = "pillbox";
        setTabColor(pillLayout, adhLinearLayout, rxSupplyLayout,cabinetLayout,missedLayout);
        loadPillBoxFragment();
    }
    public void cabinetLayoutListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tabName is set before dispatch so a later "close" restores the cabinet
                // highlight.
                tabName = "cabinet";
                setTabColor(cabinetLayout, adhLinearLayout,rxSupplyLayout, pillLayout,missedLayout);
                itemViewClickListener("cabinet");
            }
        });
    }

    public void missedMedLayoutListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabName = "unreported";
                setTabColor(missedLayout,adhLinearLayout,rxSupplyLayout,pillLayout,cabinetLayout);
                itemViewClickListener("unreported");
            }
        });
    }

    public void asherenceLayoutListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adherence only changes the highlight and loads no content; "" is the value that
                // "close" maps back to this tab.
                tabName = "";
                setTabColor(adhLinearLayout,missedLayout, rxSupplyLayout, pillLayout,cabinetLayout);
            }
        });
    }

    public void rxInfoLayoutListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tabName is not changed here, so a later "close" re-highlights the tab chosen
                // before rx supply.
                setTabColor(rxSupplyLayout, missedLayout, adhLinearLayout,pillLayout,cabinetLayout);
                itemViewClickListener("chemoGet");
            }
        });
    }

    /**
     * The first argument becomes the selected tab: it turns non-clickable so tapping it again does
     * nothing, and it gets a blue icon tint and text. The other four turn clickable and gray, and
     * their order does not matter. Each layout must have an ImageView at child 0 and a TextView at
     * child 1, or the casts throw ClassCastException.
     */
    public void setTabColor(LinearLayout selectedLayout, LinearLayout layout1, LinearLayout layout2, LinearLayout layout3, LinearLayout layout4) {

        selectedLayout.setBackgroundColor(getResources().getColor(R.color.white));
        layout1.setBackgroundColor(getResources().getColor(R.color.white));
        layout2.setBackgroundColor(getResources().getColor(R.color.white));
        layout3.setBackgroundColor(getResources().getColor(R.color.white));
        layout4.setBackgroundColor(getResources().getColor(R.color.white));

        selectedLayout.setClickable(false);
        layout1.setClickable(true);
        layout2.setClickable(true);
        layout3.setClickable(true);
        layout4.setClickable(true);

        ImageView img=(ImageView)selectedLayout.getChildAt(0);
        // SRC_IN replaces the icon's colours with the tint while keeping its transparent areas.
        img.setColorFilter(ContextCompat.getColor(mContext, R.color.water_blue), PorterDuff.Mode.SRC_IN);
        TextView txtView=(TextView)selectedLayout.getChildAt(1);
        txtView.setTextColor(mContext.getResources().getColor(R.color.nice_blue));

        img=(ImageView)layout1.getChildAt(0);
        img.setColorFilter(ContextCompat.getColor(mContext, R.color.cigna_gray_text), PorterDuff.Mode.SRC_IN);
        txtView=(TextView)layout1.getChildAt(1);
        txtView.setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));

        img=(ImageView)layout2.getChildAt(0);
        img.setColorFilter(ContextCompat.getColor(mContext, R.color.cigna_gray_text), PorterDuff.Mode.SRC_IN);
        txtView=(TextView)layout2.getChildAt(1);
        txtView.setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));

        img=(ImageView)layout3.getChildAt(0);
        img.setColorFilter(ContextCompat.getColor(mContext, R.color.cigna_gray_text), PorterDuff.Mode.SRC_IN);
        txtView=(TextView)layout3.getChildAt(1);
        txtView.setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));

        img=(ImageView)layout4.getChildAt(0);
        img.setColorFilter(ContextCompat.getColor(mContext, R.color.cigna_gray_text), PorterDuff.Mode.SRC_IN);
        txtView=(TextView)layout4.getChildAt(1);
        txtView.setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));

    }


    /**
     * The header info button and the info icon both open the same module popup, keyed
     * "mymedication"; the header path calls the superclass first.
     */
    @Override
    public void onHeaderInfoSelected(View view) {

        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(), view, "mymedication");
    }

    @Override
    public void onInfoClick(ImageView view1) {
        showModuleInfoPopup(getActivity(), view1, "mymedication");
    }

    /**
     * Runs on phones only, from getUIcontrol. The result arrives in diagnosisCallback, which is
     * already set because field initializers run before onCreateView.
     */
    void getDiagnosis() {
        MedicationWebservices.getInstance(mContext).getDiagnosis(false,
                UserPreference.getUserData(getActivity()).getSessionToken(), diagnosisCallback);
    }

    /**
     * Shows the rx supply tab only when the user has cancer, and hides it otherwise. Responses
     * that are null or whose "success" is not "1" change nothing.
     */
    WebServiceV2.WebServiceCallback diagnosisCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null) {
                if (result.optString("success").equals("1")) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = result.getJSONObject("message");

                        if (jsonObject.has("primaryDisease")) {
                            // The match ignores case, so a key of "CANCER" or "cancer" also sets
                            // the flag.
                            if (jsonObject.getJSONObject("primaryDisease").optString("key").equalsIgnoreCase("Cancer")) {
                                isCancerActive = true;
                            }
                        }
                        // If "chronicConditions" is missing, getJSONObject throws, the catch logs
                        // it, and the visibility step below is skipped even when primaryDisease
                        // already matched.
                        if (jsonObject.getJSONObject("chronicConditions").has("cancer")) {
                            isCancerActive = true;
                        }

                        if (isCancerActive) {
                            rxSupplyLayout.setVisibility(View.VISIBLE);
                        } else {
                            rxSupplyLayout.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
