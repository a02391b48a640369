/*
 * Shows a "more options" popup for one care plan goal at a screen point, offering create task,
 * task from template, provider notes and comments, plus edit and delete buttons. The caller builds
 * it with the goal's list position, then calls showCarePlanGoalMorePopup, which stores the goal
 * and inflates the layout. initView then sets count badges, hides rows by app role and shows the
 * CustomPopup. Every row handler and button uses the stored goal and popup, so they work only
 * after that call. The edit button opens the goal edit dialog. The delete button asks for
 * confirmation, calls the web service, and on success reports pos back to the listener.
 */
package com.prinevio.ichframework.careplan2.ui.popup;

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
import com.prinevio.ichframework.careplan2.callback.IOnGoalDeleteListener;
import com.prinevio.ichframework.careplan2.model.CarePlanGoalModel;
import com.prinevio.ichframework.careplan2.template.AddTemplateProblemFragment;
import com.prinevio.ichframework.careplan2.ui.dialogfragments.CarePlanAddCommentDialogFragment;
import com.prinevio.ichframework.careplan2.ui.dialogfragments.CarePlanAddGoalDialogFragment;
import com.prinevio.ichframework.careplan2.ui.dialogfragments.CarePlanAddTaskDialogFragment;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CarePlanGoalMoreOptionPopup {
    Context mContext;
    private View view;
    private LinearLayout mCreateTask, mTaskFromTemplate, mNotes, mComments;
    private RelativeLayout createTask, providerNotes, patientComments;
    private CarePlanGoalModel mCarePlanGoalData;
    private IOnGoalDeleteListener listener;
    /**
     * Is the list position given at construction. It is only used to tell the listener which goal
     * to remove after a delete succeeds.
     */
    private int pos;
    /**
     * Is assigned in initView. The row click handlers dismiss it, so they depend on initView
     * having run first.
     */
    private CustomPopup popup;


    public CarePlanGoalMoreOptionPopup(Context context, IOnGoalDeleteListener listener, int pos) {
        this.mContext = context;
        this.listener = listener;
        this.pos = pos;
    }

    /**
     * carePlanGoalData must not be null, because initView reads its counts and creator at once.
     * The mContext parameter hides the field, so only the inflation below uses it; everything else
     * uses the context given to the constructor.
     */
    public void showCarePlanGoalMorePopup(Context mContext, Point p, CarePlanGoalModel carePlanGoalData) {
        this.mCarePlanGoalData = carePlanGoalData;

        // requireNonNull throws a NullPointerException straight away if the context returns no
        // inflater service, rather than failing later inside inflate.
        view = Objects.requireNonNull((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.care_plan_goal_more_option_popup, null);

        initView(view, p);
    }

    private void initView(View view, Point p) {
        mCreateTask = view.findViewById(R.id.ll_create_task);
        mCreateTask.setOnClickListener(createTaskClickListener);

        mTaskFromTemplate = view.findViewById(R.id.ll_add_task_from_template);
        mTaskFromTemplate.setOnClickListener(createTaskFromTemplateClickListener);
        // The create-task row never shows a count badge, so its counter is hidden unconditionally.
        mCreateTask.findViewById(R.id.tv_count).setVisibility(View.GONE);

        mNotes = view.findViewById(R.id.ll_create_notes);
        mNotes.setOnClickListener(createNotesClickListener);

        mComments = view.findViewById(R.id.ll_comments);
        mComments.setOnClickListener(commentClickListener);

        createTask = view.findViewById(R.id.create_task);
        providerNotes = view.findViewById(R.id.provider_notes);

        // A zero count hides the badge entirely instead of showing "0". For example, 3 provider
        // comments shows "3".
        if (mCarePlanGoalData.getNumProviderComments() == 0) {
            providerNotes.findViewById(R.id.tv_count).setVisibility(View.GONE);
        } else {
            ((TextView) providerNotes.findViewById(R.id.tv_count)).setText(String.valueOf(mCarePlanGoalData.getNumProviderComments()));
        }

        patientComments = view.findViewById(R.id.comments);

        // Uses the size of the goal's comment list as the badge value, so getComments() must not
        // return null here.
        if (mCarePlanGoalData.getComments().size() == 0) {
            patientComments.findViewById(R.id.tv_count).setVisibility(View.GONE);
        } else {
            ((TextView) patientComments.findViewById(R.id.tv_count)).setText(String.valueOf(mCarePlanGoalData.getComments().size()));
        }

        ImageView images = createTask.findViewById(R.id.iv_badge);
        ImageView images_1 = providerNotes.findViewById(R.id.iv_badge);
        ImageView images_2 = patientComments.findViewById(R.id.iv_badge);
        ImageView images3 = mTaskFromTemplate.findViewById(R.id.iv_badge);
        mTaskFromTemplate.findViewById(R.id.tv_count).setVisibility(View.GONE);
        images3.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.icon_task, mContext));
        images.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.icon_cp_task, mContext));
        images_1.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.icon_cp_notes, mContext));
        images_2.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.icon_cp_comments, mContext));

        // In a non-doctor build, the provider-notes row and the task-from-template row are removed
        // from the popup.
        if (!AppSharedPref.isDoctorApp(mContext)) {
            mNotes.setVisibility(View.GONE);
            mTaskFromTemplate.setVisibility(View.GONE);
        }
        if (!AppSharedPref.isDoctorApp(mContext)) {
            // A patient viewing a goal they did not create cannot add tasks to it. Unlike the
            // other two branches, this branch sets no edit or delete button titles. The button
            // handlers are the same in all three branches.
            if (!CarePlanUtils.isCarePlanAddedByPatient(mContext, mCarePlanGoalData.getCreatedById())) {
                mCreateTask.setVisibility(View.GONE);
                popup = new CustomPopup(mContext, view, new CustomPopup.OnPopupClickListener() {
                    @Override
                    public void onPopupPositiveButtonClick(PopupWindow popup) {
                        // This popup parameter is the PopupWindow passed in by CustomPopup and
                        // hides the field of the same name. It is dismissed before the next dialog
                        // opens.
                        popup.dismiss();
                        showEditGoalFragment();
                    }

                    @Override
                    public void onPopupNegativeButtonClick(PopupWindow popup) {
                        popup.dismiss();
                        showConfirmationDialog();
                    }
                }).showAtLocation(p.x, p.y);
            } else {
                // A patient viewing a goal they created gets the same labelled edit and delete
                // buttons as the doctor app.
                popup = new CustomPopup(mContext, view, new CustomPopup.OnPopupClickListener() {
                    @Override
                    public void onPopupPositiveButtonClick(PopupWindow popup) {
                        popup.dismiss();
                        showEditGoalFragment();
                    }

                    @Override
                    public void onPopupNegativeButtonClick(PopupWindow popup) {
                        popup.dismiss();
                        showConfirmationDialog();
                    }
                }).setPositiveButtonTitle(mContext.getString(R.string.edit)).setNegativeButtonTitle(mContext.getString(R.string.delete)).showAtLocation(p.x, p.y);
            }
        } else {
            popup = new CustomPopup(mContext, view, new CustomPopup.OnPopupClickListener() {
                @Override
                public void onPopupPositiveButtonClick(PopupWindow popup) {
                    popup.dismiss();
                    showEditGoalFragment();
                }

                @Override
                public void onPopupNegativeButtonClick(PopupWindow popup) {
                    popup.dismiss();
                    showConfirmationDialog();
                }
            }).setPositiveButtonTitle(mContext.getString(R.string.edit)).setNegativeButtonTitle(mContext.getString(R.string.delete)).showAtLocation(p.x, p.y);
        }

    }

    /**
     * Casts the context to AppCompatActivity to reach its fragment manager, which throws
     * ClassCastException for any other context. The goal's current task count is passed as
     * "order". For example, a goal with 4 tasks gives order 4, the next index after the existing
     * ones.
     */
    private View.OnClickListener createTaskClickListener = view -> {

        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
        CarePlanAddTaskDialogFragment carePlanAddTaskDialogFragment = new CarePlanAddTaskDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goalId", mCarePlanGoalData.get_id());
        bundle.putString("goalName", mCarePlanGoalData.getTitle());
        bundle.putInt("order", mCarePlanGoalData.getTasks().size());
        carePlanAddTaskDialogFragment.setArguments(bundle);
        carePlanAddTaskDialogFragment.setCancelable(true);
        carePlanAddTaskDialogFragment.show(fm, mContext.getString(R.string.fb_add_task));

        //mark the goal row as expanded
        mCarePlanGoalData.setExpended(true);

        popup.dismiss();
    };

    /**
     * Passes only the goal id to the template picker. It reuses the NOTES_SCREEN tag for the
     * dialog.
     */
    private View.OnClickListener createTaskFromTemplateClickListener = view -> {
        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
        AddTemplateProblemFragment addTemplateProblemFragment = new AddTemplateProblemFragment();
        addTemplateProblemFragment.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putString(AddTemplateProblemFragment.KEY_GOAL, mCarePlanGoalData.get_id());
        addTemplateProblemFragment.setArguments(bundle);
        addTemplateProblemFragment.show(fm, CarePlanUtils.NOTES_SCREEN);
        popup.dismiss();
    };

    /**
     * Opens the comment dialog for provider notes by identifying the target as a care plan goal by
     * type and id. Unlike the comments row, it passes no existing comments.
     */
    private View.OnClickListener createNotesClickListener = view -> {
        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
        CarePlanAddCommentDialogFragment carePlanAddTaskDialogFragment = new CarePlanAddCommentDialogFragment();
        carePlanAddTaskDialogFragment.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putString("objectType", "careplanGoal");
        bundle.putString("objectId", mCarePlanGoalData.get_id());
        carePlanAddTaskDialogFragment.setArguments(bundle);
        carePlanAddTaskDialogFragment.show(fm, CarePlanUtils.NOTES_SCREEN);
        popup.dismiss();
    };

    /**
     * Opens the same comment dialog class as the notes row, but passes the goal's existing comment
     * list, an isGoal flag and the goal id, and uses the COMMENTS_SCREEN tag.
     */
    private View.OnClickListener commentClickListener = view -> {
        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
        CarePlanAddCommentDialogFragment carePlanAddTaskDialogFragment = new CarePlanAddCommentDialogFragment();
        carePlanAddTaskDialogFragment.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("goalData", mCarePlanGoalData.getComments());
        bundle.putBoolean("isGoal", true);
        bundle.putString("goalId", mCarePlanGoalData.get_id());
        carePlanAddTaskDialogFragment.setArguments(bundle);
        carePlanAddTaskDialogFragment.show(fm, CarePlanUtils.COMMENTS_SCREEN);
        popup.dismiss();
    };


    /**
     * Passes the whole goal model as a serializable argument, so the edit dialog starts from the
     * goal's current values.
     */
    private void showEditGoalFragment() {
        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
        CarePlanAddGoalDialogFragment carePlanAddGoalDialogFragment = new CarePlanAddGoalDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("goalData", mCarePlanGoalData);
        carePlanAddGoalDialogFragment.setArguments(bundle);
        carePlanAddGoalDialogFragment.setCancelable(true);
        carePlanAddGoalDialogFragment.show(fm, mContext.getString(R.string.cp_edit_goal));

    }

    /**
     * The positive button is labelled "no" and only closes the dialog. The negative button is
     * labelled "yes", and only that path calls deleteGoal.
     */
    private void showConfirmationDialog() {
        new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                deleteGoal();
            }
        }).setTitle(mContext.getResources().getString(R.string.delete)).setSubTitle(mContext.getResources().getString(R.string.cp_goal) + " " + mContext.getResources().getString(R.string.task_delete)).setPositiveButton(mContext.getResources().getString(R.string.cp_no)).setNegativeButton(mContext.getResources().getString(R.string.cp_yes)).showDialog();
    }

    private void deleteGoal() {
        // Sends the goal id as the last argument. The goal is removed from the caller's list only
        // from inside this callback.
        CarePlanWebService.getInstance(mContext).deleteCarePlan(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                try {

                    if (response != null) {
                        // The listener is told only when the response carries the success key with
                        // value 1. A null response, any other value or a JSONException leaves the
                        // list unchanged, and the exception is only printed.
                        if (response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
                            listener.deleteGoal(pos);
                            popup.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, mCarePlanGoalData.get_id());
    }

}
