/*
 * Phone settings menu made of a list of setting names, a status row and an app status icon. Which
 * names the list shows depends on the live help flag. A tap maps the row index to a SettingsType
 * and starts SettingsActivity with that type's ordinal. Opening the view also starts the status
 * indicator request, and tapping the status row opens the status page in IchWebViewActivity.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.GetStatusResponse;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.selbevan.patientapp.R;

public class SettingScreenMainFragment extends BaseFragment {
    /**
     * The activity of this fragment, set on every onCreateView.
     */
    private Context ctx;
    private View view;
    private ListView lvSettings;
    private SettingAdapter settingAdapter;
    ImageView appStatusIv;
    LinearLayout appStatusLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ctx is refreshed here because initView, the click handlers and onResume all read it.
        ctx = getActivity();
        //show Header
        setHeader(R.drawable.draw_icon_settings, getResources().getString(R.string.setting_title), getResources().getColor(R.color.app_color));
        view = inflater.inflate(R.layout.setting_screen, container, false);
        initView(view);
        return view;
    }


    private void initView(View v) {
        lvSettings = (ListView) v.findViewById(R.id.lv_settings);
        appStatusLayout = (LinearLayout) v.findViewById(R.id.appStatusLayout);
        appStatusLayout.setOnClickListener(statusClickListner);
        appStatusIv = (ImageView) v.findViewById(R.id.appStatusIv);

        // With live help the list uses the longer array whose first entry is live help;
        // callSettingScreens below relies on that same order.
        if (AppSharedPref.getLiveHelpFlag(ctx)) {
            settingAdapter = new SettingAdapter(getActivity(), getResources().getStringArray(R.array.settings_array_with_live_help));
        } else {
            settingAdapter = new SettingAdapter(getActivity(), getResources().getStringArray(R.array.settings_array));
        }
        lvSettings.setAdapter(settingAdapter);

        // The flag is read again at tap time rather than captured, so the index mapping follows
        // whichever list onResume last loaded.
        lvSettings.setOnItemClickListener((adapterView, view1, i, l) ->
                callSettingScreens(i, AppSharedPref.getLiveHelpFlag(ctx)));

        callStatusIndicatorWebservice();
    }

    /**
     * This method is used to call setting screens
     *
     * @param i which screen we have to call
     */
    private void callSettingScreens(int i, boolean liveHelpFlag) {
        // With live help every index is shifted by one: index 2 opens LEGAL here but SOUNDS
        // without live help. An index outside the listed cases does nothing.
        if (liveHelpFlag) {
            switch (i) {
                case 0:
                    callActivity(Constants.SettingsType.LIVEHELP);
                    break;
                case 1:
                    callActivity(Constants.SettingsType.NOTIFICATION);
                    break;
                case 2:
                    callActivity(Constants.SettingsType.LEGAL);
                    break;
                case 3:
                    callActivity(Constants.SettingsType.SOUNDS);

                    break;
                case 4:
                    callActivity(Constants.SettingsType.MANAGEDEVICES);

                    break;
            }
        } else {
            switch (i) {
                case 0:
                    callActivity(Constants.SettingsType.NOTIFICATION);
                    break;
                case 1:
                    callActivity(Constants.SettingsType.LEGAL);
                    break;
                case 2:
                    callActivity(Constants.SettingsType.SOUNDS);

                    break;
                case 3:
                    callActivity(Constants.SettingsType.MANAGEDEVICES);

                    break;
            }
        }
    }

    /**
     * Method to call the main setting activity
     *
     * @param settingType code for particular screen which we have to call
     */
    private void callActivity(Constants.SettingsType settingType) {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        // Only the ordinal travels in the Intent; SettingsActivity turns it back into a
        // SettingsType, so both sides rely on the same enum order.
        intent.putExtra("screenType", settingType.ordinal());
        startActivity(intent);
    }

    @Override
    public void onHeaderInfoSelected(View item) {
        super.onHeaderInfoSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Switches to the list that matches the live help flag, in case the flag changed while
        // this screen was in the background.
        if (settingAdapter != null && lvSettings != null) {
            // The guard above skips this until initView has built the adapter and the list, since
            // both fields are null before then.
            settingAdapter.updateList(getResources().getStringArray(AppSharedPref.getLiveHelpFlag(ctx)
                    ? R.array.settings_array_with_live_help : R.array.settings_array));
        }
    }

    /**
     * onclicklistener to open the webview
     */
    private View.OnClickListener statusClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses ctx, the activity stored in onCreateView, to start the web view screen.
            Intent intent = new Intent(ctx, IchWebViewActivity.class);
            intent.putExtra(IchWebViewActivity.INTENT_URL, Constants.APP_STAUTUS_IO_URL);
            intent.putExtra(IchWebViewActivity.INTENT_TITLE, ctx.getString(R.string.status));
            ctx.startActivity(intent);
        }
    };

    /**
     * Url to call status indicator of app
     */
    private static final String APP_STATUS_URL = Constants.APP_STATUS_INDICATOR_URL;

    /**
     * Method is used to call the app status indicator service
     */
    private void callStatusIndicatorWebservice() {
        // Hands the status icon view and APP_STATUS_URL to GetStatusResponse; this runs on every
        // initView, so each new view starts a fresh request.
        GetStatusResponse getStatusResponse = new GetStatusResponse(ctx, appStatusIv);
        getStatusResponse.execute(APP_STATUS_URL);
    }

}
