/*
 * Shows the question list for one health tracker item, posts the answered item to the server, and
 * then writes it back into the shared lists held in static fields of HealthTrackerMainFragment.
 * onCreateView reads the item, its list index and tab type from the arguments and embeds a
 * QuestionListFragment that calls onNextClick when the user finishes. onNextClick turns the item
 * into JSON with Gson and posts it. postCallBack reacts to the server's success and guidance
 * flags, and for most outcomes hands over to handleScreenFlow. handleScreenFlow saves the item
 * into the list at the stored index and either closes the activity on phones or swaps the pane on
 * tablets.
 */
package com.prinevio.ichframework.healthtracker.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.healthtracker.view.OnNextClickListener;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.HealthTrackerBaseFragment;

import org.json.JSONObject;

public class HealthTrackerQueDetailsFragment extends HealthTrackerBaseFragment implements OnNextClickListener {
    private int selectedListIndex;
    private String selectedTabType;
    private Activity activity;
    QuestionListFragment questionListFragment = null;
    private Context context;
    private HtQuestions htQuestionList;
    HealthTrackerGuidanceFragment guidanceFragment;
    TextView selectSymptomTextView, guidanceTitleView;
    boolean isTablet;
    private HtQuestions updateHtItem;
    private FrameLayout mainContainerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_tracker_que_datail_activity, container, false);

        context = this.getActivity();
        activity = this.getActivity();
        isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        // The arguments bundle must be set before this fragment is shown; the item, index and tab
        // type read here are what setUpdatedData later uses to put the saved item back into the
        // right list.
        htQuestionList = (HtQuestions) getArguments().getSerializable("selected_que_list");
        selectedListIndex = getArguments().getInt("list_index");
        selectedTabType = getArguments().getString("selected_que_type");
        initUI(view);
        loadQuestionListFragment();
        return view;
    }

    /**
     * Reuses this fragment for another item without recreating it; the view must already exist,
     * because loadQuestionListFragment touches the views that initUI found.
     */
    public void upDateData(String selectedTabType, HtQuestions htQuestions, int list_index) {
        this.selectedTabType = selectedTabType;
        this.htQuestionList = htQuestions;
        this.selectedListIndex = list_index;
        loadQuestionListFragment();
    }

    private void initUI(View view) {
        selectSymptomTextView = view.findViewById(R.id.select_symptom_text);
        guidanceTitleView = view.findViewById(R.id.header_guidance_title);
        mainContainerLayout = view.findViewById(R.id.que_view_container);
    }

    /**
     * Shows the question container and hides the tablet guidance labels, then replaces whatever
     * child sits in que_view_container (a question list or a guidance fragment) with a fresh list
     * for htQuestionList; commit only schedules the transaction, so the listener set afterwards is
     * in place before the child's views exist.
     */
    private void loadQuestionListFragment() {
        mainContainerLayout.setVisibility(View.VISIBLE);
        selectSymptomTextView.setVisibility(View.GONE);
        guidanceTitleView.setVisibility(View.GONE);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        questionListFragment = new QuestionListFragment();
        Bundle args = new Bundle();
        args.putSerializable("selected_que", htQuestionList);
        questionListFragment.setArguments(args);
        ft.replace(R.id.que_view_container, questionListFragment);
        ft.commit();
        questionListFragment.setOnNextClcikListner(this);
    }


    @Override
    public void onNextClick(HtQuestions htQuestionList) {
        // Kept so that setUpdatedData can store exactly the item that was posted once the server
        // confirms success.
        this.updateHtItem = htQuestionList;
        HealthTrackerWebservice.destroy();
        Gson gSON = new Gson();
        String jsonString = gSON.toJson(htQuestionList);
        LogUtils.LOGD("GSON", "from obj to json string  ::  " + jsonString);
        HealthTrackerWebservice webService = HealthTrackerWebservice.getInstance(context);
        // The post carries the current session token and the date currently selected in
        // HealthTrackerMainFragment, so saving goes to whatever day the main screen shows.
        webService.postPatientData(context, true, this.postCallBack, UserPreference.getUserData(context).getSessionToken(), HealthTrackerMainFragment.currentSelectedDate, jsonString);
    }

    /**
     * Only a response whose success field equals 1 has any effect; a null response or any other
     * value does nothing, and an exception such as a missing "message" object is printed without
     * changing the screen.
     */
    WebServiceV2.WebServiceCallback postCallBack = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            try {
                if ((jsonObject != null) && jsonObject.optInt("success") == 1) {
                    boolean isGuidaceAvailable;
                    JSONObject object = jsonObject.getJSONObject("message");
                    isGuidaceAvailable = object.optBoolean("guidance");
                    // With guidance turned on, the guidance tab is selected either way, but it is
                    // enabled only when the server reports guidance; on phones the tab is also
                    // clicked before the normal save flow continues.
                    if (HealthTrackerMainFragment.IS_SHOW_GUIDANCE) {
                        if (isGuidaceAvailable && HealthTrackerMainFragment.guidanceLayoutTab != null) {
                            HealthTrackerMainFragment.setSelectionTab(HealthTrackerMainFragment.imgGuidance, HealthTrackerMainFragment.txtGuidance);
                            HealthTrackerMainFragment.guidanceLayoutTab.setEnabled(true);
                            // On the tablet guidance path, the method returns before
                            // handleScreenFlow runs, so no toast is shown and the shared list is
                            // not updated.
                            if (isTablet) {
                                guidanceFragment = new HealthTrackerGuidanceFragment();
                                FragmentManager fm = getChildFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.que_view_container, guidanceFragment);
                                ft.commit();
                                selectSymptomTextView.setVisibility(View.VISIBLE);
                                guidanceTitleView.setVisibility(View.VISIBLE);
                                // On tablets the guidance is shown in place, so the screen flow is skipped
                                return;
                            } else {
                                HealthTrackerMainFragment.guidanceLayoutTab.performClick();
                            }
                        } else if (HealthTrackerMainFragment.guidanceLayoutTab != null) {
                            HealthTrackerMainFragment.setSelectionTab(HealthTrackerMainFragment.imgGuidance, HealthTrackerMainFragment.txtGuidance);
                            HealthTrackerMainFragment.guidanceLayoutTab.setEnabled(false);
                        }
                    }
                    handleScreenFlow();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    /**
     * Runs after a successful save. It shows a toast, writes the item into the shared list, and
     * then either finishes the host activity on phones or hides the question pane and shows the
     * "select symptom" prompt on tablets. Chart-scored items also trigger a score refresh
     * broadcast.
     */
    private void handleScreenFlow() {
        Toast.makeText(context, R.string.data_saved_sucessfully_, Toast.LENGTH_LONG).show();
        setUpdatedData();
        if (!isTablet) {
            activity.finish();
        } else {
            mainContainerLayout.setVisibility(View.GONE);
            selectSymptomTextView.setVisibility(View.VISIBLE);
        }
        if (htQuestionList != null && htQuestionList.isChartScore()) {
            refreshList();
        }
    }

    private void refreshList() {
        // Any local receiver registered for this action is told to reload scores.
        Intent intent = new Intent("HT_SCORE_QUESTION_BC_LISTENER");
        Utility.sendLocalBraodcast(context, intent);
        LogUtils.LOGD("HT_SCORE", "refreshList()");
    }

    /**
     * The tab type picks the list, matched case-insensitively to "symptom" or "general". The
     * element at selectedListIndex is replaced, and that tab's button is clicked so the main
     * screen redraws. Any other type, or a missing button, changes nothing.
     */
    private void setUpdatedData() {
        if (HealthTrackerMainFragment.symptomButton != null && selectedTabType.equalsIgnoreCase("symptom")) {
            HealthTrackerMainFragment.symptomsList.set(selectedListIndex, updateHtItem);
            HealthTrackerMainFragment.symptomButton.performClick();
        } else if (HealthTrackerMainFragment.generalButton != null && selectedTabType.equalsIgnoreCase("general")) {
            HealthTrackerMainFragment.generalList.set(selectedListIndex, updateHtItem);
            HealthTrackerMainFragment.generalButton.performClick();
        }
    }
}
