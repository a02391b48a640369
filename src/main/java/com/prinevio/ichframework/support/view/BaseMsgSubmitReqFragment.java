/*
 * Base fragment that gives subclasses pull-to-refresh control, inflated contact and attachment
 * views, local broadcasts, and media pickers whose results arrive through startActivityForResult.
 * onAttach stores the Context in ctx, which onCreate and most helpers then use, so those helpers
 * need the fragment attached first. Between onCreate and onDestroy a local receiver is registered
 * for "refresh_list", and on phones onDestroyView sends that same broadcast with an empty message.
 * The swipe helpers all act on swipeContainer, which stays null until initPullToRefresh binds it
 * from the layout.
 */
package com.prinevio.ichframework.support.view;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FileUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.inbox.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BaseMsgSubmitReqFragment extends Fragment {

    /**
     * Cached in onCreate from Utils.isTablet(ctx) and read by onDestroyView, while the public
     * isTablet() reads the IS_TABLET resource instead.
     */
    private boolean isTablet;
    protected SwipeRefreshLayout swipeContainer = null;
    private static final String TAG = "BaseInboxFragment";
    public static final String MSG_UPDATE_PARTICIPANTS = "update_participants";
    /**
     * When either flag is set, getSelectContactTextView returns a view with its drawables cleared
     * and no click listener.
     */
    protected boolean isReply = false;
    protected boolean isRecipientRemoval = false;
    /**
     * Set in onAttach and null before that, so the toast helpers do nothing and the other ctx
     * users fail if called earlier.
     */
    protected Context ctx;
    private boolean isfromMedicalSummary;

    /**
     * Registered for "refresh_list" in onCreate and removed in onDestroy; onReceive takes no
     * action on what it gets.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };


    /**
     * Sends a local "refresh_list" broadcast with msg under the "message" extra; onDestroyView
     * calls this with an empty string.
     */
    public void refreshListView(String msg) {
        Intent intent = new Intent("refresh_list");
        intent.putExtra("message", msg);
        Utility.sendLocalBraodcast(ctx, intent);
        LogUtils.LOGD(TAG, "Sending refresh broadcast");
    }

    /**
     * Sends a local "refresh_socket" broadcast carrying the badge flag and the socket message for
     * any receiver registered for that action.
     */
    public void refreshSocket(boolean increase_badge, String socketMsg) {
        Intent intent = new Intent("refresh_socket");
        intent.putExtra("increase_badge", increase_badge);
        intent.putExtra("socketMsg", socketMsg);
        Utility.sendLocalBraodcast(ctx, intent);
        LogUtils.LOGD(TAG, "Sending refreshSocket broadcast");
    }

    /**
     * Zero means no resource, so only a non-zero string resource id is resolved and passed to the
     * String overload.
     */
    public void showToastMessage(int msg) {
        if (msg != 0 && ctx != null) {
            showToastMessage(ctx.getString(msg));
        }
    }

    public void showToastMessage(String msg) {
        if (msg != null && ctx != null) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * called when fragment is attached to parentactivity
     *
     * @param activity - activity
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        ctx = activity;
    }


    /**
     * called when fragment is created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses ctx, which relies on onAttach having run first; the Fragment lifecycle calls
        // onAttach before onCreate.
        registerRefreshListener();
        isTablet = Utils.isTablet(ctx);
    }

    /**
     * method to register refresh list fragment listener
     */
    private void registerRefreshListener() {
        LogUtils.LOGD(TAG, "registerRefreshListener() going to register refresh listener");
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver, new IntentFilter("refresh_list"));
    }

    /**
     * called when fragment is detached from its parent activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.LOGE(TAG, "onDetach() going to onDetach()");
    }

    /**
     * called to destroy view
     */
    @Override
    public void onDestroyView() {
        LogUtils.LOGE(TAG, "onDestroyView() going to destroy view");

        try {

            // Only phones send the refresh broadcast, and the try keeps any failure there from
            // skipping super.onDestroyView.
            if (!isTablet) {
                refreshListView("");
            }

        } catch (Exception e) {

            LogUtils.LOGE(TAG, "onDestroyView() in exception " + e.getMessage());
        }
        super.onDestroyView();
    }

    /**
     * method is called to destroy fragment
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Pairs with the registration in onCreate; an exception is logged so that destruction
            // still completes.
            unRegisterRefreshListener();
        } catch (Exception exception) {
            LogUtils.LOGE(TAG, "onDestroy() " + exception.getMessage());
        }
    }

    /**
     * method to un register refresh broadcast receiver
     */
    private void unRegisterRefreshListener() {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMessageReceiver);
    }

    public void showRefreshView() {
        // Posting queues setRefreshing on the view's message queue so it runs after the current UI
        // work; this throws if initPullToRefresh has not run.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                swipeContainer.setRefreshing(true);
            }
        });
    }

    /**
     * Must run before the other swipe helpers, because each of them dereferences swipeContainer,
     * and the given view must contain R.id.swipeContainer.
     */
    public void initPullToRefresh(View view) {
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    public void setonRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        swipeContainer.setOnRefreshListener(onRefreshListener);
    }

    public void cancelRefreshView() {
        swipeContainer.setRefreshing(false);
    }

    /**
     * Prefers the name of the File that FileUtils resolves from the uri, and falls back to
     * FileUtils.getFileNameFromURL when there is no file or no name.
     */
    public String getFileNameFromURI(Uri uri) {
        File file = FileUtils.getFile(ctx, uri);
        String fileName = null;
        if (file != null) {
            fileName = file.getName();
        }

        if (fileName == null) {
            fileName = FileUtils.getFileNameFromURL(ctx, uri);
        }
        return fileName;
    }

    /**
     * Inflated with no parent, so the caller must add the view to a container itself.
     */
    public TextView getTextView(View.OnClickListener onClickListener) {
        TextView textView = (TextView) ((LayoutInflater) ctx.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate
                (R.layout.inbox_textview_rounded_contact_select, null, false);
        textView.setOnClickListener(onClickListener);
        return textView;
    }

    public TextView getSelectContactTextView(View.OnClickListener onClickListener) {
        TextView  tv_entity= (TextView) ((LayoutInflater) ctx.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inbox_contact_select, null, false);

        // In reply or recipient-removal mode the chip shows no drawables and ignores clicks, so no
        // contact can be picked from it.
        if (isReply || isRecipientRemoval) {
            tv_entity.setCompoundDrawables(null, null, null, null);
        } else {
            tv_entity.setOnClickListener(onClickListener);
        }
        return tv_entity;
    }

    public View getAttachLayout() {
        return ((LayoutInflater) ctx.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inbox_attachment_layout, null, false);
    }


    /**
     * Returns false while the fragment is not added, because getResources needs an attached host;
     * otherwise it returns the IS_TABLET boolean resource.
     */
    public boolean isTablet() {
        if (isAdded()) {
            Resources r = getResources();
            if (r == null) return false;
            else return r.getBoolean(R.bool.IS_TABLET);
        }
        return false;
    }

    public void enableSwipeContainer(boolean status) {
        swipeContainer.setEnabled(status);
    }

    public boolean isRefreshing() {
        return swipeContainer.isRefreshing();
    }

    public void setIsfromMedicalSummary(boolean isfromMedicalSummary) {
        this.isfromMedicalSummary = isfromMedicalSummary;
    }

    public boolean isIsfromMedicalSummary() {
        return isfromMedicalSummary;
    }

    public interface SocketFragmentListener {
        void onSocketMsgUpdate(Object msg, String socketMsg);
    }

    private SocketFragmentListener socketFragmentListener;

    /**
     * Prefers ClipData, which carries a multi-select result, and falls back to the single getData
     * uri. It returns an empty list when neither is set, and data must not be null. A clip item
     * that holds no uri adds a null entry.
     */
    protected ArrayList<Uri> getUris(Intent data) {
        ArrayList<Uri> selectedUriList = new ArrayList<>();
        if (data.getClipData() != null) {

            ClipData clipData = data.getClipData();
            ArrayList<Uri> selectedUris = new ArrayList<>();
            for (
                    int i = 0; i < clipData.getItemCount(); i++) {

                ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();
                selectedUris.add(uri);
            }
            selectedUriList.addAll(selectedUris);
        } else if (data.getData() != null) {
            selectedUriList.add(data.getData());
        }
        return selectedUriList;
    }

    /**
     * Opens a picker over external MediaStore images with multi-select allowed, and its result
     * comes back under request code 1010.
     */
    protected void startGaleryActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityWithCode(intent, 1010);
    }

    /**
     * Any exception, such as no activity to handle the intent, is swallowed, so nothing is
     * launched and no result arrives.
     */
    protected void startActivityWithCode(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (Exception exception) {
        }
    }


    protected void chooseFromGallery() {

        // The gallery opens only when PermissionUtils reports the storage permission; otherwise
        // this method does nothing.
        if (PermissionUtils.hasExternalSDPermission(getActivity())) {
            startGaleryActivity();
        }
    }
    protected void dispatchTakePictureIntent(File file) {
        final Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The camera writes to the uri that FileUtils builds for file, so the caller reads the
            // photo from that file after result 1009. Failures are only printed.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,  FileUtils.getUriForFile(getActivity(), file));
            startActivityForResult(cameraIntent, 1009);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Creates an empty file in the public Pictures directory whose name is JPEG_, a
     * yyyyMMdd_HHmmss timestamp, an underscore, digits added by File.createTempFile, and .jpg. Any
     * failure returns null instead of throwing, so callers must check for null.
     */
    public File createImageFile() throws IOException {
        try {
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            // Create an image file name
            String timeStamp = timeStampFormat.format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
            File image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );

            return image;


        } catch (Exception e) {

        }
        return null;
    }



    protected void selectMultipleImage(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // This second setAction replaces ACTION_OPEN_DOCUMENT, so the chooser lists
        // ACTION_GET_CONTENT handlers for any MIME type, and results come back under code 111.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"), 111);
    }



    public Bitmap getBitmapFromFile(File file) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions into options, without allocating pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // Calculate inSampleSize
        final int width = options.outWidth;
        final int height = options.outHeight;
        // Scales toward about 100 pixels on the shorter side. A 1200x800 image gives min(12, 8) =
        // 8 and decodes at 150x100. A side under 200 pixels yields 0 or 1, which BitmapFactory
        // treats as 1, and values that are not powers of two are rounded down.
        int inSampleSize = Math.min(width / 100, height/100);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;

        // BitmapFactory returns null when the file cannot be decoded, and the caller gets that
        // null.
        Bitmap imageBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        Log.d("PHOTO", "path :: " + file.getAbsolutePath());
        return imageBitmap;
    }

    /**
     * Registration goes through Utility with ctx, and the matching unregister call must pass the
     * same receiver instance.
     */
    protected void registerProgressBroadcastReceiver(BroadcastReceiver broadcastReceiver){
        Utility.registerProgressReceiverBroadcastReciever(ctx,broadcastReceiver);
    }

    protected void unRegisterProgressBroadcastReceiver(BroadcastReceiver broadcastReceiver){
        Utility.unRegisterLocalBroadcastReciever(ctx,broadcastReceiver);
    }
}
