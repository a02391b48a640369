/*
 * Shows a full-screen, dialog-styled screen for adding or editing a document, and hands the form
 * to an AddDocumentFragment. onCreate reads the category lists and optional document fields from
 * the launching intent and puts them in a bundle, with an isEditMode flag. The fragment is
 * attached only when both storage-write and camera permissions are held. That happens at once if
 * they are already granted, or later from onRequestPermissionsResult; a refusal closes the screen
 * with a toast.
 */
package com.prinevio.ichframework.document.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.document.fragment.AddDocumentFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

import java.util.ArrayList;

import org.linphone.mediastream.Log;

public class AddDocumentActivity extends BaseToolBarActivity{

    /**
     * Parallel lists: the label at each index pairs with the key at the same index, so both are
     * always edited the same way.
     */
    ArrayList<String> categoryList,categoryKeyList;
    AddDocumentFragment addDocumentContainer ;
    Bundle bundle;
    final int  MY_PERMISSIONS_REQUEST_READ_MEDIA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        Intent intent = getIntent();
        categoryList = intent.getStringArrayListExtra("categoryList");
        categoryKeyList = intent.getStringArrayListExtra("categoryKeyList");
        String title = intent.getStringExtra("title");
        String category = intent.getStringExtra("category");
        String url = intent.getStringExtra("url");
        // check category list is update or not
        if (categoryList == null ) {
            Log.e("Document","Category list is null");
            return;
        } else {
            // The first entry of each list is replaced by the localized "select category" prompt,
            // e.g. ["All","Forms"] becomes [prompt,"Forms"]. This needs categoryKeyList present
            // and both lists non-empty.
            categoryList.remove(0);
            categoryKeyList.remove(0);
            categoryList.add(0,getResources().getString(R.string.document_select_category));
            categoryKeyList.add(0,getResources().getString(R.string.document_select_category));
        }
        bundle = new Bundle();
        bundle.putStringArrayList("categoryList", categoryList);
        bundle.putStringArrayList("categoryKeyList", categoryKeyList);
        // A passed title selects edit mode, and the existing document's id, title, category and
        // url go to the fragment.
        if (title == null ) {
            setToolbarTitle(getResources().getString(R.string.document_add));
            bundle.putBoolean("isEditMode",false);
        } else {
            setToolbarTitle(getResources().getString(R.string.document_edit));
            bundle.putString("id", intent.getStringExtra("id"));
            bundle.putString("title", title);
            bundle.putString("category", category);
            bundle.putString("url", url);
            bundle.putBoolean("isEditMode",true);
        }

        // here checking permission


        int write_external_storage_result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camera_permission_result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (write_external_storage_result == PackageManager.PERMISSION_GRANTED
                && camera_permission_result == PackageManager.PERMISSION_GRANTED) {
            addFragment();
        }  else {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_READ_MEDIA);

        }
    }

    /**
     * Reads the bundle filled in onCreate, so it must run after that; both the already-granted
     * path and the permission callback reach it.
     */
    public void addFragment(){
        addDocumentContainer = new AddDocumentFragment();
        addDocumentContainer.setArguments(bundle);
        addFragment(addDocumentContainer);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_MEDIA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    addFragment();

                } else {
                    finish();
                    Toast.makeText(this, R.string.document_permission_denied, Toast.LENGTH_SHORT).show();
                }
                return;
            }default:{
                finish();
                Toast.makeText(this, R.string.str_permission_denied, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
