/*
 * Base fragment for the inbox screens. It keeps the context from onAttach, registers a local
 * receiver for "refresh_list" in onCreate and removes it in onDestroy, and on phones sends a
 * refresh_list broadcast when its view is destroyed. It wraps a SwipeRefreshLayout that
 * initPullToRefresh must set up before any swipe helper is used. Subclasses also get helpers for
 * picking images and files, capturing photos, naming files from URIs, decoding bitmaps and
 * inflating contact and attachment views.
 */
package com.prinevio.ichframework.inbox.views.fragments;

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
import com.prinevio.ichframework.socket.BadgeHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BaseInboxFragment extends Fragment
{
    public static final String MSG_UPDATE_PARTICIPANTS = "update_participants";
    private static final String TAG = "BaseInboxFragment";
    /**
     * Set in onAttach, so helpers that use it work only while the fragment is attached.
     */
    protected Context ctx;
    protected SwipeRefreshLayout swipeContainer = null;
    /**
     * When either flag is set, getSelectContactTextView returns a view with no drawables and no
     * click listener.
     */
    protected boolean isReply = false;
    protected boolean isRecipientRemoval = false;
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

        }


    };

    /**
     * Sends a local "refresh_list" broadcast that carries the action under the "message" extra.
     */
    public void refreshListView(String action)
    {
        Intent intent = new Intent("refresh_list");
        intent.putExtra("message", action);
        Utility.sendLocalBraodcast(ctx, intent);
        LogUtils.LOGD(TAG, "Sending refresh broadcast");

    }

    /**
     * Sends a local "refresh_socket" broadcast with the badge flag and the action under
     * "increase_badge" and "socketMsg".
     */
    public void refreshSocket(boolean increaseBadge, String action)
    {
        Intent intent = new Intent("refresh_socket");
        intent.putExtra("increase_badge", increaseBadge);
        intent.putExtra("socketMsg", action);
        Utility.sendLocalBraodcast(ctx, intent);
        LogUtils.LOGD(TAG, "Sending refreshSocket broadcast");

    }

    public void showToastMessage(int resourceID) {
        // A resource id of 0 or a missing context shows nothing.
        if (resourceID != 0 && ctx != null) {
            showToastMessage(ctx.getString(resourceID));
        }
    }

    public void showToastMessage(String message) {
        if (message != null && ctx != null) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ctx = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses ctx, which is already set because onAttach runs before onCreate.
        registerRefreshListener();
        isTablet = Utils.isTablet(ctx);
    }

    /**
     * Set once in onCreate from Utils.isTablet and read by onDestroyView; the isTablet() method
     * reads R.bool.IS_TABLET separately.
     */
    private boolean isTablet;

    private void registerRefreshListener()
    {
        LogUtils.LOGD(TAG, "registerRefreshListener() going to register refresh listener");
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(ctx);
        bm.registerReceiver(mMessageReceiver,
                new IntentFilter("refresh_list"));
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        LogUtils.LOGE(TAG, "onDetach() going to onDetach()");
    }

    @Override
    public void onDestroyView()
    {
        LogUtils.LOGE(TAG, "onDestroyView() going to destroy view");
        try
        {
            // On phones the list is asked to refresh, with an empty action, when this view goes
            // away; any failure is logged so that super.onDestroyView still runs.
            if (!isTablet)
            {
                refreshListView("");
            }
        } catch (Exception e)
        {
            LogUtils.LOGE(TAG, "onDestroyView() in exception " + e.getMessage());
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Undoes the registration made in onCreate; errors are only logged.
            unRegisterRefreshListener();
        } catch (Exception e)
        {
            LogUtils.LOGE(TAG, "onDestroy() " + e.getMessage());
        }
    }

    private void unRegisterRefreshListener()
    {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(ctx);
        bm.unregisterReceiver(mMessageReceiver);
    }

    public void showRefreshView()
    {
        // Posting to the view's queue runs setRefreshing on the UI thread after pending layout.
        swipeContainer.post(new Runnable()
        {
            @Override
            public void run()
            {
                swipeContainer.setRefreshing(true);
            }
        });

    }

    public void initPullToRefresh(View view)
    {
        // Must be called before showRefreshView, setonRefreshListener, cancelRefreshView,
        // enableSwipeContainer or isRefreshing, because they all use swipeContainer, which is
        // otherwise null.
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    public void setonRefreshListener(SwipeRefreshLayout.OnRefreshListener callback) {
        swipeContainer.setOnRefreshListener(callback);
    }

    public void cancelRefreshView()
    {
        swipeContainer.setRefreshing(false);
    }

    /**
     * Takes the name from the file the URI resolves to, and falls back to a lookup by URI when no
     * file or name is found; the result may still be null.
     */
    public String getFileNameFromURI(Uri uri)
    {

        String fileName = null;
        File photo = FileUtils.getFile(ctx, uri);
        if (photo != null)
        {
            fileName = photo.getName();
        }

        if (fileName == null)
        {
            fileName = FileUtils.getFileNameFromURL(ctx, uri);
        }
        return fileName;
    }

    public TextView getTextView(View.OnClickListener clickListener)
    {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView textView = (TextView) inflater.inflate(R.layout.inbox_textview_rounded_contact_select, null, false);
        textView.setOnClickListener(clickListener);
        return textView;

    }

    /**
     * In reply or recipient-removal mode, the compound drawables are cleared and no click listener
     * is attached, so the contact cannot be changed.
     */
    public TextView getSelectContactTextView(View.OnClickListener clickListener)
    {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView textView = (TextView) inflater.inflate(R.layout.inbox_contact_select, null, false);
        boolean itsReply = isReply;
        if (itsReply || isRecipientRemoval)
        {
            textView.setCompoundDrawables(null, null, null, null);
        } else
        {
            textView.setOnClickListener(clickListener);
        }
        return textView;

    }

    public View getAttachLayout()
    {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.inbox_attachment_layout, null, false);
    }

    /**
     * Returns false while the fragment is not added, because getResources would throw when it is
     * detached.
     */
    public boolean isTablet()
    {
        boolean result = false;

        if (isAdded())
        {
            Resources resources = getResources();
            if (resources != null)
            {
                result = resources.getBoolean(R.bool.IS_TABLET);
            }
        }
        return result;
    }

    public void enableSwipeContainer(boolean isEnable)
    {
        swipeContainer.setEnabled(isEnable);
    }

    public boolean isRefreshing()
    {
        return swipeContainer.isRefreshing();
    }

    private boolean isfromMedicalSummary;

    public void setIsfromMedicalSummary(boolean isfromMedicalSummary)
    {
        this.isfromMedicalSummary = isfromMedicalSummary;
    }

    public boolean isIsfromMedicalSummary()
    {
        return isfromMedicalSummary;
    }


    private SocketFragmentListener socketFragmentListener;

    /**
     * Keeps the listener and also registers it with the action on the object returned by
     * BadgeHelper.newInstance().
     */
    public void setSocketFragmentListener(SocketFragmentListener socketFragmentListener, String action)
    {
        this.socketFragmentListener = socketFragmentListener;
        BadgeHelper.newInstance().setSocketMsgFragmentListener(socketFragmentListener, action);
    }

    public interface SocketFragmentListener {
        void onSocketMsgUpdate(Object threadId, String action);
    }

    /**
     * A multi-select result carries its URIs in ClipData, and a single pick carries one in
     * getData. If both are empty, an empty list comes back. data must not be null.
     */
    protected ArrayList<Uri> getUris(Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            ClipData clipData = data.getClipData();
            ArrayList<Uri> uriList = new ArrayList<>();
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();
                uriList.add(uri);
            }
            uris.addAll(uriList);
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * The gallery result comes back in onActivityResult with request code 1010.
     */
    protected void startGaleryActivity()
    {
        Intent imageIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        imageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityWithCode(imageIntent, 1010);
    }

    protected void startActivityWithCode(Intent intent, int requestCode)
    {
        try
        {
            // Any failure to start, such as no app handling the intent, is caught and ignored.
            startActivityForResult(intent, requestCode);
        } catch (Exception e)
        {
        }
    }

    protected void chooseFromGallery()
    {
        // Without the external storage permission, nothing happens.
        if (PermissionUtils.hasExternalSDPermission(getActivity()))
        {
            startGaleryActivity();
        }
    }

    /**
     * The camera writes to photoFile through a content URI from FileUtils; the result arrives with
     * request code 1009, and errors are only printed.
     */
    protected void dispatchTakePictureIntent(File photoFile) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try
        {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(getActivity(), photoFile));
            startActivityForResult(takePictureIntent, 1009);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Creates a file in the public Pictures directory named "JPEG_", a yyyyMMdd_HHmmss timestamp,
     * an underscore, the digits createTempFile adds, and ".jpg". Any exception makes it return
     * null rather than throw.
     */
    public File createImageFile() throws IOException
    {
        try
        {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            return File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES)      /* directory */
            );
        } catch (Exception e)
        {
            return null;
        }
    }

    protected void selectMultipleImage()
    {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // This second setAction replaces ACTION_OPEN_DOCUMENT, so the chooser is built for
        // ACTION_GET_CONTENT on any type; the result arrives with request code 111.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 111);


    }

    /**
     * Decodes in two passes. The first pass reads only the image size, and the second decodes a
     * reduced copy, scaled so that the smaller side stays about 100 pixels or more.
     */
    public Bitmap getBitmapFromFile(File file) {
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inJustDecodeBounds = true;
        Bitmap hiResBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), o2);

        final int w = o2.outWidth;
        final int h = o2.outHeight;
        // For example, a 1200x800 image gives min(12, 8) = 8, so the image is decoded at 150x100.
        // Sides under 100 pixels give 0, which BitmapFactory treats as 1.
        int inSampleSize = Math.min(w / 100, h / 100);
        o2.inJustDecodeBounds = false;
        o2.inSampleSize = inSampleSize;
        o2.inPurgeable = true;

        hiResBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), o2);
        Log.d("PHOTO", "path :: " + file.getAbsolutePath());
        return hiResBitmap;
    }

    /**
     * Callers should pair this with unRegisterProgressBroadcastReceiver, using the same receiver,
     * while ctx is still set.
     */
    protected void registerProgressBroadcastReceiver(BroadcastReceiver broadcastReceiver) {
        Utility.registerProgressReceiverBroadcastReciever(ctx, broadcastReceiver);
    }

    protected void unRegisterProgressBroadcastReceiver(BroadcastReceiver broadcastReceiver)
    {
        Utility.unRegisterLocalBroadcastReciever(ctx, broadcastReceiver);
    }

}
