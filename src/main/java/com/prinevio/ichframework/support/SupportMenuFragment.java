/*
 * Support menu with a live tech-support card and a help-desk card; building its view also sets the
 * header and at once shows a two-choice dialog. The tech-support card is greyed when tech support
 * is unavailable or live support is off for the user, and places a call only if the live-help flag
 * is also set. Both the help-desk card and the dialog's technical choice open the support home, as
 * SupportMainActivity on phones and as SupportMainFragment swapped into R.id.layout on tablets.
 * The callback shows the doctor tech-support number returned by SupportWebservice.getSupportNumber
 * when the reply reports success 1.
 */
package com.prinevio.ichframework.support;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.dashboard.coachmsg.CoachMessageNavigationHelper;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.restcomm.RestcommUtils;
import com.prinevio.ichframework.support.view.model.SupportNumberModel;
import com.prinevio.ichframework.support.view.model.SupportNumberResponse;
import com.prinevio.ichframework.support.view.webservice.SupportWebservice;
import com.prinevio.ichframework.support.view.webservice.URLSpanNoUnderline;

import org.json.JSONObject;

public class SupportMenuFragment extends ModuleContainer {

    CardView mTechnicalSupportCardView,mZendeskSupportCardView;
    RelativeLayout rlCallSupport;
    TextView txtSupportNumber;
    TextView txtCallSupport;
    /**
     * On success 1 the whole JSON is mapped to SupportNumberResponse with Gson and the doctor
     * tech-support number is shown; a null result, another status or a missing message leaves the
     * number hidden.
     */
    private WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null) {
                int status = result.optInt("success");
                if (status == 1) {
                    SupportNumberResponse response = new Gson().fromJson(result.toString(), SupportNumberResponse.class);
                    SupportNumberModel model = response.getMessage();
                    if (model != null) {
                        String supportNumber = model.getTechSupportDoctor();

                        txtSupportNumber.setVisibility(View.VISIBLE);
                        txtSupportNumber.setText(supportNumber);
                        // Runs after setText because it edits the spans of the text just set; the
                        // cast requires the view to hold spannable text.
                        URLSpanNoUnderline.removeUnderlines((Spannable) txtSupportNumber.getText());
                    }
                }
            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_menu_fragment_view, container,false);
        getUiContrls(view);
        // Logs the support screen view to Firebase Analytics each time the view is built.
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_SUPPORT);
        return view;
    }

    private void getUiContrls(View view){
        mTechnicalSupportCardView = (CardView) view.findViewById(R.id.supportCardView);
        mZendeskSupportCardView = (CardView) view.findViewById(R.id.zendeskSupportCardView);
        rlCallSupport = (RelativeLayout)view.findViewById(R.id.rlCallSupport);
        txtSupportNumber = (TextView) view.findViewById(R.id.txtNumber);
        txtCallSupport = (TextView) view.findViewById(R.id.txtCallSupport);
        // Hidden until a number arrives; the callback is the only place that shows it.
        txtSupportNumber.setVisibility(View.GONE);

        if(AppSharedPref.isTechSupportAvailable(getActivity())){
            UserPreference.getUserData(getActivity()).isShowLiveSupport();
        }
        mTechnicalSupportCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are re-read on each tap; either failing greys the card instead of
                // calling.
                if (!AppSharedPref.isTechSupportAvailable(getActivity()) || !UserPreference.getUserData(getActivity()).isShowLiveSupport()) {
                    disableCard();
                }else{
                    // The dialled number comes from shared preferences under the key support, not
                    // from the number shown in txtSupportNumber.
                    String telNo = MyCommunityUtils.getFromSharedPref(getActivity(), "support");

                    // Without the live-help flag the tap does nothing and the card stays as it is.
                    if (AppSharedPref.getLiveHelpFlag(ctx)) {
                        RestcommUtils.makeCall(telNo, "Tech Support", true, getActivity());
                        txtSupportNumber.setVisibility(View.GONE);
                    }
                }

            }
        });
        mZendeskSupportCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phones open a separate activity, tablets replace the content of R.id.layout.
                if (!Utils.isTablet(getActivity())) {
                    startActivity(new Intent(getActivity(), SupportMainActivity.class));
                } else {
                    // On tablets the support screen is shown as a fragment
                    getSupportFragment();
                }
            }
        });
        // Tablets use initHeader with this fragment as listener; phones get the white icon on the
        // support theme colour.
        if (Utils.isTablet(getActivity())){
            if(Utility.isDoctorApp(getActivity()))
                initHeader(R.drawable.draw_icon_support, getSupportTitle(ctx), this, R.color.black);
            else
                initHeader(R.drawable.draw_icon_support, getSupportTitle(ctx), this, R.color.black);
        }
        else{
            setHeader(R.drawable.draw_icon_support_white, getSupportTitle(ctx), getResources().getColor(R.color.color_support_theme));
        }

        // The choice dialog opens each time the view is created, including when the fragment's
        // view is rebuilt.
        callWithoutAlert();

    }


    private void getSupportFragment()
    {
        // A new SupportMainFragment is built on each call, so its onCreate repeats the Zendesk
        // setup.
        SupportMainFragment supportMainFragment=new SupportMainFragment();
        FragmentUtils.replaceFragment(getActivity(),supportMainFragment,R.id.layout);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void onHeaderInfoSelected(View view) {
        showModuleInfoPopup(getActivity(),view, "support");
    }

    @Override
    public void onInfoClick(ImageView img) {
        onHeaderInfoSelected(img);
    }

    /**
     * Greys the card and halves the call row's opacity; each view is null-checked before use.
     */
    private void disableCard(){
        if(mTechnicalSupportCardView != null){
            mTechnicalSupportCardView.setCardBackgroundColor(Utils.getColor(getActivity(), R.color.color_disable_tile));
        }

        if(rlCallSupport != null){
            rlCallSupport.setAlpha(0.5f);
        }
    }

    /**
     * Calls destroy on SupportWebservice before getInstance, then requests the number with
     * callback as the reply handler.
     */
    private void fetchTechSupportNumber() {
        SupportWebservice.destroy();
        SupportWebservice.getInstance(getActivity()).getSupportNumber(true, callback);
    }

    /**
     * Shows the support choice dialog: the technical option routes like the help-desk card, the
     * care-team option opens messaging.
     */
    private void callWithoutAlert() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.support_dialog_view, null);
        LinearLayout techRelatedLayout = (LinearLayout) dialogView.findViewById(R.id.techRelatedLayout);
        LinearLayout careTeamLayout = (LinearLayout)dialogView.findViewById(R.id.careTeamLayout);

        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(getActivity(), dialogView).showDialog();
        techRelatedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
                if (!Utils.isTablet(getActivity())) {
                    startActivity(new Intent(getActivity(), SupportMainActivity.class));
                } else {
                    getSupportFragment();
                }

            }
        });

        careTeamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens before the dialog is dismissed.
                CoachMessageNavigationHelper.navigateToMsgModule(getActivity());
                customizeAlertDialog.dismiss();
            }
        });
        // A transparent window background lets only the inflated layout's own drawing show.
        customizeAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

}
