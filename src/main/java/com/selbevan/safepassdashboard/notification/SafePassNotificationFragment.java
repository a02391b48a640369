/*
 * Fetches notification texts from the web service and lists them as rows in a vertical container.
 * onViewCreated caches the context and views, then starts the request. The callback hides the
 * progress bar, turns the response's message array into models with Gson, and inflates one item
 * row per model. An empty result shows the no-notification label instead. The request depends on
 * ctx, so it can only run after onViewCreated has set it.
 */
package com.selbevan.safepassdashboard.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.selbevan.patientapp.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafePassNotificationFragment extends Fragment {
    private Context ctx;

    private LinearLayout container;
    private View pbar;
    private TextView tvNoNotificationAvailable;

    public static SafePassNotificationFragment newInstance() {
        return new SafePassNotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.safepass_notification_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ctx is taken from the activity here rather than in onCreate, so getNotificationFromApi's
        // null check passes only once the fragment is attached and its views are bound.
        ctx = getActivity();
        container = view.findViewById(R.id.sf_notification_container);
        pbar = view.findViewById(R.id.pbar);
        tvNoNotificationAvailable=view.findViewById(R.id.tvSfNONotification);
        getNotificationFromApi();
    }

    private void initDummyData()
    {
        addNotification("");
        addNotification("");
    }

    private void addNotification(String text)
    {
        // Inflated without a parent, so the item root's layout_ attributes are dropped and addView
        // applies the container's default layout params.
        View v= LayoutInflater.from(ctx).inflate(R.layout.sf_notification_item,null);
        TextView textView=v.findViewById(R.id.tvSfNotification);

        textView.setText(text);
        container.addView(v);
    }
    protected void showProgressBar() {
        if (pbar != null ) {
            pbar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressBar() {
        if (pbar != null ){
            pbar.setVisibility(View.GONE);
        }
    }



    private void getNotificationFromApi() {
        if(ctx == null) {
            return;
        }
        try{
            EducationWebServiceV2.destroy();
            // The progress bar is hidden in the response callback and in the catch, so a
            // synchronous failure does not leave it spinning.
            showProgressBar();
            EducationWebServiceV2.getInstance(ctx).getSafePassNotifications(false, response -> {
                hideProgressBar();
                parseData(response);
            });
        } catch (Exception e) {
            LogUtils.LOGE("SafePassNotificationFragment", "getNotificationFromApi()");
            hideProgressBar();
        }
    }
    private void parseData(JSONObject response) {

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SafePassNotificationModel objects instead of untyped maps.
        Type listType = new TypeToken<List<SafePassNotificationModel>>() {}.getType();
        try {
            // If the key is missing or does not hold an array, the JSONException is only logged:
            // no rows are added and the no-notification label stays hidden.
            JSONArray ja = response.getJSONArray(Constants.MESSAGE_KEY);
            List<SafePassNotificationModel> modules = new Gson().fromJson(ja.toString(), listType);
            setData(modules);
        }catch (JSONException e) {
            LogUtils.LOGE("SafePassNotificationFragment", "parseData() " + e.getMessage());
            hideProgressBar();
        }
    }


    private void setData(List<SafePassNotificationModel> modules)
    {
        // Null entries are skipped and a null text becomes an empty row, so a list of two items,
        // one with null text, still produces two rows.
        if (modules == null || modules.size() == 0) {
            tvNoNotificationAvailable.setVisibility(View.VISIBLE);
            return;
        }
        for (SafePassNotificationModel module : modules) {
            if (module != null) {
                String message = module.getText();
                if (message == null) message = "";

                addNotification(message);
            }

        }
    }
}
