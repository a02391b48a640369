/*
 * Lets a user replace their profile photo from the navigation header, by camera or gallery, and
 * then uploads it. steContext must be called first, because it supplies both the Context that
 * every method uses and the Fragment whose startActivityForResult launches the pickers. A popup
 * (selectImage or selectImageFromLocal) or a dialog (selectImage2) either asks the hosting
 * CoreContainerActivity for permissions or starts a picker with request code 900 or 901. The
 * result passed to updateProfileImage is decoded, shown in imgViewNav, stored in Utils static
 * fields and posted by uploadPhoto. uploadCallback then saves the returned image URL in
 * UserPreference and broadcasts the change.
 */
package com.prinevio.ichframework.navigation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeDialogFragment;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.popup.CustomPopup;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.ChangeUserFragment;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;

public class ProfileImageHelper {

    private static final String TAG = "ProfileImageHelper";

    /**
     * Set by steContext and null until then, so every other method depends on that call coming
     * first. The code casts it to CoreContainerActivity for the permission branches and to
     * FragmentActivity for the change-user dialog.
     */
    public Context ctx = null;
    /**
     * Request codes sent with startActivityForResult and compared in updateProfileImage to tell a
     * camera result (900) from a gallery result (901).
     */
    private static final int HEADER_CAMERA_REQUEST_ID = 900;
    private static final int HEADER_GALLERY_REQUEST_ID = 901;
    private ImageView imgViewNav;
    /**
     * Read only by selectImageFromLocal, where true hides the support entry even when the user has
     * the support module.
     */
    private boolean hideTechSupport;
    /**
     * Fragment that launches the pickers; while it is null, startActivityWithCode does nothing.
     */
    private Fragment f = null;
    public void steContext(Fragment f) {
        ctx = f.getActivity();
        this.f = f;
    }
    public void setImgViewNav(ImageView imgViewNav) {
        this.imgViewNav = imgViewNav;
    }

    /**
     * Also records isEHR as hideTechSupport; the one-argument overload leaves that flag unchanged.
     */
    public void setImgViewNav(ImageView imgViewNav, boolean isEHR) {
        this.hideTechSupport = isEHR;
        this.imgViewNav = imgViewNav;
    }

