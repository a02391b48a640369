/*
 * Shows the user's pass card: name, id, photo, employer logo, status badge, date, completion time
 * and an optional QR code. onActivityCreated first asks for guided-session data, and any reply
 * sets isExpired before the pass itself is requested. The pass response is parsed into a SafePass
 * and spread over the views by setData, whose last step picks the top overlay from isExpired. A
 * local broadcast receiver, registered in onCreate and removed in onDestroy, takes socket updates
 * and repaints only the status badge and label.
 */
package com.selbevan.safepassdashboard.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.QRCodeEncoder;
import com.prinevio.ichframework.Utills.RoundedTransformation;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.patientapp.ICHApplication;
import com.selbevan.patientapp.R;
import com.selbevan.safepassdashboard.history.SafePassHistoryActivity;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardProfileFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private Context context;
    private TextView status;
    private TextView empName;
    private TextView empId;
    private ImageView profilePic;
    private ImageView brand;
    private ImageView imgScan;
    private TextView day;
    private ImageView statusMark;
    private TextView month;
    private TextView safepassMsg;
    private ViewGroup datecontainer;
    private View expiredTopOverLay;
    private TextView overlayMsgTop;
    private TextView overlayMsgSecondMsg;
    private ImageView safepassRefresh;
    /**
     * Listeners are held as fields so one instance serves both overlay texts and the refresh icon;
     * they only broadcast a drawer action and do not reload the pass.
     */
    private View.OnClickListener refreshOnClick = view -> goToGuidance();
    private View.OnClickListener historyOnClick = view -> goToHistory();
    private LinearLayout historyContainer;
    private View pbar;
    private SafePass safePass;
    /**
     * Written only by the guided-session callbacks and read by checkAndSetTopOverlay; onError
     * leaves it unchanged, so the first load keeps the default false.
     */
    private boolean isExpired;
    public static DashboardProfileFragment newInstance() {
        return new DashboardProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        // The receiver can be registered this early because mSafePassDataReceiver is a field
        // initializer and already exists when the constructor finishes.
        registerSocketBraodcastListener();
    }

    @Override
    public void onDestroy() {
        unRegisterSocketBraodcastListener();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.safepass_dashboard_profile_fragment, container, false);
        // Every view field is bound before the load starts in onActivityCreated, and setData and
        // updateUi write to these fields.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        pbar = view.findViewById(R.id.pbar);
        context = view.getContext();
        status = view.findViewById(R.id.pass_status);
        empName = view.findViewById(R.id.emp_name);
        empId = view.findViewById(R.id.emp_id);
        profilePic = view.findViewById(R.id.profilepic);
        brand = view.findViewById(R.id.logo);
        imgScan = view.findViewById(R.id.img_scan);
        day = view.findViewById(R.id.day);
        month = view.findViewById(R.id.month);
        safepassMsg = view.findViewById(R.id.safepass_msg);
        statusMark = view.findViewById(R.id.status_mark);
        datecontainer = view.findViewById(R.id.date_container);
        expiredTopOverLay = view.findViewById(R.id.safepass_top_overlay);
        overlayMsgTop = view.findViewById(R.id.msg);
        overlayMsgSecondMsg = view.findViewById(R.id.renew_msg);
        safepassRefresh = view.findViewById(R.id.refresh_pass);
        historyContainer = view.findViewById(R.id.historyContainer);
        overlayMsgTop.setOnClickListener(refreshOnClick);
        overlayMsgSecondMsg.setOnClickListener(refreshOnClick);
        safepassRefresh.setOnClickListener(refreshOnClick);
        safepassRefresh.setOnClickListener(refreshOnClick);
        historyContainer.setOnClickListener(historyOnClick);


    }

    private void showTopOverlay(boolean isShow) {
        expiredTopOverLay.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    private void showWelcomeOverlay() {
        overlayMsgTop.setText(context.getString(R.string.safepass_welcome));
        overlayMsgSecondMsg.setText(context.getString(R.string.safepass_getpass));
        showTopOverlay(true);
    }

    private void showExpiredOverlay() {
        overlayMsgTop.setText(context.getString(R.string.your_safepass_has_expired));
        overlayMsgSecondMsg.setText(context.getString(R.string.renew_your_n_safepass));
        showTopOverlay(true);
    }

    private void goToHistory() {
        Intent intent = new Intent(getActivity(), SafePassHistoryActivity.class);
        startActivity(intent);
    }

    private void goToGuidance() {
        goToGuidanceModule();
    }

    private void checkGuidedSession() {
        showProgressBar();
        new HTHelper().getGuidanceSessionData(false, context, new HTHelper.GuidedSessionCallback() {
            @Override
            public void onError(String errorMsg) {
                // The progress bar is hidden and then shown again at once by the pass request, so
                // an error in the guided session still loads the pass.
                hideProgressBar();
                refreshSafepass();
            }

            @Override
            public void onResponseRecieved(Object response) {
                // A GuidedSession with at least one module is stored on the application and marks
                // the pass expired. Zero modules, or a response of any other type, marks it not
                // expired. Each branch then reloads the pass, so the overlay is chosen from the
                // new flag.
                if (response instanceof GuidedSession) {
                    GuidedSession guidedSession = (GuidedSession) response;
                    if (guidedSession.getModules() == null || guidedSession.getModules().size() == 0) {
                        isExpired = false;
                        refreshSafepass();
                    } else {
                        ICHApplication ichApplication = (ICHApplication) context.getApplicationContext();
                        ichApplication.setGuidedSessionData(guidedSession);
                        isExpired = true;
                        refreshSafepass();
                    }
                } else {
                    isExpired = false;
                    refreshSafepass();
                }
            }
        });
    }

    private void goToGuidanceModule() {
        Utility.navigationDrawerActionBroadcast(context, 151);
    }

    private void refreshSafepass() {
        callSafePasseWebService();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load chain starts here because onCreateView has already run and the views that
        // setData fills exist.
        checkGuidedSession();
    }

    private void callSafePasseWebService() {
        if (context == null) {
            return;
        }
        try {
            EducationWebServiceV2.destroy();
            showProgressBar();
            EducationWebServiceV2.getInstance(context).getSafePass(false, response -> {
                hideProgressBar();
                parseData(response);
            });
        } catch (Exception e) {
            // The catch covers synchronous failures only; an empty tag is logged along with the
            // method name.
            LogUtils.LOGE("", "callResourceWebService()");
            hideProgressBar();
        }
    }

    protected void showProgressBar() {
        if (pbar != null) {
            pbar.setVisibility(View.VISIBLE);
        }

    }

    protected void hideProgressBar() {
        if (pbar != null) {
            pbar.setVisibility(View.GONE);
        }
    }

    private void parseData(JSONObject response) {
        Type safePassType = new TypeToken<SafePass>() {
        }.getType();


        try {
            // The pass is read from the response's "message" object. A missing key is logged and
            // leaves the card as it was.
            JSONObject ja = response.getJSONObject("message");
            safePass = new Gson().fromJson(ja.toString(), safePassType);
            setData(safePass);
        } catch (JSONException e) {
            LogUtils.LOGE("RESOURCE_FRAGMENT", "parseData() " + e.getMessage());
            hideProgressBar();
        }
    }

    private void setData(SafePass safePass) {
        if (safePass == null)
            return;
        UserModel userModel = UserPreference.getUserData(context);
        // The QR code is built only when the pass has a date and the stored user has the QR flag;
        // otherwise the image is hidden.
        if(safePass.isDateHas() && userModel.isSafepassQrCode()) {
            generateQRCode(userModel.getUsername(), safePass);
        } else {
            imgScan.setVisibility(View.GONE);
        }
        empName.setText(safePass.getEmployeeName());
        empId.setText(safePass.getEmployeeId());
        setStatusData(safePass);
        setDayMonth(safePass);
        setProfilePic(safePass.getEmployeeImageUrl());
        setSafepassMsg(safePass);
        setStatusMark(safePass);
        setBrand(safePass.getEmployerBrandUrl());
        checkAndSetTopOverlay(safePass);
    }

    private void setStatusData(SafePass safePass) {
        status.setText(safePass.getSafePassMessage());
        // Statuses 2 and 3, which setStatusMark tints yellow and orange, get dark text; every
        // other status gets white.
        if(safePass.getSafePassStatus() == 2 || safePass.getSafePassStatus() == 3) {
            status.setTextColor(getResources().getColor(R.color.black_33));
        } else {
            status.setTextColor(getResources().getColor(R.color.white));
        }
    }



    /**
     * A pass with no date counts as first time, and the welcome overlay takes precedence over the
     * expired one. For example, a null date together with isExpired true still shows the welcome
     * text.
     */
    private void checkAndSetTopOverlay(SafePass safePass) {
        if (safePass.isfirsttime()) {
            showWelcomeOverlay();
        } else {
            if (isExpired) {
                showExpiredOverlay();
            } else {
                showTopOverlay(false);
            }
        }
    }

    private void setDayMonth(SafePass safePass) {
        if (safePass.isDateHas()) {
            datecontainer.setVisibility(View.VISIBLE);
            month.setText(safePass.getMonth());
            day.setText(safePass.getDay());
        } else {
            datecontainer.setVisibility(View.GONE);
        }
    }

    private void setSafepassMsg(SafePass safePass) {
        if (safePass.isDateHas()) {
            String dateString = context.getResources().getString(R.string.screening_completed_at);
            // The resource is a format string filled with SafePass.getTime, which gives an empty
            // string when the date could not be parsed.
            String text = String.format(dateString, safePass.getTime());
            safepassMsg.setText(text);
            safepassMsg.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the message's space in the layout, unlike the date container, which
            // uses GONE.
            safepassMsg.setVisibility(View.INVISIBLE);
        }
    }

    private void setBrand(String brandUrl) {

        // A null or empty URL falls back to a bundled drawable set as the background, while a real
        // URL goes to the image loader.
        if (brandUrl == null || brandUrl.length() == 0) {
            brand.setBackgroundResource(R.drawable.ic_cigna_logo);
        } else {
            Utils.setSafepassBrandImage(Utils.ImageLoader(context), brand, brandUrl);
        }
    }

    private void setStatusMark(SafePass safePass) {
        // Visibility is reset first so that an INVISIBLE mark from an earlier status 0 does not
        // persist. A status outside 0 to 4 keeps the previous image and tint.
        statusMark.setVisibility(View.VISIBLE);
        if (safePass.getSafePassStatus() == 0) {
            statusMark.setVisibility(View.INVISIBLE);
            status.getBackground().setTint(context.getResources().getColor(R.color.gray_text));
        } else if (safePass.getSafePassStatus() == 1) {
            statusMark.setImageResource(R.drawable.ic_watermark_green);
            status.getBackground().setTint(context.getResources().getColor(R.color.safepass_status_green));
        } else if (safePass.getSafePassStatus() == 2) {
            statusMark.setImageResource(R.drawable.ic_watermark_yellow);
            status.getBackground().setTint(context.getResources().getColor(R.color.safepass_status_yellow));
        } else if (safePass.getSafePassStatus() == 3) {
            statusMark.setImageResource(R.drawable.ic_watermark_orange);
            status.getBackground().setTint(context.getResources().getColor(R.color.safepass_status_orange));
        } else if (safePass.getSafePassStatus() == 4) {
            status.getBackground().setTint(context.getResources().getColor(R.color.safepass_status_red));
            statusMark.setImageResource(R.drawable.ic_watermark_red);
        }
    }

    private void setProfilePic(String strProfilePicPath) {
        RoundedTransformation roundedTransformation = new RoundedTransformation(25, 0);
        // A null or blank URL skips loading, so any image already in profilePic stays in place.
        if (strProfilePicPath != null && !strProfilePicPath.trim().isEmpty()) {
            Picasso.with(getActivity())
                    .load(strProfilePicPath).transform(roundedTransformation)
                    .into(profilePic);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

    }


    private void generateQRCode(String loginId, SafePass safePass) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();


        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallerDimension = width < height ? width : height;


        // The QR side is three quarters of the shorter screen side; on a 1080 by 2340 display that
        // is 1080 * 3 / 4 = 810 px.
        smallerDimension = smallerDimension * 3 / 4;

        String userName = "Login ID: " + loginId;
        String empId = "Employee ID: " + safePass.getEmployeeId();
        String empName = "Employee Name: " + safePass.getEmployeeName();
        String safePassDate = "SafePass Date: " + safePass.getDisplayDate();
        String safePassStatus = "SafePass Status: " + safePass.getSafePassMessage();
        // Five labelled lines, each ending in a newline, form the plain-text payload that the
        // encoder draws.
        String text = userName + "\n" + empId + "\n" + empName + "\n" + safePassDate + "\n" + safePassStatus + "\n";
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(text,
                null,
                "TEXT_TYPE",
                BarcodeFormat.QR_CODE.toString(),
                smallerDimension);

        try {
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
            imgScan.setVisibility(View.VISIBLE);
            imgScan.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // If encoding fails, the image is hidden rather than left showing an older code.
            imgScan.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    private void updateUi(String safePassData) {
        if(safePassData.length() == 0) {
            return;
        }
        try {
            // Only the status in the socket payload is used. A throwaway SafePass carries it to
            // the badge and label, and name, date, QR code and overlay stay as they were.
            SafePassSocketMsg safePassSocketMsg = new Gson().fromJson(safePassData, SafePassSocketMsg.class);
            LogUtils.LOGD("SAFEPASS_SOCKET_FLOW", "status  " + safePassSocketMsg.getMessage().safePassStatus);
            SafePass safePass = new SafePass();
            // getMessage never returns null, so a payload with no "message" reads status 0. That
            // gives a gray badge with the "not cleared" text.
            int status_ = safePassSocketMsg.getMessage().safePassStatus;
            safePass.setSafePassStatus(status_);
            // Only status 1 counts as cleared; for example, status 2 paints a yellow badge but
            // sets the "not cleared" text.
            if(status_ == 1) {
                safePass.setSafePassMessage(getResources().getString(R.string.cleared_to_work));
            } else {
                safePass.setSafePassMessage(getResources().getString(R.string.not_cleared_to_work));
            }
            setStatusMark(safePass);
            setStatusData(safePass);
        } catch (Exception e) {
            LogUtils.LOGE("SAFEPASS_SOCKET_FLOW", "updateUi " + e);
        }

    }

    private void registerSocketBraodcastListener() {
        Utility.registerSocketSafePassBroadcastReciever(context, mSafePassDataReceiver);
    }

    private void unRegisterSocketBraodcastListener() {
        Utility.unRegisterLocalBroadcastReciever(context, mSafePassDataReceiver);
    }

    private BroadcastReceiver mSafePassDataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload is expected as a JSON string in the "safePass_data" extra.
            String safePassData = intent.getStringExtra("safePass_data");
            LogUtils.LOGD("SAFEPASS_SOCKET_FLOW", "Socket data received for ui update " + safePassData);
            updateUi(safePassData);
        }
    };
}
