/*
 * Builds the add-task form and wires its buttons. On phones it is a full-screen portrait screen,
 * and on tablets a landscape panel on the right-hand side. onCreate sets the theme before the
 * window exists, inflates the layout, looks up the views, fills the spinners and installs the
 * listeners, in that order, because every listener step needs the view fields that initView sets.
 * Save and add-new-task both run saveAndValidateData; save then closes the screen, while
 * add-new-task clears the form for another entry. The attachment option opens a camera or a file
 * picker, and onActivityResult records the chosen path in Utils.mediaUploadFilePath and in the
 * attachment label.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.font.CustomFontAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class AddTaskOfTaskManagerActivity extends BaseFrameworkActivity {

    /**
     * Set to this activity in onCreate before initView runs. The spinner adapters and the dialogs
     * read it, so it is null until then.
     */
    Context mContext;
    LinearLayout layoutTaskTypeSpinner, layoutTaskTypeText;

    TextView btnSave, txtClose, txtStartDate, txtEndDate, txtAttachment, txtAddNewTask;
    EditText edtTask, edtVideoLink;
    CustomFontAutoCompleteTextView edtAssignee;
    Spinner spnGoal, spnPriority;
    LinearLayout progressBarLayout;
    private AddTaskAssigneeAdapter assigneeAdapter;
    private ArrayList<AddTaskAssigneeModel> assigneeArrayList;
    /**
     * Content URI of the MediaStore row that cameraIntent creates. onActivityResult queries it for
     * the photo's file path, so it must be set before the camera result arrives.
     */
    private Uri fileUri;
    /**
     * Set to true once a file or photo is picked; resetData leaves it unchanged.
     */
    private boolean isAttachmentUpdated;
    LinearLayout startDateLayout, endDateLayout;

    /**
     * Must run before super.onCreate, because a theme set after the window is created does not
     * apply. Tablets get the dialog theme locked to landscape, and phones get the base theme
     * locked to portrait.
     */
    public void setAsDialog() {
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);

        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Runs after super.onCreate because it changes the window. On tablets the window is pinned to
     * the top-right corner, its background is made transparent and it is told to report touches
     * outside it; phones keep the defaults.
     */
    public void setRightToDialog() {
        if (Utils.isTablet(this)) {
            getWindow().getAttributes().gravity = Gravity.RIGHT | Gravity.TOP;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }


    /**
     * Looks up the shared progress layout on every call and stores it in progressBarLayout.
     * Callers read that field right afterwards, so they must call this first or the field may
     * still be null.
     */
    public void showProgressBarLayout()
    {
        progressBarLayout = findViewById(R.id.common_layout);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the screen without validating or saving anything.
     */
    void closeBtnClickListener(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setContentView(R.layout.cop_add_task_of_taskmanager);
        if (Utils.isTablet(this)) {
            // Together with the top-right gravity from setRightToDialog, a WRAP_CONTENT width and
            // full height turn the tablet window into a side panel.
            getWindow().setLayout(WRAP_CONTENT, MATCH_PARENT);
        }
        // mContext is set before initView because the spinner adapters built in initView use it.
        mContext = this;
        initView();
        setDateListener();
        closeBtnClickListener(txtClose);
        saveBtnClickListener(btnSave);
        addNewTaskClickListener(txtAddNewTask);
        attachmentClickListener(txtAttachment);
        initAutoCompleteAssignee();
    }

    void initView() {
        layoutTaskTypeSpinner = findViewById(R.id.layoutTaskTypeSpinner);
        layoutTaskTypeText = findViewById(R.id.layoutTaskTypeText);
        // Both task-type sections start hidden, and nothing in this class shows them again.
        layoutTaskTypeText.setVisibility(View.GONE);
        layoutTaskTypeSpinner.setVisibility(View.GONE);
        txtClose = findViewById(R.id.txtClose);
        btnSave = findViewById(R.id.btnSave);
        txtAddNewTask = findViewById(R.id.txtAddNewTask);
        spnGoal = findViewById(R.id.spnGoal);
        edtTask = findViewById(R.id.edtTask);
        edtAssignee = findViewById(R.id.edtAssignee);
        startDateLayout = findViewById(R.id.startDateLayout);
        endDateLayout = findViewById(R.id.endDateLayout);
        txtStartDate = findViewById(R.id.txtStartDate);
        txtEndDate = findViewById(R.id.txtEndDate);
        txtAttachment = findViewById(R.id.txtAttachment);
        spnPriority = findViewById(R.id.spnPriority);
        edtVideoLink = findViewById(R.id.edtVideoLink);
        initGoalSpinners();
        initPrioritySpinners();
    }

    /**
     * Index 0 is the placeholder "Select goal", which saveAndValidateData rejects with a
     * case-insensitive text comparison. If the layout has no goal spinner, the method does
     * nothing.
     */
    void initGoalSpinners() {
        if (spnGoal != null) {
            List<String> categories = new ArrayList<String>();
            categories.add("Select goal");
            categories.add("Lower A1C by 1%");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, categories);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnGoal.setAdapter(dataAdapter);
        }
    }

    /**
     * Index 0, "Select priority", is also a placeholder, but validation does not check it, so it
     * can be kept as the chosen priority.
     */
    void initPrioritySpinners() {
        if (spnPriority != null) {
            List<String> categories = new ArrayList<String>();
            categories.add("Select priority");
            categories.add("Low");
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, categories);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnPriority.setAdapter(dataAdapter);
        }
    }

    /**
     * The start-date helper is built once, with the start field. A new end-date helper is built on
     * every tap of the end field and is also given the start field.
     */
    void setDateListener() {
        DatePickerHelper startDateHelper = new DatePickerHelper(mContext, txtStartDate);
        txtEndDate.setOnClickListener(v -> {
            if (txtStartDate.getText().toString() != null) {
                DatePickerHelper endDateHelper = new DatePickerHelper(mContext, txtEndDate, txtStartDate);
            }
        });
    }

    void attachmentClickListener(View view) {

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAttachmentDialog();
            }
        });
    }

    /**
     * Returns the form to its starting state after a successful add-new-task. The start date shows
     * the today label, which saveAndValidateData turns into the current date, and the end date
     * shows a dash. The goal spinner keeps its selection.
     */
    void resetData() {
        edtTask.setText("");
        edtAssignee.setText("");
        txtStartDate.setText(getResources().getString(R.string.today));
        txtEndDate.setText("-");
        spnPriority.setSelection(0);
        edtVideoLink.setText("");
        txtAttachment.setText("");
    }

    /**
     * Reads every field and converts the dates to server format. It then checks goal, task and
     * assignee in that order, stopping at the first failure and returning false. The goal is
     * checked only when the goal spinner exists.
     */
    boolean saveAndValidateData() {
        String goal = null, video = null, priority = null, startDate = null, endDate = null, task = null, assignee = null;
        if (spnGoal != null) {
            goal = spnGoal.getSelectedItem().toString();
        }
        task = edtTask.getText().toString();
        assignee = edtAssignee.getText().toString();
        startDate = txtStartDate.getText().toString();
        // If the start label holds the today string, in any letter case, the current date is used;
        // any other text is treated as a medium-format date and converted.
        if (startDate.equalsIgnoreCase(getResources().getString(R.string.today)))
            startDate = DateUtils.convertDateToServerFormat(Calendar.getInstance().getTime());
        else
            startDate = DateUtils.convertMediumFormatToServerFormat(startDate);
        endDate = txtStartDate.getText().toString();
        if (endDate.equalsIgnoreCase(getResources().getString(R.string.today)))
            endDate = DateUtils.convertDateToServerFormat(Calendar.getInstance().getTime());
        else
            endDate = DateUtils.convertMediumFormatToServerFormat(endDate);
        if (spnPriority != null) {
            priority = spnPriority.getSelectedItem().toString();
        }
        video = edtVideoLink.getText().toString();
        // Example: if "Select goal" is still selected, a toast is shown and the task and assignee
        // fields are not checked at all.
        if (goal != null && goal.equalsIgnoreCase("select goal")) {
            Toast.makeText(mContext, "Please select goal", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(task)) {
            // Errors on text fields are shown inline, and focus moves to the failing field so the
            // user lands on it.
            edtTask.setError("Please add task");
            edtTask.setFocusable(true);
            edtTask.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(assignee)) {
            edtAssignee.setError("Please enter assignee");
            edtAssignee.setFocusable(true);
            edtAssignee.requestFocus();
            return false;
        } else
            return true;
    }


    /**
     * On a valid form it shows and then immediately hides the progress layout before closing the
     * screen. On an invalid form the screen stays open with the error showing.
     */
    void saveBtnClickListener(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(saveAndValidateData())
                {
                    showProgressBarLayout();
                    progressBarLayout.setVisibility(View.GONE);
                    finish();
                }
            }
        });
    }

    /**
     * Uses the same validation as save, but on success the screen stays open and resetData clears
     * the form for the next task.
     */
    void addNewTaskClickListener(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(saveAndValidateData()) {
                    showProgressBarLayout();
                    progressBarLayout.setVisibility(View.GONE);
                    resetData();
                }
            }
        });
    }

    /**
     * Suggestions start after one typed character. The adapter is created from the row layout
     * alone, and assigneeArrayList starts out as a new empty list.
     */
    void initAutoCompleteAssignee() {
        assigneeArrayList = new ArrayList<>();
        assigneeAdapter = new AddTaskAssigneeAdapter(AddTaskOfTaskManagerActivity.this, R.layout.cop_assignee_custom_row);
        assigneeAdapter.setNotifyOnChange(true);
        edtAssignee.setThreshold(1);
        edtAssignee.setAdapter(assigneeAdapter);
        edtAssignee.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                AddTaskAssigneeModel modelItems = (AddTaskAssigneeModel) parent.getItemAtPosition(position);
            }


        });
    }

    /**
     * Without permission to read storage, it asks for it with code 5 and returns, so the user must
     * pick the option again after granting it. With permission, it opens a chooser for any local
     * file type, and the result comes back under code 3000.
     */
    private void selectFileFromPhone() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(5);
            return;
        }

        android.content.Intent intent = new android.content.Intent();

        intent.setType("*/*");
        intent.putExtra(android.content.Intent.EXTRA_LOCAL_ONLY, true);
        intent.setAction(android.content.Intent.ACTION_GET_CONTENT);
        startActivityForResult(android.content.Intent.createChooser(intent, "Select File"), 3000);
    }

    /**
     * Without camera permission, it asks for it with code 0 and returns. If some app can take
     * pictures, it inserts an empty image row into MediaStore and passes that row's URI so the
     * camera writes the photo there; the result comes back under code 101. If no camera app is
     * found, nothing happens.
     */
    private void cameraIntent() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(0);
            return;
        }

        android.content.Intent takePictureIntent = new android.content.Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent

        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
            fileUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    fileUri);
            startActivityForResult(takePictureIntent, 101);
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled picker leaves the attachment state as it was. Code
     * 3000 is the file chooser from selectFileFromPhone, and 101 is the camera from cameraIntent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent intent) {
        String fileName = "";
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3000) {
                ArrayList<Uri> uris = getUris(intent);
                // An OK result with neither ClipData nor data gives an empty list, so the method
                // logs and returns.
                if (uris.size() == 0) {
                    Log.e("Add document", "URI LIST is empty");
                    return;
                }

                // Only the first URI is used, even when several files were picked.
                Uri selectedFileUri = uris.get(0);

                String filePath = null;

                // A failure while resolving the path is logged and leaves filePath null, which the
                // next check turns into a toast.
                try {
                    filePath = com.prinevio.ichframework.Utills.FileUtils.getPath(mContext, selectedFileUri);
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path " + filePath);

                } catch (Exception e) {
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD", e.getMessage());
                }

                if (filePath == null) {
                    Toast.makeText(mContext, mContext.getResources().
                                    getString(R.string.document_please_select_actual_doc)
                            , Toast.LENGTH_SHORT).show();
                    return;
                }

                // The path goes into a static field of Utils, so it is visible outside this
                // activity and replaces any earlier pick.
                Utils.mediaUploadFilePath = filePath;

                fileName = com.prinevio.ichframework.Utills.FileUtils.getFileNameWithExt(filePath);

                LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path " + fileName);

                txtAttachment.setText(mContext.getResources().getString(R.string.document_one_file_selected));
                isAttachmentUpdated = true;

            } else if (requestCode == 101) {

                // Reads the file path of the row created in cameraIntent from its DATA column.
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = mContext.getContentResolver().query(fileUri, projection, null, null, null);

                Log.e("Take pic Path", fileUri.toString());

                int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();

                String imagePath = cursor.getString(column_index_data);
                Log.e("Take pic Path_2", imagePath.toString());


                fileName = com.prinevio.ichframework.Utills.FileUtils.getFileNameWithExt(imagePath);

                Utils.mediaUploadFilePath = imagePath;

                txtAttachment.setText(mContext.getResources().getString(R.string.document_one_file_selected));
                isAttachmentUpdated = true;
            }
            // For either request code, the label ends up showing the bare file name, replacing the
            // "one file selected" text set above.
            txtAttachment.setText(fileName);
        }
    }

    /**
     * Collects the picked URIs. ClipData is checked first because multi-select pickers return
     * their items there; otherwise the single getData URI is used. Example: a ClipData holding two
     * files gives a list of two, a plain result gives one, and a result with neither gives an
     * empty list.
     */
    protected ArrayList<Uri> getUris(android.content.Intent data) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (data.getClipData() != null) {
            ClipData mClipData = data.getClipData();
            ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
            for (int i = 0; i < mClipData.getItemCount(); i++) {
                ClipData.Item item = mClipData.getItemAt(i);
                Uri uri = item.getUri();
                mArrayUri.add(uri);
            }
            uris.addAll(mArrayUri);
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        return uris;
    }

    /**
     * Items are matched by their displayed text, not by position. CarePlanUtils.checkPermission
     * runs on every tap, including cancel, and the camera and library actions run only if it
     * returned true.
     */
    void openAttachmentDialog() {

        final CharSequence[] items = {mContext.getResources().getString(R.string.take_photo), mContext.getResources().getString(R.string.choose_from_lib)
                ,
                mContext.getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.AppCompatAlertDialogStyleForDocument);


        builder.setTitle(mContext.getResources().getString(R.string.add_attachment));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = CarePlanUtils.checkPermission(mContext);

                if (items[item].equals(mContext.getResources().getString(R.string.take_photo))) {
                    if (result)
                        cameraIntent();
                } else if (items[item].equals(mContext.getResources().getString(R.string.choose_from_lib))) {
                    // Only the library choice records itself in CarePlanUtils.userChoosenTask; the
                    // photo choice leaves that field unchanged.
                    CarePlanUtils.userChoosenTask = mContext.getResources().getString(R.string.choose_from_lib);

                    if (result)
                        selectFileFromPhone();
                } else if (items[item].equals(mContext.getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

}
