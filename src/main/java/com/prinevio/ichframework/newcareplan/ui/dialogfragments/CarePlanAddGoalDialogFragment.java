/*
 * Shows a full-screen dialog for creating a care-plan goal, or for editing or deleting one passed
 * in the arguments. onCreateView inflates the layout and wires the controls. If a "goalData" Goal
 * was passed, it fills the form and the attachment child fragment from it; otherwise it shows an
 * empty attachment fragment. Saving validates the label, uploads pending files through the child
 * fragment, then posts a new goal or puts the edited one. Whether mCarePlanGoal is null decides
 * create or edit mode throughout. Success either refreshes the care plan and dismisses (create),
 * or broadcasts an update, dismisses and finishes the host activity (edit and delete).
 */
package com.prinevio.ichframework.newcareplan.ui.dialogfragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.popup.AddAttachmentPopup;
import com.prinevio.ichframework.careplan2.ui.fragments.CarePlanGoalListFragment;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.newcareplan.ui.fragments.CarePlanBaseDialogFragment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.model.Attachment;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Title;
import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.AddAttachmentFragment;
import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.UploadedFileModel;
import com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils.iUploadAttachmentListener;
import com.prinevio.ichframework.planofcare.view.add_task.DatePickerHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * progressBarLayout, assigned in getUiControls but not declared here, is inherited from
 * CarePlanBaseDialogFragment or one of its ancestors.
 */
