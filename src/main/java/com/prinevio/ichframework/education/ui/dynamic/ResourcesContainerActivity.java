package com.prinevio.ichframework.education.ui.dynamic;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Hosts the stacked sub menu fragments of one resources section; listTitle keeps one heading per
 * pushed fragment so back navigation can pop both together.
 */
public class ResourcesContainerActivity extends BaseToolBarActivity implements View.OnClickListener, IDynEducationNotification {

    TextView txtHeading;
    HorizontalScrollView hsv;
    LinearLayout innerLayout;
    ArrayList<String> listTitle;
    Fragment subMenuFragment;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // remove title
        if (AppSharedPref.isDoctorApp(this)) {
            // The doctor app keeps the title bar, so only the other branch must request no title
            // and full screen before super.onCreate, since window features cannot be requested
            // after the content is set.
            super.onCreate(savedInstanceState);
            setColor(R.color.cigna_gray_bg);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
            setColor(R.color.cigna_gray_bg);
        }
        // This local shadows the field; it throws if the "titleList" extra is missing.
        ArrayList<String> listTitle = getIntent().getStringArrayListExtra("titleList");

        if (listTitle.size() > 0) {
            setToolbarTitle(listTitle.get(0));
        }
        setContentView(R.layout.dyna_manager_fragment_activity);

        txtHeading = (TextView) findViewById(R.id.txtHeading);
        hsv = (HorizontalScrollView) findViewById(R.id.hsv);

        // nested linear layout for containing children linear layouts, each
        // containing a textview, separating either a right arrow icon or
        // down arrow icon--depending upon whether the 'second level' menu
        // of that level is selected or not
        innerLayout = (LinearLayout) findViewById(R.id.innerLay);
        // this array list contains heading for each level of menu; the sub menu
        // selection listener in this activity adds the caption of the clicked
        // menu to it and the toolbar shows the latest one.
        this.listTitle = new ArrayList<>();
        // The field starts with only the first heading (empty when none is given), while the full
        // incoming list is passed on to the fragment as its "heading" argument.
        this.listTitle.add(listTitle.size() > 0 ? listTitle.get(0) : "");
        ctx = this;
        String fragId;

