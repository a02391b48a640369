/*
 * Shows an action menu for one care plan goal at a screen point, with rows to create a task, add a
 * task from a template, add provider notes and open comments, plus edit and delete handled through
 * CustomPopup's positive and negative callbacks. The constructor stores the context, the delete
 * listener and the goal's list position. showCarePlanGoalMorePopup stores the goal, inflates the
 * layout and calls initView, which fills the count badges, hides rows by app role and opens the
 * popup. Each row handler opens a dialog fragment through the context's support FragmentManager,
 * so the context must be an AppCompatActivity, and then closes the popup. Delete asks for
 * confirmation, calls the web service, and reports the position back only on success.
 */
package com.prinevio.ichframework.newcareplan.ui.popup;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.popup.CustomPopup;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.newcareplan.callback.IOnGoalDeleteListener;
import com.prinevio.ichframework.newcareplan.model.CarePlanGoalModel;
import com.prinevio.ichframework.newcareplan.template.AddTemplateProblemFragment;
import com.prinevio.ichframework.newcareplan.ui.dialogfragments.CarePlanAddCommentDialogFragment;
import com.prinevio.ichframework.newcareplan.ui.dialogfragments.CarePlanAddGoalDialogFragment;
import com.prinevio.ichframework.newcareplan.ui.dialogfragments.CarePlanAddTaskDialogFragment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CarePlanGoalMoreOptionPopup {
    Context mContext;
    private CarePlanGoalModel mCarePlanGoalData;
    /**
     * List position of the goal, handed back unchanged to listener.deleteGoal after a successful
     * delete.
     */
    private int pos;
    /**
     * Assigned at the end of initView; the row handlers and the delete callback all dismiss
     * through it, so they rely on the popup having been shown first.
     */
    private CustomPopup popup;
    private IOnGoalDeleteListener listener;
    private LinearLayout mCreateTask, mTaskFromTemplate, mNotes, mComments;
    private RelativeLayout createTask, providerNotes, patientComments;
    private View view;

    public CarePlanGoalMoreOptionPopup(Context context, IOnGoalDeleteListener listener, int pos) {
        this.mContext = context;
        this.listener = listener;
        this.pos=pos;
    }

    /**
     * The context parameter is used only to get the inflater; everything else in the class uses
     * mContext from the constructor.
     */
    public void showCarePlanGoalMorePopup(Context context, Point location, final CarePlanGoalModel carePlanGoalModel) {
        this.mCarePlanGoalData = carePlanGoalModel;
        LayoutInflater inflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fails fast with a NullPointerException if no inflater is returned, instead of failing
        // later on inflate.
        Objects.requireNonNull(inflater);
        view = inflater.inflate(R.layout.care_plan_goal_more_option_popup, null);
        initView(view, location);
    }

    private void initView(View view, Point location) {
        mCreateTask = (LinearLayout) view.findViewById(R.id.ll_create_task);
        mCreateTask.setOnClickListener(createTaskClickListener);
        mTaskFromTemplate = (LinearLayout) view.findViewById(R.id.ll_add_task_from_template);
        mTaskFromTemplate.setOnClickListener(createTaskFromTemplateClickListener);
        // The create-task row shares the badge layout but has no counter, so its count view is
        // always hidden.
        mCreateTask.findViewById(R.id.tv_count).setVisibility(View.GONE);
        mNotes = (LinearLayout) view.findViewById(R.id.ll_create_notes);
        mNotes.setOnClickListener(createNotesClickListener);

        mComments = (LinearLayout) view.findViewById(R.id.ll_comments);
        mComments.setOnClickListener(commentClickListener);

        createTask = view.findViewById(R.id.create_task);
        providerNotes = view.findViewById(R.id.provider_notes);
        // Shows the provider comment count as text, or hides the badge when it is zero; for
        // example 3 shows "3". String.valueOf is needed because setText(int) would treat the
        // number as a resource id.
        if (mCarePlanGoalData.getNumProviderComments() == 0) {
            providerNotes.findViewById(R.id.tv_count).setVisibility(View.GONE);
        }else {
            ((TextView)providerNotes.findViewById(R.id.tv_count)).setText(String.valueOf(mCarePlanGoalData.getNumProviderComments()));
        }
        patientComments = view.findViewById(R.id.comments);
        // Same badge rule for patient comments, using the size of the goal's comment list, so
        // getComments() must not be null.
        if (mCarePlanGoalData.getComments().size() == 0) {
            patientComments.findViewById(R.id.tv_count).setVisibility(View.GONE);
        }else {
            ((TextView)patientComments.findViewById(R.id.tv_count)).setText(String.valueOf(mCarePlanGoalData.getComments().size()));
        }
        // Every row includes its own iv_badge, so each lookup is scoped to its row container to
        // get the right icon view.
        ImageView createTaskView = createTask.findViewById(R.id.iv_badge);
        ImageView providerNotesView = providerNotes.findViewById(R.id.iv_badge);
        ImageView patientCommentsView = patientComments.findViewById(R.id.iv_badge);
        ImageView ivFromTemplate=mTaskFromTemplate.findViewById(R.id.iv_badge);

        mTaskFromTemplate.findViewById(R.id.tv_count).setVisibility(View.GONE);

        ivFromTemplate.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.icon_task,mContext));

        createTaskView.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.icon_cp_task,mContext));
        providerNotesView.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.icon_cp_notes,mContext));
        patientCommentsView.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.icon_cp_comments,mContext));

        // Outside the doctor app, provider notes and task-from-template rows are not offered.
        if (!AppSharedPref.isDoctorApp(mContext)) {
            mNotes.setVisibility(View.GONE);
            mTaskFromTemplate.setVisibility(View.GONE);
        }
        if (!AppSharedPref.isDoctorApp(mContext)) {
            // Patients may only create tasks or edit/delete via titled buttons on goals they added themselves
            if (!CarePlanUtils.isCarePlanAddedByPatient(mContext, mCarePlanGoalData.getCreatedById())){
                mCreateTask.setVisibility(View.GONE);
                popup = new CustomPopup(mContext, view, new CustomPopup.OnPopupClickListener() {
                    @Override
                    public void onPopupPositiveButtonClick(PopupWindow window) {
                        window.dismiss();
                        showEditGoalFragment();
                    }

                    @Override
                    public void onPopupNegativeButtonClick(PopupWindow window) {
                        window.dismiss();
                        showConfirmationDialog();
                    }
                }).showAtLocation(location.x, location.y);
            }else{
                // A goal the patient created keeps the create-task row and gets Edit and Delete
                // button titles.
                popup = new CustomPopup(mContext, view, new CustomPopup.OnPopupClickListener() {
                    @Override
                    public void onPopupPositiveButtonClick(PopupWindow window) {
                        window.dismiss();
                        showEditGoalFragment();
                    }

                    @Override
                    public void onPopupNegativeButtonClick(PopupWindow window) {
                        window.dismiss();
                        showConfirmationDialog();
                    }
                }).setPositiveButtonTitle(mContext.getString(R.string.edit)).setNegativeButtonTitle(mContext.getString(R.string.delete)).showAtLocation(location.x, location.y);

            }
        } else {
            // In the doctor app all rows stay visible and the Edit and Delete titles are always
            // set.
            popup = new CustomPopup(mContext, view, new CustomPopup.OnPopupClickListener() {
                @Override
                public void onPopupPositiveButtonClick(PopupWindow window) {
                    window.dismiss();
                    showEditGoalFragment();
                }

                @Override
                public void onPopupNegativeButtonClick(PopupWindow window) {
                    window.dismiss();
                    showConfirmationDialog();
                }
            }).setPositiveButtonTitle(mContext.getString(R.string.edit)).setNegativeButtonTitle(mContext.getString(R.string.delete)).showAtLocation(location.x, location.y);
        }
    }

    /**
     * Opens the goal editor with the whole goal serialized under "goalData".
     */
    private void showEditGoalFragment() {
        FragmentManager fm = ((AppCompatActivity)mContext).getSupportFragmentManager();
        CarePlanAddGoalDialogFragment editNameDialogFragment = new CarePlanAddGoalDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("goalData", mCarePlanGoalData);
        editNameDialogFragment.setArguments(bundle);
        editNameDialogFragment.setCancelable(true);
        editNameDialogFragment.show(fm, mContext.getString(R.string.cp_edit_goal));
    }

    /**
     * The button roles are swapped: the positive button is labelled "no" and only closes the
     * dialog, while the negative button is labelled "yes" and runs the delete.
     */
    private void showConfirmationDialog() {
        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                deleteGoal();
            }
        });
        customizeAlertDialog.setTitle(mContext.getResources().getString(R.string.delete)).setSubTitle(mContext.getResources().getString(R.string.cp_goal) + " " + mContext.getResources().getString(R.string.task_delete))
                .setPositiveButton(mContext.getResources().getString(R.string.cp_no)).setNegativeButton(mContext.getResources().getString(R.string.cp_yes)).showDialog();
    }

    /**
     * Sends the goal's id to the delete endpoint. The list is updated and the popup closed only
     * when the response has the success key equal to 1. A null response, a missing key or any
     * other value changes nothing, and a JSONException is only printed.
     */
    private void deleteGoal() {
        CarePlanWebService carePlanWebService = CarePlanWebService.getInstance(mContext);
        carePlanWebService.deleteCarePlan(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                try {
                    if (jsonObject != null && jsonObject.has(Constants.SUCCESS_KEY)) {
                        if (jsonObject.getInt(Constants.SUCCESS_KEY) == 1) {
                            listener.deleteGoal(pos);
                            popup.dismiss();
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, mCarePlanGoalData.get_id());
    }

    /**
     * Opens the add-task dialog for this goal, passing the current number of tasks as the new
     * task's order; for example, a goal with 4 tasks passes 4. The goal is then marked expanded
     * before the popup closes.
     */
    private View.OnClickListener createTaskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = ((AppCompatActivity)mContext).getSupportFragmentManager();
            CarePlanAddTaskDialogFragment editNameDialogFragment = new CarePlanAddTaskDialogFragment();
            Bundle mBundle = new Bundle();
            mBundle.putString("goalId", mCarePlanGoalData.get_id());
            mBundle.putString("goalName", mCarePlanGoalData.getTitle());
            mBundle.putInt("order", mCarePlanGoalData.getTasks().size());
            editNameDialogFragment.setArguments(mBundle);
            editNameDialogFragment.setCancelable(true);
            editNameDialogFragment.show(fm, mContext.getString(R.string.fb_add_task));
            mCarePlanGoalData.setExpended(true);
            popup.dismiss();
        }
    };

    /**
     * Passes only the goal id, under AddTemplateProblemFragment.KEY_GOAL, and reuses the notes
     * screen tag for the fragment.
     */
    private View.OnClickListener createTaskFromTemplateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //call the popup to provide list of care plan/goal/task template
            FragmentManager fm = ((AppCompatActivity)mContext).getSupportFragmentManager();
            AddTemplateProblemFragment addTemplateProblemFragment = new AddTemplateProblemFragment();
            addTemplateProblemFragment.setCancelable(true);
            Bundle mBundle = new Bundle();
            mBundle.putString(AddTemplateProblemFragment.KEY_GOAL, mCarePlanGoalData.get_id());
            addTemplateProblemFragment.setArguments(mBundle);
            addTemplateProblemFragment.show(fm, CarePlanUtils.NOTES_SCREEN);
            popup.dismiss();
        }
    };

    /**
     * Provider notes use the comment dialog addressed by object type "careplanGoal" and the goal
     * id, with no existing comments passed in.
     */
    private View.OnClickListener createNotesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = ((AppCompatActivity)mContext).getSupportFragmentManager();
            CarePlanAddCommentDialogFragment carePlanAddCommentDialogFragment = new CarePlanAddCommentDialogFragment();
            carePlanAddCommentDialogFragment.setCancelable(true);
            Bundle mBundle = new Bundle();
            mBundle.putString("objectType", "careplanGoal");
            mBundle.putString("objectId", mCarePlanGoalData.get_id());
            carePlanAddCommentDialogFragment.setArguments(mBundle);
            carePlanAddCommentDialogFragment.show(fm, CarePlanUtils.NOTES_SCREEN);
            popup.dismiss();
        }
    };

    /**
     * Patient comments reuse the same dialog class, passing the existing comment list under
     * "goalData" along with isGoal and goalId, and tag it as the comments screen. The edit dialog
     * uses the same "goalData" key for the whole goal.
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = ((AppCompatActivity)mContext).getSupportFragmentManager();
            CarePlanAddCommentDialogFragment carePlanAddCommentDialogFragment = new CarePlanAddCommentDialogFragment();
            carePlanAddCommentDialogFragment.setCancelable(true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("goalData", mCarePlanGoalData.getComments());
            bundle.putBoolean("isGoal", true);
            bundle.putString("goalId", mCarePlanGoalData.get_id());
            carePlanAddCommentDialogFragment.setArguments(bundle);
            carePlanAddCommentDialogFragment.show(fm, CarePlanUtils.COMMENTS_SCREEN);
            popup.dismiss();
        }
    };

}
