/*
 * Shows a disclaimer in a non-cancelable dialog and reports the user's choice. The constructors
 * store the disclaimer, an optional checkbox and listener, and a mode, then inflate the layout,
 * load the disclaimer HTML into a WebView and attach the button handlers. showDisclaimerDialog
 * must run before any button is pressed, because the handlers use the dialog it creates. Accepting
 * either saves the choice on the server first (login mode), dismisses and then notifies
 * (another-module mode), or marks the disclaimer selected, notifies and dismisses. Rejecting or
 * closing unchecks the linked checkbox.
 */
package com.prinevio.ichframework.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.network.UserWebService;

import org.json.JSONException;
import org.json.JSONObject;

public class DisclaimerDialog {
    private WebView mWebView;
    private TextView header;
    private ImageView closeButton;

    public interface OnDialogButtonClickListener {
        void acceptButtonClick(Dialog dialog);

        void rejectButtonClick(Dialog dialog);
    }

    Context mContext;
    /**
     * Null until showDisclaimerDialog runs, and each call replaces it with a new Dialog.
     */
    private Dialog dialog;
    private View contentView;
    private Disclaimer disclaimer;
    private CompoundButton checkbox;
    /**
     * Both default to false. Together they pick the accept path, and isCallingFromAnotherModule
     * takes precedence.
     */
    private boolean isCallingFromLogin, isCallingFromAnotherModule;
    private OnDialogButtonClickListener listener;
    private TextView buttonAccept, buttonReject;

    /**
     * Login mode when isCallingFromLogin is true: acceptance is sent to the server before the
     * dialog closes.
     */
    public DisclaimerDialog(Context context, CompoundButton checkBox, Disclaimer disclaimer, boolean isCallingFromLogin, OnDialogButtonClickListener listener) {
        this.mContext = context;
        this.checkbox = checkBox;
        this.disclaimer = disclaimer;
        this.isCallingFromLogin = isCallingFromLogin;
        this.listener = listener;
        init();
    }

    /**
     * No listener and both flags false, so accept only marks the disclaimer selected and
     * dismisses.
     */
    public DisclaimerDialog(Context context, CompoundButton checkBox, Disclaimer disclaimer) {
        this.mContext = context;
        this.checkbox = checkBox;
        this.disclaimer = disclaimer;
        init();
    }

    public void hideRejectButton() {
        buttonReject.setVisibility(View.GONE);
    }

    public DisclaimerDialog(Context mContext, Disclaimer disclaimer, OnDialogButtonClickListener buttonClickListener) {
        this.disclaimer = disclaimer;
        this.listener = buttonClickListener;
        this.mContext = mContext;
        init();
        // Setting this after init still takes effect, since the accept handler reads the flag at
        // click time, not when it is attached.
        this.isCallingFromAnotherModule = true;
    }

    private void init() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Inflated with no parent, so the explicit MATCH_PARENT params are attached afterwards.
        contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.disclamer_dialog, null);
        // Requires a non-null disclaimer, because initView reads its text, type and id.
        initView(contentView);
        contentView.setLayoutParams(layoutParams);
        contentView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setAcceptButtonTitle(String title) {
        buttonAccept.setText(title);
    }

    public void showDisclaimerDialog() {
        if (disclaimer != null) {
            dialog = new Dialog(mContext, R.style.DialogSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            // Back press and outside taps cannot close it, so only the buttons' handlers dismiss
            // it.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Copies the current window attributes so that only width and height change to wrap
            // content.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        }
    }

    private void initView(View view) {
        header = view.findViewById(R.id.headerDisclaimerText);
        mWebView = view.findViewById(R.id.disclaimerText);
        buttonAccept = view.findViewById(R.id.buttonAccept);
        // Null base URL and no history URL: the disclaimer text is rendered as inline HTML.
        mWebView.loadDataWithBaseURL(null, disclaimer.getText(), "text/html", "UTF-8", null);
        closeButton = view.findViewById(R.id.closeButton);
        header.setText(disclaimer.getType());
        // From login, acceptance waits for the server reply and the dialog stays open until
        // success. The listener call at the end runs only when opened from another module.
        buttonAccept.setOnClickListener(v -> {
            if (!isCallingFromAnotherModule) {
                if (isCallingFromLogin) {
                    updateDisclaimer(disclaimer.getId());
                } else {
                    disclaimer.setSelected(true);
                    if (listener != null)
                        listener.acceptButtonClick(dialog);
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();
                if (listener != null)
                    listener.acceptButtonClick(dialog);
            }
        });
        buttonReject = view.findViewById(R.id.buttonReject);
        buttonReject.setOnClickListener(v -> {
            disclaimer.setSelected(false);
            if (checkbox != null) {
                checkbox.setChecked(false);
            }
            // Without a listener, the reject handler leaves the dialog open.
            if (listener != null) {
                listener.rejectButtonClick(dialog);
                dialog.dismiss();
            }
        });
        // Closing unchecks the checkbox but does not change the disclaimer's selected state or
        // call the listener.
        closeButton.setOnClickListener(view1 -> {
            if (checkbox != null) {
                checkbox.setChecked(false);
            }
            dialog.dismiss();
            dialog.dismiss();
        });


    }

    private void updateDisclaimer(String disclaimerId) {

        // The true argument and disclaimerId are passed to putDisclaimer, and the callback runs
        // with the server's JSON reply.
        UserWebService.getInstance(mContext).putDisclaimer(true, new UserWebService.ResponseReceiver() {
            @Override
            public void onWSResponseReceived(JSONObject response) {
                try {
                    // Only a reply with SUCCESS_KEY equal to 1 counts. A null reply, a missing key
                    // or any other value leaves the dialog open with no callback.
                    if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
                        disclaimer.setSelected(true);
                        if (listener != null)
                            listener.acceptButtonClick(dialog);
                        dialog.dismiss();
                        LogUtils.LOGD("Disclaimer put response", String.valueOf(response.getInt(Constants.SUCCESS_KEY)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, disclaimerId
        );
    }
}
