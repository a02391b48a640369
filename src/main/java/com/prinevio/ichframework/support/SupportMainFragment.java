/*
 * Support home screen that, when created, registers the signed-in user with the Zendesk SDK and
 * then lays out cards leading to ticket submission, ticket history, app rating and FAQs.
 * initialiseSdk runs in onCreate, before any view exists, and sets three ticket custom fields and
 * a JWT identity on ZendeskConfig.INSTANCE, so they are in place before any card opens a support
 * screen. getUiControls wires each card to an activity or a dialog and builds the tablet or phone
 * header. ctx is set in onCreate and shared by the dialogs and the two web-service callbacks,
 * which report outcomes only through toasts.
 */
package com.prinevio.ichframework.support;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.dashboard.coachmsg.CoachMessageNavigationHelper;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.support.view.AppSubmitRequestActivity;
import com.prinevio.ichframework.support.view.FeedbackActivity;
import com.prinevio.ichframework.support.view.MyTicketActivity;
import com.prinevio.ichframework.support.view.webservice.SupportWebservice;
import com.zendesk.sdk.model.access.JwtIdentity;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.support.ContactUsButtonVisibility;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/*
 This is support section main. User lands here by clicking from the More section.
 */
public class SupportMainFragment extends ModuleContainer {
    /**
     * Key for the screen title passed to each activity opened from the cards; the receiving screen
     * reads the title back under this same string.
     */
    public static String EXTRA_TITLE_KEY_SUPPORT = "EXTRA_TITLE_KEY";
    Context ctx;
    CustomizeAlertDialog dlg;
    /**
     * Category ids passed to the FAQ screen: each app type gets its own category followed by the
     * general one.
     */
    private static final  long GENERAL_FAQ_ID = 200086080l;
    private  static final long  PATIENT_FAQ_ID = 201271806l;
    private  static final long  PROVIDER_FAQ_ID = 201375906l;
    /**
     * Ids of the ticket custom fields filled in initialiseSdk; the two platform values are chosen
     * by whether this is the doctor app.
     */
    public  static  final long  ENVIRONMENT_FILED_ID = 25306206l;
    public static final long ACCOUNT_NAME_FIELD_ID = 360017433452l;
    public static final long PLATFORM_FILED_ID = 24398743l;
    public static final String PLATFORM_FILED_VALUE_DOCTOR = "android_doctor";
    public static final String PLATFORM_FILED_VALUE_PATIENT = "android_patient";

    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private Dialog dialog = null;
    /**
     * Handles the feedback reply: a message of Thanks, in any case, means success, any other
     * message asks to retry, and a null result is reported as an unreachable network.
     */
    WebServiceV2.WebServiceCallback feedbackcallback= new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null) {
                if (result.optString("message").equalsIgnoreCase("Thanks")) {
                    Toast.makeText(ctx,R.string.feed_back_submitted_successfull, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(ctx, R.string.plz_try_again, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Toast.makeText(ctx,getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();


        }
    };

    /**
     * Reply handler for putEmailAddress: only a success value of 1 shows the server's message as a
     * toast; every other outcome, including a null result, is silent.
     */
    private WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null) {
                int status = result.optInt("success");
                if (status == 1) {
                    String message = result.optString("message");
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();

                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for toasts, inflation and web-service calls made later from callbacks and dialogs.
        ctx = getActivity();
        // Runs once per fragment instance, so a new SupportMainFragment repeats the Zendesk setup.
        initialiseSdk();
    }

    void initialiseSdk(){
        try{
            // The JWT identity is built from the stored user id, so tickets are raised as that
            // user.
            JwtIdentity identity = new JwtIdentity(UserPreference.getUserData(getActivity()).getId());
            String accountName = "";
            if(UserPreference.getUserData(getActivity()).getAccountName() != null){
                accountName = UserPreference.getUserData(getActivity()).getAccountName();
                // Every non-word character becomes an underscore and the result is lower-cased,
                // e.g. North Clinic-2 becomes north_clinic_2; a null account name leaves the field
                // empty.
                accountName = accountName.replaceAll("\\W","_").toLowerCase();
            }
            CustomField accField = new CustomField(ACCOUNT_NAME_FIELD_ID, accountName);
            CustomField envField = new CustomField(ENVIRONMENT_FILED_ID, "development") ;
            // The dev and debug environments, matched in any case, are both reported as
            // development; any other value is sent as is, e.g. staging stays staging.
            if(!Constants.ENVIRONMENT.equalsIgnoreCase("dev") && !Constants.ENVIRONMENT.equalsIgnoreCase("debug")){
                envField = new CustomField(ENVIRONMENT_FILED_ID, Constants.ENVIRONMENT) ;
            }
            CustomField platformField;
            if(AppSharedPref.isDoctorApp(getActivity()))
                 platformField = new CustomField(PLATFORM_FILED_ID, PLATFORM_FILED_VALUE_DOCTOR);
            else
                 platformField = new CustomField(PLATFORM_FILED_ID, PLATFORM_FILED_VALUE_PATIENT);

            // Custom fields are set before the identity, and both are global on the SDK config, so
            // later ticket screens use them.
            ZendeskConfig.INSTANCE.setCustomFields(Arrays.asList(accField,envField,platformField));
            ZendeskConfig.INSTANCE.setIdentity(identity);
            // The user is bound to an organisation only when an email exists and the account name
            // is neither null nor empty.
            if(UserPreference.getUserData(getActivity()).getEmail() != null &&
                    UserPreference.getUserData(getActivity()).getAccountName()!=null &&
                    !UserPreference.getUserData(getActivity()).getAccountName().equals("")) {
                UserOrgManager userOrgManager = new UserOrgManager(getActivity());
                userOrgManager.bindUserWithOrg();
            }



        }catch (Exception e) {
            e.printStackTrace();
        }


    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.support_fragment_view, container, false);

        getUiControls(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void setHeaderName(String header_text,Context ctx)
    {
        // On phones the action bar title is cleared and the text goes into the activity's backText
        // view; ctx must be an AppCompatActivity for the cast to hold.
        if (!Utils.isTablet(getActivity())) {
            ((AppCompatActivity) ctx).getSupportActionBar().setTitle(null);
            ((TextView) getActivity().findViewById(R.id.backText)).setText(header_text);
        }
    }

    private void getUiControls(View view) {
        boolean isTablet = Utils.isTablet(getActivity());
        // The back button is null-checked because the layout may lack it; the cards below are
        // assumed present.
        RelativeLayout backButton = ((RelativeLayout) view.findViewById(R.id.backButton));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backHandler();
                }
            });
        }
        ((CardView)view.findViewById(R.id.card_submit_request)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the two-choice dialog rather than going straight to a request form.
                callWithoutAlert();
            }
        });

        ((CardView) view.findViewById(R.id.fragment_main_btn_my_tickets)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyTicketActivity.class);
                intent.putExtra(EXTRA_TITLE_KEY_SUPPORT, getString(R.string.My_Ticket));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        ((CardView) view.findViewById(R.id.fragment_main_btn_rate_the_app)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                intent.putExtra(EXTRA_TITLE_KEY_SUPPORT, getString(R.string.fragment_main_btn_rate_the_app));
                startActivity(intent);
            }
        });

        ((CardView) view.findViewById(R.id.fragment_main_btn_fAQ)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FAQMainActivity.class);
                Bundle faqViewBundle = new Bundle();
                // Hides the conversations menu and the contact-us button on the FAQ screen.
                faqViewBundle.putBoolean("extra_show_conversations_menu_button", false);
                faqViewBundle.putBoolean("extra_show_conversations_menu_button", false);
                faqViewBundle.putSerializable("extra_contact_us_button_visibility", ContactUsButtonVisibility.OFF);
                // Doctor builds list the provider category first, others the patient category,
                // each followed by the general one.
                if(AppSharedPref.isDoctorApp(getActivity()))
                    faqViewBundle.putLongArray("extra_category_ids", new long[]{PROVIDER_FAQ_ID, GENERAL_FAQ_ID});
                else
                    faqViewBundle.putLongArray("extra_category_ids", new long[]{PATIENT_FAQ_ID, GENERAL_FAQ_ID});
                intent.putExtras(faqViewBundle);
                startActivity(intent);
            }
        });

        // Tablets get the dark icon with this fragment as the header listener, so onInfoClick can
        // reach it; phones get the white icon on the support theme colour.
        if (isTablet){
            if(Utility.isDoctorApp(getActivity()))
                initHeader(R.drawable.draw_icon_support, getSupportTitle(ctx), this, R.color.black);
            else
                initHeader(R.drawable.draw_icon_support, getSupportTitle(ctx), this, R.color.black);
        }
        else{
            setHeader(R.drawable.draw_icon_support_white, getSupportTitle(ctx), getResources().getColor(R.color.color_support_theme));
        }
    }

    public void backHandler() {
        // Pops this fragment's own child stack while it holds more than one entry; with one or
        // none, e.g. a count of 1, the host stack is popped and this screen closes.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Builds and shows a full-width feedback dialog; submitting sends the typed text with the
     * session token through UserWebService, and feedbackcallback reports the result.
     */
    private void showFeedback() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myview = inflater.inflate(R.layout.dashboard_feedback, null);
        TextView cancelText = (TextView) myview.findViewById(R.id.cancelText);
        TextView submitText = (TextView) myview.findViewById(R.id.submitText);
        final EditText feedbackText = (EditText) myview.findViewById(R.id.feedbackText);
        myview.setLayoutParams(params);
        myview.setBackgroundColor(Color.TRANSPARENT);

        dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(myview);

        dialog.setCancelable(true);

        // A transparent window background lets the inflated layout's own shape show as the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps the window's other settings while only size
        // and gravity change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;


        dialog.getWindow().setAttributes(lp);
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();


            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Any text of length at least one is sent, including spaces only; empty text keeps
                // the dialog open and shows a prompt.
                if (feedbackText.getText().toString().length() > 0) {
                    // The dialog closes before the network check, so it closes whether or not the
                    // device is online.
                    dialog.dismiss();
                    if (Utils.isOnline(ctx)) {
                        UserWebService.getInstance(ctx).doFeedback(true, feedbackcallback, feedbackText.getText().toString(), UserPreference.getUserData(ctx).getSessionToken());
                    } else {
                        Toast.makeText(ctx, getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, R.string.plz_enter_some_text, Toast.LENGTH_SHORT).show();
                }


            }
        });
        dialog.show();
    }
    /**
     * Calls destroy on SupportWebservice before getInstance, then sends the map with callback as
     * the reply handler.
     */
    private void putEmailAddress(HashMap map) {
        SupportWebservice.destroy();
        SupportWebservice.getInstance(getActivity()).putEmailAddress(true, callback, map);
    }

    /**
     * Shows the support choice dialog: the technical option opens the request form and the
     * care-team option opens messaging.
     */
    private void callWithoutAlert() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.support_dialog_view, null);
        LinearLayout techRelatedLayout = (LinearLayout) dialogView.findViewById(R.id.techRelatedLayout);
        LinearLayout careTeamLayout = (LinearLayout) dialogView.findViewById(R.id.careTeamLayout);
        ImageView crossImg = (ImageView) dialogView.findViewById(R.id.crossImg);

        // showDialog returns the dialog already shown; the listeners attached afterwards still
        // catch later taps.
        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(getActivity(), dialogView).showDialog();
        // Back presses and outside taps are ignored, so only one of the two choices or the cross
        // closes it.
        customizeAlertDialog.setCancelable(false);

        techRelatedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
                Intent intent = new Intent(getActivity(), AppSubmitRequestActivity.class);
                // The form receives the submit-request title under the shared title key.
                intent.putExtra(EXTRA_TITLE_KEY_SUPPORT, getString(R.string.submit_request));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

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

        crossImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeAlertDialog.dismiss();
            }
        });
        customizeAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        // Shows the module info popup for the support module next to the tapped view.
        showModuleInfoPopup(getActivity(),view, "support");
    }

    @Override
    public void onInfoClick(ImageView img) {
        // Header info taps take the same path as onHeaderInfoSelected.
        onHeaderInfoSelected(img);
    }

}
