/*
 * Lays out the tablet health tracker as two panes, with a main list fragment in R.id.fragment and
 * a details fragment in R.id.question_details. The main fragment gets the onQuestionItemSelect
 * callback. That callback hides a hint text, then either creates the details fragment on the first
 * selection or feeds new data into the one already made. The healthTrackerQueDetailsFragment field
 * is the state shared across selections. The hint view must exist before any selection arrives,
 * which holds because the main fragment is only added after the view is created.
 */
package com.prinevio.ichframework.healthtracker.tablet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerItemSelectCallBack;
import com.prinevio.ichframework.healthtracker.view.HtSectionsTabCallback;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerQueDetailsFragment;
import com.prinevio.ichframework.navigation.header.ModuleContainer;

public class HtTabletContainerFragment extends ModuleContainer implements HtSectionsTabCallback {
    
    public static final String TAG = HTContainerFragment.class.getSimpleName();
    private TextView mTextViewSelectQue;
    /**
     * Null until the first selection; after that every later selection reuses the same instance.
     */
    private HealthTrackerQueDetailsFragment healthTrackerQueDetailsFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.health_tracker_sub_container, container, false);

        mTextViewSelectQue = rootView.findViewById(R.id.select_symptom_text);
        // The hint stays visible until a question is picked.
        mTextViewSelectQue.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{

            // Any failure while adding the list is logged, and the screen is left with only the
            // hint showing.
            addHealthTrackerFragment();
        }catch (Exception e){
            LogUtils.LOGE(TAG, "onViewCreated()  "+e.getMessage());
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void addHealthTrackerFragment() {
        HealthTrackerMainFragment frag = new HealthTrackerMainFragment();
        // Passing this as the second argument lets the list request the graph through
        // replaceGraph.
        frag.setHtCallBack(this.onQuestionItemSelect, this);
        getChildFragmentManager().beginTransaction().replace(R.id.fragment, frag, HtTabletContainerFragment.class.getSimpleName()).commit();
    }

    public HealthTrackerItemSelectCallBack onQuestionItemSelect = new HealthTrackerItemSelectCallBack() {
        @Override
        public void onHealthTrackerItemSelect(HtQuestions selectedQuestion, String selectedQuestionType, int index) {

            mTextViewSelectQue.setVisibility(View.GONE);

            // The details pane is created on first selection and updated afterwards
            if (healthTrackerQueDetailsFragment == null){
                FragmentTransaction queTransaction = getChildFragmentManager().beginTransaction();
                healthTrackerQueDetailsFragment = new HealthTrackerQueDetailsFragment();
                Bundle bundle = new Bundle();
                // This key holds one HtQuestions group, which can go into the bundle because the
                // model is Serializable; the index below is boxed to an Integer.
                bundle.putSerializable("selected_que_list", selectedQuestion);
                bundle.putSerializable("list_index", index);
                bundle.putSerializable("selected_que_type", selectedQuestionType);

                healthTrackerQueDetailsFragment.setArguments(bundle);
                queTransaction.replace(R.id.question_details, healthTrackerQueDetailsFragment).commit();
            }
            else{
                // Later picks update the existing pane in place, so no new transaction is made.
                healthTrackerQueDetailsFragment.upDateData(selectedQuestionType, selectedQuestion, index);
            }
        }

    };

    @Override
    public void replaceGraph() {
        addHealthTrackerGraphFragment();
    }

    @SuppressWarnings("WeakerAccess")
    public void addHealthTrackerGraphFragment() {
        // Sends the navigation broadcast with no bundle and the graph name healthtracker.
        sendBroadcast(getActivity(), null, "healthtracker");
    }

    // Asks for the navigation graph to be opened by broadcast
    private void sendBroadcast(Context context, String bundle, String graphName) {
        Utils.navigationGraphBroadcast(context, bundle, graphName);
    }
}
