/*
 * Shows a popup of actions for one care plan task, placed at a screen point: opening the notes and
 * comments dialogs, editing the task, deleting it after a confirmation, and changing its status
 * through a radio group. showCarePlanTaskMorePopup stores the task, goal and order values in
 * fields. It then calls initView, which wires the rows, fills the count badges, and builds and
 * shows the CustomPopup whose two buttons lead to showEditTaskFragment and showConfirmationDialog.
 * Status changes and deletion go through CarePlanWebService, and a success flag of 1 refreshes the
 * care plan via CarePlanUtils.updateCarePlan. Every listener reads the shared popup and task
 * fields, so none of them can work before showCarePlanTaskMorePopup has run.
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
import android.widget.RadioGroup;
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
import com.prinevio.ichframework.careplan2.model.CarePlanTaskModel;
import com.prinevio.ichframework.newcareplan.ui.dialogfragments.CarePlanAddCommentDialogFragment;
import com.prinevio.ichframework.newcareplan.ui.dialogfragments.CarePlanAddTaskDialogFragment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the state of the task last passed to showCarePlanTaskMorePopup, and a second
 * call overwrites all of it.
 */
public class CarePlanTaskMoreOptionPopup {
    private RelativeLayout providerNotes;
    private RelativeLayout patientComments;
    private LinearLayout mNotes;
    private LinearLayout mComments;
    private RadioGroup mStatus;
    /**
     * Assigned in initView from the value returned by the builder chain, and dismissed by the
     * listeners and callbacks below, so those need initView to have run first.
     */
    private CustomPopup popup;
    /**
     * Cast to AppCompatActivity wherever a dialog fragment is shown, so the context given here
     * must be one, or those clicks throw ClassCastException.
     */
    private Context mContext;
    private String goalId;
    private String goalDescription;
    private CarePlanTaskModel carePlanTaskModel;
    private TextView tvEdit;
    private TextView tvDelete;
    /**
     * Sent to the edit dialog as the task's "order" value.
     */
    private int count;


    public CarePlanTaskMoreOptionPopup(Context context) {
        this.mContext = context;
    }

