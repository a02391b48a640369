/*
 * Collects the text and an ordered list of media items (photos, videos, audio) for a scrapbook
 * entry, which is either new or being edited, and sends them to the server one item per request.
 * onCreateView builds the screen; a non-null "model" argument switches on edit mode and fills the
 * list with the entry's existing remote items. Media is added through a chooser dialog that starts
 * the camera, a gallery picker or the in-app recorder. Each result lands in onActivityResult,
 * either directly or through the bus subscriber registered between onStart and onStop, and every
 * addition rebuilds the horizontal list's adapter. Saving starts a chain in which the first POST
 * or PUT carries the text plus the item at eventItemPosition, and postPutEvenCallback then moves
 * to each later local item in turn. Deleting a remote item asks for confirmation, calls the delete
 * service and, on success, removes the index stored in deletePosition.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.calendar.ForOnActivityResult.ActivityResultBus;
import com.prinevio.ichframework.calendar.ForOnActivityResult.ActivityResultEvent;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaInfoModel;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaModel;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MessageModel;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.ScrapbookEntryModel;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookV2WebService.ScrapbookV2Service;
import com.selbevan.scrapbook.ui.new_scrapbook.adapter.HorizontalListViewAdapters;
import com.selbevan.scrapbook.ui.new_scrapbook.interfaces.ListviewClickListner;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ListviewClickListner of every HorizontalListViewAdapters it creates, since each one
 * receives this fragment, so taps on an item and on its delete control come back here.
 */
public class AddEventFragment extends Fragment implements ListviewClickListner {

    /**
     * Request codes for startActivityForResult; onActivityResult tells results apart only by these
     * values, so each must stay distinct.
     */
    private static final int CAMERA_REQUEST_PIC = 1000;
    private static final int CAMERA_REQUEST_VIDEO = 2000;
    private static final int GALLERY_REQUEST_PIC = 3000;
    private static final int GALLERY_REQUEST_VIDEO = 4000;
    private static final int REQUEST_AUDIO = 5000;
    /**
     * Static, so it holds the common_layout view of whichever instance last ran getUIControl, not
     * one per fragment.
     */
    public static LinearLayout progressBarLayout;
    private static final int GALLERY_REQUEST_AUDIO = 6000;

    Context mContext;
    ImageView imgBack, imgPhoto, imgAudio, imgVideo;
    View view;
    /**
     * Points at the MediaStore row inserted just before the photo camera starts; the
     * CAMERA_REQUEST_PIC result branch queries this row to get the file path the camera wrote.
     */
    private Uri mCapturedImageURI = null;
    CustomFontTextView txtTitle, btnSave;
    EditText editText;
    /**
     * Ordered media list shared by the adapter, the save chain (indexed by eventItemPosition) and
     * delete (indexed by deletePosition). Items loaded in setDataInUI are marked not local, while
     * items added here never set that flag themselves.
     */
    ArrayList<MediaInfoModel> imagesEncodedList = new ArrayList<>();
    ArrayList<String> typeList = new ArrayList<>();
    ListView listView;
    HorizontalListView horizontalListView;
    /**
     * Called with loadEventListFragment once the last upload succeeds, so it must be set through
     * setNotifyFagmentManager before a save chain can finish.
     */
    ScrapbookNewMainFragment notifyFagmentManager;
    ScrapbookEntryModel scrapbookEntryModel;
    public LayoutInflater inflater;
    /**
     * True only when the arguments carry a model; it picks PUT over POST on save and is passed to
     * every adapter built here.
     */
    boolean isEditMode;
    /**
     * Empty for a new entry and taken from the model in edit mode; it is stamped onto every new
     * MediaInfoModel and is the target of the first PUT and of deleteMedia.
     */
    String eventId = "";
    /**
     * The entry's text as loaded; save compares the current text with it to decide whether a
     * text-only PUT is needed.
     */
    String textEvent;
    MessageModel model;
    /**
     * Set through setNotifyActivityManager. When present, the header is hidden, the bottom save
     * button is used instead, and the activity is finished after a save chain completes.
     */
    private AddEventActivity addEventActivity;

