/*
 * Collects a feedback subject, description and optional file attachments, then sends them as a
 * support ticket. Attachments come from the camera (photo or video written to destinationFile) or
 * from a document picker, and each result becomes an AttachmentModel appended to
 * attachmentModelArrayList, which the horizontal adapter displays. Pressing send checks both
 * fields, shows common_layout as a busy view, and uploads the attachments one at a time from the
 * head of the list. Each successful upload stores its token in uploadsToken and removes that item,
 * and the upload that empties the list posts the ticket carrying all tokens. destinationFile is
 * kept across recreation through the saved-state bundle, so a camera result can still be found.
 */
package com.prinevio.ichframework.support.view;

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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.FileUtils;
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

import static com.prinevio.ichframework.Utills.LogUtils.LOGE;

public class FeedbackFragment extends BaseFragment {

    /**
     * Kept so the attachment popup in selectImage can be shown against the whole screen.
     */
    private View rootView;
    private EditText edtSubject, edtDescription;
    /**
     * Pending attachments in order. Index 0 is the next to upload and is removed once its upload
     * succeeds, so a fully completed send leaves the list empty.
     */
    private ArrayList<AttachmentModel> attachmentModelArrayList;
    private RecyclerView recyclerView;
    private AttachmentItemSupportAdapter attachmentItemRecyclerViewAdapter;
    /**
     * The hosting activity, captured in onCreateView. The menu, permission and ticket code read
     * it, and it stays set even when getActivity() later returns null.
     */
    private Context context;
    private LinearLayout bottomLayout, common_layout;
    private SupportRequestService mSupportRequestService;
    private iNotificationListener listener;
    /**
     * Camera output target. It is set just before a capture starts and read back for request codes
     * 101 and 102. It is saved under the key "destinationFile" because the activity may be
     * recreated while the camera app is open.
     */
    private File destinationFile;
    /**
     * Content Uri made from destinationFile through FileUtils and handed to the camera as
     * EXTRA_OUTPUT.
     */
    private Uri fileUri;
    /**
     * subject, description and the user id are captured when send is pressed, so the upload chain
     * can post the ticket later with the same values. subject already carries the Feedback prefix
     * by then.
     */
    private String subject;
    private String description;
    private String zendeskUserId;
    /**
     * Created on the first send that has attachments and then kept. It is passed to the ticket
     * comment as is, so a send that never had an attachment gives null uploads.
     */
    private ArrayList<String> uploadsToken;
    ArrayList<Custom_fields> custom_fields;
    /**
     * Never changed from 1, so initView always takes the horizontal LinearLayoutManager branch.
     */
    private int mColumnCount = 1;