public class CarePlanAddGoalDialogFragment extends CarePlanBaseDialogFragment {
    private EditText editAddGoal, edtVideoLink;
    private TextView tvStartDate, tvDueDate, saveButton, btnGoalDelete;
    private ImageView mBack;
    private TextView headerTitle;
    private View rootView;
    private String goalId;
    private Context mContext;
    /**
     * Forms the middle segment of the update and delete routes; it stays empty when no arguments
     * are given, and getString replaces it with null if the arguments lack "problemId".
     */
    private String problemId = "";
    private AddAttachmentFragment attachFragmentGoal;
    /**
     * Created empty in getUiControls and appended to by each upload callback; goalDataPrepare
     * hands this same list to the goal sent to the server.
     */
    private ArrayList<Attachment> attachments;
    /**
     * Null means create mode; otherwise it is the goal being edited, and callEditWebService
     * mutates it in place before sending it.
     */
    private Goal mCarePlanGoal;
    /**
     * Output locations handed to the camera intents for a video and a photo respectively.
     */
    private Uri outputURi, fileUri;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Stretches the dialog window to fill the screen anchored at the top, with a transparent
     * window background so only the inflated layout's own background shows; getDialog is
     * null-checked because a fragment can run without a dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            WindowManager.LayoutParams ll = new WindowManager.LayoutParams();
            ll.copyFrom(dialog.getWindow().getAttributes());
            ll.width = width;
            ll.height = height;
            ll.gravity = Gravity.TOP;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setAttributes(ll);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.new_careplan_add_goal_fragment_view, container, false);
        mContext = getActivity();
        // Removing the title must be requested before the dialog's content is set, which is why it
        // happens here before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getUiControls(rootView);

        // Three cases. With no arguments, the form is empty with a blank attachment fragment. With
        // arguments but no goal, the delete button is hidden and the attachment fragment is blank.
        // With a goal, delete shows and fill builds the attachment fragment from it. In the
        // no-goal case fill does nothing.
        if (getArguments() != null) {
            Bundle mBundle = getArguments();
            mCarePlanGoal = (Goal) mBundle.getSerializable("goalData");
            problemId = mBundle.getString("problemId");

            if (mCarePlanGoal == null) {
                btnGoalDelete.setVisibility(View.GONE);
                attachFragmentGoal = AddAttachmentFragment.newInstance();
                FragmentUtils.replaceChildFragment(this, attachFragmentGoal, R.id.goalAttachmentFragment);
            } else {
                btnGoalDelete.setVisibility(View.VISIBLE);
            }
            fill();
        } else {
            attachFragmentGoal = AddAttachmentFragment.newInstance();
            FragmentUtils.replaceChildFragment(this, attachFragmentGoal, R.id.goalAttachmentFragment);
        }
        return rootView;

    }


    /**
     * Must run before fill, because fill writes into the views found here; the header text is the
     * tag the fragment was shown with.
     */
    private void getUiControls(View view) {
        headerTitle = (TextView) view.findViewById(R.id.headerTitle);
        mBack = (ImageView) view.findViewById(R.id.iv_dialog_back);
        saveButton = (TextView) view.findViewById(R.id.tv_dialog_done);
        editAddGoal = (EditText) view.findViewById(R.id.addGoalEt);
        tvStartDate = (TextView) view.findViewById(R.id.tvStartDate);
        tvStartDate.setOnClickListener(startDateClickListener);
        tvDueDate = (TextView) view.findViewById(R.id.tvDueDate);
        tvDueDate.setOnClickListener(dueDateClickListener);
        saveButton.setOnClickListener(saveClickListener);
        progressBarLayout = (LinearLayout) view.findViewById(R.id.ll_progressbar);
        edtVideoLink = (EditText) view.findViewById(R.id.edtVideoLink);
        btnGoalDelete = (TextView) view.findViewById(R.id.btnGoalDelete);
        btnGoalDelete.setOnClickListener(btnGoalDeleteClickListener);
        attachments = new ArrayList<Attachment>();
        mBack.setOnClickListener(v -> dismiss());
        headerTitle.setText(getTag());

        // Installs the hide-keyboard touch handler on every view under the goal container.
        setHideKeyboardOnTouch(mContext, view.findViewById(R.id.goal_container));
    }

    /**
     * Copies label, links and attachments from the edited goal into the form; exceptions are
     * caught and dropped, so a form can stay partly filled.
     */
    private void fill() {
        try {
            if (mCarePlanGoal != null) {
                if (mCarePlanGoal.getGoalLabel() != null) {
                    editAddGoal.setText(mCarePlanGoal.getGoalLabel());
                }
                // Replaces any attachment child fragment with one seeded from the goal's existing
                // attachments.
                attachFragmentGoal = AddAttachmentFragment.newInstance(mCarePlanGoal.getAttachments());
                FragmentUtils.replaceChildFragment(this, attachFragmentGoal, R.id.goalAttachmentFragment);
                goalId = mCarePlanGoal.get_id();
                edtVideoLink.setText(mCarePlanGoal.getLinks() != null ? mCarePlanGoal.getLinks() : "");
            }

        } catch (Exception e) {

        }
    }

    /**
     * Nothing is sent until uploadAttachments calls back. Each uploaded file is then converted to
     * an Attachment and appended, so two uploaded files add two entries before the request is
     * built.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validation()) {

                attachFragmentGoal.uploadAttachments(new iUploadAttachmentListener() {
                    @Override
                    public void callback(ArrayList<UploadedFileModel> uploadedFiles) {
                        for (UploadedFileModel uploadedFile : uploadedFiles) {
                            Attachment attachment = new Attachment();
                            attachment.set_id(uploadedFile.get_id());
                            attachment.setLanguage(uploadedFile.getLanguage());
                            attachment.setName(uploadedFile.getName());
                            attachment.setUrl(uploadedFile.getUrl());
                            attachments.add(attachment);
                        }
                        // Create mode posts a new goal; edit mode goes through updateGoal with
                        // neither delete flag set, which ends in callEditWebService.
                        if (mCarePlanGoal == null) {
                            postGoal("5d02757ac2d65d4b24b908a1");
                        } else {
                            updateGoal(false, false, 0);
                        }
                    }
                });
            }

        }

    };
    /**
     * Ignores replies that arrive after the fragment is detached, null replies and replies whose
     * success value is not 1, leaving the dialog open; on success it refreshes the care plan and
     * dismisses without finishing the activity.
     */
    WebServiceV2.WebServiceCallback postGoalCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (isAdded()) {

                if (jsonObject != null) {
                    try {
                        if (jsonObject.has(Constants.SUCCESS_KEY)
                                && jsonObject.getInt(Constants.SUCCESS_KEY) == 1) {
                            CarePlanUtils.updateCarePlan(mContext, true);
                            CarePlanAddGoalDialogFragment.this.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Only constructs the helper with the start-date view; the instance is not kept.
     */
    private View.OnClickListener startDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            DatePickerHelper datePickerHelper = new DatePickerHelper(mContext, tvStartDate);

        }
    };

    private View.OnClickListener dueDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            if (tvStartDate.getText().toString() != null) {
                // The due-date helper also receives the start-date view alongside its own target.
                DatePickerHelper datePickerHelper = new DatePickerHelper(mContext, tvDueDate, tvStartDate);
            }

        }
    };
    /**
     * Deletion always goes through the confirmation dialog first.
     */
    private View.OnClickListener btnGoalDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showConfirmationDialog();
        }
    };


    /**
     * Builds a fresh Goal from the form and sends it to a fixed route. As in every request here,
     * the web service instance is destroyed before getInstance is called.
     */
    private void postGoal(String route) {
        Goal goalServiceModel = new Goal();
        goalDataPrepare(goalServiceModel);
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).postGoal(true,
                postGoalCallback, goalServiceModel, "v2/medicalsummary/careplan");
    }

    /**
     * Writes the form into the given model. In create mode, the label and video link are each
     * wrapped in a one-element Title list tagged with the device language, such as "en". In edit
     * mode, only the plain links string is set alongside the label.
     */
    private void goalDataPrepare(Goal goalServiceModel) {
        goalServiceModel.setGoalLabel(editAddGoal.getText().toString());
        if (mCarePlanGoal == null) {
            Title goalTitle = new Title();
            goalTitle.setLanguage(Locale.getDefault().getLanguage());
            goalTitle.setText(editAddGoal.getText().toString());
            ArrayList<Title> titles = new ArrayList<Title>();
            titles.add(goalTitle);
            goalServiceModel.setTitle(titles);

            //Set URL
            Title goalLink = new Title();
            goalLink.setText(edtVideoLink.getText().toString());
            goalLink.setLanguage(Locale.getDefault().getLanguage());
            ArrayList<Title> links = new ArrayList<Title>();
            links.add(goalLink);
            goalServiceModel.setLink(links);

        } else {
            goalServiceModel.setLinks(edtVideoLink.getText().toString());
        }
        // A new goal's order is one past the static goal count, for example 3 goals gives order 4.
        // An edited goal keeps its existing order.
        if (mCarePlanGoal == null) {
            goalServiceModel.setOrder(CarePlanGoalListFragment.goalsCount + 1);
        }


        // Attaches the shared list by reference, so the sent goal carries every attachment
        // collected so far.
        goalServiceModel.setAttachments(attachments);
    }

    /**
     * Mutates mCarePlanGoal from the form and sends it with PUT. On success, a toast and broadcast
     * follow only when attachmentDelete is false; otherwise success is silent.
     */
    private void callEditWebService(String route, final boolean attachmentDelete, final int loopIndex) {
        goalDataPrepare(mCarePlanGoal);
        CarePlanWebService.destroy();
        CarePlanWebService.getInstance(mContext).putGoal(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                if (isAdded()) {
                    if (jsonObject != null) {
                        try {
                            if (jsonObject.has(Constants.SUCCESS_KEY)
                                    && jsonObject.getInt(Constants.SUCCESS_KEY) == 1) {
                                if (!attachmentDelete) {
                                    Toast.makeText(mContext, getString(R.string.update_goal), Toast.LENGTH_SHORT).show();
                                    callBroadCast();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, route, mCarePlanGoal);
    }


    /**
     * The label is trimmed first, so input such as "   " counts as empty and blocks saving with a
     * toast.
     */
    private boolean validation() {
        if (editAddGoal.getText().toString().trim().isEmpty()) {
            Toast.makeText(mContext, R.string.cp_enter_goal, Toast.LENGTH_SHORT).show();

            return false;
        }
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void closeDialog() {
        dismiss();
    }


    /**
     * Without read permission, the host activity is asked for permission with code 5. This assumes
     * the host is a CoreContainerActivity, or the cast throws. Otherwise it opens a chooser for
     * any local file type with request code 3000.
     */
    private void selectFileFromPhone() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ((CoreContainerActivity) getActivity()).requestPermissions(5);
        } else {
            Intent intentFileSelecterPopup = new Intent();
            intentFileSelecterPopup.setType("*/*");
            intentFileSelecterPopup.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intentFileSelecterPopup.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intentFileSelecterPopup, "Select File"), 3000);

        }


    }

    /**
     * Focus is moved to the back button so the edit field loses it; the keyboard is then hidden
     * using the edit field's window token.
     */
    public void hideSoftKeyboard(Activity activity) {
        mBack.setFocusable(true);
        mBack.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                editAddGoal.getWindowToken(), 0);
    }


    /**
     * Writes the photo to a new file named with the current millisecond time plus ".jpg" in
     * external storage, and launches the camera with request code 101.
     */
    private void cameraIntent() {

        Intent intentPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = FileUtils.getUriForFile(mContext, new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()
                + ".jpg"));
        intentPic.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intentPic, 101);
    }

    /**
     * Launches only when some activity can handle video capture, so otherwise the tap does
     * nothing; the result goes to a millisecond-named ".mp4" file with request code 102.
     */
    private void cameraVideoIntent() {


        Intent intentVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intentVideo.resolveActivity(mContext.getPackageManager()) != null) {
            outputURi = FileUtils.getUriForFile(mContext, new File(Environment.getExternalStorageDirectory().getAbsolutePath(), System.currentTimeMillis()
                    + ".mp4"));
            intentVideo.putExtra(MediaStore.EXTRA_OUTPUT, outputURi);
            startActivityForResult(intentVideo, 102);
        }
    }

    /**
     * The permission check is taken once when the popup is built, so the video and library options
     * use that value even if permissions change later. The photo option re-checks its permissions
     * at tap time and asks the host with code 0.
     */
    private void selectImage(View anchor) {

        final boolean result = CarePlanUtils.checkPermission(mContext);

        new AddAttachmentPopup(mContext, new AddAttachmentPopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {

                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ((CoreContainerActivity) mContext).requestPermissions(0);
                } else {
                    cameraIntent();
                }
            }

            @Override
            public void takeVideoClickListener() {
                if (result) {
                    cameraVideoIntent();
                }
            }

            @Override
            public void chooseFromLibrary() {
                if (result) {
                    selectFileFromPhone();

                }
            }
        }, anchor).show(rootView);
    }

    /***** Update Goal Service *****/
    private void updateGoal(final boolean isDeleteGoal, final boolean attachmentDelete, final int loopIndex) {
        String route = mContext.getString(R.string.cp_get_careplans_patient_route) + "/" + problemId + "/" + mCarePlanGoal.get_id();
        CarePlanWebService.destroy();
        // The delete flag chooses between a DELETE request handled inline and the edit path.
        if (isDeleteGoal) {
            CarePlanWebService.getInstance(mContext).deleteGoal(true, new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject jsonObject) {
                    // As in the other callbacks, a reply after detachment, a null reply or a non-1
                    // success value is ignored.
                    if (isAdded()) {
                        if (jsonObject != null) {
                            try {
                                if (jsonObject.has(Constants.SUCCESS_KEY)
                                        && jsonObject.getInt(Constants.SUCCESS_KEY) == 1) {

                                    Toast.makeText(mContext, mContext.getResources().
                                            getString(R.string.Goal_deleted_successfully), Toast.LENGTH_SHORT).show();

                                    callBroadCast();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, route);
        } else {
            callEditWebService(route, attachmentDelete, loopIndex);
        }
    }

    /**
     * The buttons are inverted. The positive button is labelled no and only closes the prompt. The
     * negative button is labelled yes, closes the prompt and deletes the goal.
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
                updateGoal(true, false, 0);
            }
        });

        customizeAlertDialog.setSubTitle(mContext.getResources().getString(R.string.poc_goal_delete_msg))
                .setPositiveButton(mContext.getResources().getString(R.string.cp_no))
                .setNegativeButton(mContext.getResources().getString(R.string.cp_yes))
                .showDialog();
    }


    /**
     * Sends a local broadcast with the care-plan update action and a source extra, then dismisses
     * and finishes the host activity. getActivity must be non-null here, which the isAdded checks
     * in the callers provide.
     */
    private void callBroadCast() {
        Intent goalIntent = new Intent("com.selbevan.careplan.update.action");
        goalIntent.putExtra("CARE_PLAN_BROADCAST_SOURCE", "Upated");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(goalIntent);
        dismiss();
        getActivity().finish();
    }

    /**
     * Walks the view tree recursively. Every view except EditText and ScrollView gets a touch
     * listener that hides the keyboard; ScrollView children are still visited because ScrollView
     * is a ViewGroup.
     */
    public void setHideKeyboardOnTouch(final Context context, View view) {

        try {
            if (!(view instanceof EditText || view instanceof ScrollView)) {
                view.setOnTouchListener((view1, event) -> {
                    // Casts the field mContext, not the context argument, to Activity; the
                    // argument is only passed down the recursion.
                    hideSoftKeyboard((Activity) mContext);
                    // Returning false leaves the touch unconsumed, so clicks and other handling on
                    // the view still work.
                    return false;
                });
            }

            //If a layout container, iterate over children and seed recursion.
            if (view instanceof ViewGroup) {

                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                    View innerView = ((ViewGroup) view).getChildAt(i);

                    setHideKeyboardOnTouch(context, innerView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
