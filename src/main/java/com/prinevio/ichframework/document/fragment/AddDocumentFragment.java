/*
 * Runs a form for adding or editing one document entry: a title, a category from a spinner and an
 * attached file that comes from a camera photo or a picked file. The chosen file path lives in the
 * shared static Utils.mediaUploadFilePath, not in a field. The save button checks the form and
 * then takes one of three paths. A new entry is posted. An edit that keeps its attachment is put.
 * An edit whose attachment changed deletes the old entry, and the delete callback then posts a new
 * one. On success the host activity receives RESULT_OK and finishes.
 */
package com.prinevio.ichframework.document.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.careplan2.utils.CarePlanUtils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.webservices.DocumentWebServices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Expects its arguments to carry parallel lists categoryList (labels) and categoryKeyList (keys)
 * plus isEditMode. In edit mode they must also carry id, title, category and url.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class AddDocumentFragment extends BaseFragment {

    // Set to the host activity in onCreateView and read by every later handler and web-service
    // callback.
    Context mContext;
    View view;

    EditText edtDocTitle;
    TextView txtSave,txtDocument;;
    TextView tv_fileName;
    TextView tv_delete;
    // MediaStore row created by cameraIntent to receive the captured photo. It is saved in the
    // instance state so request 101 can still query it if the activity is recreated while the
    // camera is open.
    private Uri fileUri;

    AppCompatSpinner spnCategory;
    RelativeLayout attachmentFileNameLayout;

    // Index i of categoryList is the label for key i of categoryKeyList. Position 0 is treated as
    // a disabled hint item.
    ArrayAdapter adapterBusinessType;
    // Holds the key of the selected category, or the label itself when that label is not found in
    // categoryList. It stays null until the spinner's selection callback first runs.
    String strCategory;
    ArrayList<String> categoryList;
    ArrayList<String> categoryKeyList;

    boolean isEditMode;
    // Stays empty in add mode. The save check treats a non-empty value as "an attachment already
    // exists on the server".
    String documentId ="";

    // Set only by onActivityResult when a new file or photo is accepted. In edit mode it chooses
    // delete-then-post over a plain put.
    boolean isAttachmentUpdated;


    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.document_add_layout, container, false);
        mContext = getActivity();
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        // Clears the shared path so a path left by an earlier screen does not pass the attachment
        // check here.
        Utils.mediaUploadFilePath="";
        Bundle bundle = getArguments();
        // getArguments() must be non-null, or this line throws.
        categoryList = bundle.getStringArrayList("categoryList");
        categoryKeyList = bundle.getStringArrayList("categoryKeyList");
        isEditMode=bundle.getBoolean("isEditMode");
        // Must run after the two lists are read, because initSpinner uses categoryList. Must also
        // run before bindData, which fills these views.
        getUIControl(view);
        if(isEditMode){
            documentId=bundle.getString("id");
            bindData(bundle);
            isAttachmentUpdated=false;
            // In edit mode the attach control is disabled, so isAttachmentUpdated changes only if
            // onActivityResult delivers a file.
            txtDocument.setEnabled(false);

        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the camera result, request 101, find its MediaStore row after the fragment is
        // recreated.
        outState.putParcelable("fileUri", fileUri);
    }

    void getUIControl(View v){

        edtDocTitle = v.findViewById(R.id.edtDocTitle);
        txtDocument = v.findViewById(R.id.txtDocument);
        txtSave = v.findViewById(R.id.txtSave);
        spnCategory = v.findViewById(R.id.spnCategory);
        attachmentFileNameLayout = v.findViewById(R.id.attachmentFileNameLayout);
        tv_fileName = v.findViewById(R.id.tv_file_name);
        tv_delete = v.findViewById(R.id.tv_delete);

        // The file-name row starts hidden and is shown once bindData or onActivityResult has a
        // name to display.
        attachmentFileNameLayout.setVisibility(View.GONE);

        initSpinner(categoryList);

        setSaveClickEvent(txtSave);
        setDocumentClickEvent(txtDocument);
        setTvDeleteDocumentNameEvent(tv_delete);
    }


    // Fills the form from the arguments in edit mode. The stored category is a key, so it is
    // looked up in categoryKeyList to find the spinner position. For example, keys ["", "lab",
    // "scan"] with category "scan" select position 2.
    void bindData(Bundle bundle){

        String title=bundle.getString("title");
        String category=bundle.getString("category");
        String url=bundle.getString("url");

        int index=categoryKeyList.indexOf(category);
        // Selecting here fires the listener set in initSpinner, and that listener converts the
        // label back to a key in strCategory.
        spnCategory.setSelection(index,true);
        edtDocTitle.setText(title);
        txtDocument.setText(mContext.getResources().
                getString(R.string.document_one_file_selected));

       // Only the name is shown. The shared path stays empty, so saving an unchanged edit passes
       // the attachment check through documentId instead.
       String fileName= FileUtils.getName(url);
        tv_fileName.setText(fileName);
        attachmentFileNameLayout.setVisibility(View.VISIBLE);

    }

    // Builds the category adapter. Position 0 is greyed and cannot be picked, so it acts as a
    // prompt.
    void initSpinner(ArrayList<String> categoryList) {

        adapterBusinessType = new ArrayAdapter<String>(getActivity(),
                R.layout.cal_spinner_item,
                categoryList) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;
                if (position == 0) {
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mTextView.setTextColor(Color.BLACK);
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                // Turns off the hint row so the user can only pick a real category.
                return position != 0;
            }

        };
        adapterBusinessType.setDropDownViewResource(R.layout.cal_spinner_item);
        spnCategory.setAdapter(adapterBusinessType);
        setSpinerItemClickEvent();
    }

    void setSpinerItemClickEvent() {

        spnCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Maps the visible label back to its key by shared index. For example, if "Scan"
                // is at index 2 of categoryList, strCategory becomes categoryKeyList.get(2). An
                // unknown label is kept as is.
                strCategory = adapterView.getItemAtPosition(pos).toString();
                int index = categoryList.indexOf(strCategory);
                if(index!=-1) {
                    strCategory = categoryKeyList.get(index);
                }
                //Dismiss keyboard
                View v = getActivity().getCurrentFocus();
                // Hides the soft keyboard that may still be open from the title field.
                if (v != null)
                {
                    InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    void setDocumentClickEvent(View v){

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAttachmentDialog();
            }
        });
    }


    void setTvDeleteDocumentNameEvent(View v){

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the display and the shared path. documentId is untouched, so in edit
                // mode the save check still passes without a new file.
                attachmentFileNameLayout.setVisibility(View.GONE);
                txtDocument.setText(mContext.getResources().
                        getString(R.string.document_no_file_selected));
                Utils.mediaUploadFilePath="";
            }
        });
    }

    void setSaveClickEvent(View v){

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: title, then attachment, then category. Only the first
                // failure is shown.
                if (edtDocTitle.getText().toString().trim().equals("")) {
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.document_title_warning), Toast.LENGTH_SHORT).show();
                    return;
                }

                // An attachment is required unless the entry already exists, which means edit mode
                // with a non-empty documentId.
                if (Utils.mediaUploadFilePath.equals("") && documentId.equals("")) {
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.document_no_doc_attached), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects an empty key and the literal prompt label. This call assumes the spinner
                // callback has already set strCategory.
                if (strCategory.equals("") || strCategory.equals("Select Category")) {
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.document_please_select_cat), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A changed attachment is replaced by deleting the entry and then posting a new
                // one, rather than by an in-place put.
                if (isEditMode) {
                    if(isAttachmentUpdated) {
                        //delete old document
                        deletePost();
                    }else{
                        //update document
                        putValues();
                    }


                } else {
                    //post new document
                    postValues();
                }
            }
        });
    }


    private void selectFileFromPhone() {

        // Without read permission, the host activity is asked for permission with code 5, and no
        // picker opens on this tap.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            //1.Call permission method
            ((CoreContainerActivity)getActivity()).requestPermissions(5);
        } else {

            //1. Setup intent
            Intent intent = new Intent();
            // Accepts any MIME type, limited to local content. The result arrives at request 3000.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY,true);
            intent.setAction(Intent.ACTION_GET_CONTENT);

            //2.Start activity for result
            startActivityForResult(Intent.createChooser(intent, "Select File"), 3000);
        }
    }


    private void cameraIntent() {

        // Without camera permission, the host activity is asked for permission with code 0, and
        // the camera does not open on this tap.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            ((CoreContainerActivity)getActivity()).requestPermissions(0);
        } else {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Nothing happens if no installed app can handle image capture.
            if (intent.resolveActivity(mContext.getPackageManager()) != null) {

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                // Inserts an empty image row titled temp.jpg and passes its URI as EXTRA_OUTPUT,
                // so the camera writes the photo into that row.
                fileUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, 101);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Activity activity = getActivity();
        String message = "";
        // Cancelled or failed results are ignored and keep the previous selection.
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == 3000) {

                ArrayList<Uri> uriList = getUris(data);
                if (uriList.size() == 0) {
                    Log.e("Add document", "URI LIST is empty");
                    return;
                }
                // Only the first URI is used, even when several files were returned.
                Uri uri = uriList.get(0);
                String realPath=null;

                // Any exception while resolving the path is logged, and the result is then handled
                // as a null path.
                try{
                    realPath = FileUtils.getPath(mContext, uri);
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD",
                            "path "+realPath);

                }catch (Exception ex){
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD",
                            ex.getMessage());
                }

                // A URI that cannot be turned into a file path is rejected, and the earlier
                // selection stays in place.
                if (realPath == null) {
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.document_please_select_actual_doc),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                Utils.mediaUploadFilePath =realPath;
                message= FileUtils.getFileNameWithExt(realPath);
                LogUtils.LOGE("ATTACHMENT_DOWNLOAD",
                        "path "+message);

                txtDocument.setText(mContext.getResources().
                        getString(R.string.document_one_file_selected));
                isAttachmentUpdated=true;

            } else if (requestCode == 101) {

                // Reads the filesystem path of the row that cameraIntent inserted, using the DATA
                // column.
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor c = mContext.getContentResolver().query(fileUri, projection, null, null, null);
                Log.e("Take pic Path", fileUri.toString());
                int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                c.moveToFirst();
                String path = c.getString(column_index);
                Log.e("Take pic Path_2", path.toString());
                String fileName = FileUtils.getFileNameWithExt(path);
                Utils.mediaUploadFilePath =path;
                message=fileName;
                txtDocument.setText(mContext.getResources().
                        getString(R.string.document_one_file_selected));
                isAttachmentUpdated=true;
            }
            // Shared by both branches. Any other request code with RESULT_OK still reaches these
            // lines, with an empty message.
            tv_fileName.setText(String.valueOf(message));
            attachmentFileNameLayout.setVisibility(View.VISIBLE);
        }

    }

    // A multi-select ClipData takes precedence over getData(). The list is empty when neither is
    // present, and data must be non-null.
    protected ArrayList<Uri> getUris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {

            ClipData clipData = data.getClipData();
            ArrayList<Uri> urisArrayList = new ArrayList<>();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                urisArrayList.add(clipData.getItemAt(i).getUri());
            }

            uris.addAll(urisArrayList);
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }


    void openAttachmentDialog() {

        final CharSequence[] items = new CharSequence[]{mContext.getResources().getString(R.string.take_photo),
                mContext.getResources().getString(R.string.choose_from_lib),
                mContext.getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.AppCompatAlertDialogStyleForDocument);
        builder.setTitle(mContext.getResources().getString(R.string.add_attachment));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A single permission check gates both the camera choice and the file choice.
                boolean result = CarePlanUtils.checkPermission(mContext);
                // The choice is found by comparing the tapped text with the same localized strings
                // used to build the items.
                if (items[which].equals(mContext.getResources().getString(R.string.take_photo))) {
                    if (result) {
                        cameraIntent();
                    }
                } else if (items[which].equals(mContext.getResources().getString(R.string.choose_from_lib))) {
                    // Records the choice in the shared CarePlanUtils field. Only the library
                    // branch sets it.
                    CarePlanUtils.userChoosenTask = mContext.getResources().getString(R.string.choose_from_lib);
                    if (result) {
                        selectFileFromPhone();
                    }
                } else if (items[which].equals(mContext.getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }


    //Call webservices
    void postValues(){

        // Sends the title, the category key and a "file" entry whose value is "attachment".
        HashMap<String, String> postKey = new HashMap<>();
        String title = edtDocTitle.getText().toString().trim();
        postKey.put("file", "attachment");
        postKey.put("title", title);
        postKey.put("category", strCategory);


      // Call web service
        DocumentWebServices.destroy();
        DocumentWebServices.
                getInstance(mContext).
                postDocument(true,
                        UserPreference.getUserData(mContext).getSessionToken(),
                        postCallBack,
                       postKey,true);
    }

    void putValues(){

        // The put sends only the title and the category against documentId, with no file entry.
        HashMap<String, String> postKey = new HashMap<>();
        String title = edtDocTitle.getText().toString().trim();
        postKey.put("title", title);
        postKey.put("category", strCategory);

        // Call web service
        DocumentWebServices.destroy();
        DocumentWebServices.
                getInstance(mContext).
                putDocument(true,
                        UserPreference.getUserData(mContext).getSessionToken(),
                        postCallBack,
                        documentId,
                        postKey);
    }

    // The first step of replacing an attachment. deleteCallBack runs postValues only after the
    // server confirms the delete.
    void deletePost(){

        // Call web service
        DocumentWebServices.destroy();
        DocumentWebServices.
                getInstance(mContext).
                deleteDocument(true,
                        UserPreference.getUserData(mContext).getSessionToken(),
                        deleteCallBack,
                        documentId);
    }

    // Handles both the post and the put. Success means the string "success" equals "1", and a
    // missing key counts as failure. A null response is ignored without feedback.
    WebServiceV2.WebServiceCallback postCallBack = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseObject) {
            if (responseObject != null) {
                try {
                    if (responseObject.optString("success").equals("1")) {
                        // Reports RESULT_OK to the caller and closes the host activity, then shows
                        // the saved or updated toast based on isEditMode.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                       if(isEditMode) {
                           Toast.makeText(mContext,
                                   getResources().getString(R.string.document_updated),
                                   Toast.LENGTH_SHORT).show();
                       }else{
                           Toast.makeText(mContext,
                                   getResources().getString(R.string.document_saved),
                                   Toast.LENGTH_SHORT).show();
                       }
                    } else {
                        // On failure the server's "message" text is shown, and the form stays open
                        // so the user can retry.
                        Toast.makeText(mContext,responseObject.optString("message"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtils.LOGE("Exception in:", e.toString());
                }
            }
        }
    };

    // On a confirmed delete it posts the form as a new entry. On failure the old entry stays and
    // the server message is shown.
    WebServiceV2.WebServiceCallback deleteCallBack = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseObject) {
            if (responseObject != null) {
                try {
                    if (responseObject.optString("success").equals("1")) {
                       //on delete success now post attachment and new data.
                        postValues();

                    } else {
                        Toast.makeText(mContext, responseObject.optString("message"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtils.LOGE("Exception in:", e.toString());
                }
            }
        }
    };

}