    /**
     * The context argument is used only to get the inflater. Every other step uses the context
     * from the constructor.
     */
    public void showCarePlanTaskMorePopup(Context context, Point point, CarePlanTaskModel carePlanTaskModel, String goalId, String goalDescription,
                                          int count, String status) {
        this.carePlanTaskModel = carePlanTaskModel;
        this.goalId = goalId;
        this.goalDescription = goalDescription;
        this.count = count;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = Objects.requireNonNull(layoutInflater).inflate(R.layout.care_plan_task_more_option_popup, null);
        // initView already shows the popup here, before the status group below is set up.
        initView(popUpView, point);
        mStatus = popUpView.findViewById(R.id.rgStatus);

        // The status is matched without regard to case. For example, "IN PROGRESS" checks
        // rb_progress, and any value other than the three listed leaves no button checked.
        if (status.equalsIgnoreCase("open")) {
            mStatus.check(R.id.rb_open);
        } else if (status.equalsIgnoreCase("In Progress")) {
            mStatus.check(R.id.rb_progress);
        } else if (status.equalsIgnoreCase("complete")) {
            mStatus.check(R.id.rb_completed);
        }
        // The listener is attached only after the initial check(), because RadioGroup.check fires
        // the listener, and attaching it earlier would send a status request just for opening the
        // popup.
        mStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_open) {
                    callStatusChangeWebService("open");
                } else if (checkedId == R.id.rb_progress) {
                    callStatusChangeWebService("In Progress");
                } else if (checkedId == R.id.rb_completed) {
                    callStatusChangeWebService("complete");
                }
            }
        });
        popUpView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Opens the comment dialog as a notes screen for this task, addressed by object type
     * "careplanTask" and the task id, then closes the popup.
     */
    private View.OnClickListener createNotesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager manager = ((AppCompatActivity) mContext).getSupportFragmentManager();
            CarePlanAddCommentDialogFragment addCommentFragment = new CarePlanAddCommentDialogFragment();
            addCommentFragment.setCancelable(true);
            Bundle bundle = new Bundle();
            bundle.putString("objectType", "careplanTask");
            bundle.putString("objectId", carePlanTaskModel.get_id());
            addCommentFragment.setArguments(bundle);
            addCommentFragment.show(manager, CarePlanUtils.NOTES_SCREEN);
            popup.dismiss();
        }
    };
    /**
     * Opens the same dialog class as a comments screen, with the task's existing comments under
     * "goalData", isGoal set to false, and both the task and goal ids.
     */
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager manager = ((AppCompatActivity) mContext).getSupportFragmentManager();
            CarePlanAddCommentDialogFragment commentDialogFragment = new CarePlanAddCommentDialogFragment();
            commentDialogFragment.setCancelable(true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("goalData", carePlanTaskModel.getComments());
            bundle.putBoolean("isGoal", false);
            bundle.putString("taskId", carePlanTaskModel.get_id());
            bundle.putString("goalId", goalId);
            commentDialogFragment.setArguments(bundle);
            commentDialogFragment.show(manager, CarePlanUtils.COMMENTS_SCREEN);
            popup.dismiss();
        }
    };
    /**
     * Only closes the popup and starts no edit, unlike the popup's positive button, which opens
     * the edit dialog.
     */
    private View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popup.dismiss();
        }
    };
    /**
     * Never deletes directly; the request is sent only from the confirmation dialog.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showConfirmationDialog();
        }
    };

    /**
     * Field initializers run before the constructor body, so the click listeners passed here
     * already exist.
     */
    private void initView(View popUpView, Point point) {
        mNotes = popUpView.findViewById(R.id.ll_create_notes);
        mNotes.setOnClickListener(createNotesClickListener);
        mComments = popUpView.findViewById(R.id.ll_comments);
        mComments.setOnClickListener(commentClickListener);

        providerNotes = popUpView.findViewById(R.id.provider_notes);
        patientComments = popUpView.findViewById(R.id.comments);

        // A zero count hides the badge text instead of showing "0". Three provider comments, for
        // example, show "3".
        if (carePlanTaskModel.getNumProviderComments() == 0) {
            providerNotes.findViewById(R.id.tv_count).setVisibility(View.GONE);
        } else {
            ((TextView) providerNotes.findViewById(R.id.tv_count)).setText(String.valueOf(carePlanTaskModel.getNumProviderComments()));
        }

        patientComments = popUpView.findViewById(R.id.comments);
        // getComments() must not be null, since its size is read both here and in the branch
        // below.
        if (carePlanTaskModel.getComments().size() == 0) {
            patientComments.findViewById(R.id.tv_count).setVisibility(View.GONE);
        } else {
            ((TextView) patientComments.findViewById(R.id.tv_count)).setText(String.valueOf(carePlanTaskModel.getComments().size()));
        }

        ImageView imgProviderBadge = providerNotes.findViewById(R.id.iv_badge);
        ImageView imgpatientBadge = patientComments.findViewById(R.id.iv_badge);

        imgProviderBadge.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.icon_cp_notes, mContext));
        imgpatientBadge.setImageDrawable(CarePlanUtils.getDrawables(R.drawable.icon_cp_comments, mContext));

        // Builds that are not the doctor app hide the create-notes row and keep only the comments
        // row.
        if (!AppSharedPref.isDoctorApp(mContext)) {
            mNotes.setVisibility(View.GONE);
        }

        // Both buttons in every branch lead to edit and to delete confirmation. Edit and Delete
        // titles are set only in the doctor app, or when the patient created the task.
        if (!AppSharedPref.isDoctorApp(mContext)) {
            if (!CarePlanUtils.isCarePlanAddedByPatient(mContext, carePlanTaskModel.getCreatedById())) {
                // A non-doctor user viewing a task the patient did not create gets a popup with no
                // button titles set, left to CustomPopup's own defaults.
                popup = new CustomPopup(mContext, popUpView, new CustomPopup.OnPopupClickListener() {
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
                }).showAtLocation(point.x, point.y);
            } else {
                popup = new CustomPopup(mContext, popUpView, new CustomPopup.OnPopupClickListener() {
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
                        .setNegativeButtonTitle(mContext.getString(R.string.delete))
                        .showAtLocation(point.x, point.y);
            }
        } else {
            // The doctor app always gets Edit and Delete titles, whoever created the task.
            popup = new CustomPopup(mContext, popUpView, new CustomPopup.OnPopupClickListener() {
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
                    .setNegativeButtonTitle(mContext.getString(R.string.delete))
                    .showAtLocation(point.x, point.y);
        }

    }

    /**
     * Passes the goal id and name, the stored order and the whole task model, so the dialog opens
     * pre-filled for editing. It is tagged with the cp_edit_task string.
     */
    private void showEditTaskFragment() {
        FragmentManager manager = ((AppCompatActivity) mContext).getSupportFragmentManager();
        CarePlanAddTaskDialogFragment carePlanAddTaskDialogFragment = new CarePlanAddTaskDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goalId", goalId);
        bundle.putString("goalName", goalDescription);
        bundle.putInt("order", count);
        bundle.putSerializable("taskData", carePlanTaskModel);
        carePlanAddTaskDialogFragment.setArguments(bundle);
        carePlanAddTaskDialogFragment.setCancelable(true);
        carePlanAddTaskDialogFragment.show(manager, mContext.getString(R.string.cp_edit_task));
        popup.dismiss();
    }

    /**
     * The button roles are swapped relative to their labels: the positive button reads "no" and
     * only closes the dialog, while the negative button reads "yes" and deletes.
     */
    private void showConfirmationDialog() {
        new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
                deleteTask();
            }
        }).setTitle(mContext.getResources().getString(R.string.delete))
                .setSubTitle(mContext.getResources().getString(R.string.cp_task) + " " + mContext.getResources().getString(R.string.task_delete))
                .setPositiveButton(mContext.getResources().getString(R.string.cp_no))
                .setNegativeButton(mContext.getResources().getString(R.string.cp_yes)).showDialog();
    }

    /**
     * Sends the goal id and task id to the delete endpoint. The popup is closed and the care plan
     * reloaded only on success.
     */
    private void deleteTask() {
        CarePlanWebService.getInstance(mContext).deleteTask(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                try {
                    // Success needs a non-null response whose success key holds the int 1. On any
                    // other response the popup stays open, and a JSONException, such as a key that
                    // is not a number, is only printed.
                    if (jsonObject != null && jsonObject.has(Constants.SUCCESS_KEY) && jsonObject.getInt(Constants.SUCCESS_KEY) == 1) {
                        popup.dismiss();
                        CarePlanUtils.updateCarePlan(mContext);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, goalId, carePlanTaskModel.get_id());
    }

    /**
     * Sends the whole task model along with the goal and task ids, so the status and goal name set
     * below travel with the request.
     */
    private void callStatusChangeWebService(String status) {
        // The shared model is changed before the request is sent, so it keeps the new status even
        // if the server rejects it.
        carePlanTaskModel.setStatus(status);
        carePlanTaskModel.setGoal(goalDescription);
        CarePlanWebService.getInstance(mContext).updateStatus(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                // Unlike deleteTask, this closes the popup on any response, including null. Only a
                // success flag of 1 triggers the care plan refresh.
                popup.dismiss();
                if (jsonObject != null) {
                    try {
                        if (jsonObject.has(Constants.SUCCESS_KEY) && jsonObject.getInt(Constants.SUCCESS_KEY) == 1) {
                            CarePlanUtils.updateCarePlan(mContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, carePlanTaskModel, goalId, carePlanTaskModel.get_id());
    }
}