        fragId = getIntent().getStringExtra("id");
        loadSubMenuFragment(fragId, listTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            // Every loaded sub menu is added to the back stack, so a count of one means only the
            // root fragment is showing and home should close the activity.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                // Passing the last index removes exactly one heading and one back stack entry.
                notifyOnBackKeyListner(listTitle.size() - 1);
            } else {
                finish();
            }
            return true;
        }

        // Unknown items are also reported as handled, so they never reach the default handling.
        return true;
    }

    /**
     * Loads the sub menu fragment for the url built from the given id.
     *
     * @param id
     * @param listTitle
     */
    private void loadSubMenuFragment(String id, ArrayList<String> listTitle) {
        String subMenuUrl;

        // The fragment url is the resources_item string with the item id appended.
        subMenuUrl = getString(R.string.resources_item) + id;
        subMenuFragment = new DynEducationSubMenuFragment(innerLayout, hsv);

        Bundle bundle = new Bundle();
        bundle.putString("url", subMenuUrl);
        bundle.putStringArrayList("heading", listTitle);
        subMenuFragment.setArguments(bundle);

        hsv.setVisibility(View.VISIBLE);
        ((DynEducationSubMenuFragment) subMenuFragment).setManagerLayout(this);
        // The fragment is always new here, so this check always passes; each call pushes one back
        // stack entry that must match one added heading.
        if (!subMenuFragment.isAdded()) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.setCustomAnimations(R.anim.my_community_slide_in_left,
                    R.anim.my_community_slide_out_right);

            fragmentTransaction.replace(R.id.module_education_v2, subMenuFragment, DynEducationSubMenuFragment.FRAG_TAG).addToBackStack(null).commit();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void notifySubMenuSelection(final SubMenuItems subMenuItem) {
        String type;
        boolean isLeaf;
        String caption;

        type = subMenuItem.getType();
        isLeaf = subMenuItem.getLeaf();
        caption = subMenuItem.getCaption();

        // A leaf with a non-empty url is opened as content; anything else, including a leaf with
        // an empty url, is treated as a folder and drills down.
        if (isLeaf && !subMenuItem.getSubMenuURL().equalsIgnoreCase("")) {
            String subMenuUrl = subMenuItem.getSubMenuURL();
            // Only a url made of whitespace reaches this toast, because the empty string is
            // already excluded above.
            if (subMenuUrl.trim().isEmpty()) {
                Toast.makeText(ctx, getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
            } else {
                String webURL;

                webURL = getString(R.string.resources_item) + subMenuItem.getId();
                // The response of this request is only logged by mListWebServiceCallback; the
                // screen opened next does not depend on it.
                EducationWebServiceV2.getInstance(ctx)
                        .getEducationSubMenuTiles(false, mListWebServiceCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx, webURL);
                // The content type has to be fetched off the main thread before the viewer can be
                // picked.
                new URLContentTypeAsyncTask(type, caption, subMenuUrl).execute();
            }
        } else {
            // The heading is added before the fragment is loaded so that listTitle and the back
            // stack keep the same size.
            listTitle.add(subMenuItem.getCaption());
            setToolbarTitle(subMenuItem.getCaption());
            loadSubMenuFragment(subMenuItem.getId(), listTitle);
        }

    }

    @Override
    public void notifyTopMenuSelection(TopMenuItems menuItem) {

    }

    /**
     * Async task to check the mime type of the url
     */
    public class URLContentTypeAsyncTask extends AsyncTask<String, Integer, String> {
        ProgressDialog pd;
        String url;
        String mediaType;
        String caption;

        URLContentTypeAsyncTask(String mediaType, String caption, String url) {
            this.url = url;
            this.mediaType = mediaType;
            this.caption = caption;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a loader layout on a transparent background while the content type request
            // runs.
            pd = ProgressDialog.show(ResourcesContainerActivity.this, null, null);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setContentView(R.layout.loader);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The url is opened as given, keeping any case-sensitive path or query.
                URL url = new URL(Utils.getValidUrl(this.url));

                URLConnection connection = url.openConnection();
                // Stored in the activity field so loadEducationWebViewScreen can read it; it stays
                // null if the server sends no content type.
                url_type = connection.getContentType();

                Log.e("Type of the url", String.valueOf(url_type));
                return "success";
            } catch (Exception e) {
                Log.e("Exception in the url", e.toString());
                pd.dismiss();
                return "fail";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            pd.dismiss();
            // Skips the result when the activity window is no longer shown, for example after it
            // was left while the request ran.
            if (getWindow().getDecorView().getRootView().isShown()) {
                // only continue while the activity is still shown
                if (s.equals("success")) {
                    loadEducationWebViewScreen(mediaType, caption, url);
                } else {
                    Toast.makeText(ctx, getString(R.string.network_connection_is_not_working), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    String url_type = "";

    /**
     * Calls a new activity for displaying the content of a leaf;
     *
     * @param mediaType
     * @param caption
     * @param subMenuUrl
     */
    void loadEducationWebViewScreen(String mediaType, String caption, final String subMenuUrl) {
        // Passes the content type found by the last URLContentTypeAsyncTask along with the item's
        // own media type.
        Utility.loadEducationWebViewScreenNew(ctx, mediaType, caption, ResourcesContainerActivity.this.url_type, subMenuUrl);
    }

    WebServiceV2.WebServiceCallback mListWebServiceCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            Log.e("Leaf callback", String.valueOf(response));
        }
    };

    @Override
    public void notifyOnBackKeyListner(int backKey) {
        // With one heading left there is nothing to pop, so the activity finishes instead.
        if (listTitle.size() - 1 > 0) {
            // The loop has no increment; each pass removes one heading and pops one fragment until
            // the list size drops to backKey, so backKey must be at least one or get(size - 1)
            // fails on an empty list.
            for (int i = backKey; i < listTitle.size(); ) {
                listTitle.remove(listTitle.size() - 1);
                // remove the latest fragment from activity
                getSupportFragmentManager().popBackStack();
                setToolbarTitle(listTitle.get(listTitle.size() - 1));
            }
        } else {
            finish();
        }
    }

}