    /**
     * Results other than RESULT_OK, such as a cancelled picker, and unknown request codes are
     * ignored.
     */
    public void updateProfileImage(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == HEADER_GALLERY_REQUEST_ID) {
                processGalleryImage(data);
            } else if (requestCode == HEADER_CAMERA_REQUEST_ID) {
                processCameraImage();
            }
        }
    }

    private void processGalleryImage(Intent data) {
        if (data == null) {
            return;
        }
        // The offline check runs before decoding, so the header is not changed when the upload
        // could not run.
        if (!Utils.isOnline(ctx)) {
            Utils.showCustomDialog(ctx,ctx.getString(R.string.image_upload), ctx.getString(R.string.image_upload_failed));
            return;
        }
        try {

            // The picked content URI is resolved to a file path through the MediaStore DATA
            // column. A null URI or cursor throws, the catch below swallows it, and the view stays
            // unchanged.
            Uri selectedImage = data.getData();

            String[] filePath = { MediaStore.Images.Media.DATA };
            Cursor c = ctx.getContentResolver().query(Objects.requireNonNull(selectedImage),filePath, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePath[0]);
            String picturePath = c.getString(columnIndex);
            c.close();

            // decodeFile returns null when the path is null or not a decodable image, which skips
            // both the display and the upload.
            Bitmap bp = BitmapFactory.decodeFile(picturePath);
            LogUtils.LOGD("path of image from gallery......******************.........", picturePath+"");

            if (bp != null) {
                // The header shows the full decoded bitmap, while Utils.userBitmap gets the
                // JPEG-recompressed copy. Both Utils fields are set before uploadPhoto, which
                // passes no image itself.
                setImageBitMap(bp);
                Utils.userBitmap = compressImage(bp);
                Utils.mediaUploadFilePath = picturePath;
                uploadPhoto();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Round-trips the bitmap through JPEG at quality 85 in memory and decodes it back, so the
     * result keeps the original dimensions but carries JPEG compression loss. decodeStream can
     * return null if decoding fails.
     */
    private Bitmap compressImage(Bitmap bp) {
        //We will wrap the bitmap as a JPEG in a ByteArrayOutputStream.
        //We will then use a ByteArrayInputStream to put it in a BitmapFactory
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bp.compress(Bitmap.CompressFormat.JPEG,85,baos);
        Bitmap bp2;
        bp2 = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()),null,null);
        return bp2;
    }

    private void processCameraImage() {
        if (!Utils.isOnline(ctx)) {
            Utils.showCustomDialog(ctx,ctx.getString(R.string.image_upload), ctx.getString(R.string.image_upload_failed));
            return;
        }

        // Camera results are read from the shared storage directory, so read permission is needed.
        // Without it, 5 is passed to the host activity's requestPermissions and this capture is
        // not processed.
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ((CoreContainerActivity)ctx).requestPermissions(5);
            return;
        }

        // Looks for temp.jpg, the file that takePhoto and selectImage2 pass as EXTRA_OUTPUT. If it
        // is absent, f stays the storage directory itself, decodeFile returns null for it, and no
        // image is shown or uploaded.
        File f = new File(Environment.getExternalStorageDirectory().toString());
        File[] listed = f.listFiles();
        for (File temp : listed != null ? listed : new File[0]) {

            if (temp.getName().equals("temp.jpg")) {
                f = temp;
                break;
            }
        }

        Bitmap bm;
        try {

            bm = decodeFile(f);

            if (bm != null) {
                // Utils.rotateImage is given the file path along with the bitmap, and its result
                // replaces bm for the display, the Utils field and the saved copy.
                bm = Utils.rotateImage(f.getAbsolutePath(),bm);

                setImageBitMap(bm);
                Utils.userBitmap = bm;
                Utils.mediaUploadFilePath = f.getPath();
                uploadPhoto();
            }


            // The temp file is deleted before the null check, so a capture is removed whether or
            // not it decoded. The in-memory bitmap is then written as a quality-85 JPEG under
            // Phoenix/default, named by the current millisecond time.
            String path = Environment.getExternalStorageDirectory() + File.separator + "Phoenix"
                    + File.separator + "default";
            f.delete();
            OutputStream outFile = null;
            File file = new File(path, System.currentTimeMillis()+ ".jpg");
            if (bm == null)
                return;
            try {
                // A FileNotFoundException, for example when the Phoenix/default folder does not
                // exist, is printed and the copy is skipped; the upload has already been started
                // by then.
                outFile = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 85, outFile);
                outFile.flush();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // close runs in finally, so the stream is released even when compress or flush
                // throws.
                if (outFile != null) {
                    try {
                        outFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setImageBitMap(Bitmap bitmap) {
        try {
            if (imgViewNav != null) {
                imgViewNav.setImageBitmap(bitmap);
            }
        }catch(Exception e){
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

    /**
     * Decodes in two passes: bounds only, then pixels with inSampleSize. For a 1000x800 image the
     * loop halves to 500x400 (scale 2), 250x200 (3) and 125x100 (4), then stops because 62 is
     * below 70, so inSampleSize is 4. scale grows by one per halving. Any exception, including a
     * missing file, is logged and null is returned.
     */
    private Bitmap decodeFile(File f) {
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // inJustDecodeBounds fills only outWidth and outHeight, without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            // The new size we want to scale to
            final int REQUIRED_SIZE = 70;

            // Find the correct scale value.
            int offSetWidth = o.outWidth, offSetHeight = o.outHeight;
            int scale = 1;
            while (true) {
                // Stops as soon as either dimension would drop below 70 on the next halving, so an
                // image already under 140 on a side keeps scale 1.
                if (offSetWidth / 2 < REQUIRED_SIZE
                    || offSetHeight / 2 < REQUIRED_SIZE) {
                    break;
                }
                offSetWidth /= 2;
                offSetHeight /= 2;
                scale++;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (Exception e) {
            LogUtils.LOGE("decodeFile",""+e);
            return null;
        }
    }

    /**
     * The request carries mediaType picture_user plus the user's original id and session token
     * from UserPreference, and the reply goes to uploadCallback. Offline, it shows the
     * upload-failed dialog instead.
     */
    public void uploadPhoto() {

        if (Utils.isOnline(ctx)) {
            HashMap<String, String> imgDetail = new HashMap<>();
            imgDetail.put("mediaType", "picture_user");
            UserWebService.getInstance(ctx).postProfileImage(
                    true, uploadCallback,
                    UserPreference.getUserData(ctx).getOriginalId(), UserPreference.getUserData(ctx).getSessionToken(), ctx, imgDetail);

        } else {
            Utils.showCustomDialog(ctx,ctx.getString(R.string.image_upload), ctx.getString(R.string.image_upload_failed));
        }
    }

    /**
     * AlertDialog variant of the picker menu; unlike the popups, it checks no permissions before
     * launching the camera or gallery.
     */
    public void selectImage2() {
        final CharSequence[] items = {ctx.getString(R.string.take_photo), ctx.getString(R.string.choose_from_gallery),
                ctx.getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(R.string.add_photo_i);
        builder.setItems(items, (dialog, item) -> {
            // Each tapped label is compared with fixed English text, so a label that equals none
            // of the three leaves the dialog open and starts nothing.
            if (items[item].equals("Take Photo")) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File f = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(ctx, f));
                dialog.dismiss();
                startActivityWithCode(intent, HEADER_CAMERA_REQUEST_ID);

            } else if (items[item].equals("Choose from Gallery")) {

                Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityWithCode(intent, HEADER_GALLERY_REQUEST_ID);
                dialog.dismiss();
            } else if (items[item].equals("Cancel")) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void takePhoto() {
        // EXTRA_OUTPUT makes the camera write into temp.jpg, which processCameraImage later finds
        // by name.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(ctx, f));
        startActivityWithCode(intent, HEADER_CAMERA_REQUEST_ID);
    }

    private void chooseFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityWithCode(intent, HEADER_GALLERY_REQUEST_ID);
    }

    /**
     * Popup variant for the doctor profile layout. It hides the support entry when hideTechSupport
     * is set, and for the camera it checks only CAMERA permission.
     */
    public void selectImageFromLocal(View v) {
        ViewGroup.LayoutParams viewGroupParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        viewGroupParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewGroupParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.change_doctor_profile_image_view, null);

        TextView takePhoto = (TextView)popupView.findViewById(R.id.takePhoto);
        TextView chooseFromGallery = (TextView)popupView.findViewById(R.id.chooseFromGallery);
        TextView callSupport = (TextView)popupView.findViewById(R.id.call_support);

        // Support is shown only when the user's modules map has a support key and hideTechSupport
        // is false.
        if(UserPreference.getUserData(ctx).getModulesHashMap().containsKey("support") && !hideTechSupport) {
            callSupport.setVisibility(View.VISIBLE);
        }
        else {
            callSupport.setVisibility(View.GONE);
        }

        CustomPopup popupWindow = new CustomPopup(ctx, popupView, null).showAtLocation(v);
        takePhoto.setOnClickListener(view -> {
            // When permission is missing, setActivity asks the host for it and no picker starts;
            // the popup is dismissed either way.
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                setActivity();
            } else {
                takePhoto();
            }
            popupWindow.dismiss();
        });

        chooseFromGallery.setOnClickListener(view -> {
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                setActivity();
            } else {
                chooseFromGallery();
            }
            popupWindow.dismiss();
        });

        callSupport.setOnClickListener(view -> {
            popupWindow.dismiss();
            // 107: tech support navigation action
            Utils.navigationDrawerActionBroadcast(ctx, 107);
        });
    }

    /**
     * Passes 0 to the host's requestPermissions; the cast throws ClassCastException if ctx is not
     * a CoreContainerActivity.
     */
    public void setActivity() {
        ((CoreContainerActivity)ctx).requestPermissions(0);
    }

    /**
     * Popup for the user's own profile. It adds a change-user entry, hidden when care giving is
     * hidden, and ignores hideTechSupport.
     */
    public void selectImage(View v) {
        ViewGroup.LayoutParams viewGroupParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        viewGroupParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewGroupParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.change_profile_image_view, null);

        final TextView takePhoto = (TextView)popupView.findViewById(R.id.takePhoto);
        final TextView chooseFromGallery = (TextView)popupView.findViewById(R.id.chooseFromGallery);
        final TextView changeUser = (TextView)popupView.findViewById(R.id.changeUser);
        if(UserPreference.getUserData(ctx).isHideCareGiving()) {
            changeUser.setVisibility(View.GONE);
        }
        TextView callSupport = (TextView)popupView.findViewById(R.id.call_support);

        if(UserPreference.getUserData(ctx).getModulesHashMap().containsKey("support")) {
            callSupport.setVisibility(View.VISIBLE);
        }
        else {
            callSupport.setVisibility(View.GONE);
        }

        CustomPopup popupWindow = new CustomPopup(ctx, popupView, null).showAtLocation(v);
        takePhoto.setOnClickListener(view -> {
            // The camera path needs camera, read-storage and write-storage permission all granted,
            // and asks the host with 0 if any is missing. The gallery path needs only read
            // permission and asks with 5.
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ((CoreContainerActivity)ctx).requestPermissions(0);
            } else {
                takePhoto();
            }
            popupWindow.dismiss();
        });

        chooseFromGallery.setOnClickListener(view -> {
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ((CoreContainerActivity)ctx).requestPermissions(5);
            } else {
                chooseFromGallery();
            }
            popupWindow.dismiss();
        });

        changeUser.setOnClickListener(view -> {
            popupWindow.dismiss();

            // ChangeUserFragment is wrapped in CustomizeDialogFragment and shown on the activity's
            // support fragment manager. The fragment is handed its dialog afterwards through
            // notifyDialogFragment.
            ChangeUserFragment changeUserFragment = ChangeUserFragment.newInstance(true);
            CustomizeDialogFragment dialogFragment = new CustomizeDialogFragment(changeUserFragment);
            dialogFragment.show(((FragmentActivity) ctx).getSupportFragmentManager(),"Dialog");
            dialogFragment.setTitle(ctx.getString(R.string.people_i_take_care_of_));
            dialogFragment.setCloseIcon(true);
            changeUserFragment.notifyDialogFragment(dialogFragment);
        });

        callSupport.setOnClickListener(view -> {
            popupWindow.dismiss();
            // 107: tech support navigation action
            Utils.navigationDrawerActionBroadcast(ctx, 107);
        });
    }

   /**
    * Only success equal to 1 updates anything. The message is taken as the new image URL and
    * stored as the caregiver image when a patient is being viewed, otherwise as the user's own
    * image, then saved and broadcast. A non-null reply with any other success value is ignored,
    * while a null reply shows the upload-failed dialog.
    */
   private WebServiceV2.WebServiceCallback uploadCallback = jsonObject -> {
       if (jsonObject != null) {

           int success = jsonObject.optInt("success");
           if (success == 1) {
               try {
                   // getString throws JSONException when message is missing; it is logged and the
                   // stored user stays unchanged.
                   String imageURL = jsonObject.getString("message");

                   UserModel userModel =  UserPreference.getUserData(ctx);
                   if(UserPreference.getUserData(ctx).isViewingPatient()){
                       userModel.setCareGiverImageUrl(imageURL);
                   }else{
                       userModel.setImageURL(imageURL);
                   }
                   UserPreference.setUserData(ctx, userModel);
                   Utility.updateProfileImageBroadcast(ctx);

               } catch (JSONException e) {
                   LogUtils.LOGE(TAG, "uploadcallback() :: "+e.getMessage());
               }
           }
       } else {
           Utils.showCustomDialog(ctx,ctx.getString(R.string.image_upload), ctx.getString(R.string.image_upload_failed));
       }
   };

    /**
     * Launching through the fragment rather than the activity routes the result to that fragment's
     * onActivityResult.
     */
    private void startActivityWithCode(Intent intent, int requestCode) {
        if (f == null)
            return;
        f.startActivityForResult(intent, requestCode);
    }
}
