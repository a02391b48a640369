/*
 * Shows a pop-up of actions for one care plan task, anchored at a screen point, and sends the
 * chosen action to the care plan web service. showCarePlanTaskMorePopup stores the task, goal id,
 * goal description and order in fields, then inflates the layout and calls initView, which fills
 * the note and comment badges and builds and shows the CustomPopup with edit and delete buttons.
 * The status radio group, the notes and comments rows, and the edit and delete buttons each either
 * open a dialog fragment or send a request; a successful reply calls CarePlanUtils.updateCarePlan.
 * Every listener dismisses the shared popup field, so initView must run before any of them fire.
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.popup.CustomPopup;
import com.prinevio.ichframework.careplan2.model.CarePlanTaskModel;
import com.prinevio.ichframework.careplan2.ui.dialogfragments.CarePlanAddCommentDialogFragment;
import com.prinevio.ichframework.careplan2.ui.dialogfragments.CarePlanAddTaskDialogFragment;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CarePlanTaskMoreOptionPopup {
    private TextView tvEdit, tvDelete;
    private RadioGroup mStatus;
    private RelativeLayout providerNotes;
    private RelativeLayout patientComments;
    /**
     * Cast to AppCompatActivity whenever a dialog fragment is shown, so it must be an activity of
     * that type.
     */
    private Context mContext;
    /**
     * Assigned only in initView; the edit, delete, notes, comments and status handlers all dismiss
     * this instance.
     */
    private CustomPopup popup;

    private String goalId;
    private String goalDescription;

    private LinearLayout mNotes;

    private LinearLayout mComments;
    /**
     * Task position within its goal, passed to the edit dialog under the "order" key.
     */
    private int count;
    private CarePlanTaskModel carePlanTaskModel;

    public CarePlanTaskMoreOptionPopup(Context mContext){
        this.mContext = mContext;
    }

    /**
     * The fields must be assigned before initView runs, because initView reads carePlanTaskModel
     * for the badge counts and creator check. Only the inflater comes from ct; all later work uses
     * the constructor's mContext.
     */
    public void showCarePlanTaskMorePopup(Context ct, Point p,
                                          CarePlanTaskModel data,
                                          String goalId,
                                          String goalDescription,
                                          int count, String status){

        this.carePlanTaskModel = data;
        this.goalId = goalId;
        this.goalDescription = goalDescription;
        this.count = count;
        View customView =  (Objects.requireNonNull(
                (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(R.layout.care_plan_task_more_option_popup, null);

        initView(customView, p);

        mStatus = customView.findViewById(R.id.rgStatus);

        // Matching ignores case, so "in progress" checks rb_progress; any other status leaves no
        // button checked. The initial check is made before the listener is attached, so showing
        // the popup does not send a status request.
        if (status.equalsIgnoreCase("Open")) {
            mStatus.check(R.id.rb_open);
        } else if (status.equalsIgnoreCase("In Progress")) {
            mStatus.check(R.id.rb_progress);
        } else if (status.equalsIgnoreCase("Completed")) {
            mStatus.check(R.id.rb_completed);
        }

        // Each later selection sends a request at once, e.g. moving from Open to Completed calls
        // callStatusChangeWebService("Completed").
        mStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_open) {
                    callStatusChangeWebService("Open");
                } else if (checkedId == R.id.rb_progress) {
                    callStatusChangeWebService("In Progress");
                } else if (checkedId == R.id.rb_completed) {
                    callStatusChangeWebService("Completed");
                }
            }
        });
        // Measures the inflated view with unspecified width and height constraints, after initView
        // has already shown the popup.
        customView.measure(0, 0);
    }

    /**
     * Wires the notes and comments rows, sets their count badges and icons, then builds the
     * CustomPopup around customView and shows it at p.
     */
    private void initView(View customView,Point p){

        mNotes = customView.findViewById(R.id.ll_create_notes);

        mNotes.setOnClickListener(createNotesClickListener);

        mComments = customView.findViewById(R.id.ll_comments);

        mComments.setOnClickListener(commentClickListener);

        providerNotes = customView.findViewById(R.id.provider_notes);
        patientComments = customView.findViewById(R.id.comments);

        // A count of zero hides the badge text; otherwise it shows the number, e.g. 3 provider
        // comments displays "3".
        if (carePlanTaskModel.getNumProviderComments() == 0) {
            providerNotes.findViewById(R.id.tv_count).setVisibility(View.GONE);
        } else {
            ((TextView) providerNotes.findViewById(R.id.tv_count))
                    .setText(String.valueOf(carePlanTaskModel.getNumProviderComments()));
        }

        patientComments = customView.findViewById(R.id.comments);

        // The patient comment badge uses the size of the task's comment list rather than a stored
        // counter.
        if (carePlanTaskModel.getComments().size() == 0) {
            patientComments.findViewById(R.id.tv_count).setVisibility(View.GONE);
        } else {
            ((TextView) patientComments.findViewById(R.id.tv_count))
                    .setText(String.valueOf(carePlanTaskModel.getComments().size()));
        }

        ImageView pnImage = providerNotes.findViewById(R.id.iv_badge);
        ImageView pcImage = patientComments.findViewById(R.id.iv_badge);

        pnImage.setImageDrawable(CarePlanUtils.getDrawables(
                R.drawable.icon_cp_notes, mContext));
        pcImage.setImageDrawable(CarePlanUtils.getDrawables(
                R.drawable.icon_cp_comments, mContext));

        // Outside the doctor app the create-notes row is hidden, so only the doctor app can reach
        // createNotesClickListener.
        if (!AppSharedPref.isDoctorApp(mContext)) {
            mNotes.setVisibility(View.GONE);

        }

        // Patients only get edit/delete buttons on tasks they created themselves
        if (!AppSharedPref.isDoctorApp(mContext)) {
            // In this branch the popup is shown without button titles being set; both branches
            // still route the buttons to the edit dialog and delete confirmation.
            if(!CarePlanUtils.isCarePlanAddedByPatient
                    (mContext,
                    carePlanTaskModel.getCreatedById())) {
                popup = new CustomPopup(mContext,
                        customView, new CustomPopup.OnPopupClickListener() {
                    @Override
                    public void onPopupPositiveButtonClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        showEditTaskFragment();
                    }

                    @Override
                    public void onPopupNegativeButtonClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        showConfirmationDialog();
                    }
                }).showAtLocation(p.x, p.y);
            }else{
                popup = new CustomPopup(mContext,
                        customView, new CustomPopup.OnPopupClickListener() {
                    @Override
                    public void onPopupPositiveButtonClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        showEditTaskFragment();
                    }

                    @Override
                    public void onPopupNegativeButtonClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        showConfirmationDialog();
                    }
                }).setPositiveButtonTitle(mContext.getString(R.string.edit))
                        .setNegativeButtonTitle(mContext.
                                getString(R.string.delete)).showAtLocation(p.x, p.y);
            }
        }else{
            // In the doctor app the edit and delete titles are always set, whoever created the
            // task.
            popup = new CustomPopup(mContext,
                    customView, new CustomPopup.OnPopupClickListener() {
                @Override
                public void onPopupPositiveButtonClick(PopupWindow popupWindow) {
                    popupWindow.dismiss();

                    showEditTaskFragment();
                }

                @Override
                public void onPopupNegativeButtonClick(PopupWindow popupWindow) {
                    popupWindow.dismiss();

                    showConfirmationDialog();
                }
            }).setPositiveButtonTitle(mContext.getString(R.string.edit))
                    .setNegativeButtonTitle(mContext.
                            getString(R.string.delete)).showAtLocation(p.x, p.y);
        }

    }

    /**
     * Opens the task dialog preloaded with this task so it edits rather than adds; the fragment is
     * shown under the cp_edit_task string as its tag.
     */
    private void showEditTaskFragment(){
        FragmentManager aCompatActivity = ((AppCompatActivity) mContext)
                .getSupportFragmentManager();
        CarePlanAddTaskDialogFragment mTaskFragment =
                new CarePlanAddTaskDialogFragment();
        Bundle args = new Bundle();

        args.putString("goalId",goalId);
        args.putString("goalName",goalDescription);
        args.putInt("order",count);
        // The whole task model goes into the bundle as a Serializable, so CarePlanTaskModel must
        // be serializable.
        args.putSerializable("taskData",carePlanTaskModel);
        mTaskFragment.setArguments(args);
        mTaskFragment.setCancelable(true);
        mTaskFragment.show(aCompatActivity,
                mContext.getString(R.string.cp_edit_task));

        // The button handlers have already dismissed the PopupWindow they were given; this also
        // dismisses the popup held in the field.
        popup.dismiss();
    }

    private void showConfirmationDialog(){
        // Positive button is "No", negative button is "Yes" and deletes the task
        CustomizeAlertDialog alertDialog = new CustomizeAlertDialog(mContext,
                new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                        customizeAlertDialog.dismiss();
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                        customizeAlertDialog.dismiss();
                        // Deletion runs only after the user confirms in this dialog; the other
                        // button just closes it.
                        deleteTask();
                    }
                });
        alertDialog.
                setTitle(mContext.getResources().
                        getString(R.string.delete)).
                setSubTitle(mContext.getResources().
                        getString(R.string.cp_task)+" "+mContext.getResources().
                        getString(R.string.task_delete)).
                setPositiveButton(mContext.getResources().
                        getString(R.string.cp_no)).
                setNegativeButton(mContext.getResources().
                        getString(R.string.cp_yes)).showDialog();

    }

    /**
     * Sends the delete request for this task's id under goalId. Only a reply whose success key
     * equals 1 dismisses the popup and refreshes the care plan; a null reply, a missing key or any
     * other value changes nothing, and a JSONException is only printed.
     */
    private void deleteTask(){
        CarePlanWebService.getInstance(mContext).deleteTask(
                true,
                new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject data) {
                        try {
                            if (data != null) {
                                if (data.has(Constants.SUCCESS_KEY)) {
                                    if (data.getInt(Constants.SUCCESS_KEY) == 1) {
                                        popup.dismiss();
                                        CarePlanUtils.updateCarePlan(mContext);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },goalId,carePlanTaskModel.get_id());

    }

    /**
     * Opens the comment dialog in notes mode for this task, identified by objectType
     * "careplanTask" and the task id, with NOTES_SCREEN as the fragment tag.
     */
    private View.OnClickListener createNotesClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            FragmentManager aCompatActivity = ((AppCompatActivity) mContext)
                    .getSupportFragmentManager();
            CarePlanAddCommentDialogFragment mCommentFragment =
                    new CarePlanAddCommentDialogFragment();
            mCommentFragment.setCancelable(true);

            Bundle args = new Bundle();
            args.putString("objectType",
                    "careplanTask");
            args.putString("objectId",
                    carePlanTaskModel.get_id());
            mCommentFragment.setArguments(args);
            mCommentFragment.show(aCompatActivity,
                    CarePlanUtils.NOTES_SCREEN);

            popup.dismiss();
        }
    };

    /**
     * Opens the same dialog class in comments mode: it receives the task's existing comment list
     * under "goalData", isGoal false, and both task and goal ids, with COMMENTS_SCREEN as the tag.
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            FragmentManager aCompatActivity = ((AppCompatActivity) mContext)
                    .getSupportFragmentManager();
            CarePlanAddCommentDialogFragment mCommentFragment =
                    new CarePlanAddCommentDialogFragment();
            mCommentFragment.setCancelable(true);

            Bundle args = new Bundle();
            args.putSerializable("goalData",
                    carePlanTaskModel.getComments());
            args.putBoolean("isGoal", false);
            args.putString("taskId", carePlanTaskModel.get_id());
            args.putString("goalId", goalId);

            mCommentFragment.setArguments(args);
            mCommentFragment.show(aCompatActivity,
                    CarePlanUtils.COMMENTS_SCREEN);
            popup.dismiss();
        }
    };
    /**
     * Only dismisses the popup.
     */
    private View.OnClickListener editListener = new View.OnClickListener() {
        public void onClick(View v) {
            popup.dismiss();
        }
    };
    /**
     * Opens the delete confirmation without dismissing the popup first.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        public void onClick(View v) {
            showConfirmationDialog();
        }
    };

    /**
     * The status and goal description are written into the model before the request is sent, so
     * the local model holds the new status whatever the server replies. The whole model is sent
     * along with the goal id and task id.
     */
    private void callStatusChangeWebService(String status){
        carePlanTaskModel.setStatus(status);
        carePlanTaskModel.setGoal(goalDescription);
        CarePlanWebService.getInstance(mContext).updateStatus(
                true,
                new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject data) {
                        // The popup closes on any reply, including null, while the care plan is
                        // refreshed only when the success key equals 1.
                        popup.dismiss();
                        if (data != null) {
                            try {
                                if (data.has(Constants.SUCCESS_KEY)) {
                                    if (data.getInt(Constants.SUCCESS_KEY) == 1) {
                                        CarePlanUtils.updateCarePlan(mContext);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },carePlanTaskModel,goalId,carePlanTaskModel.get_id());
    }
}
