/*
 * Shows the modules of a guided session as a list, vertical on tablets and a horizontal strip on
 * phones. The modules come from setData, or from an HTHelper fetch when the session carries none.
 * Before binding, the systolic and diastolic blood pressure vital steps are folded into one row.
 * initAdapter needs both the module list and the RecyclerView, so it runs from setData or the
 * fetch callback and again from onViewCreated, whichever comes second. While the fragment is
 * started, broadcasts move the selection, re-check completion or refresh module status. When every
 * module is complete, the leave-session view is hidden and dashboard flags are set.
 */
package com.selbevan.guided.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTVitalStep;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.List;

public class  GuidedSessionModuleFragment extends BaseGuidedSessionFragment {

    private static final String ARG_COLUMN_COUNT = "column-count";

    private ICommunicator listener;

    private static final String TAG = "GS";

    private GuidedSession sessions;

    private RecyclerView recyclerView;
    /**
     * Stays null until initAdapter runs; the receiver and status checks do nothing before then,
     * but update would fail.
     */
    private ModuleRecyclerViewAdapter adapter = null;

    private View leaveSessionView;

    /**
     * Set by setData or the fetch callback, replaced by the merged list in initAdapter, and
     * cleared in onDestroyView.
     */
    private List<HTmodule> modules = null;

    /**
     * Working values for mergeBPVitals: the four strings are reset on each call, while the ranges
     * are only overwritten when a matching BP step is found.
     */
    String valueSys="";
    String valueDys="";
    String sysStepId="";
    String diasStepId="";
    double sysMin = 0.0;
    double sysMax = 0.0;
    double diasMin = 0.0;
    double diasMax = 0.0;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public GuidedSessionModuleFragment() {
    }

