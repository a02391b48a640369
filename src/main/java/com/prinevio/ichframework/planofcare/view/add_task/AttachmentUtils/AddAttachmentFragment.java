/*
 * Lets a user attach files picked from storage, camera photos or camera videos to a horizontal
 * list, optionally starting from attachments already on the server, and uploads the local ones one
 * at a time when asked. onCreateView builds the list and adapter, and when the arguments carry
 * server attachments it converts them and switches on edit mode. Picker and camera results come
 * back through onActivityResult, which appends a local AttachmentModel. uploadAttachments first
 * moves matching server entries straight into the result list, then uploadAllAttachments sends the
 * head of the list and recurses until the list is empty, when the collected results go to the
 * caller's listener. destinationFile is saved across fragment recreation so that a camera result
 * can still find its file.
 */
package com.prinevio.ichframework.planofcare.view.add_task.AttachmentUtils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.popup.AddAttachmentPopup;
import com.prinevio.ichframework.inbox.PermissionUtils;
import com.prinevio.ichframework.network.CarePlanWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.model.Attachment;
import com.prinevio.ichframework.planofcare.view.add_task.AttachmentItemRecyclerViewAdapter;
import com.prinevio.ichframework.planofcare.view.add_task.model.AttachmentModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAttachmentFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the server attachment list and onCreateView reads
     * it back.
     */
    public static final String KEY_ATTACHEMNTS_FROM_SERVER = "serverAttachments";
    private int mColumnCount = 1;
    RecyclerView recyclerView;
    ArrayList<AttachmentModel> attachmentModelArrayList;
    AttachmentItemRecyclerViewAdapter attachmentItemRecyclerViewAdapter;
    Context context;
    boolean isEditMode = false;

    private View rootView;
    private TextView txtAttachment;
    ArrayList<UploadedFileModel> attachmentModelArrayListTemp;

    public static AddAttachmentFragment newInstance() {
        return new AddAttachmentFragment();
    }

    /**
     * Arguments are created only for a non-null list; with null the fragment starts empty, just
     * like the no-argument factory.
     */
    public static AddAttachmentFragment newInstance(ArrayList<Attachment> attachmentList) {
        AddAttachmentFragment fragment = new AddAttachmentFragment();

        if (attachmentList != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_ATTACHEMNTS_FROM_SERVER, attachmentList);
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.cop_attachment_fragment_item_list, container, false);
        // The adapter gets this listener; here it only logs the size it is given.
        listener = new iNotificationListener() {
            @Override
            public void callback(int size) {
                Log.e("size", size + "");
            }
        };

        // The host activity serves as the context for permission checks, pickers, toasts and the
        // web service.
        context = getActivity();

        recyclerView = rootView.findViewById(R.id.list);
        // With mColumnCount at its initial 1 the horizontal linear layout is used; the grid branch
        // also uses a single span.
        if (mColumnCount <= 1) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
            gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        attachmentModelArrayList = new ArrayList<>();
        attachmentItemRecyclerViewAdapter = new AttachmentItemRecyclerViewAdapter(attachmentModelArrayList, getActivity(), listener);
        recyclerView.setAdapter(attachmentItemRecyclerViewAdapter);

        txtAttachment = rootView.findViewById(R.id.txtAttachment1);
        txtAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage(view);
            }
        });

        // Server attachments are loaded only after the list and adapter exist, because
        // setAttachmentFromServer appends to attachmentModelArrayList and replaces the recycler's
        // adapter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(KEY_ATTACHEMNTS_FROM_SERVER)) {
                ArrayList<Attachment> attachmentArrayList = (ArrayList<Attachment>) bundle.getSerializable(KEY_ATTACHEMNTS_FROM_SERVER);
                allAttachmentsFromServerSide(attachmentArrayList);
            }
        }

        return rootView;

    }

    /**
     * The picker trigger and the list are toggled together, but the list is made non-clickable
     * whatever the flag is.
     */
    public void setEnableView(boolean enableView) {

        if (txtAttachment != null) {
            txtAttachment.setEnabled(enableView);
        }

        if (recyclerView != null) {
            recyclerView.setEnabled(enableView);
            recyclerView.setClickable(false);
        }
    }

    public interface iNotificationListener {
        public void callback(int size);
    }

    iNotificationListener listener;

    /**
     * The listener is stored before any upload because uploadAllAttachments calls it once the list
     * is empty, and results are reset on each call. In edit mode each server entry whose name
     * matches, ignoring case, an entry in attachmentModelArrayListTemp goes straight into the
     * results and is removed from the live list, so it is not sent again. The outer loop reads a
     * copy so those removals do not shift its index. For example, list [a.pdf (server), b.jpg]
     * with temp [a.pdf] gives results [a.pdf] and list [b.jpg], so only b.jpg is uploaded.
     */
    public void uploadAttachments(iUploadAttachmentListener listenerForParentCall) {
        this.listenerForParentCall = listenerForParentCall;
        attachments = new ArrayList<>();
        if (isEditMode) {
            //  check already uploaded attachment for upload
            ArrayList<AttachmentModel> attachmentModelArrayListClone = new ArrayList<>(attachmentModelArrayList);
            final int siZe = attachmentModelArrayListClone.size();
            for (int i = 0; i < siZe; i++) {
                AttachmentModel attachmentModel = attachmentModelArrayListClone.get(i);
                if (attachmentModel.isFromServer()) {
                    String fName = attachmentModel.getfName();

                    for (UploadedFileModel uploadedFileModel : attachmentModelArrayListTemp) {
                        if (fName.equalsIgnoreCase(uploadedFileModel.getName())) {
                            attachments.add(uploadedFileModel);
                            for (int j = 0; j < attachmentModelArrayList.size(); j++) {
                                if (attachmentModelArrayList.get(j).getfName().equalsIgnoreCase(fName)) {
                                    attachmentModelArrayList.remove(j);
                                }
                            }
                        }
                    }
                }
            }
        }
        uploadAllAttachments();
    }

    public void resetData(ArrayList<AttachmentModel> attachmentModelArrayList) {
        this.attachmentModelArrayList = attachmentModelArrayList;
        attachmentItemRecyclerViewAdapter.notifyDataSetChanged();
    }

    public void resetData() {
        attachmentItemRecyclerViewAdapter.notifyDataSetChanged();
    }

    public ArrayList<AttachmentModel> getData() {
        return attachmentModelArrayList;
    }


    /**
     * Edit mode is what makes uploadAttachments reuse server entries instead of uploading them.
     */
    public void enableEditMode(boolean b) {
        isEditMode = b;
    }

    /**
     * Keeps the server list for name matching in uploadAttachments and shows each entry as an
     * AttachmentModel flagged fromServer, with its URL as the path. It depends on onCreateView
     * having created attachmentModelArrayList and recyclerView, and it builds a new adapter over
     * the grown list.
     */
    public void setAttachmentFromServer(ArrayList<UploadedFileModel> attachmentModelArrayListTemp) {

        this.attachmentModelArrayListTemp = attachmentModelArrayListTemp;
        for (UploadedFileModel uploadedFileModel : attachmentModelArrayListTemp) {

            AttachmentModel attachmentModel = new AttachmentModel();
            attachmentModel.setFromServer(true);
            attachmentModel.setfName(uploadedFileModel.getName());
            attachmentModel.setPath(uploadedFileModel.getUrl());

            attachmentModelArrayList.add(attachmentModel);
        }

        attachmentItemRecyclerViewAdapter = new AttachmentItemRecyclerViewAdapter(attachmentModelArrayList, getActivity(), listener);
        recyclerView.setAdapter(attachmentItemRecyclerViewAdapter);


    }

    /**
     * Uploads only the first entry; a successful response removes that entry and calls this method
     * again, so files go out one at a time in list order. An empty or null list is the stop case,
     * which hands the collected attachments to listenerForParentCall.
     */
    private void uploadAllAttachments() {

        if (attachmentModelArrayList != null && attachmentModelArrayList.size() > 0) {

            Utils.mediaUploadFilePath = attachmentModelArrayList.get(0).getPath();

            HashMap<String, String> mapData = new HashMap<>();
            mapData.put("attachment", attachmentModelArrayList.get(0).getPath());

            CarePlanWebService.destroy();

            CarePlanWebService.getInstance(context).uploadAttachment(true, new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject jsonObject) {

                    // The response can arrive after the fragment has been detached; returning here
                    // keeps the list and adapter of a gone view untouched.
                    if (!isAdded()) {
                        return;
                    }

                    if (jsonObject != null) {
                        try {
                            int status = 0;

                            if (jsonObject.has(Constants.SUCCESS_KEY)) {
                                status = jsonObject.getInt(Constants.SUCCESS_KEY);
                            }
                            // The chain only moves on when the success key is 1 and a message
                            // object is present; its filename and url, together with the device
                            // language, become the uploaded record.
                            if (status == 1) {

                                if (jsonObject.has(Constants.MESSAGE_KEY)) {
                                    JSONObject messageObject = jsonObject.getJSONObject(Constants.MESSAGE_KEY);

                                    String cosUrl = messageObject.optString("url");
                                    String fileName = messageObject.optString("filename");


                                    // Removing the head before the recursive call is what advances
                                    // to the next file; without it the same file would be sent
                                    // again.
                                    attachmentModelArrayList.remove(0);

                                    attachmentItemRecyclerViewAdapter.notifyDataSetChanged();
                                    // add data in attachment List
                                    UploadedFileModel uploadedFileModel = new UploadedFileModel();
                                    uploadedFileModel.setName(fileName);
                                    uploadedFileModel.setUrl(cosUrl);
                                    uploadedFileModel.setLanguage(Locale.getDefault().getLanguage());
                                    attachments.add(uploadedFileModel);
                                    uploadAllAttachments();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, "careplan", mapData, true);
        } else {
            listenerForParentCall.callback(attachments);
        }
    }

    //region select and capture image methods

    private Uri fileUri;

    /**
     * Runs only when storage read permission is granted, and offers local content of any type;
     * request code 3000 is matched in onActivityResult.
     */
    private void selectFileFromPhone() {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent();
            i.setType("*/*");
            i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            i.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(i, "Select File"), 3000);
        }
    }

    /**
     * The photo is written to a file in the external storage root named after the current
     * milliseconds. Its path is kept in destinationFile because the result intent does not carry
     * it back. The request code is 101.
     */
    private void cameraIntent() {

        if (PermissionUtils.hasCameraPermission(getActivity())) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            destinationFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            fileUri = FileUtils.getUriForFile(context, destinationFile);
            // set the image file name
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

            // start the image capture Intent
            startActivityForResult(cameraIntent, 101);
        }
    }

    private File destinationFile;

    /**
     * Restores the path written by onSaveInstanceState, so a camera result that arrives after the
     * fragment has been recreated still points at the right file.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("destinationFile") != null) {
            destinationFile = new File(savedInstanceState.getString("destinationFile"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (destinationFile != null) {
            outState.putString("destinationFile", destinationFile.getAbsolutePath());
        }
    }

    /**
     * Starts only when some activity can handle video capture; the output file is named the same
     * way as for photos, with .mp4, and the request code is 102.
     */
    private void cameraVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        if (takeVideoIntent.resolveActivity(context.getPackageManager()) != null) {
            destinationFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".mp4");
            fileUri = FileUtils.getUriForFile(context, destinationFile);
            // Set the video file name
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // start the Video Capture Intent
            startActivityForResult(takeVideoIntent, 102);

        }
    }

    /**
     * Results other than RESULT_OK are ignored. For the file picker (3000) the URI is turned into
     * a file path, and when no path can be found a toast is shown and nothing is added. Camera
     * results (101 and 102) use destinationFile instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            //for add a new document
            if (requestCode == 3000) {
                final ArrayList<Uri> imgUriList;
                imgUriList = getUris(data);
                final int imgUriList_size = imgUriList.size();
                if (imgUriList_size == 0) {
                    Log.e("Add document", "URI LIST is empty");
                    return;
                }
                String filePath = null;

                // Even when several files are chosen, only the first URI is turned into an
                // attachment.
                final Uri onlyOneUri = imgUriList.get(0); //assume we add only one document at ones.
                try {
                    filePath = FileUtils.getPath(context, onlyOneUri);
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path " + filePath);
                } catch (Exception e) {
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD", e.getMessage());
                }

                if (filePath == null) {
                    Toast.makeText(context, context.getResources().getString(R.string.document_please_select_actual_doc), Toast.LENGTH_SHORT).show();
                    return;
                }

                Utils.mediaUploadFilePath = filePath;
                String fName = FileUtils.getFileNameWithExt(filePath);
                LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path " + fName);
                if (filePath != null) {
                    final Uri fromFileFoUriType = Uri.fromFile(new File(filePath));

                    // The type stored is the file extension taken from the file URI, for example
                    // "pdf" for a path ending in report.pdf.
                    String type = MimeTypeMap.getFileExtensionFromUrl(fromFileFoUriType.toString());

                    Log.e("Path", filePath);

                    AttachmentModel attachmentModel = new AttachmentModel();
                    attachmentModel.setPath(filePath);
                    attachmentModel.setfName(fName);
                    attachmentModel.setType(type);
                    attachmentModel.setFromServer(false);

                    attachmentModelArrayList.add(attachmentModel);

                    attachmentItemRecyclerViewAdapter.notifyDataSetChanged();

                }
            } else if (requestCode == 101 || requestCode == 102) {
                // Uses the path set before the camera started; destinationFile is saved across
                // fragment recreation.
                String filePath = destinationFile.getAbsolutePath();
                String fName = FileUtils.getFileNameWithExt(filePath);
                Utils.mediaUploadFilePath = filePath;
                if (filePath != null) {
                    final Uri fromFileFoUriType = Uri.fromFile(new File(filePath));

                    String type = MimeTypeMap.getFileExtensionFromUrl(fromFileFoUriType.toString());

                    Log.e("Path", filePath);

                    AttachmentModel attachmentModel = new AttachmentModel();
                    attachmentModel.setPath(filePath);
                    attachmentModel.setfName(fName);
                    attachmentModel.setType(type);
                    attachmentModel.setFromServer(false);

                    attachmentModelArrayList.add(attachmentModel);
                    attachmentItemRecyclerViewAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * Multi-select ClipData takes precedence over the single data URI; when neither is present the
     * list is empty, which the caller treats as nothing selected.
     */
    protected ArrayList<Uri> getUris(Intent data) {
        final ArrayList<Uri> uriList = new ArrayList<Uri>();
        if (data.getClipData() != null) {
            final ClipData mClipData = data.getClipData();
            final ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
            for (int i = 0; i < mClipData.getItemCount(); i++) {
                final ClipData.Item item = mClipData.getItemAt(i);
                Uri uri = item.getUri();
                mArrayUri.add(uri);
            }
            uriList.addAll(mArrayUri);
        } else if (data.getData() != null) {
            uriList.add(data.getData());
        }
        return uriList;
    }


    /**
     * Permission is checked once, when the popup opens; each popup option does nothing if that
     * check failed.
     */
    private void selectImage(View view) {
        // button clicked, request for permission
        boolean result = CarePlanUtils.checkPermission(context);
        new AddAttachmentPopup(context, new AddAttachmentPopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {
                if (result)
                    cameraIntent();
            }

            @Override
            public void takeVideoClickListener() {
                if (result) {
                    cameraVideoIntent();
                }
            }

            @Override
            public void chooseFromLibrary() {
                if (result)
                    selectFileFromPhone();
            }
        }, view).show(rootView);
    }

    //endregion

    iUploadAttachmentListener listenerForParentCall;
    private ArrayList<UploadedFileModel> attachments;

    /**
     * Attachments that have a video link are skipped. When the input list is empty, edit mode
     * stays off and nothing is added; otherwise edit mode is switched on even if every entry was a
     * video link.
     */
    private void allAttachmentsFromServerSide(ArrayList<Attachment> serverSideAttachment) {

        if (serverSideAttachment.size() > 0) {
            ArrayList<UploadedFileModel> attachmentModelArrayListTemp = new ArrayList<>();
            for (Attachment attachment : serverSideAttachment) {
                if (!attachment.isHasVideoLink()) {
                    UploadedFileModel uploadedFileModel = new UploadedFileModel();
                    uploadedFileModel.set_id(attachment.get_id());
                    uploadedFileModel.setLanguage(attachment.getLanguage());
                    uploadedFileModel.setName(attachment.getName());
                    uploadedFileModel.setUrl(attachment.getUrl());
                    attachmentModelArrayListTemp.add(uploadedFileModel);
                }
            }

            enableEditMode(true);
            setAttachmentFromServer(attachmentModelArrayListTemp);
        }

    }
}
