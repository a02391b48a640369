/*
 * Hosts the dynamic resources module: onCreateView sets the module header, inflates the layout,
 * puts a top-menu fragment into R.id.module_education_v2 and may show a resource disclaimer. The
 * top menu and the sub-menu rows report taps through IDynEducationNotification. A leaf item with a
 * URL starts a sub-menu tiles request whose reply is only logged, plus an AsyncTask that reads the
 * URL's content type into url_type before Utility opens the web view screen. A non-leaf item adds
 * its caption to listTitle and opens ResourcesContainerActivity with its id and the title path.
 * Accepting the disclaimer sends it to the server and, on success, clears the stored show flag.
 */
package com.prinevio.ichframework.education.ui.dynamic;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.DisclaimerDialog;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DynEducationManagerFragment extends ModuleContainer implements IDynEducationNotification {

    /**
     * Static and reassigned from getActivity() on each onCreateView; the selection handlers and
     * the async task use it for toasts and requests.
     */
    private static Context ctx;
    private Fragment topMenuFragment;
    private Fragment contentFragment;
    public static final String TAG = DynEducationManagerFragment.class.getSimpleName();
    Fragment subMenuFragment;
    TextView txtHeading;
    View view;
    HorizontalScrollView hsv;
    LinearLayout innerLayout;
    ArrayList<String> listTitle;


    /**
     * Receives the sub-menu tiles reply for leaf selections; the reply is only logged and does not
     * drive the screen.
     */
    WebServiceV2.WebServiceCallback mListWebServiceCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject objResponse) {
            Log.e("Leaf callback", String.valueOf(objResponse));
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();

        setHeader(R.drawable.education_icon_big, getResourcesTitle(ctx), getResources().getColor(R.color.color_resources_theme));

        view = inflater.inflate(R.layout.dyna_manager_fragment, container, false);
        // Replaces the current thread's StrictMode policy with one that permits everything, so
        // disk or network work on this thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
                permitAll().build();
        StrictMode.setThreadPolicy(policy);

        txtHeading = (TextView) view.findViewById(R.id.txtHeading);
        hsv = (HorizontalScrollView) view.findViewById(R.id.hsv);
        hsv.setVisibility(View.GONE);
        innerLayout = view.findViewById(R.id.innerLay);
        listTitle = new ArrayList<>();
        // Needs view and listTitle, which are assigned just above.
        loadEducationTop();

        UserModel userData = UserPreference.getUserData(getActivity());
        // The dialog appears only while the user's flag is set and the resource disclaimer has
        // both text and type; accepting goes through updateDisclaimer, while rejecting sends the
        // dashboard update broadcast.
        if (userData.isShowEductationDisclaimer()) {
            Disclaimer disclaimer = UserPreference.getUserData(getActivity()).getDisclaimers().getResourceDisclaimer();
            if (disclaimer.getText() != null && disclaimer.getType() != null) {
                DisclaimerDialog mDisclaimerDialog = new DisclaimerDialog(ctx, disclaimer, new DisclaimerDialog.OnDialogButtonClickListener() {
                    @Override
                    public void acceptButtonClick(Dialog dialog) {
                        updateDisclaimer(disclaimer.getId(), dialog);

                    }

                    @Override
                    public void rejectButtonClick(Dialog dialog) {
                        Utility.updateDashboardBroadcast(getActivity());
                    }
                });

                mDisclaimerDialog.showDisclaimerDialog();

            }
        }
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_RESOURCES);
        return view;

    }

    private void loadEducationTop() {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every entry on the
        // activity's back stack, so the module always starts from the top menu.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        Log.e("Res", String.valueOf(getActivity().getSupportFragmentManager().getBackStackEntryCount()));

        // The top-menu fragment is created once per instance of this fragment and given
        // innerLayout, but setManagerLayout runs every time so selections reach the current
        // manager.
        if (topMenuFragment == null) {
            if (innerLayout == null)
                innerLayout = view.findViewById(R.id.innerLay);
            topMenuFragment = new DynEducationTopMenuFragment();
            ((DynEducationTopMenuFragment) topMenuFragment).setHorizontalViewObject(innerLayout);
        }
        ((DynEducationTopMenuFragment) topMenuFragment).setManagerLayout(this);
        listTitle.clear();
        // Skips the replace when the top menu is already added; the transaction is not put on the
        // back stack.
        if (!topMenuFragment.isAdded()) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
            ft.replace(R.id.module_education_v2, topMenuFragment, DynEducationTopMenuFragment.FRAG_TAG).commit();
        }
    }

    private void loadSubMenuFragment(String id, ArrayList<String> listTitle) {
        Intent in = new Intent(getActivity(), ResourcesContainerActivity.class);
        in.putExtra("id", id);
        in.putExtra("titleList", listTitle);
        startActivity(in);
    }

    /**
     * Written by the async task's background thread and read by loadEducationWebViewScreen; all
     * tasks share it, so it holds the content type from the latest lookup, which may be null if no
     * header was sent.
     */
    String url_type = "";

    @Override
    public void notifySubMenuSelection(SubMenuItems item) {
        String mediaType = item.getType();
        boolean isLeaf = item.getLeaf();
        final String caption = item.getCaption();

        // The first test only rejects an exactly empty URL; a URL of only spaces, such as "  ",
        // passes it and is then caught by the trim check, which shows the toast.
        if (isLeaf && !item.getSubMenuURL().equalsIgnoreCase("")) {
            //check here URL type
            String menuURL = item.getSubMenuURL();
            if (menuURL.trim().isEmpty()) {
                Toast.makeText(ctx, getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
                return;
            }
            // The request tag is the resources_item string followed by the item id.
            String tag = getString(R.string.resources_item) + item.getId();
            EducationWebServiceV2.getInstance(ctx).getEducationSubMenuTiles(false, mListWebServiceCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx, tag);

            new URLContentTypeAsyncTask(mediaType, caption, menuURL).execute();
        } else {
            // Sub-menu taps append to the existing path, whereas top-menu taps clear it first;
            // tapping top "A" and then sub "B" gives ["A", "B"].
            listTitle.add(item.getCaption());
            loadSubMenuFragment(item.getId(), listTitle);
        }
    }

    void loadEducationWebViewScreen(String mediaType, final String caption, final String menuURL) {

        // Sends url_type as left by the most recent content-type lookup.
        Utility.loadEducationWebViewScreenNew(ctx, mediaType, caption, url_type, menuURL);
    }

    @Override
    public void onTitleViewSelected() {

    }

    @Override
    public void notifyTopMenuSelection(TopMenuItems SelectedItem) {

        String mediaType = SelectedItem.getType();
        boolean isLeaf = SelectedItem.getLeaf();
        final String caption = SelectedItem.getCaption();
        if (isLeaf && !SelectedItem.getSubMenuURL().equalsIgnoreCase("")) {
            //check here URL type
            String menuURL = SelectedItem.getSubMenuURL();
            if (menuURL.trim().isEmpty()) {
                Toast.makeText(ctx, getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
                return;
            }
            String tag = getString(R.string.resources_item) + SelectedItem.getId();
            EducationWebServiceV2.getInstance(ctx).getEducationSubMenuTiles(false, mListWebServiceCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx, tag);

            new URLContentTypeAsyncTask(mediaType, caption, menuURL).execute();
        } else {
            listTitle.clear();
            listTitle.add(SelectedItem.getCaption());
            loadSubMenuFragment(SelectedItem.getId(), listTitle);
        }
    }

    @Override
    public void notifyOnBackKeyListner(int selectedIndex) {

        // Trims listTitle down to selectedIndex entries, popping one back stack entry per title
        // removed. With 3 titles and selectedIndex 1, two titles are removed and the stack is
        // popped twice; if selectedIndex is already the size or more, nothing happens.
        while (selectedIndex < listTitle.size()) {
            listTitle.remove(listTitle.size() - 1);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    public class URLContentTypeAsyncTask extends AsyncTask<String, Integer, String> {
        String url, mediaType, caption;
        ProgressDialog pd;

        URLContentTypeAsyncTask(String mediaType, String caption, String url) {
            this.url = url;
            this.mediaType = mediaType;
            this.caption = caption;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ProgressDialog.show(getActivity(), null, null);
            pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pd.setContentView(R.layout.loader);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // The URL is used with its original case, so its path and query stay as given.
                URLConnection connection = new URL(Utils.getValidUrl(url)).openConnection();

                // getContentType connects and reads the response's Content-Type header. A null
                // type still counts as "success", so the screen opens with url_type null.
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

            // the fragment may have been detached while the request was running
            if (DynEducationManagerFragment.this.isAdded()) {
                pd.dismiss();
                if (s.equals("success")) {
                    loadEducationWebViewScreen(mediaType, caption, url);
                } else {
                    Toast.makeText(ctx, getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * The dialog is dismissed and the show flag cleared in stored user data only when the reply
     * has the success key with value 1; any other reply leaves the dialog open. A JSONException is
     * only printed.
     */
    private void updateDisclaimer(String disclaimerId, Dialog dialog) {
        UserWebService.getInstance(getActivity()).putDisclaimer(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject objResponse) {
                try {
                    if (objResponse != null && objResponse.has(Constants.SUCCESS_KEY)) {
                        if (objResponse.getInt(Constants.SUCCESS_KEY) == 1) {
                            dialog.dismiss();
                            LogUtils.LOGD("Disclaimer put response", "" + objResponse.getInt(Constants.SUCCESS_KEY));
                            UserModel userData = UserPreference.getUserData(getActivity());
                            userData.setShowEductationDisclaimer(false);
                            UserPreference.setUserData(getActivity(), userData);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, disclaimerId);

    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(), view, "education");
    }
}
