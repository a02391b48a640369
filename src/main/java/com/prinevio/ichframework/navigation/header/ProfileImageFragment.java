/*
 * Plain helper class, not a Fragment subclass, that lets the user replace the profile picture with
 * a camera shot or a gallery pick and uploads it. selectImage shows a dialog whose choices launch
 * the camera or the gallery through the context, which must be an Activity. The host must forward
 * its activity result to updateProfileImage, which routes by request code to the camera or gallery
 * handler. Both handlers decode the image into Utils.userBitmap and call uploadPhoto.
 * uploadcallback then stores the returned image URL in the saved user data.
 */
package com.prinevio.ichframework.navigation.header;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImageFragment {

    private static final String TAG = "ProfileImageHelper";

    /**
     * Request codes given to startActivityForResult; updateProfileImage uses them to tell camera
     * results from gallery results, so the host must not reuse them for other requests.
     */
    public static final int HEADER_CARERA_REQUEST_ID = 100;
    public static final int HEADER_GALERY_REQUEST_ID = 101;

    private ImageView imageViewHeader;
    private ImageView imgViewNav;

    private Context ctx = null;

    public ProfileImageFragment(Context context) {
        this.ctx = context;
    }

    public void setImgViewNav(ImageView image) {
        this.imgViewNav = image;
    }

    public void setImageViewHeader(ImageView image) {
        this.imageViewHeader = image;
    }

    public void updateProfileImage(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed picks are ignored, and an unknown request code also does nothing.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == HEADER_CARERA_REQUEST_ID) {
            processCameraImage();
        } else if (requestCode == HEADER_GALERY_REQUEST_ID) {
            processGalleryImage(data);
        }
    }

    private void processGalleryImage(Intent data) {
        if (data == null) return;
        // When offline, the failure dialog is shown and the pick is dropped before any decoding.
        if (!Utils.isOnline(ctx)) {
            Utils.showCustomDialog(ctx, ctx.getResources().getString(R.string.image_upload), ctx.getResources().getString(R.string.image_upload_failed));
            return;
        }
        // Resolves the picked content URI to a file path through the MediaStore DATA column,
        // returning early when the query gives no row or no such column.
        Uri selectedImage = data.getData();
        String[] filePath = {MediaStore.Images.Media.DATA};
        Cursor c = ctx.getContentResolver().query(selectedImage, filePath, null, null, null);
        if (c == null) return;
        if (!c.moveToFirst() || c.getColumnIndex(filePath[0]) < 0) {
            c.close();
            return;
        }
        int columnIndex = c.getColumnIndex(filePath[0]);
        String picturePath = c.getString(columnIndex);
        c.close();
        // The gallery image is decoded at full size, unlike the camera path, which downsamples
        // through decodeFile.
        Bitmap thumbnail = (BitmapFactory.decodeFile(picturePath));
        LogUtils.LOGD("path of image from gallery......******************.........", picturePath + "");
        // Set just before uploadPhoto, which passes no image of its own to the service.
        Utils.userBitmap = thumbnail;
        uploadPhoto();
    }

    private void processCameraImage() {
        if (!Utils.isOnline(ctx)) {
            Utils.showCustomDialog(ctx, ctx.getResources().getString(R.string.image_upload), ctx.getResources().getString(R.string.image_upload_failed));
            return;
        }
        // Starts from the storage root and switches to temp.jpg, the file takePhoto asked the
        // camera to write; if that file is absent, f stays the directory itself.
        File f = new File(Environment.getExternalStorageDirectory().toString());
        File[] files = f.listFiles();
        for (File temp : files != null ? files : new File[0]) {
            if (temp.getName().equals("temp.jpg")) {
                f = temp;
                break;
            }
        }

        try {
            Bitmap bitmap;

            bitmap = decodeFile(f);

            // The upload starts before the local copy is written, so errors while saving the copy
            // are caught separately and do not stop it.
            Utils.userBitmap = bitmap;
            uploadPhoto();

            // After decoding, the camera's temp file is deleted and the bitmap is saved as a JPEG
            // at quality 85 in a fixed folder of external storage, named by the current time in
            // milliseconds plus .jpg.
            String filePath = Environment.getExternalStorageDirectory() + File.separator + "Phoenix" + File.separator + "default";
            f.delete();
            OutputStream fOut;
            File file = new File(filePath, String.valueOf(System.currentTimeMillis()) + ".jpg");
            try {
                fOut = new FileOutputStream(file);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                fOut.flush();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads only the image bounds first, then decodes again with the computed sample size. A
     * missing or unreadable file is logged and null is returned.
     */
    protected Bitmap decodeFile(File f) {

        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            // Width and height are halved while both halves stay at least 70, adding one to scale
            // for each halving. For a 640x480 image, 320x240 gives scale 2 and 160x120 gives 3;
            // 80x60 stops the loop since 60 < 70. The resulting inSampleSize of 3 is rounded down
            // by the decoder to the power of two 2.
            final int REQUIRED_SIZE = 70;

            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale++;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {

            LogUtils.LOGE("decodeFile", e + "");
        }
        return null;
    }

    private void uploadPhoto() {

        // Sends the upload with the stored user's id and session token, with uploadcallback as the
        // result handler; when offline, the failure dialog is shown instead.
        if (Utils.isOnline(ctx)) {

            UserWebService.getInstance(ctx).postImage(true, uploadcallback,
                    UserPreference.getUserData(ctx).getId(), UserPreference.getUserData(ctx).getSessionToken(), ctx);
        } else {
            Utils.showCustomDialog(ctx,
                    ctx.getResources().getString(R.string.image_upload),
                    ctx.getResources().getString(R.string.image_upload_failed));
        }
    }

    public void selectImage() {

        String imagePath = UserPreference.getUserData(ctx).getImageURL();
        // set the dialog_layout into dialog box
        ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.change_profile_image_view, null);

        TextView takePhoto = (TextView) view.findViewById(R.id.takePhoto);
        TextView chooseFromGallery = (TextView) view.findViewById(R.id.chooseFromGallery);
        TextView change_use = (TextView) view.findViewById(R.id.changeUser);
        Button c_button = (Button) view.findViewById(R.id.cancelButton);

        TextView headerText = (TextView) view.findViewById(R.id.headerText);
        // A stored image URL hides the header text, while a null or empty URL shows it.
        if (imagePath != null && imagePath.length() != 0) {
            headerText.setVisibility(View.GONE);

        } else {
            headerText.setVisibility(View.VISIBLE);

        }
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams();
        layoutparams.copyFrom(dialog.getWindow().getAttributes());
        layoutparams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutparams);

        // Not cancelable, so the dialog closes only through the cancel, take-photo or gallery
        // choices.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        c_button.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        takePhoto.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is dismissed right after launching; the result comes back later
                // through the host's activity result into updateProfileImage.
                takePhoto();
                dialog.dismiss();

            }
        });
        chooseFromGallery.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                chooseFromGallery();
                dialog.dismiss();
            }
        });
        change_use.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
    }

    private void chooseFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityWithCode(galleryIntent, HEADER_GALERY_REQUEST_ID);
    }

    private void takePhoto() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to temp.jpg at the storage root, exposed through
        // FileUtils.getUriForFile; processCameraImage looks for that same name.
        File f = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(ctx, f));
        startActivityWithCode(cameraIntent, HEADER_CARERA_REQUEST_ID);
    }

    protected void startActivityWithCode(Intent intent, int requestCode) {
        // ctx must be an Activity, or this cast throws ClassCastException.
        Activity act = (Activity) ctx;
        act.startActivityForResult(intent, requestCode);
    }

    public WebServiceV2.WebServiceCallback uploadcallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            if (result != null) {
                // A success value of 1 means message carries the new image URL, which replaces the
                // one in the saved user. A non-null reply with any other success value is ignored,
                // and a null reply shows the failure dialog.
                if (result.optInt("success") == 1) {
                    try {
                        String strImage = result.getString("message");
                        UserModel newUser = UserPreference.getUserData(ctx);
                        newUser.setImageURL(strImage);
                        UserPreference.setUserData(ctx, newUser);

                        UserPreference.getUserData(ctx).getImageURL();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Utils.showCustomDialog(ctx, ctx.getResources().getString(R.string.image_upload), ctx.getResources().getString(R.string.image_upload_failed));
            }
        }
    };
}
