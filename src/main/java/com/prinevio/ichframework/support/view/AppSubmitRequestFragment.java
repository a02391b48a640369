/*
 * Collects a subject, a description and optional file attachments, then files them as a support
 * ticket through SupportRequestService. Attachments come from a popup that offers a camera photo,
 * a camera video or a document picker. Each result arrives in onActivityResult and is appended to
 * attachmentModelArrayList, which backs the horizontal attachment strip. Pressing send validates
 * both fields, shows common_layout as a busy overlay and uploads the queued files one at a time,
 * collecting each returned token in uploadsToken. Only when the queue is empty does
 * postSubmitReqeust build the ticket, and a successful post finishes the activity with RESULT_OK.
 */
package com.prinevio.ichframework.support.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.popup.AddAttachmentPopup;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.PermissionUtils;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.planofcare.view.add_task.model.AttachmentModel;
import com.prinevio.ichframework.support.SupportRequestService;
import com.prinevio.ichframework.support.SupportServicesController;
import com.prinevio.ichframework.support.view.adapter.AttachmentItemSupportAdapter;
import com.prinevio.ichframework.support.view.interface_api.iNotificationListener;
import com.prinevio.ichframework.support.view.model.myticketmodel.Comment;
import com.prinevio.ichframework.support.view.model.myticketmodel.Custom_fields;
import com.prinevio.ichframework.support.view.model.myticketmodel.PostTicketRequest;
import com.prinevio.ichframework.support.view.model.myticketmodel.PostTicketResponse;
import com.prinevio.ichframework.support.view.model.myticketmodel.Ticket;
import com.prinevio.ichframework.support.view.model.myticketmodel.Via;
import com.prinevio.ichframework.support.view.model.uploadimage.UploadIamgeResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppSubmitRequestFragment extends BaseFragment {
    private iNotificationListener listener;
    /**
     * Target file of the current camera capture, read back in onActivityResult for codes 101 and
     * 102. It is persisted in onSaveInstanceState so the path survives if the fragment is
     * recreated while the camera app is in front.
     */
    private File destinationFile;
    private Uri fileUri;
    private Context context;
    private RecyclerView recyclerView;
    private AttachmentItemSupportAdapter attachmentItemRecyclerViewAdapter;
    /**
     * Queue of attachments still to upload. The head item is uploaded first and removed only once
     * its token arrives, so a later send resumes with the items that remain.
     */
    private ArrayList<AttachmentModel> attachmentModelArrayList;
    private EditText edtSubject, edtDescription;
    /**
     * Snapshot of the fields taken when send is pressed. The upload callbacks reuse these values,
     * so the posted text is what the fields held at that press.
     */
    private String subject, description;
    /**
     * Fixed at 1, so initView takes the horizontal LinearLayoutManager branch.
     */
    private int mColumnCount = 1;
    private SupportRequestService mSupportRequestService;
    private String zendeskUserId;
    /**
     * Busy overlay, visible from a validated send until the post or an upload ends. While it is
     * visible, onOptionsItemSelected ignores further send presses.
     */
    private LinearLayout common_layout;
    /**
     * Attachment strip, shown when an attachment is added and hidden through the adapter listener
     * once the list is empty.
     */
    private LinearLayout bottomLayout;
    /**
     * Created on the first send and kept across retries, since items already uploaded have left
     * the queue; stays null when there are no attachments.
     */
    private ArrayList<String> uploadsToken;
    private View rootView;
    /**
     * Rebuilt from scratch on every postSubmitReqeust call.
     */
    ArrayList<Custom_fields> custom_fields;

    public AppSubmitRequestFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path saved in onSaveInstanceState. Without it, a camera result
        // delivered after recreation would find destinationFile null.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.support_submit_rq, container, false);
        mSupportRequestService = SupportServicesController.getInstance().getSupportRequestService();
        setHasOptionsMenu(true);
        // context must be assigned before initView, which uses it to build the layout manager.
        context = getActivity();
        initView(rootView);
        return rootView;
    }

    void initView(View view) {
        common_layout = (LinearLayout) view.findViewById(R.id.common_layout);
        // The overlay and the attachment strip both start hidden; onOptionsItemSelected and
        // setAttachmentData reveal them.
        common_layout.setVisibility(View.GONE);
        ImageView imgAttachment = (ImageView) view.findViewById(R.id.attachment);
        edtSubject = (EditText) view.findViewById(R.id.edtSubject);
        edtDescription = (EditText) view.findViewById(R.id.edtDescription);

        bottomLayout = (LinearLayout) view.findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);
        listener = new iNotificationListener() {
            @Override
            public void callback(int size) {
                Log.e("size", size + "");
                // Checks the fragment's own list rather than the size argument, hiding the strip
                // once the last attachment has been removed.
                if (attachmentModelArrayList.size() <= 0) {
                    if (bottomLayout.getVisibility() == View.VISIBLE)
                        bottomLayout.setVisibility(View.GONE);
                }

            }
        };
        imgAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage(view);
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewHorizontal);
        if (this.mColumnCount <= 1) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
            gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        attachmentModelArrayList = new ArrayList<>();
        // The list starts empty on each onCreateView. The adapter receives it together with the
        // listener that reports removals back here.
        attachmentItemRecyclerViewAdapter = new AttachmentItemSupportAdapter(attachmentModelArrayList, getActivity(), listener);
        recyclerView.setAdapter(attachmentItemRecyclerViewAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        MenuItem item = menu.getItem(0);
        // Only the send item is restyled: its title becomes the send string, tinted nice_blue by a
        // ForegroundColorSpan covering its whole length.
        MenuItem shareItem = menu.findItem(R.id.menu_save);
        if (shareItem != null) {
            SpannableString s = new SpannableString(context.getResources().getString(R.string.my_inbox_action_send));
            s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.nice_blue)), 0, s.length(), 0);
            shareItem.setTitle(s);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // A visible overlay means an upload or post is in flight, so the press is consumed
            // without starting another.
            if (common_layout.getVisibility() == View.VISIBLE) {
                return true;
            }
            Utils.hideKeypad(getActivity());
            subject = edtSubject.getText().toString();
            description = edtDescription.getText().toString();
            zendeskUserId = UserPreference.getZendeskUserData(getActivity()).getId();

            // Subject is checked before description, so only the first empty field gets the error
            // and focus. Returning false leaves the menu event unconsumed.
            if (TextUtils.isEmpty(subject)) {
                edtSubject.setError(context.getResources().getString(R.string.Subject_is_empty));
                edtSubject.requestFocus();
                edtSubject.setFocusableInTouchMode(true);
                return false;
            }
            if (TextUtils.isEmpty(description)) {
                edtDescription.setError(context.getResources().getString(R.string.Description_is_empty));
                edtDescription.requestFocus();
                edtDescription.setFocusableInTouchMode(true);
                return false;

            }
            // With attachments, the upload chain posts the ticket after the last token arrives.
            // Without them it posts at once, with uploadsToken null or holding tokens kept from an
            // earlier attempt whose uploads finished but whose post did not.
            common_layout.setVisibility(View.VISIBLE);
            if (attachmentModelArrayList != null && attachmentModelArrayList.size() > 0) {
                if (uploadsToken == null) {
                    uploadsToken = new ArrayList<String>();
                }
                // Example: with files a and b queued, a is uploaded, its token is stored and a is
                // removed, then b follows the same way, and the post carries both tokens.
                uploadFile(attachmentModelArrayList.get(0).getPath(), attachmentModelArrayList.get(0).getfName());
            } else {
                postSubmitReqeust(subject, description, zendeskUserId);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void postSubmitReqeust(String
                                           subject, String description, String requester_id) {
        Custom_fields custom_field = null;
        custom_fields = new ArrayList<>();
        String accountName = "";
        if(UserPreference.getUserData(getActivity()).getAccountName()!=null){
            // Non-word characters become underscores and the result is lowercased, e.g. "North
            // Clinic-2" gives "north_clinic_2". A null account name leaves the value as an empty
            // string.
            accountName = UserPreference.getUserData(getActivity()).getAccountName().replaceAll("\\W", "_").toLowerCase();
        }
        custom_field = new Custom_fields();
        custom_field.setId("360017433452");
        custom_field.setValue(accountName);
        Custom_fields environment_custom_field = new Custom_fields();
        environment_custom_field.setId("25306206");
        // Both "dev" and "debug", in any letter case, are sent as "development"; any other
        // environment string is sent unchanged.
        if(Constants.ENVIRONMENT.equalsIgnoreCase("dev")||Constants.ENVIRONMENT.equalsIgnoreCase("debug")){
            environment_custom_field.setValue("development");
        }else{
            environment_custom_field.setValue(Constants.ENVIRONMENT);
        }

        Custom_fields appType_custom_field = new Custom_fields();
        appType_custom_field.setId("24398743");
        if(AppSharedPref.isDoctorApp(getActivity())){
            appType_custom_field.setValue("android_doctor");
        }else{
            appType_custom_field.setValue("android_patient");
        }
        // Three custom fields are always sent, in this order: account, environment, app type.
        custom_fields.add(custom_field);
        custom_fields.add(environment_custom_field);
        custom_fields.add(appType_custom_field);
        PostTicketRequest postTicketRequest = new PostTicketRequest();
        Ticket ticket = new Ticket();
        ticket.setSubject(subject);
        ticket.setStatus("open");
        ticket.setRequester_id(requester_id);
        // The same id, read from UserPreference at send time, is used as both requester and
        // submitter.
        ticket.setSubmitter_id(requester_id);
        Comment comment = new Comment();
        comment.setBody(description);
        // Null when nothing was ever queued; otherwise holds the token of every upload completed
        // so far.
        comment.setUploads(uploadsToken);
        ticket.setComment(comment);
        ticket.setCustom_fields(custom_fields);
        Via via = new Via();
        via.setChannel("mobile");
        ticket.setVia(via);
        postTicketRequest.setTicket(ticket);
        mSupportRequestService.postTicket(postTicketRequest).enqueue(new Callback<PostTicketResponse>() {
            @Override
            public void onResponse(Call<PostTicketResponse> call, Response<PostTicketResponse> response) {
                // A non-successful response hides the overlay and logs the status code.
                if (response.isSuccessful() && getActivity() != null) {
                    // On success the activity returns RESULT_OK with its own launching intent and
                    // finishes. A successful response that arrives after the fragment has detached
                    // takes the else branch instead.
                    Toast.makeText(getActivity(), context.getResources().getString(R.string.Request_submitted), Toast.LENGTH_SHORT).show();
                    common_layout.setVisibility(View.GONE);
                    getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                    getActivity().finish();
                } else {
                    Log.e("Error::", String.valueOf(response.code()));
                    common_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<PostTicketResponse> call, Throwable t) {
                // A transport failure hides the overlay and keeps the form and any tokens, so send
                // can be pressed again.
                Log.e("Error::", t.toString());
                common_layout.setVisibility(View.GONE);
            }
        });
    }

    private void selectFileFromPhone() {
        // Without storage read permission this returns with no message; selectImage also gates it
        // on its own check.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 3000 is the one onActivityResult matches for picked documents.
        startActivityForResult(Intent.createChooser(intent, context.getResources().getString(R.string.Select_File)), 3000);
    }

    private void cameraIntent() {
        if (PermissionUtils.hasCameraPermission(getActivity())) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file is named from the current time in milliseconds plus ".jpg" in the external
            // storage root. The camera writes to the URI FileUtils builds for it, and code 101
            // routes the result.
            destinationFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            fileUri = FileUtils.getUriForFile(context, destinationFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(cameraIntent, 101);
        }
    }

    private void cameraVideoIntent() {
        Intent videocapture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Make sure there's an activity to handle the intent
        if (videocapture.resolveActivity(context.getPackageManager()) != null) {
            destinationFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".mp4");
            fileUri = FileUtils.getUriForFile(context, destinationFile);
            videocapture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(videocapture, 102);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            // A file was picked from the device
            if (requestCode == 3000) {
                // Only the first picked URI is attached, even when the picker returns several.
                ArrayList<Uri> uriList = getUris(data);
                if (uriList.size() == 0) {
                    Log.e("Add document", "URI LIST is empty");
                    return;
                }
                String path = null;
                Uri uri = uriList.get(0);
                try {
                    // Any exception from path resolution leaves path null, which produces a toast
                    // instead of an attachment.
                    path = FileUtils.getPath(context, uri);
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path " + path);
                } catch (Exception e) {
                    LogUtils.LOGE("ATTACHMENT_DOWNLOAD", e.getMessage());
                }
                if (path == null) {
                    Toast.makeText(context, context.getResources().getString(R.string.document_please_select_actual_doc), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The path is also recorded in the static Utils.mediaUploadFilePath, besides being
                // queued here.
                Utils.mediaUploadFilePath = path;
                String fname = FileUtils.getFileNameWithExt(path);
                LogUtils.LOGE("ATTACHMENT_DOWNLOAD", "path " + fname);
                if(path!=null)
                    setAttachmentData(path, fname);
            } else if (requestCode == 101 || requestCode == 102) {
                String path;
                // For both photo and video the result is the file created before the camera was
                // launched, so the returned intent is not read.
                path = destinationFile.getAbsolutePath();
                String fname = FileUtils.getFileNameWithExt(path);
                Utils.mediaUploadFilePath = path;

                if(path!=null) setAttachmentData(path, fname);
            }
        }
    }

    private void setAttachmentData(String path, String fName) {
        // getFileExtensionFromUrl yields the extension, so the stored type is, for example, "jpg"
        // for a path ending in ".jpg".
        String mimeType = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
        Log.e("Path", path);
        AttachmentModel attachmentModel = new AttachmentModel();
        attachmentModel.setPath(path);
        attachmentModel.setfName(fName);
        attachmentModel.setType(mimeType);
        attachmentModel.setFromServer(false);
        // Entries are marked local and appended at the tail, so uploads run in the order the files
        // were added.
        attachmentModelArrayList.add(attachmentModel);
        attachmentItemRecyclerViewAdapter.notifyDataSetChanged();
        if (bottomLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private ArrayList<Uri> getUris(Intent intent) {
        ArrayList<Uri> myURIList = new ArrayList<>();
        ArrayList<Uri> uriData;
        // Multi-select pickers return ClipData with one URI per item, while a single selection
        // arrives through getData. An intent with neither yields an empty list.
        if (intent.getClipData() != null) {
            ClipData clipData = intent.getClipData();
            uriData = new ArrayList<>();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();
                uriData.add(uri);
            }
            myURIList.addAll(uriData);
        } else if (intent.getData() != null) {
            myURIList.add(intent.getData());
        }
        return myURIList;
    }

    private void selectImage(View view) {
        // Permission is checked once, when the popup opens. If that check fails, every option in
        // the popup does nothing.
        boolean allPermissionCanGranted = CarePlanUtils.checkPermission(context);

        AddAttachmentPopup addAttachmentPopup = new AddAttachmentPopup(context, new AddAttachmentPopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {
                if (allPermissionCanGranted) {
                    cameraIntent();
                }
            }

            @Override
            public void takeVideoClickListener() {
                if (allPermissionCanGranted) {
                    cameraVideoIntent();
                }
            }

            @Override
            public void chooseFromLibrary() {
                if (allPermissionCanGranted) {
                    selectFileFromPhone();
                }
            }
        }, view);
        addAttachmentPopup.show(rootView);
    }

    // Uploads the pending attachments one by one; once all tokens are collected the ticket is posted.
    private void uploadFile(String path, String fname) {
        // The whole file is read into memory, into a buffer sized by available(), and wrapped as
        // an octet-stream request body.
        File file = new File(path);
        InputStream ios = null;
        RequestBody fileReqBody = null;
        try {
            ios = new FileInputStream(file);
            int size = 0;
            size = ios.available();
            byte[] buf = new byte[size];
            while (size > 0 && ios.read(buf) != -1) {
            }
            fileReqBody =
                    RequestBody.create(MediaType.parse("application/octet-stream"), buf);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each call sends one file, and the next upload starts only from this callback, so uploads
        // never overlap.
        mSupportRequestService.uploadImage(fileReqBody,fname,"application/binary").enqueue(new Callback<UploadIamgeResponse>() {
            @Override
            public void onResponse(Call<UploadIamgeResponse> call, Response<UploadIamgeResponse> response) {
                if (response.isSuccessful()) {
                    if (attachmentModelArrayList != null) {
                        // The head entry is dropped only after its token is stored, so a failed
                        // upload leaves it queued for the next send.
                        uploadsToken.add(response.body().getUpload().getToken());
                        attachmentModelArrayList.remove(0);
                        attachmentItemRecyclerViewAdapter.notifyDataSetChanged();
                        // The chain recurses through callbacks until the queue is empty, then
                        // posts the ticket with every collected token.
                        if (attachmentModelArrayList.size() > 0) {
                            uploadFile(attachmentModelArrayList.get(0).getPath(), attachmentModelArrayList.get(0).getfName());
                        } else {
                            postSubmitReqeust(subject, description, zendeskUserId);
                        }
                    }
                } else {
                    // An error status stops the chain; tokens already collected stay in
                    // uploadsToken and the unsent items stay queued.
                    Log.e("error", String.valueOf(response.code()));
                    common_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<UploadIamgeResponse> call, Throwable t) {
                Log.e("error", t.toString());
                common_layout.setVisibility(View.GONE);
            }
        });

    }
}
