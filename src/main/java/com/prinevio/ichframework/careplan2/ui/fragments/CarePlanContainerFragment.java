/*
 * Hosts the care plan screen: a goal list child fragment plus a floating action menu with add
 * goal, add template, filter and download PDF actions. In the doctor app it also loads template
 * problem titles into the static mProblemsName list and shows the template action. The goal list
 * is created in initViews, so filter clicks and both updateCarePlan variants, which forward to it,
 * work only after onCreateView has run. The PDF request passes its result to pdfUrlCallback, which
 * shows a toast when the returned url is empty.
 */
package com.prinevio.ichframework.careplan2.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.careplan2.callback.IUpdateCarePlanListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.prinevio.ichframework.careplan2.template.AddTemplateProblemFragment;
import com.prinevio.ichframework.careplan2.template.TemplateHelper;
import com.prinevio.ichframework.careplan2.template.model.TemplateProblem;
import com.prinevio.ichframework.careplan2.ui.dialogfragments.CarePlanAddGoalDialogFragment;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class CarePlanContainerFragment extends BaseCarePlanFragment implements View.OnClickListener, FloatingActionMenu.OnMenuToggleListener, IUpdateCarePlanListener {

    private FloatingActionButton mAddTemplateButton, mAddGoalButton , mFilterButton, mDownloadPdf;
    private FloatingActionMenu mFabMenuButton;
    private Context mContext;

    private FrameLayout mContainer;

    /**
     * Static list shared across instances and readable by other care plan screens. getProblem
     * fills it with non-empty template titles and puts the cp_select_category prompt first;
     * templates titled "A", "" and "B" give the prompt, then "A", then "B".
     */
    public static ArrayList<String> mProblemsName = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(), view, "carePlan");
    }

    @Override
    public void onInfoClick(ImageView i) {

        showModuleInfoPopup(getActivity(), i, "carePlan");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.careplan2_fragment_container, container, false);
        mContext = getActivity();
        // Templates are fetched only in the doctor app, and before initViews; the titles arrive
        // later through the callback.
        if(AppSharedPref.isDoctorApp(mContext))
            getProblem();
        initViews(view);
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_CARE_PLAN);
        return view;
    }

    private int getColor(int colorId) {
        return ContextCompat.getColor(mContext, colorId);
    }

    /**
     * Both stay null until their show method runs; carePlanGoalListFragment is the target of
     * filtering and of every update call.
     */
    private CarePlanAddGoalDialogFragment addGoalFragment = null;
    private CarePlanGoalListFragment carePlanGoalListFragment = null;

    private void initViews(View view) {
        // The goal list is created before any listener is attached, so carePlanGoalListFragment is
        // already set when a menu button can be tapped.
        showGoalListFragment();
        mFabMenuButton = view.findViewById(R.id.fab_menu);
        mFabMenuButton.setOnMenuToggleListener(this);
        // Touching outside the open menu closes it.
        mFabMenuButton.setClosedOnTouchOutside(true);

        mAddGoalButton = view.findViewById(R.id.action_add_goal);
        mDownloadPdf = view.findViewById(R.id.action_download);
        mDownloadPdf.setOnClickListener(downloadClickListener);
        mFilterButton = view.findViewById(R.id.action_filter);
        mFilterButton.setOnClickListener(filterClickListener);
        mAddGoalButton.setOnClickListener(addGoalClickListener);
        mAddTemplateButton = view.findViewById(R.id.action_add_template);
        mAddTemplateButton.setOnClickListener(addTemplateClickListener);
        // Only the doctor app reveals the template button; otherwise it keeps the visibility set
        // in the layout.
        if(AppSharedPref.isDoctorApp(mContext)){
            view.findViewById(R.id.action_add_template).setVisibility(View.VISIBLE);
        }

        createCustomAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    private View.OnClickListener addTaskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAddGoalFragment();
            mFabMenuButton.close(true);
        }
    };

    private View.OnClickListener addGoalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAddGoalFragment();
            mFabMenuButton.close(true);
        }
    };

    private View.OnClickListener addTemplateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAddTemplateFragment();
            mFabMenuButton.close(true);
        }
    };

    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The filter menu opens only once the goal list exists; the action menu closes either
            // way.
            if (carePlanGoalListFragment != null) {
                carePlanGoalListFragment.showFilterMenu(v);
            }
            mFabMenuButton.close(true);
        }
    };

    //Downloading PDF
    private void downloadPDFReport(){
        String patientID = null;

        // The patient app requests the path as given; the doctor app adds the selected patient, so
        // patient 42 gives the path followed by "?id=42".
        if(!AppSharedPref.isDoctorApp(mContext)){
            patientID = getResources().getString(R.string.cp_download_pdf);
        }else{
            patientID = getResources().getString(R.string.cp_download_pdf) + "?id=" +
                    AppSharedPref.getDoctorPatient(mContext);
        }

        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(mContext).getPDFUrlFromSerer(true,
                pdfUrlCallback, UserPreference.getSessionToken(mContext),
                patientID);
    }
    private WebServiceV2.WebServiceCallback pdfUrlCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject resultObject) {
            // The reply can arrive after the fragment is detached; getString would then throw, so
            // the reply is dropped.
            if (!isAdded())
                return;

            if (resultObject != null) {
                int success = resultObject.optInt(Constants.SUCCESS_KEY);
                // Only a successful reply that carries a message key is read, and the message is
                // taken as a JSON object.
                if (success == 1 && resultObject.has(Constants.MESSAGE_KEY)) {
                    JSONObject obj = resultObject.optJSONObject(Constants.MESSAGE_KEY);

                    String filename = "";
                    // The filename is accepted under either key spelling, "filename" first; with
                    // neither key it stays empty.
                    if (obj.has("filename"))
                        filename = obj.optString("filename");
                    else if (obj.has("fileName"))
                        filename = obj.optString("fileName");

                    String url = obj.optString("url");

                    // optString returns an empty string for a missing key, so a missing url also
                    // leads to the no_data_found toast.
                    if (url == null || url.equalsIgnoreCase("")) {
                        Toast.makeText(mContext, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            downloadPDFReport();
            mFabMenuButton.toggle(true);

        }
    };

    private void showAddGoalFragment() {

        // The cast requires the hosting activity to be an AppCompatActivity.
        FragmentManager manager = ((AppCompatActivity) mContext).getSupportFragmentManager();

        // A new dialog is built on every tap and shown under the tag taken from the fb_add_goal
        // string.
        addGoalFragment = new CarePlanAddGoalDialogFragment();
        addGoalFragment.setCancelable(true);
        addGoalFragment.show(manager, mContext.getString(R.string.fb_add_goal));
    }

    private void showAddTemplateFragment(){
        FragmentManager manager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        AddTemplateProblemFragment f = new AddTemplateProblemFragment();
        f.setCancelable(true);
        f.show(manager, "templates");
    }

    private void showGoalListFragment() {

        carePlanGoalListFragment = new CarePlanGoalListFragment();

        // The child fragment manager keeps the goal list inside this fragment's fragment_taskList
        // container; replace swaps out any list already there.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_taskList, carePlanGoalListFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onMenuToggle(boolean opened) {
    }

    @Override
    public void updateCarePlan() {
        // Requires initViews to have run; before that carePlanGoalListFragment is null.
        carePlanGoalListFragment.updateCarePlanList();
    }

    public void updateCarePlan(boolean isNeedtoFetch) {
        // The flag is set before the refresh so that updateCarePlanList sees the new value.
        carePlanGoalListFragment.isNewGoalAdded = isNeedtoFetch;
        carePlanGoalListFragment.updateCarePlanList();
    }

    private void getProblem(){
        TemplateHelper.getTemplateHelperInstance(mContext).getTemplate(new TemplateHelper.TemplateCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                if(response == null)
                    return;

                ArrayList<TemplateProblem> templateList = null;

                // The cast is unchecked; a list is assumed to hold only TemplateProblem items, and
                // any other response type leaves templateList null.
                if(response instanceof ArrayList){
                    templateList = (ArrayList<TemplateProblem>) response;
                }

                // The list is cleared even when templateList is null, leaving it empty with no
                // prompt entry.
                mProblemsName.clear();
                if(templateList != null){
                    for(TemplateProblem template : templateList){
                        if(template.getTemplateTitle() != null && !template.getTemplateTitle().isEmpty())
                            mProblemsName.add(template.getTemplateTitle());
                    }
                    // The prompt is inserted at index 0 only after the titles are added, so it
                    // always comes first.
                    mProblemsName.add(0, mContext.getResources().getString(R.string.cp_select_category));
                }

            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void createCustomAnimation() {
        AnimatorSet set = new AnimatorSet();

        // The icon shrinks to 20% of its size over 50 ms, then grows back from 20% to full size
        // over 150 ms.
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(mFabMenuButton.getMenuIconView(), "scaleX", 1.0f, 0.2f);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(mFabMenuButton.getMenuIconView(), "scaleY", 1.0f, 0.2f);

        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(mFabMenuButton.getMenuIconView(), "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(mFabMenuButton.getMenuIconView(), "scaleY", 0.2f, 1.0f);

        scaleOutX.setDuration(50);
        scaleOutY.setDuration(50);

        scaleInX.setDuration(150);
        scaleInY.setDuration(150);

        scaleInX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The icon is swapped when it is smallest, as the scale-in starts; an open menu
                // gets the close icon and a closed one the menu icon.
                mFabMenuButton.getMenuIconView().setImageResource(mFabMenuButton.isOpened()
                        ? R.drawable.ic_close : R.drawable.ic_menu);
            }
        });

        set.play(scaleOutX).with(scaleOutY);
        // after(scaleOutX) starts the scale-in only when the scale-out ends, so one toggle runs
        // for 200 ms in all.
        set.play(scaleInX).with(scaleInY).after(scaleOutX);
        // OvershootInterpolator with tension 2 is applied to each animation in the set, so the
        // icon grows past full size briefly before settling.
        set.setInterpolator(new OvershootInterpolator(2));

        // The menu plays this set each time it opens or closes.
        mFabMenuButton.setIconToggleAnimatorSet(set);


    }
}