    /**
     * Looks up common_layout in the given view and stores it in the static field; getUIControl
     * calls it with each newly inflated view.
     */
    public static void showProgressBarLayout(View view) {
        progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);


    }

    /**
     * Passes results posted on ActivityResultBus to onActivityResult, so a result the host
     * activity posts on the bus reaches this fragment as if it had been delivered directly.
     */
    private Object mActivityResultSubscriber = new Object() {
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            int requestCode = event.getRequestCode();
            int resultCode = event.getResultCode();
            Intent data = event.getData();

            onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so results posted while the fragment is stopped
        // are not received through the bus.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // getUIControl has to run before setDataInUI, because setDataInUI writes into editText,
        // txtTitle and horizontalListView. getArguments() must return a Bundle, even one without a
        // "model" entry, or the lookup fails.
        view = inflater.inflate(R.layout.scrapbbok_new_add_event_fragment, container, false);
        mContext = getActivity();
        getUIControl(view);
        model = (MessageModel) getArguments().get("model");
        if(model!=null)
        {
            isEditMode=true;
            setDataInUI(model);
        }

        // Only takes effect if setNotifyActivityManager was called before the view is created; in
        // that case the bottom button gets the same save handler as btnSave.
        if (addEventActivity != null) {
            view.findViewById(R.id.headerLayout).setVisibility(View.GONE);
            view.findViewById(R.id.divider).setVisibility(View.GONE);
            TextView save = view.findViewById(R.id.txtSaveBottom);
            save.setVisibility(View.VISIBLE);
            saveBtnClickListener(save);

        } else {
            view.findViewById(R.id.headerLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            view.findViewById(R.id.txtSaveBottom).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Binds the views and wires every click handler. The title starts as the add-event string, and
     * setDataInUI replaces it in edit mode.
     */
    void getUIControl(View v) {
        imgBack = v.findViewById(R.id.imgBack);
        btnSave = v.findViewById(R.id.btnSave);
        txtTitle = v.findViewById(R.id.title);
        txtTitle.setText(R.string.my_calendar_add_event_button);
        imgAudio = v.findViewById(R.id.imgAudio);
        imgVideo = v.findViewById(R.id.imgVideo);
        imgPhoto = v.findViewById(R.id.imgPhoto);
        horizontalListView = v.findViewById(R.id.horizontalListView);
        editText = v.findViewById(R.id.edtText);
        backImageClickListener(imgBack);
        photoImageClickListener(imgPhoto);
        audioImageClickListener(imgAudio);
        videoImageClickListener(imgVideo);
        saveBtnClickListener(btnSave);
        showProgressBarLayout(v);

    }

    /**
     * Copies each remote media entry into a MediaInfoModel marked not local, so the save chain
     * skips re-uploading it; for example, a model with two media yields two items at indices 0 and
     * 1, both not local. It appends rather than replaces, so calling it twice would list every
     * item twice.
     */
    public void setDataInUI(MessageModel model)
    {
        textEvent=model.getText();

        eventId=model.getId();
        ArrayList<MediaModel> mediaModelArrayList =model.getMedia();
        for(int i=0;i<mediaModelArrayList.size();i++)
        {
            MediaModel mediaModel=mediaModelArrayList.get(i);
            MediaInfoModel mediaInfoModel=new MediaInfoModel();
            mediaInfoModel.setMediaPath(mediaModel.getURL());
            mediaInfoModel.setMediaType(mediaModel.getType());
            mediaInfoModel.setMediaId(mediaModel.get_id());
            mediaInfoModel.setEventId(eventId);
            mediaInfoModel.setIsLocalMedia(false);
            imagesEncodedList.add(mediaInfoModel);
        }
        editText.setText(textEvent);
        txtTitle.setText(R.string.my_calendar_edit_event_button);
        HorizontalListViewAdapters horizontalListViewAdapters;
        horizontalListViewAdapters = new HorizontalListViewAdapters(imagesEncodedList, mContext, isEditMode,this);
        horizontalListView.setAdapter(horizontalListViewAdapters);

    }

    void backImageClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeypad(mContext);
                // Hides the keyboard first, because popping the back stack removes the view that
                // holds the focus.
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * The photo, audio and video buttons all open the same chooser; the key string decides its
     * contents, and any key other than "video" or "audio" is treated as a photo.
     */
    void photoImageClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialogBox("photo");
            }
        });
    }

    void audioImageClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialogBox("audio");
            }
        });
    }

    void videoImageClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showOptionDialogBox("video");

            }
        });
    }
    /**
     * Kept as a field, so the scan for the first local item starts where the previous save click
     * left it, not from 0.
     */
    int localMediaSearchIndex =0;
    /**
     * Builds scrapbookEntryModel, whose text callPostEvent and callPutEvent read, and then starts
     * the matching request chain.
     */
    void saveBtnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view1 = getActivity().getCurrentFocus();

                if (view1 != null) {
                    InputMethodManager imm =  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                String text = editText.getText().toString();

                // Saving is refused only when the text is blank after trimming and the list is
                // empty; for example, "   " with no media shows the empty-event toast, while "   "
                // with one photo is saved.
                if (!text.trim().equalsIgnoreCase("") || imagesEncodedList.size() > 0) {

                    scrapbookEntryModel = new ScrapbookEntryModel();
                    scrapbookEntryModel.setText(text);
                    scrapbookEntryModel.setMediaTypePathList(imagesEncodedList);

                    if(isEditMode)
                    {
                        // If the text changed, the first PUT sends text only, and the callback
                        // then uploads any local items from index 0 on. If the text is unchanged,
                        // only local items are worth sending, so the first one found starts the
                        // chain.
                        if(!text.equals(textEvent))
                        {
                            // Must be a valid index before the call, because callPutEvent reads
                            // the item at eventItemPosition for "mediatype" whenever the list is
                            // non-empty, and -1 would be out of range there.
                            eventItemPosition=0;
                            callPutEvent(eventId,true);
                            // The text-only PUT carried no item, so the callback's first step
                            // must land on index 0.
                            eventItemPosition=-1;
                        }
                        else
                        {
                            // Finds the first local item; for example, a list of [remote, local,
                            // local] stops at 1.
                            while(localMediaSearchIndex< imagesEncodedList.size()
                                    && !imagesEncodedList.get(localMediaSearchIndex).isLocalMedia()) {
                                localMediaSearchIndex++;
                            }
                            if(localMediaSearchIndex<imagesEncodedList.size())
                            {
                                // The found item goes with the first PUT, and the callback
                                // continues from the next index.
                                eventItemPosition = localMediaSearchIndex;
                                callPutEvent(eventId,false);


                            }
                            else
                            {
                                // The text is unchanged and there are no local items, so there is
                                // nothing to send.
                                Toast.makeText(mContext,R.string.newScrap_please_do_any_changes,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else
                    {
                        // A new entry always starts from index 0; with an empty list the POST is
                        // sent as mediatype "text".
                        eventItemPosition=0;
                        callPostEvent();
                    }


                } else {

                    Toast.makeText(mContext, R.string.newScrap_cant_post_empty_event, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Index of the item the current request carries; the save handler, callPostEvent, callPutEvent
     * and postPutEvenCallback all read or move it.
     */
    int eventItemPosition=0;

    /**
     * The form map carries the text, the media type of the item at eventItemPosition (or "text"
     * when the list is empty) and a "file" flag. The file path itself is not in the map but in the
     * static Utils.mediaUploadFilePath.
     */
    void callPostEvent() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("text", scrapbookEntryModel.getText());
        if(imagesEncodedList.size()>0){
            map.put("mediatype",imagesEncodedList.get(eventItemPosition).getMediaType());
        }else {
            map.put("mediatype","text");
        }
        if (imagesEncodedList.size() > 0
                && imagesEncodedList.get(eventItemPosition).getMediaPath()!=null) {
            map.put("file","image");
            Utils.mediaUploadFilePath = imagesEncodedList.get(eventItemPosition).getMediaPath();
        }

        ScrapbookV2Service.destroy();

        ScrapbookV2Service.getInstance(mContext)
                .postEvent(true, postPutEvenCallback,
                        map,true);
    }
    /**
     * id is the event being updated, which is eventId for the first PUT and the id from the
     * previous response afterwards. When isTextWithOutFile is true only the text is sent;
     * otherwise the item at eventItemPosition is attached.
     */
    void callPutEvent(String id,boolean isTextWithOutFile) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("text", scrapbookEntryModel.getText());
        if(imagesEncodedList.size()>0){
            map.put("mediatype",imagesEncodedList.get(eventItemPosition).getMediaType());
        }else {
            map.put("mediatype","text");
        }

        ScrapbookV2Service.destroy();

        // "file" is put even when the path check below fails, so the request is still flagged as
        // carrying a file; the path of an earlier upload is cleared first, so an item without a path
        // is not sent as that file.
        if (!isTextWithOutFile) {//With file
            map.put("file","image");
            Utils.mediaUploadFilePath = null;
            if (imagesEncodedList.size() > 0
                    && imagesEncodedList.get(eventItemPosition).getMediaPath()!=null) {
                map.put("file","image");
                Utils.mediaUploadFilePath = imagesEncodedList.get(eventItemPosition).getMediaPath();
            }

            ScrapbookV2Service.getInstance(mContext)
                    .putEvent(true, postPutEvenCallback,
                            map,id, true,false);
        } else {//Edit with text only
            ScrapbookV2Service.getInstance(mContext)
                    .putEvent(true, postPutEvenCallback,
                            map,id,false,true);
        }

    }

    /**
     * Drives the upload chain: each success moves past items that are not local, sends the next
     * one with a PUT, and finishes once the index passes the end. For example, with [remote,
     * local, local] after a text-only PUT (position -1), the steps are 0 (skipped), PUT item 1,
     * PUT item 2, then 3 ≥ size, so it shows the saved toast and reloads the list. A failure logs
     * the message and stops the chain.
     */
    WebServiceV2.WebServiceCallback postPutEvenCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject responseObj) {
            if (responseObj != null) {
                // optString returns "" when "success" is missing, so such a response takes the
                // failure path.
                String status = responseObj.optString("success");
                if (status.equals("1")) {
                    // Advance to the next local media item that still has to be uploaded
                    eventItemPosition+=1;
                    while( imagesEncodedList.size()>eventItemPosition &&
                            !imagesEncodedList.get(eventItemPosition).isLocalMedia())
                    {
                        eventItemPosition+=1;
                    }

                    if( imagesEncodedList.size()>eventItemPosition){
                        JSONObject jsonObject = null;
                        try {
                            // The next PUT needs a "message" object with an "id"; each step
                            // targets the id the server just returned rather than eventId.
                            jsonObject = (JSONObject) responseObj.get("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String returnedEventId = jsonObject.optString("id");
                        callPutEvent(returnedEventId,false);
                    }
                    else {

                        Toast.makeText(mContext, R.string.newScrap_your_entry_successfully_saved, Toast.LENGTH_SHORT)
                                .show();

                        // The activity is finished before the list fragment is reloaded, so both
                        // happen when the fragment is hosted by AddEventActivity.
                        if(addEventActivity!=null){
                            addEventActivity.finish();
                        }
                        notifyFagmentManager.loadEventListFragment();

                    }
                } else {
                    String s = responseObj.optString("message");
                    Log.e("SCrapbook Error", s);
                }
            }

        }
    };

    WebServiceV2.WebServiceCallback putEvenCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject responseObj) {

        }
    };
    /**
     * Shows the chooser: the first option is capture or record for the given type, and the second
     * is a picker. Each option dismisses the dialog first; when a permission is missing, only the
     * request is made and nothing launches on that tap.
     */
    public void showOptionDialogBox(final String mediaType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.scrapbook_newalert_dialog, null);

        final CustomizeAlertDialog dialog = new CustomizeAlertDialog(getActivity(), convertView)
                .setCloseIcon()
                .setTitle(getActivity().getString(R.string.scrp_media));
        dialog.show();

        LinearLayout takePicLayout = (LinearLayout) convertView.findViewById(R.id.takePicLayout);
        LinearLayout chooseFromGalleryLayout = (LinearLayout) convertView.findViewById(R.id.chooseFromGalleryLayout);
        ImageView imgPicture = convertView.findViewById(R.id.picture);
        ImageView imgGallery = convertView.findViewById(R.id.gallery);
        CustomFontTextView txtItem1 = convertView.findViewById(R.id.txtItem1);
        CustomFontTextView txtItem2 = convertView.findViewById(R.id.txtItem2);

        if (mediaType.equalsIgnoreCase("video")) {
            imgPicture.setImageResource(R.drawable.scrapbook_new_icon_base_video);
            txtItem1.setText(mContext.getResources().getString(R.string.take_video));

        } else if (mediaType.equalsIgnoreCase("audio")) {
            imgPicture.setImageResource(R.drawable.scrapbook_new_icon_base_record);
            txtItem1.setText(mContext.getResources().getString(R.string.take_audio));
        } else {
            imgPicture.setImageResource(R.drawable.scrapbook_new_icon_base_cam);
            txtItem1.setText(mContext.getResources().getString(R.string.take_picture));

        }

        takePicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mediaType.equalsIgnoreCase("video")) {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    } else {

                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                            // Every video capture writes to the same fixed file. outputURi keeps
                            // its file Uri for the result branch, while the camera is given the
                            // Uri built by FileUtils.getUriForFile.
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/myvideo.mp4");
                            outputURi = Uri.fromFile(file);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(mContext, file));
                            startActivityForResult(intent, CAMERA_REQUEST_VIDEO);
                        }
                    }
                } else if (mediaType.equalsIgnoreCase("audio")) {

                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.RECORD_AUDIO}, 3);
                    } else {

                        showAudioRecordOptionDialogBox();

                    }

                } else {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    } else {

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (intent.resolveActivity(mContext.getPackageManager()) != null) {

                            // A MediaStore row is inserted first, and the camera writes to its
                            // Uri, so the result branch can read the path back from the DATA
                            // column.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
                            mCapturedImageURI = mContext.getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                            startActivityForResult(intent, CAMERA_REQUEST_PIC);
                        }
                    }
                }
            }
        });
        chooseFromGalleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mediaType.equalsIgnoreCase("video")) {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    // Asks pickers to offer only content already on the device.
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Video"), GALLERY_REQUEST_VIDEO);

                } else if (mediaType.equalsIgnoreCase("audio")) {
                    Intent intent = new Intent();
                    intent.setType("audio/*");
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select audio"), GALLERY_REQUEST_AUDIO );

                } else {
                    // The host activity must be a CoreContainerActivity, because the cast is made
                    // whenever camera permission is missing.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ((CoreContainerActivity) getActivity()).requestPermissions(0);
                    } else {

                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST_PIC);

                    }
                }
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_PIC && getActivity().RESULT_OK == resultCode) {

            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = mContext.getContentResolver().query(mCapturedImageURI, projection, null, null, null);
            Log.e("Take pic Path", mCapturedImageURI.toString());
            // The path comes from the DATA column of the row that was inserted before the camera
            // started.
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String picturePath = cursor.getString(column_index_data);
            Log.e("Take pic Path_2", picturePath.toString());
            MediaInfoModel mediaInfoModel = new MediaInfoModel();
            mediaInfoModel.setMediaPath(picturePath);
            mediaInfoModel.setMediaType("image");
            mediaInfoModel.setEventId(eventId);
            imagesEncodedList.add(mediaInfoModel);


        }
        else if (requestCode == GALLERY_REQUEST_PIC && resultCode == getActivity().RESULT_OK) {


            // A single pick arrives as getData; a multiple pick arrives as ClipData with no
            // getData, and those Uris are resolved as documents by getRealPathFromURI_API19.
            if (data.getData() != null) {
                Uri mImageUri = data.getData();
                // Get the cursor
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = mContext.getContentResolver().query(mImageUri,
                        filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String imageEncoded = cursor.getString(columnIndex);
                cursor.close();

                MediaInfoModel mediaInfoModel = new MediaInfoModel();
                mediaInfoModel.setMediaPath(imageEncoded);
                mediaInfoModel.setMediaType("image");
                mediaInfoModel.setEventId(eventId);
                imagesEncodedList.add(mediaInfoModel);
            } else {
                // ClipData on an Intent exists only from API 16 on, so older versions just log.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    if (data.getClipData() != null) {
                        Uri uri;
                        ClipData clipData = data.getClipData();
                        ArrayList<Uri> list = new ArrayList<>();

                        for (int i = 0; i < clipData.getItemCount(); i++) {

                            ClipData.Item item = clipData.getItemAt(i);
                            uri = item.getUri();
                            list.add(uri);
                            MediaInfoModel mediaInfoModel = new MediaInfoModel();
                            mediaInfoModel.setMediaPath(getRealPathFromURI_API19(mContext, uri));
                            mediaInfoModel.setMediaType("image");
                            mediaInfoModel.setEventId(eventId);
                            imagesEncodedList.add(mediaInfoModel);
                        }

                        Log.v("LOG_TAG", "Selected Images" + list.size());


                    }


                } else {
                    Log.e("Lower SDK version", "Lower thn API level 16");
                }

            }


        }
        else if (requestCode == GALLERY_REQUEST_VIDEO && resultCode == getActivity().RESULT_OK) {


            if (data.getData() != null) {
                Uri mImageUri = data.getData();
                // A single video pick is resolved through FileUtils.getPath, while multiple picks
                // go through the document-id lookup.
                String filePath = FileUtils.getPath(mContext, mImageUri);

                MediaInfoModel mediaInfoModel = new MediaInfoModel();
                mediaInfoModel.setMediaPath(filePath);
                mediaInfoModel.setMediaType("video");
                mediaInfoModel.setEventId(eventId);
                imagesEncodedList.add(mediaInfoModel);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    if (data.getClipData() != null) {
                        Uri uri;
                        ClipData clipData = data.getClipData();
                        ArrayList<Uri> list = new ArrayList<>();

                        for (int i = 0; i < clipData.getItemCount(); i++) {

                            ClipData.Item item = clipData.getItemAt(i);
                            uri = item.getUri();
                            list.add(uri);
                            MediaInfoModel mediaInfoModel = new MediaInfoModel();
                            mediaInfoModel.setMediaPath(getVideoRealPathFromURI_API19(mContext, uri));
                            mediaInfoModel.setMediaType("video");
                            mediaInfoModel.setEventId(eventId);
                            imagesEncodedList.add(mediaInfoModel);
                        }


                    }


                } else {
                    Log.e("Lower SDK version", "Lower thn API level 16");
                }

            }


        }
        else if (requestCode == CAMERA_REQUEST_VIDEO && getActivity().RESULT_OK == resultCode) {


            // Uses the Uri saved when the capture started, so the path is the fixed file the
            // camera was told to write.
            String videoPath = outputURi.getPath();

            MediaInfoModel mediaInfoModel = new MediaInfoModel();
            mediaInfoModel.setMediaPath(videoPath);
            mediaInfoModel.setMediaType("video");
            mediaInfoModel.setEventId(eventId);
            imagesEncodedList.add(mediaInfoModel);


        }
        else if (requestCode == REQUEST_AUDIO && getActivity().RESULT_OK == resultCode) {


        }
        else if (requestCode == GALLERY_REQUEST_AUDIO && resultCode == getActivity().RESULT_OK) {


            // Unlike the image and video branches, audio checks ClipData before getData.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                if (data.getClipData() != null) {
                    Uri uri;
                    ClipData clipData = data.getClipData();
                    ArrayList<Uri> list = new ArrayList<>();

                    for (int i = 0; i < clipData.getItemCount(); i++) {

                        ClipData.Item item = clipData.getItemAt(i);
                        uri = item.getUri();
                        list.add(uri);
                        MediaInfoModel mediaInfoModel = new MediaInfoModel();
                        mediaInfoModel.setMediaPath(getAudioRealPathFromURI_API19(mContext, uri));
                        mediaInfoModel.setMediaType("audio");
                        mediaInfoModel.setEventId(eventId);
                        imagesEncodedList.add(mediaInfoModel);
                    }


                } else {
                    if (data.getData() != null) {
                        Uri mImageUri = data.getData();
                        String filePath = FileUtils.getPath(mContext, mImageUri);
                        MediaInfoModel mediaInfoModel = new MediaInfoModel();
                        mediaInfoModel.setMediaPath(filePath);
                        mediaInfoModel.setMediaType("audio");
                        mediaInfoModel.setEventId(eventId);
                        imagesEncodedList.add(mediaInfoModel);
                    }
                }


            } else {
                Log.e("Lower SDK version", "Lower thn API level 16");
            }
        }
            // Rebuilding the adapter from the whole list is how any addition becomes visible.
            HorizontalListViewAdapters horizontalListViewAdapters;
            horizontalListViewAdapters = new HorizontalListViewAdapters(imagesEncodedList, mContext, isEditMode,this);
            horizontalListView.setAdapter(horizontalListViewAdapters);

    }

    /**
     * Takes the part of the document id after its first colon as the row id and looks up DATA in
     * the images table; for example, "image:42" queries _ID = "42". The Uri must be a document Uri
     * whose id contains a colon. Returns "" when no row matches.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        String wholeID = DocumentsContract.getDocumentId(uri);

        String[] path = {MediaStore.Images.Media.DATA};
        // Split at colon, use second item in the array
        String id = wholeID.split(":")[1];


        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path, MediaStore.Images.Media._ID + "=?", new String[]{id}, null);

        int columnIndex = cursor.getColumnIndex(path[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        Log.e("FilePath", filePath);
        Log.e("URI path", uri.toString());
        return filePath;
    }

    /**
     * Same lookup as the image version but against the video table: the part after the first colon
     * is matched against _ID, and "" is returned when no row matches.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getVideoRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        String wholeID = DocumentsContract.getDocumentId(uri);

        // Split at colon, use second item in the array
        String id = wholeID.split(":")[1];

        String[] column = {MediaStore.Video.Media.DATA};

        // where id is equal to
        String sel = MediaStore.Video.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{id}, null);

        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        Log.e("FilePath", filePath);
        Log.e("URI path", uri.toString());
        return filePath;
    }

    /**
     * Same lookup as getRealPathFromURI_API19, but against the audio table.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getAudioRealPathFromURI_API19(Context context, Uri uri) {
        String filePath = "";
        // Like the other two lookups, a document id without a colon fails at the index into the
        // split result.
        String id = DocumentsContract.getDocumentId(uri).split(":")[1];
        String[] column = {MediaStore.Audio.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                column, MediaStore.Audio.Media._ID + "=?", new String[]{id}, null);
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(cursor.getColumnIndex(column[0]));
        }
        cursor.close();
        return filePath;
    }

    /**
     * File Uri of the last video capture, read by the CAMERA_REQUEST_VIDEO result branch.
     */
    Uri outputURi;

    Chronometer myChronometer;

    public void showAudioRecordOptionDialogBox() {


        // The dialog is built once and reused, but its views are looked up and the click handler
        // is replaced on every call.
        if (audioDialog == null) {
            audioDialog = new Dialog(getActivity());

            audioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            audioDialog.setContentView(R.layout.scrapbook_new_audiorecord_layout);

        }
        audioDialog.getWindow().getAttributes().windowAnimations = R.anim.live_help_slide_in_bottom_to_top;

        final ImageView imgPlayStop = (ImageView) audioDialog.findViewById(R.id.btnPlayStop);
        myChronometer = (Chronometer) audioDialog.findViewById(R.id.chronometer1);

        imgPlayStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // One button toggles recording: the first tap starts the recorder and the timer,
                // and the second stops both, dismisses the dialog and adds the recording to the
                // list. isRecordingStart is a field, so the state survives between dialog shows.
                if (isRecordingStart) {
                    isRecordingStart = false;
                    myChronometer.setBase(SystemClock.elapsedRealtime());
                    myChronometer.stop();
                    stopAudioRecording();
                    audioDialog.dismiss();
                    imgPlayStop.setImageResource(R.drawable.scrapbook_new_icon_audio_play);
                } else {
                    isRecordingStart = true;
                    startAudioRecording(myChronometer);
                    imgPlayStop.setImageResource(R.drawable.scrapbook_new_icon_audio_pause);
                }


            }
        });

        audioDialog.show();


    }

    Dialog audioDialog = null;

    boolean isRecordingStart = false;

    private MediaRecorder mediaRecorder = null;

    /**
     * MediaRecorder requires this order: source, then format, then output file and encoder, then
     * prepare, then start. Every recording overwrites the same fixed file.
     */
    private void startAudioRecording(Chronometer myChronometer) {

        mediaRecorder = new MediaRecorder();

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        String audioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                "audiorecordtest.mp3";

        mediaRecorder.setOutputFile(audioSavePathInDevice);

        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        boolean recordingStart = true;
        try {
            mediaRecorder.prepare();

            mediaRecorder.start();

            myChronometer.setBase(SystemClock.elapsedRealtime());
            myChronometer.start();
        } catch (IOException e) {
            recordingStart = false;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            recordingStart = false;
            e.printStackTrace();
        }

        // On failure the recorder is reset, released and set to null, so stopAudioRecording finds
        // no recorder to stop.
        if (recordingStart) {
            Toast.makeText(mContext, R.string.audio_recording_started,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, R.string.unable_to_start_audio_please_try_again,
                    Toast.LENGTH_SHORT).show();
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }


    }

    private void stopAudioRecording() {


        // The list item with the fixed path is added after this check whether or not a recorder
        // was running.
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
        }
        mediaRecorder = null;


        Toast.makeText(mContext, R.string.finished_recording,
                Toast.LENGTH_SHORT).show();

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                "audiorecordtest.mp3";


        MediaInfoModel mediaInfoModel = new MediaInfoModel();
        mediaInfoModel.setMediaPath(path);
        mediaInfoModel.setMediaType("audio");
        mediaInfoModel.setEventId(eventId);
        imagesEncodedList.add(mediaInfoModel);

        HorizontalListViewAdapters horizontalListViewAdapters;
        horizontalListViewAdapters = new HorizontalListViewAdapters(imagesEncodedList, mContext, isEditMode,this);
        horizontalListView.setAdapter(horizontalListViewAdapters);

    }

    public void setNotifyFagmentManager(ScrapbookNewMainFragment fagmentManager) {
        this.notifyFagmentManager = fagmentManager;
    }

    /**
     * Must be called before onCreateView for the bottom-save layout to be chosen.
     */
    public void setNotifyActivityManager(AddEventActivity fagmentManager) {
        this.addEventActivity = fagmentManager;
    }

    /**
     * Removes the same index from both lists; typeList is not filled when media are added, so it
     * loses the index only when it holds one.
     */
    @Override
    public void itemClickListener(int position,int mediaPosition) {
        imagesEncodedList.remove(position);
        if (position < typeList.size()) typeList.remove(position);
    }
    int deletePosition;
    @Override
    public void itemDeleteClickListener(int position) {
        deletePosition=position;
        final String mediaId=imagesEncodedList.get(position).getMediaId();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyleForScrapbook);
        alertDialog.setTitle(mContext.getResources().getString(R.string.scrapNew_media_will_be_deleted_permanently));
        alertDialog.setMessage(mContext.getResources().getString(R.string.are_you_sure));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(mContext.getResources().getString(R.string.newScrap_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String token = UserPreference.getUserData(mContext).getSessionToken();
                ScrapbookV2Service.getInstance(mContext).deleteMedia(token, deleteCallback, eventId, mediaId);

            }
        });

        alertDialog.setNegativeButton(mContext.getResources().getString(R.string.newScrap_no), null);
        alertDialog.show();
    }
    /**
     * Lets deleteCallback check from its anonymous class that the fragment is still attached
     * before it touches the context or views.
     */
    public boolean isAddedToWindow() {
        return this.isAdded();
    }

    /**
     * Does nothing if the fragment is detached or the response is null. On success "1", it removes
     * the item at deletePosition and rebuilds the adapter; otherwise it only shows a toast.
     */
    WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject responseObj) {
            if (isAddedToWindow()) {

                if (responseObj != null) {

                    String success = responseObj.optString("success");
                    if (success.equalsIgnoreCase("1"))
                    {
                        Toast.makeText(mContext, R.string.newScrap_Media_removed, Toast.LENGTH_SHORT).show();
                        imagesEncodedList.remove(deletePosition);
                        HorizontalListViewAdapters horizontalListViewAdapters;
                        horizontalListViewAdapters = new HorizontalListViewAdapters(imagesEncodedList, mContext, isEditMode,AddEventFragment.this);
                        horizontalListView.setAdapter(horizontalListViewAdapters);
                    }
                    else
                    {
                        Toast.makeText(mContext, R.string.newScrap_cant_remove_media, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    };

}