    @SuppressWarnings("unused")
    public static GuidedSessionModuleFragment newInstance(int columnCount) {
        GuidedSessionModuleFragment fragment = new GuidedSessionModuleFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only between onStart and onStop, so broadcasts sent while the
        // fragment is stopped are not handled.
        registerGuidedSessionBroadcastReceiver(guidedSessionModuleBroadcastReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterGuidedSessionBroadcastReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guided_session_module_fragment, container, false);

        // Set the layout manager
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            recyclerView = (RecyclerView) view;
            // Tablets get a vertical list and phones a horizontal one; moveToMiddle also returns
            // early on tablets.
            if (context.getResources().getBoolean(R.bool.IS_TABLET)) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);//Needed in Tab
                recyclerView.setLayoutManager(layoutManager);
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                        false);
                recyclerView.setLayoutManager(layoutManager);
            }
        }

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers the case where setData ran before the view existed, when initAdapter returned
        // early because recyclerView was still null.
        if (modules != null && modules.size() != 0) {
            initAdapter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the leave-session view on resume without sending the completion broadcast.
        checkModuleCompleted();
    }

    private void getGuidedSession() {
        // Errors are ignored, so a failed fetch leaves the list unbound.
        new HTHelper().getGuidanceSessionData(true,ctx,new HTHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object object) {
                sessions = (GuidedSession) object;
                if (sessions != null) {
                    modules = sessions.getModules();
                    initAdapter();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void initAdapter() {
        if((modules == null) || (recyclerView == null)){
            return;
        }

        // Running the merge twice is harmless, because a merged row's vital is "BloodPressure",
        // which matches neither BP name and so passes through unchanged.
        modules = mergeBPVitals(modules);

        adapter = new ModuleRecyclerViewAdapter(recyclerView, modules, listener, ctx);

        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
        LogUtils.LOGD(TAG, "updating default detail pan");
        // Pushes the adapter's default module to the detail pane, then scrolls to the adapter's
        // position.
        updateDetailPan(adapter.getDefaultModule());
        if (recyclerView != null) {
            moveToMiddle(adapter.returnPosition());
        }
    }

    /**
     * For example, [A, Sys(id 5, "120"), Dia(id 7, "80"), B] gives [A, BP("5/7", "120/80"), B].
     * The systolic module is dropped, and the diastolic module becomes the merged row. The merged
     * row sits where the second BP step was, so if only one BP step exists it is dropped with no
     * row added. Any module named "vitals" must carry an HTVitalStep.
     */
    private List<HTmodule> mergeBPVitals(List<HTmodule> modules) {
        List<HTmodule> htModuleList = new ArrayList<>();
        valueSys = "";
        valueDys = "";
        sysStepId = "";
        diasStepId = "";
        for(int aa=0;aa<modules.size();aa++){
            HTmodule htModule = modules.get(aa);

            if (htModule.getModule().equalsIgnoreCase("vitals")){
                HTVitalStep htVitalStep = (HTVitalStep) htModule.getModuleStep();

                if(htVitalStep.getVital().equalsIgnoreCase("BloodPressure_Systolic") ||
                        htVitalStep.getVital().equalsIgnoreCase("BloodPressure_Diastolic")) {

                    if(htVitalStep.getVital().equalsIgnoreCase("BloodPressure_Systolic")){
                        // A null reading keeps the empty string, so a missing systolic value
                        // yields "/80".
                        if(htVitalStep.getValue()!=null) {
                           valueSys = htVitalStep.getValue();
                        }
                        sysStepId = htModule.getStepId();
                        sysMin = htVitalStep.getLowRange();
                        sysMax = htVitalStep.getHighRange();
                    } else {
                        if(htVitalStep.getValue()!=null) {
                            valueDys = htVitalStep.getValue();
                        }
                        diasStepId = htModule.getStepId();
                        diasMin = htVitalStep.getLowRange();
                        diasMax = htVitalStep.getHighRange();
                    }

                    // The BP fields are instance state, reset at the start of each call. A third
                    // BP step adds another merged row once both ids are non-empty.
                    if(sysStepId.length() > 0 && diasStepId.length() > 0) {
                        htModuleList.add(changeBPValues(htModule, valueSys, valueDys, sysStepId + "/" + diasStepId, sysMin, sysMax, diasMin, diasMax));
                    }

                } else {
                    htModuleList.add(htModule);
                }
            } else {
                htModuleList.add(htModule);
            }
        }

        return htModuleList;
    }

    /**
     * Mutates and returns the given module rather than a copy, so the caller's list entry itself
     * becomes the blood pressure row carrying both range pairs.
     */
    private HTmodule changeBPValues(HTmodule htModule, String sysValue, String diasValue,
                                    String stepId, double sysMin, double sysMax, double diaMin, double diaMax) {
        htModule.setStepKey("BloodPressure");
        htModule.setTitle(ctx.getString(R.string.blood_pressure));
        htModule.setStepId(stepId);

        HTVitalStep htVitalStep = (HTVitalStep) htModule.getModuleStep();
        htVitalStep.setVital("BloodPressure");
        htVitalStep.setDiastolicHighRange(diaMax);
        htVitalStep.setDiastolicLowRange(diaMin);


        htVitalStep.setSystolicLowRange(sysMin);
        htVitalStep.setSystolicHighRange(sysMax);
        // Joined as systolic then diastolic with a slash, for example "120/80"; two empty readings
        // give "/".
        htVitalStep.setValue(sysValue+"/"+diasValue);

        return htModule;
    }

    private void updateDetailPan(HTmodule htModule) {
        // If setListener has not been called before initAdapter, the detail pane is simply not
        // updated.
        if (listener != null) {
            listener.onFromMasetToDetail(htModule);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    /**
     * The argument is ignored; this advances the selection and requires initAdapter to have built
     * the adapter.
     */
    public void update(Object object) {
        selectNextModule();
    }

    private void selectNextModule() {
        adapter.selectNextModule();
    }

    public void setListener(ICommunicator listener) {
        this.listener = listener;
    }

    /**
     * Phones only. Issues a smooth scroll and an immediate scroll to the position, then repeats
     * the smooth scroll 1000 ms later with setScrollY given the same position value.
     */
    private void moveToMiddle(final int position) {
        if(Utils.isTablet(ctx)){
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalVisibleItems = lm.findLastVisibleItemPosition() - lm.findFirstVisibleItemPosition();

        int half = totalVisibleItems / 2;
        LogUtils.LOGD(TAG, "moveToMiddle() totalVisibleItems :: " + totalVisibleItems);
        LogUtils.LOGD(TAG, "moveToMiddle() lm.findLastVisibleItemPosition() :: " + lm.findLastVisibleItemPosition());
        LogUtils.LOGD(TAG, "moveToMiddle() lm.findFirstVisibleItemPosition() :: " + lm.findFirstVisibleItemPosition());
        LogUtils.LOGD(TAG,"moveToMiddle() selected position :: " + position);

        recyclerView.smoothScrollToPosition(position);
        recyclerView.getLayoutManager().scrollToPosition(position);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(position);
                recyclerView.setScrollY(position);
            }
        }, 1000);
    }

    /**
     * Handles three actions, compared case-insensitively: selection moves, completion checks and
     * status refreshes.
     */
    BroadcastReceiver guidedSessionModuleBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD(TAG, "RECEIVED GUIDED SESSION BROADCAST");

            String action = intent.getAction();
            Bundle b = intent.getExtras();

            if (action.equalsIgnoreCase(ACTION_GUIDED_SESSION)) {
                if (b != null) {

                    // MOVE_NEXT holds a boolean: true selects the next module, false the previous
                    // one.
                    Object object = b.get(MOVE_NEXT);
                    if (object != null) {
                        boolean isMoveNext = (boolean) object;
                        moveNextModule(isMoveNext);
                        if (recyclerView != null && adapter != null) {
                            if (isMoveNext) {
                                // Scrolling is skipped until initAdapter has built the adapter.
                                moveToMiddle(adapter.returnPosition());
                            } else {
                                moveToMiddle(adapter.returnPosition());
                            }
                        }
                    }
                }
            } else if (action.equalsIgnoreCase(ACTION_MODULE_CHECK_STATUS)) {
                // Reads a boolean stored in the extras under the ACTION_MODULE_CHECK_STATUS key.
                checkModuleCompleted(b);
            } else if (action.equalsIgnoreCase(ACTION_MODULE_UPDATE_STATUS)) {
                if (adapter != null) {
                    adapter.showModuleStaus();
                }
            }
        }
    };

    private void checkModuleCompleted(Bundle b) {
        // Only a true value triggers the check; a missing or false value does nothing.
        Object status = b.get(ACTION_MODULE_CHECK_STATUS);
        if (status != null) {
            boolean toCheck = (boolean) status;
            if (toCheck) {
                checkModuleStatus();
            }
        }
    }

    /**
     * Broadcasts the completion state as well as updating the leave-session view. Does nothing
     * while adapter is null.
     */
    private void checkModuleStatus() {
        if (adapter == null) {
            return;
        }
        boolean completed = adapter.isAllModuleCompleted();
        sendModuleStatusCompletekBroadcast(completed);
        hideshowLeaveSession(completed);
    }

    /**
     * The resume-time variant: it updates the leave-session view but sends no broadcast.
     */
    private void checkModuleCompleted() {
        if (adapter == null) {
            return;
        }
        boolean completed = adapter.isAllModuleCompleted();
        hideshowLeaveSession(completed);
    }

    private void moveNextModule(boolean isMoveNext) {
        if (adapter != null) {
            if (isMoveNext) {
                // Both branches are no-ops until the adapter exists.
                adapter.selectNextModule();
            } else {
                adapter.selectPreviousModule();
            }
        }
    }

    /**
     * A null session returns early and keeps any earlier modules. An empty or missing module list
     * triggers a fetch; otherwise the list is bound at once.
     */
    public void setData(GuidedSession sessions) {
        this.sessions = sessions;
        if (sessions == null) {
            return;
        }

        modules = sessions.getModules();
        if (modules == null || modules.size() == 0) {
            getGuidedSession();
        } else {
            initAdapter();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a recreated view does not rebind stale modules in onViewCreated until
        // setData runs again.
        sessions = null;
        modules = null;
    }

    public void setLeaveSessionView(View view) {
        this.leaveSessionView = view;
    }

    /**
     * Nothing happens, including the preference writes, when no leave-session view was set.
     * Completion sets two dashboard flags and refreshes the dashboard tile, but an incomplete
     * state only shows the view and does not clear those flags.
     */
    private void hideshowLeaveSession(boolean completed) {
        if (leaveSessionView != null) {
            if (completed) {
                leaveSessionView.setVisibility(View.GONE);
                AppSharedPref.setShowGuidedDashboardTile(ctx, true);
                AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx, true);
                Utility.updateDashboardTile(ctx);
            } else {
                leaveSessionView.setVisibility(View.VISIBLE);
            }
        }
    }

}
