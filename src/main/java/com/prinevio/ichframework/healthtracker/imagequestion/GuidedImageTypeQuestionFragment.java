/*
 * Shows an image-type question with its title and body, lets the user add photos from the camera
 * or a picker, uploads each one and lists the returned images as thumbnails. Tapping the upload
 * text opens a popup whose choices start activities under request codes 1009 or 111, and
 * onActivityResult turns each result into one upload per image. Each upload goes through a new
 * HtImageHelper, and a successful ImageUrl response flows into bindData, which creates or extends
 * the thumbnail adapter and then stores the adapter's selection back into htQueItem. photoFile is
 * shared between the capture launch and its result.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.inbox.PermissionUtils;
import com.selbevan.guided.session.SelectImageTypePopup;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class GuidedImageTypeQuestionFragment extends GuidedBaseQuestionFragment {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String TAG = "GuidedImageTypeQuestionFragment";

    private String mParam1;
    private String mParam2;

    /**
     * Capture target created before the camera starts; showCapturedImage reads it back once
     * request 1009 returns OK.
     */
    private File photoFile;
    private RecyclerView thumbRecycleView;
    /**
     * Null until the first bindData with a non-null list, and reset to null by the delete listener
     * so that the next bindData builds a new adapter.
     */
    private GuidedImageAdapter GuidedThumbnailAdapter = null;
    private TextView uploadPhoto;

    public GuidedImageTypeQuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Sets the base htQueItem so setData can fill the views; the empty constructor and newInstance
     * leave it unset, and setData then returns early.
     */
    public GuidedImageTypeQuestionFragment(HTQuestion htQueItem) {
        this.htQueItem = htQueItem;
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment with empty arguments.
     *
     * @return A new instance of fragment GuidedImageTypeQuestionFragment.
     */
    public static GuidedImageTypeQuestionFragment newInstance() {
        GuidedImageTypeQuestionFragment fragment = new GuidedImageTypeQuestionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.guided_ht__image_type_question, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        title = (TextView) view.findViewById(R.id.title);
        bodyTextView = (TextView) view.findViewById(R.id.body_title);
        uploadPhoto = (TextView) view.findViewById(R.id.upload_text);
        thumbRecycleView = view.findViewById(R.id.thumbnailRecycleView);
        // Thumbnails scroll sideways, and the list stays hidden until bindData receives a non-null
        // image list.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
        thumbRecycleView.setLayoutManager(mLayoutManager);
        thumbRecycleView.setVisibility(View.GONE);


        uploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage(view);
            }
        });
        // Runs after every view lookup above, because setData writes into title, body and
        // uploadPhoto, and through bindData into the recycler.
        setData();
    }

    private void setData() {
        if (htQueItem == null) {
            return;
        }
        setTitle();
        setBody();
        uploadPhoto.setTag(htQueItem);
        htQueItem.getDateSelected();

        // htQueItem was checked at the top of this method; only the image selection may be null
        // here.
        if (htQueItem != null && htQueItem.getImageSelected() != null) {
            // Shows the images already stored on the question.
            bindData(htQueItem.getImageSelected());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setHtQueItem(HTQuestion htQueItem) {
      super.setHtQueItem(htQueItem);
        // bindData uses thumbRecycleView, so if the new question already has images this call must
        // come after onCreateView; a null question throws on getImageSelected.
        bindData(htQueItem.getImageSelected());
    }



    /**
     * A null list is ignored. The first list becomes the adapter's data, with the question's
     * required flag and the delete listener attached; later lists are appended through addUri, so
     * each upload adds its thumbnail. In both cases the adapter's selection is then stored on the
     * question.
     */
    private void bindData(List<ImageUrl> urlArrayList) {
        if(urlArrayList == null) {
            return;
        }
        thumbRecycleView.setVisibility(View.VISIBLE);
        if (GuidedThumbnailAdapter == null) {
            GuidedThumbnailAdapter = new GuidedImageAdapter(getActivity(), urlArrayList);
            GuidedThumbnailAdapter.setRequired(htQueItem.isRequired());
            thumbRecycleView.setAdapter(GuidedThumbnailAdapter);
            GuidedThumbnailAdapter.setDeleteListener(thumbnailAction);
        } else {
            GuidedThumbnailAdapter.addUri(urlArrayList);
        }
        updateImageSelection();
    }

    private void updateImageSelection() {
        // Needs a non-null adapter, which holds whenever this is reached from bindData.
        htQueItem.setImageSelected(GuidedThumbnailAdapter.getselectedImages());
    }

    /**
     * After a delete the list is hidden and the adapter dropped, so the next upload starts a fresh
     * adapter holding only that upload's image instead of appending.
     */
    GuidedImageAdapter.IThumbnailInterface thumbnailAction = new GuidedImageAdapter.IThumbnailInterface() {
        @Override
        public void onDelete(Object object) {
            if (thumbRecycleView != null) {
                thumbRecycleView.setVisibility(View.GONE);
                GuidedThumbnailAdapter = null;
            }
        }
    };

    private void selectImage(View imageView) {
        SelectImageTypePopup popup = new SelectImageTypePopup(getActivity(), new SelectImageTypePopup.OnClickListener() {
            @Override
            public void takePhotoClickListener() {
                // Without camera permission the tap does nothing; no permission request is made
                // here.
                if (PermissionUtils.hasCameraPermission(getActivity())) {
                    try {
                        // createImageFile returns null on failure; a null file makes getUriForFile
                        // throw, and that exception is caught and logged inside
                        // dispatchTakePictureIntent.
                        photoFile = createImageFile();
                        dispatchTakePictureIntent(photoFile);
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void chooseFromLibrary() {
                // Either the external storage (write) permission or the read permission is
                // enough to open the library picker.
                if (PermissionUtils.hasExternalSDPermission(getActivity()) || PermissionUtils.hasExternalManageDocumentPermission(getActivity())) {
                    selectMultipleImage();
                }
            }


        }, imageView);
        popup.show(Gravity.TOP);
    }



    /**
     * Library path that needs only the external storage permission and opens the ACTION_PICK
     * gallery under request 1010.
     */
    protected void chooseFromGallery() {
        if (PermissionUtils.hasExternalSDPermission(getActivity())) {
            startGaleryActivity();
        }
    }

    protected void startGaleryActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityWithCode(intent, 1010);
    }

    /**
     * Any failure to start, such as no activity able to handle the intent, is swallowed without
     * feedback.
     */
    protected void startActivityWithCode(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    protected void dispatchTakePictureIntent(File f) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The camera writes the full image into this file rather than returning it in the
            // result intent, which is why request 1009 reads photoFile instead of data.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(getActivity(), f));
            startActivityForResult(takePictureIntent, 1009);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    /**
     * The name is JPEG_, the current time as yyyyMMdd_HHmmss and an underscore; createTempFile
     * adds a unique part and .jpg inside the public Pictures directory. Any failure returns null
     * rather than throwing.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File image = File.createTempFile(
                    imageFileName,  	/* prefix */
                    ".jpg",   /* suffix */
                    storageDir      	/* directory */
            );
           return image;
        } catch (Exception e) {

        }
        return null;
    }

    protected void selectMultipleImage() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // This second setAction replaces ACTION_OPEN_DOCUMENT, so the chooser wraps an
        // ACTION_GET_CONTENT intent for any image type, with multiple selection allowed.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 111);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010 and 111 carry picked content URIs and 1009 a finished capture; other codes are only
        // passed to the base class.
        switch (requestCode) {
            case 1010: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<Uri> urls = getUris(data);
                    // Each URI is uploaded in its own request, so picking three images sends three
                    // uploads and binds three separate responses.
                    for (Uri imageUri : urls) {
                        ArrayList<Uri> uris = new ArrayList<>();
                        uris.add(imageUri);
                        uploadImage(uris);
                    }
                }
            }
            break;
            case 1009:
                // The result intent is not read, because the image is already in photoFile.
                if (resultCode == Activity.RESULT_OK) {
                    showCapturedImage();

                }
                break;

            case 111:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<Uri> urls = getUris(data);
                    for (Uri imageUri : urls) {
                        ArrayList<Uri> uris = new ArrayList<>();
                        uris.add(imageUri);
                        uploadImage(uris);

                    }
                }
                break;
        }
    }

    /**
     * Multiple selections arrive as ClipData, which is checked first; a single pick uses getData.
     * With neither, the list is empty and no upload starts. For example, two picked images give a
     * ClipData with two items and a two-element list.
     */
    protected ArrayList<Uri> getUris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            ClipData mClipData = data.getClipData();
            ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
            for (int i = 0; i < mClipData.getItemCount(); i++) {
               mArrayUri.add(mClipData.getItemAt(i).getUri());
            }

            uris.addAll(mArrayUri);

        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private void showCapturedImage() {
      String imagePath = photoFile.getAbsolutePath();

        ArrayList<String> images = new ArrayList<>();
        images.add(imagePath);
        uploadImage(images);
    }

    /**
     * Accepts Uri or String path elements, serialized together as one JSON array string under
     * attachment_with_path. The callback binds only an ImageUrl response; anything else, including
     * the false the helper reports on failure, shows the unable-to-upload toast.
     */
    private void uploadImage(ArrayList<?> images) {
        ArrayList<Object> objects = new ArrayList<>();
        objects.addAll(images);
        int size = objects.size();
        JSONArray jsonArray = new JSONArray();
        for (int idx = 0; idx < size; idx ++) {
            Object obj = objects.get(idx);
            jsonArray.put(obj);
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("attachment_with_path", jsonArray.toString());
        HtImageHelper htImageHelper = new HtImageHelper();
        htImageHelper.uploadImages(true, data, getContext(), new HtImageHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                try {
                    if (response != null && response instanceof ImageUrl) {
                        ArrayList<ImageUrl> urls = new ArrayList<>();
                        ImageUrl imageUrl = (ImageUrl) response;
                        LogUtils.LOGD("GUIDED_SESSION_TEST",
                                "Name "+imageUrl.getName()+" url "+ imageUrl.getUrl());
                        urls.add(imageUrl);
                        bindData(urls);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.unable_to_upload_image), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    LogUtils.LOGE(TAG," onResponseRecieved() "+ex.getMessage());
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

}