    public FeedbackFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target, so the camera branch of onActivityResult still has a file
        // after recreation.
        if (savedInstanceState != null && savedInstanceState.getString("destinationFile") != null) {
            destinationFile = new File(savedInstanceState.getString("destinationFile"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written only when a capture was started. The key matches the one read in onCreate.
        if (destinationFile != null) {
            outState.putString("destinationFile", destinationFile.getAbsolutePath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.support_feedback, container, false);
        // One service instance from the shared controller carries both the file uploads and the
        // ticket post.
        mSupportRequestService = SupportServicesController.getInstance().getSupportRequestService();
        // Needed for onCreateOptionsMenu to run and add the send action.
        setHasOptionsMenu(true);
        context = getActivity();
        initView(rootView);
        return rootView;
    }

    /**
     * Binds the inputs, hides the busy view and the attachment strip until they are needed, and
     * gives the adapter the same list that the upload chain later consumes.
     */
    void initView(View view) {
        common_layout = view.findViewById(R.id.common_layout);
        common_layout.setVisibility(View.GONE);
        ImageView cameraImg = view.findViewById(R.id.attachment);
        edtSubject = view.findViewById(R.id.edtSubject);

        edtDescription = view.findViewById(R.id.edtDescription);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);

        // The adapter calls this with a size. The size is only logged; the strip is hidden by
        // checking the fragment's own list, which the adapter shares.
        listener = new iNotificationListener() {
            @Override
            public void callback(int size) {

                Log.e("size", "" + size);
                if (attachmentModelArrayList.size() <= 0 && bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        };

        cameraImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage(v);
            }
        });
        recyclerView = view.findViewById(R.id.recyclerViewHorizontal);
        // Horizontal list of attachments
        if (mColumnCount <= 1) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }
        // The adapter receives this very instance, so additions in setAttachmentData and removals
        // in the upload callback appear once notifyDataSetChanged runs.
        attachmentModelArrayList = new ArrayList<AttachmentModel>();

        attachmentItemRecyclerViewAdapter = new AttachmentItemSupportAdapter(attachmentModelArrayList, getActivity(), listener);
        recyclerView.setAdapter(attachmentItemRecyclerViewAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);

        MenuItem menuItem = menu.getItem(0);
        // Gives the send item's title a coloured span. The null check skips this when the inflated
        // menu has no menu_save.
        MenuItem saveItem = menu.findItem(R.id.menu_save);
        if(saveItem != null) {
            SpannableString s = new SpannableString(context.getResources().getString(R.string.my_inbox_action_send));
            s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.nice_blue)), 0, s.length(), 0);
            saveItem.setTitle(s);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // While the busy view is showing, further send presses are consumed, so a second
            // upload chain or a duplicate ticket cannot start.
            if (common_layout.getVisibility() == View.VISIBLE) {
                return true;
            }
            subject = edtSubject.getText().toString();
            description = edtDescription.getText().toString();
            zendeskUserId = UserPreference.getZendeskUserData(getActivity()).getId();
            // The subject is checked first, so with both fields empty only the subject error is
            // shown. Returning false leaves the busy view hidden and nothing is sent.
            if (TextUtils.isEmpty(subject)) {
                edtSubject.setError(context.getResources().getString(R.string.Subject_is_empty));
                edtSubject.requestFocus();
                edtSubject.setFocusableInTouchMode(true);
                return false;
            } else if (TextUtils.isEmpty(description)) {
                edtDescription.setError(context.getResources().getString(R.string.Description_is_empty));
                edtDescription.requestFocus();
                edtDescription.setFocusableInTouchMode(true);
                return false;
            }
            // For example, a subject "App crash" becomes the Feedback string, a space, then "App
            // crash".
            subject = context.getResources().getString(R.string.Feedback) + " " + subject;

            // Progress view stays visible until the ticket posts or fails, or an upload fails.
            common_layout.setVisibility(View.VISIBLE);
            // Tokens from earlier sends are kept, then the first attachment starts the upload
            // chain, which posts the ticket itself after the last upload.
            if (attachmentModelArrayList != null && attachmentModelArrayList.size() > 0) {
                if (uploadsToken == null)
                    uploadsToken = new ArrayList<>();
                // Only the first attachment is started here; each later one is started from the
                // previous upload's success callback.
                uploadFile(attachmentModelArrayList.get(0).getPath(), attachmentModelArrayList.get(0).getfName());
            } else {
                // With no attachments the ticket is posted at once, carrying whatever uploadsToken
                // holds, possibly null.
                postSubmitReqeust(subject, description, zendeskUserId);
            }
        }
        // Reached after a send has started as well, so the base class still sees the item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the ticket with three fixed custom fields (account, environment, app kind) and posts
     * it; on success the hosting activity finishes with RESULT_OK. The user data is read through
     * the context kept since onCreateView, as the last upload's answer may come after the screen
     * was left.
     */
    private void postSubmitReqeust(String subject, String description, String zendeskUserId) {
        // Rebuilt on every post, so a retried send does not collect duplicate fields.
        custom_fields = new ArrayList<>();
        String accountName = "";
        if (UserPreference.getUserData(context).getAccountName() != null) {
            // Every non-word character becomes an underscore before lowercasing. For example, "St.
            // Mary Clinic" becomes "St__Mary_Clinic" and then "st__mary_clinic". A null account
            // name sends an empty string.
            accountName = UserPreference.getUserData(context).getAccountName().replaceAll("\\W", "_").toLowerCase();
        }
        Custom_fields clientName = new Custom_fields();
        clientName.setId("360017433452");
        clientName.setValue(accountName);

        Custom_fields environtement = new Custom_fields();
        environtement.setId("25306206");
        //Set value For Prod env.
        if (Constants.ENVIRONMENT.equalsIgnoreCase("dev") || Constants.ENVIRONMENT.equalsIgnoreCase("debug")) {
            environtement.setValue("development");
        } else {
            environtement.setValue(Constants.ENVIRONMENT);
        }

        Custom_fields application = new Custom_fields();
        application.setId("24398743");
        // The app kind field is chosen by the doctor-app flag stored in shared preferences.
        if (AppSharedPref.isDoctorApp(context))
            application.setValue("android_doctor");
        else
            application.setValue("android_patient");

        custom_fields.add(clientName);
        custom_fields.add(environtement);
        custom_fields.add(application);


        PostTicketRequest postTicketRequest = new PostTicketRequest();
        Ticket ticket = new Ticket();
        ticket.setSubject(subject);
        // The same user id is both requester and submitter, and the ticket always opens with
        // status "open".
        ticket.setStatus("open");
        ticket.setRequester_id(zendeskUserId);
        ticket.setSubmitter_id(zendeskUserId);
        Comment comment = new Comment();
        comment.setBody(description);
        // Holds the tokens of every upload in this send, plus any kept from earlier failed sends.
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
                // A non-successful HTTP response hides the progress view and the screen stays open.
                if (response.isSuccessful() && getActivity() != null) {
                    // On success the activity is finished with RESULT_OK and its own intent, so
                    // the caller can tell that feedback went through.
                    Toast.makeText(getActivity(), context.getResources().getString(R.string.Feedback_submitted), Toast.LENGTH_SHORT).show();
                    common_layout.setVisibility(View.GONE);
                    getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                    getActivity().finish();

                } else {
                    common_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<PostTicketResponse> call, Throwable t) {
                // On a network failure only the busy view is hidden. The inputs and any
                // attachments not yet uploaded remain, so send can be pressed again.
                Log.e("Error::", t.toString());
                common_layout.setVisibility(View.GONE);
            }
        });
    }

    private void selectFileFromPhone() {
        // Without storage read permission the method returns silently and no picker opens.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Intent intentSingle = new Intent();
        // Any MIME type is offered, limited to local content, through a chooser. Request code 3000
        // is the one handled in onActivityResult.
        intentSingle.setType("*/*");
        intentSingle.putExtra(Intent.EXTRA_LOCAL_ONLY,true);
        intentSingle.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intentSingle,"Select File"), 3000);
    }


    private void cameraIntent() {
        // The photo is captured only when camera permission is held. The file goes in external
        // storage and is named by the current time in milliseconds plus ".jpg".
        if (PermissionUtils.hasCameraPermission(getActivity())) {
            final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            destinationFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            fileUri = FileUtils.getUriForFile(context, destinationFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(cameraIntent, 101);
        }
    }

    private void cameraVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The video capture is launched only when some app can handle the intent. No camera
        // permission check is made here.
        if (takeVideoIntent.resolveActivity(context.getPackageManager()) != null) {
            destinationFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".mp4");
            fileUri = FileUtils.getUriForFile(context, destinationFile);
            takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(takeVideoIntent, 102);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This local shadows the field, which is why the code below reaches the field through
        // this.context.
        final Context context = getActivity();
        // Cancelled or failed results are ignored, and nothing is added.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3000) {
                // Only the first URI is used, even when several were picked.
                ArrayList<Uri> uris = getUris(data);
                if (uris.size() == 0) {
                    Log.e("Add document","URI LIST is empty");
                    return;
                }
                Uri uri = uris.get(0);
                String path = null;
                try {
                    // Path resolution can throw or return null, and either case ends in the toast
                    // below without adding an attachment.
                    path = FileUtils.getPath(this.context, uri);
                    LOGE("ATTACHMENT_DOWNLOAD", "path " + path);
                } catch ( Exception e ) {
                    LOGE("ATTACHMENT_DOWNLOAD", e.getMessage());
                }
                if (path == null) {
                    Toast.makeText(this.context, this.context.getResources().getString(R.string.document_please_select_actual_doc),Toast.LENGTH_SHORT).show();
                    return;
                }

                // The path is also stored in a static field of Utils, shared outside this
                // fragment.
                Utils.mediaUploadFilePath = path;
                String name = FileUtils.getFileNameWithExt(path);
                LOGE("ATTACHMENT_DOWNLOAD", "path " + name);
                if ( path != null )
                    setAttachmentData(path, name);
            } else if (requestCode == 101 || requestCode == 102) {
                // Camera results are read from destinationFile, because the output went to
                // EXTRA_OUTPUT and not into the result intent.
                String path = destinationFile.getAbsolutePath();
                String name = FileUtils.getFileNameWithExt(path);

                Utils.mediaUploadFilePath = path;
                if ( path != null )
                    setAttachmentData(path, name);
            }
        }
    }
    /**
     * The type is the extension found by MimeTypeMap in the file Uri string; for example
     * "/x/1.jpg" gives "jpg". The item is marked as not from the server, appended, and the strip
     * is shown.
     */
    private void setAttachmentData(String path , String name) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        File fileAbsolutePath = new File(path);
        Uri fileUri = Uri.fromFile(fileAbsolutePath);
        String ext = fileUri.toString();
        ext = mime.getFileExtensionFromUrl(ext);
        Log.e("Path", path);
        AttachmentModel attachmentModel = new AttachmentModel();
        attachmentModel.setPath(path);
        attachmentModel.setfName(name);
        attachmentModel.setType(ext);
        attachmentModel.setFromServer(false);
        attachmentModelArrayList.add(attachmentModel);
        attachmentItemRecyclerViewAdapter.notifyDataSetChanged();

        if (bottomLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Prefers ClipData, which carries multiple selections, then the single data Uri, and otherwise
     * returns an empty list. It calls methods on data directly, so it needs a non-null intent.
     */
    private ArrayList<Uri> getUris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();

        if ( data.getClipData() != null ) {
            ClipData clipData = data.getClipData();
            ArrayList<Uri> uriList = new ArrayList<>();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                uris.add(item.getUri());
            }
            uris.addAll(uriList);
        }
        else if ( data.getData() != null )
            uris.add(data.getData());
        return uris;
    }

    private void selectImage(View view) {

        // Permission is checked once, when the popup opens. If the check fails, all three popup
        // choices do nothing.
        final boolean result = CarePlanUtils.checkPermission(context);
        AddAttachmentPopup popupWindow = new AddAttachmentPopup(context, new AddAttachmentPopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {
                if (result)
                    cameraIntent();
            }

            @Override
            public void takeVideoClickListener() {
                if (result)
                    cameraVideoIntent();
            }

            @Override
            public void chooseFromLibrary() {
                if (result)
                    selectFileFromPhone();
            }
        }, view);
        popupWindow.show(rootView);
    }

    /**
     * Reads the whole file into memory and uploads it as an octet-stream body with the file name
     * and content type "application/binary". The upload runs as one step of the chain started by
     * the send action.
     */
    private void uploadFile(String path, String name) {
        File file = new File(path);
        byte[] bytes = null;
        RequestBody body = null;
        try {
            InputStream inputStream = new FileInputStream(file);
            bytes = new byte[inputStream.available()];
            int offset = 0;
            int read;
            // Fill the buffer until it is full or the stream ends
            while (offset < bytes.length && (read = inputStream.read(bytes, offset, bytes.length - offset)) != -1) {
                offset += read;
            }
            inputStream.close();
            // On an IOException the progress view is hidden and no upload is made.
            body = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
        } catch (IOException e) {
            e.printStackTrace();
            common_layout.setVisibility(View.GONE);
            return;
        }

        mSupportRequestService.uploadImage(body, name, "application/binary").enqueue(new Callback<UploadIamgeResponse>() {
            @Override
            public void onResponse(Call<UploadIamgeResponse> call, Response<UploadIamgeResponse> response) {
                // On success the token is appended, the head item is removed, and the new head is
                // uploaded; when none remain, the ticket is posted. For example, with three
                // attachments where the second upload fails, the list keeps the second and third
                // while uploadsToken keeps the first. A new send then uploads two files and posts
                // three tokens.
                if (response.isSuccessful() && attachmentModelArrayList != null) {
                    uploadsToken.add(response.body().getUpload().getToken());
                    attachmentModelArrayList.remove(0);
                    attachmentItemRecyclerViewAdapter.notifyDataSetChanged();

                    if (attachmentModelArrayList.size() > 0) {
                        uploadFile(attachmentModelArrayList.get(0).getPath(), attachmentModelArrayList.get(0).getfName());
                    } else {
                        postSubmitReqeust(subject, description, zendeskUserId);
                    }
                } else {
                    // A non-successful response hides the busy view and stops the chain, leaving
                    // the current head in place for the next send.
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
