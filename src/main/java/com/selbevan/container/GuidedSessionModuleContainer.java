/*
 * Runs a guided session screen: it takes the session from the application object or fetches it
 * through HTHelper, then gives it to a step fragment (master) and a question fragment (detail).
 * The two fragments talk to each other only through this container's ICommunicator callbacks. Step
 * progress arrives either through onProgressChange or through a broadcast, and both lead to the
 * session's getStepSProgress to move the progress bar. Around the session it switches between a
 * welcome view and the question view, shows a leave-session dialog, and gets the health tracker
 * disclaimer accepted before use.
 */
package com.selbevan.container;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.DisclaimerDialog;
import com.selbevan.guided.session.DetailQuestionFragment;
import com.selbevan.guided.session.GuidedSessionModuleFragment;
import com.selbevan.guided.session.ICommunicator;
import com.selbevan.guided.session.IProgressChangeListener;
import com.selbevan.guided.session.fragments.GuidedDashboardVitalFragment;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.ICHApplication;
import com.selbevan.patientapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GuidedSessionModuleContainer extends ModuleContainer implements ICommunicator, IProgressChangeListener {

    private static final String TAG = "GuidedSessionModuleContainer";
    /**
     * Public so that other code can send this action, through LocalBroadcastManager, to make the
     * container check the disclaimer again.
     */
    public static final String BROADCAST_ACTION_SESSION_DISCLAIMER_CHECK =
            "BROADCAST_ACTION_SESSION_DISCLAIMER_CHECK";

    private GuidedSessionModuleFragment stepFragment;
    private DetailQuestionFragment detailFragment;
    /**
     * Session shared by both child fragments; it stays null until the application supplies it or
     * the fetch in getGuidedSession returns.
     */
    private GuidedSession sessions;

    private View welcomeView , questionView;
    private TextView txtViewHeader, txtHeaderPan, txtViewWelcomeMsg;
    private ProgressBar setpPbar;
    private TextView tvPogress;
    private View logo, progress_view;
    private LinearLayout masterContainer;
    private View closeGuidedSession;
    /**
     * Set in onAttach, which runs before onCreate, so the receiver registration in onCreate
     * already has a context to use.
     */
    private Context ctx;

    BroadcastReceiver disclaimerCheckBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkDisclamer();
        }
    };
    BroadcastReceiver guidedSessionProgressUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("NOTIFICATION_TEST", "RECEIVED NOTIFICATION BROADCAST FOR : GUIDED_PROGRESS");

            int currProgress = setpPbar.getProgress();
            LogUtils.LOGE("GUIDANCE_FLOW", "Current progress :: " + currProgress);

            // Starts at the bar's current value, so the bar only changes when the action is a
            // progress update that carries extras and a session is loaded.
            int pbProg = currProgress;
            LogUtils.LOGE("GUIDANCE_FLOW", "Now progress :: " + pbProg);
            Bundle bundle = intent.getExtras();
            String actionStr = intent.getAction();
            if (("GUIDED_REQUIRED_QUESTION_UPDATE").equalsIgnoreCase(actionStr)) {
                // Nothing is done for this action.
            } else if (("GUIDED_SESSION_PROGRESS_UPDATE").equalsIgnoreCase(actionStr)) {
                if (bundle != null) {
                    // The step id comes from the "stepId" extra and is passed to the session,
                    // which turns it into a percentage for the bar.
                    String msgId = (String) bundle.get("stepId");
                    LogUtils.LOGD("NOTIFICATION_TEST", "MSG_ID  : " + msgId);
                    if (sessions != null) {
                        pbProg = sessions.getStepSProgress(msgId);
                        setpPbar.setProgress(pbProg);
                        // Only an exact 100 shows the progress text; for example, 99 keeps it
                        // hidden and 100 shows it.
                        if (pbProg == 100) {
                            tvPogress.setVisibility(View.VISIBLE);
                        } else {
                            tvPogress.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerDisclaimerCheckBroadcastReceiver();
        LogUtils.LOGD("SAFE_PASS_FLOW", "onCreate ,GuidedSessionModuleContainer");

        // The application object may already hold the session from earlier, so no network call is
        // needed in that case.
        sessions = ((ICHApplication) this.getContext().getApplicationContext()).getGuidedSessionData();

        // A fetch starts only when there is no session or the session has no modules. An empty
        // module list counts as missing.
        if (sessions == null || sessions.getModules() == null || sessions.getModules().size() == 0) {
            getGuidedSession();
        }

        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_GUIDED_SESSION);
        registerGuidedProgressUpdateBroadcastReceiver();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and child fragments are built here, after onCreate, so anything in onCreate that
        // touches them has to wait until this point.
        View view = inflater.inflate(R.layout.guided_session_module_container_new, container, false);
        initViews(view);
        // Checked on every view creation, so the disclaimer dialog comes back each time the screen
        // is rebuilt until the user accepts it.
        checkDisclamer();
        return view;
    }

    private void initViews(View view) {
        masterContainer = (LinearLayout) view.findViewById(R.id.master_container);
        welcomeView = view.findViewById(R.id.welcome_container);
        questionView = view.findViewById(R.id.question_container);
        logo = view.findViewById(R.id.logo_view);
        progress_view = view.findViewById(R.id.progress_container);

        setpPbar = view.findViewById(R.id.pbar);
        txtViewHeader = welcomeView.findViewById(R.id.txtViewSessionHeader);
        txtViewWelcomeMsg = welcomeView.findViewById(R.id.txtViewWelcomeMsg);
        txtHeaderPan = view.findViewById(R.id.txtHeaderPan);
        tvPogress = view.findViewById(R.id.tvProgress);
        closeGuidedSession = view.findViewById(R.id.close_guided_session);
        TextView txtViewStart = (TextView) view.findViewById(R.id.btnGetStart);

        txtViewStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleWelcomeView(false);
            }
        });

        // New child fragments are made for each view creation. Both get this container as their
        // listener, so their messages come back through onFromMasetToDetail and onDeatilToMaster.
        detailFragment = new DetailQuestionFragment();
        detailFragment.setListener(this);
        detailFragment.setProgressListener(this);

        stepFragment = new GuidedSessionModuleFragment();
        stepFragment.setListener(this);
        stepFragment.setLeaveSessionView(closeGuidedSession);
        detailFragment.setLeaveSessionView(closeGuidedSession);
        // When the session is already known, the master container is hidden here and both
        // fragments get the data before they are added.
        if (sessions != null) {
            masterContainer.setVisibility(View.GONE);
            stepFragment.setData(sessions);
            detailFragment.setSteps(sessions);
        }
        // Resets a static value held by the vitals fragment before this session's fragments are
        // added.
        GuidedDashboardVitalFragment.bleHRValue = 0;
        addFragment(detailFragment, R.id.detail_question_container);
        addFragment(stepFragment, R.id.master_container);

        closeGuidedSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();

            }
        });
        // Called last because updateUi needs the welcome, header and progress views found above.
        updateUi();
    }

    private void showDialog() {

        // The buttons are swapped in meaning: the negative button, labelled "yes", leaves the
        // session, while the positive one, labelled "no", only closes the dialog.
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                // Leaving sets the dashboard tile to show again and marks the session as not
                // complete, then refreshes the tile. It also switches to the question view and
                // asks the detail fragment to add its guidance fragment.
                dialog.dismiss();
                //set Guided session dash board tile flag true.
                AppSharedPref.setShowGuidedDashboardTile(ctx, true);
                AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx, false);
                Utility.updateDashboardTile(ctx);

                toggleWelcomeView(false);
                detailFragment.addGuidanceFragment();
            }
        });
        dialog.setNegativeButton(ctx.getString(com.prinevio.ichframework.R.string.yes));
        dialog.setPositiveButton(ctx.getString(com.prinevio.ichframework.R.string.no));
        dialog.setSubTitle(ctx.getString(com.prinevio.ichframework.R.string.guided_session_leave_msg));
        dialog.showDialog();

    }

    private void addFragment(Fragment fragment, int containerId) {
        // Uses the activity's fragment manager, not a child manager, and both fragments are added
        // with the same TAG.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        // replace drops whatever was in the container before. commitAllowingStateLoss avoids an
        // exception when the activity state has already been saved, but the change can then be
        // lost.
        transaction.replace(containerId, fragment, TAG).commitAllowingStateLoss();
    }

    //fragment communication

    @Override
    public void onFromMasetToDetail(Object data) {
        if (detailFragment != null)
            detailFragment.update((HTmodule) data);
    }

    @Override
    public void onDeatilToMaster(Object data) {
        if (stepFragment != null)
            stepFragment.update(data);
    }

    private void getGuidedSession() {
        // The callback uses masterContainer and both child fragments, so it depends on initViews
        // having run before the response arrives.
        new HTHelper().getGuidanceSessionData(true, ctx, new HTHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object gs) {
                sessions = (GuidedSession) gs;
                if (sessions != null) {
                    // In this path the master step list is hidden only when the session turns off
                    // navigation.
                    if (!sessions.isShowNavigation()) {
                        masterContainer.setVisibility(View.GONE);
                    }

                    stepFragment.setData(sessions);
                    detailFragment.setSteps(sessions);
                    updateUi();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void updateUi() {
        // Without a session the welcome view is hidden and none of the text is set.
        if (sessions == null) {
            welcomeView.setVisibility(View.GONE);
            return;
        }
        // The header is the greeting string, then ", ", then the stored user's first name.
        StringBuilder sb = new StringBuilder(ctx.getString(R.string.hello))
                .append(", ").append(UserPreference.getUserData(ctx).getFirstName());
        txtViewHeader.setText(sb.toString());
        if (txtHeaderPan != null)
            txtHeaderPan.setText(sessions.getSessionHeader());

        // The session decides whether to show the welcome screen first; the Get Started button
        // later calls toggleWelcomeView(false).
        toggleWelcomeView(sessions.isShowWelcomeMessage());
    }

    private void toggleWelcomeView(boolean show) {
        // The two states are exact opposites: welcome plus logo, or questions plus progress bar.
        if (show) {
            welcomeView.setVisibility(View.VISIBLE);
            questionView.setVisibility(View.GONE);
            logo.setVisibility(View.VISIBLE);
            progress_view.setVisibility(View.GONE);

        } else {
            welcomeView.setVisibility(View.GONE);
            questionView.setVisibility(View.VISIBLE);
            logo.setVisibility(View.GONE);
            progress_view.setVisibility(View.VISIBLE);
        }
    }

    private void checkDisclamer() {

        //Outside the doctor app, show the health tracker disclaimer if the user still has to see it
        if (AppSharedPref.isDoctorApp(ctx)) {
            return;
        } else {
            // The dialog only opens when the user's flag is still set and the stored health
            // tracker disclaimer has both text and type.
            if (UserPreference.getUserData(ctx).isShowSymptomDisclaimer()) {
                Disclaimer healthTrackerDisclaimer = UserPreference.getUserData(ctx).getDisclaimers().getHealthTrackerDisclaimer();

                if ((healthTrackerDisclaimer.getText() != null) && (healthTrackerDisclaimer.getType() != null)) {
                    showGuidanceDisclaimer(healthTrackerDisclaimer);
                }
            }
        }
    }

    private void showGuidanceDisclaimer(final Disclaimer disclaimer) {
        final DisclaimerDialog dialog = new DisclaimerDialog(ctx,
                disclaimer, new DisclaimerDialog.OnDialogButtonClickListener() {

            @Override
            public void acceptButtonClick(Dialog dlg) {

                // Accepting does not close the dialog right away; updateDisclaimer closes it only
                // after the server reports success.
                updateDisclaimer(disclaimer.getId(), dlg);
            }

            @Override
            public void rejectButtonClick(Dialog dlg) {
                //set Guided session dash board tile flag true.
                AppSharedPref.setShowGuidedDashboardTile(ctx.getApplicationContext(), true);
                AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx.getApplicationContext(), false);
                Utility.updateDashboardTile(ctx);
                // Rejecting restores the dashboard tile flags and closes the hosting activity. It
                // then sends a navigation drawer action with the given code.
                getActivity().finish();

                Utility.navigationDrawerActionBroadcast(ctx.getApplicationContext(), 98);
            }
        });
        dialog.showDisclaimerDialog();
    }

    private void updateDisclaimer(String disclaimerId, final Dialog dlg) {
        // Sends acceptance (true) for the given disclaimer id. The id is passed after the
        // callback.
        UserWebService.getInstance(ctx).putDisclaimer(true,
                new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject response) {
                        try {

                            // Only a response whose "success" value is 1 clears the stored flag;
                            // any other response leaves the dialog open.
                            if ((response != null) && response.has("success"))
                                if (response.getInt("success") == 1) {
                                    LogUtils.LOGD("Disclaimer put response", "" + response
                                            .getInt("success"));

                                    UserModel userModel = UserPreference
                                            .getUserData(getActivity());
                                    // The updated user model is saved again so that the next
                                    // checkDisclamer call does not show the dialog.
                                    userModel.setShowSymptomDisclaimer(false);
                                    UserPreference.setUserData(getActivity(), userModel);
                                    dlg.dismiss();
                                }
                        } catch (JSONException e) {
                            // A malformed response is only logged, so the dialog stays open.
                            e.printStackTrace();
                        }
                    }
                }, disclaimerId);
    }

    //register broadcast receiver to set Disclaimer check for health tracker.
    void registerDisclaimerCheckBroadcastReceiver() {
        // LocalBroadcastManager only delivers broadcasts sent inside this app through the same
        // manager.
        IntentFilter intentFilter = new IntentFilter(BROADCAST_ACTION_SESSION_DISCLAIMER_CHECK);
        LocalBroadcastManager.getInstance(ctx).registerReceiver(
                disclaimerCheckBroadcastReceiver, intentFilter);
    }

    void unRegisterDisclaimerCheckBroadcastReceiver() {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(
                disclaimerCheckBroadcastReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both receivers are removed when the view is destroyed.
        unRegisterDisclaimerCheckBroadcastReceiver();
        unregisterGuidedProgressUpdateBroadcastReceiver();
    }

    @Override
    public void onProgressChange(String msgId) {
        LogUtils.LOGE("GUIDANCE_FLOW", "Going to update progress :: ");
        int currProgress = setpPbar.getProgress();
        LogUtils.LOGE("GUIDANCE_FLOW", "Current progress :: " + currProgress);
        // Unlike the broadcast path, there is no null check here, so the session must already be
        // loaded when a child fragment reports progress.
        int pbProg = sessions.getStepSProgress(msgId);
        LogUtils.LOGE("GUIDANCE_FLOW", "Now progress :: " + pbProg);
        if (pbProg == 100) {
            tvPogress.setVisibility(View.VISIBLE);
        } else {
            tvPogress.setVisibility(View.GONE);
        }
        // The bar is set after the text's visibility, using the same rule as the broadcast
        // receiver.
        setpPbar.setProgress(pbProg);
    }

    private void registerGuidedProgressUpdateBroadcastReceiver() {
        // Which actions this receiver hears is decided inside the Utility helper; the receiver
        // itself acts only on GUIDED_SESSION_PROGRESS_UPDATE.
        Utility.registerBroadcastGuidedProgressUpdate(ctx, guidedSessionProgressUpdateBroadcastReceiver);
    }

    private void unregisterGuidedProgressUpdateBroadcastReceiver() {
        Utility.unRegisterBroadcastListener(ctx, guidedSessionProgressUpdateBroadcastReceiver);
    }

    private void registerGuidedRequiredQuestionEnableeBroadcastReceiver() {
        // Registers the same progress receiver through the same helper as
        // registerGuidedProgressUpdateBroadcastReceiver.
        Utility.registerBroadcastGuidedProgressUpdate(ctx
                , guidedSessionProgressUpdateBroadcastReceiver);
    }
}
