/*
 * Builds a popup that shows how to re-measure a vital on one kind of device and lets the user
 * start that measurement. The constructor inflates one layout and wires its buttons once. Each
 * show call refills that same view for the given type, wraps it in a new Dialog, and starts the
 * device image's frame animation half a second later. Get Started hands the type from the latest
 * show back to the listener and then dismisses the dialog. Help switches between the instructions
 * and the help text.
 */
package com.selbevan.vitals.tablet.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevan.patientapp.R;
import com.selbevan.vitals.tablet.adapter.RemeasureDeviceGetStartdClickListner;

public class RemeasureDialog {

    private Button getStartedButton, helpButton;
    private ImageView closeButton,deviceImages;    
    private Context mContext;
    private TextView deviceTitle,instructionMessage,helpTextView;
    private LayoutInflater mInflator;
    private View view;
    Dialog dialog;
    /**
     * Set by show and read by the Get Started handler, so it always reports the type most recently
     * shown.
     */
    int deviceType = VitalUtils.TYPE_HEART_RATE;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this object, which must therefore have one.
     */
    Handler mHandler = new Handler();

    RemeasureDeviceGetStartdClickListner remeasureStartClcikListner;

    public RemeasureDialog(Context context,
                           RemeasureDeviceGetStartdClickListner clickListener) {
        mContext = context;
        remeasureStartClcikListner = clickListener;
        mInflator = LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // Inflated without a parent and kept for the object's lifetime so every show can attach
        // the same view to a fresh Dialog.
        view = mInflator.inflate(R.layout.vital_remeasure_dialog, null);
        getStartedButton = (Button) view.findViewById(R.id.get_startd_btn);
        helpButton = (Button) view.findViewById(R.id.help_btn);
        closeButton = (ImageView) view.findViewById(R.id.closeBtnPopup);
        instructionMessage = (TextView)view.findViewById(R.id.instruction_message);
        helpTextView = (TextView)view.findViewById(R.id.help_text);
        deviceTitle = (TextView)view.findViewById(R.id.titleText);
        deviceImages = (ImageView)view.findViewById(R.id.device_images);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before the dialog is dismissed.
                remeasureStartClcikListner.onGetStarted(deviceType);
                closeDialog();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help text's visibility is the only toggle state, and it lives on the shared
                // view, so a later show opens in whichever mode was last chosen.
                if(helpTextView.getVisibility() == View.GONE) {
                    instructionMessage.setVisibility(View.GONE);
                    deviceImages.setVisibility(View.GONE);
                    helpTextView.setVisibility(View.VISIBLE);
                    helpButton.setText(mContext.getString(R.string.instruction));
                } else {
                    helpTextView.setVisibility(View.GONE);
                    instructionMessage.setVisibility(View.VISIBLE);
                    deviceImages.setVisibility(View.VISIBLE);
                    helpButton.setText(mContext.getString(R.string.help));
                }
            }
        });
    }

    public void show(int deviceType) {
        this.deviceType = deviceType;
        // Heart rate and oxygen share the pulse oximeter content. Temperature, blood sugar, others
        // or any other value leave the title, texts and image from the previous show, or the
        // layout's own on the first call.
        switch (this.deviceType) {
            case VitalUtils.TYPE_HEART_RATE:
                setNoninInstructionView();
                break;
            case VitalUtils.TYPE_OXYGEN:
                setNoninInstructionView();
                break;
            case VitalUtils.TYPE_WEIGHT:
                setWeightInstructionView();
                break;
            case VitalUtils.TYPE_BLOOD_PRESSURE:
                setBpInsctructionView();
                break;
        }
        // Each call builds a new Dialog and overwrites the reference, so closeDialog reaches only
        // the most recent one.
        dialog = getDialogView(view);
        // Runs 500 ms later on the handler's thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        },500);
    }

    /**
     * Does nothing before the first show.
     */
    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void setWeightInstructionView() {
        deviceTitle.setText(mContext.getResources().getString(R.string.weight_scale));
        instructionMessage.setText(mContext.getResources().getString(R.string.weight_scale_inst));
        deviceImages.setBackgroundResource(R.drawable.vital_device_weight_background);
        // Both the weight scale and the blood pressure view use the same help string.
        helpTextView.setText(mContext.getResources().getString(R.string.a_and_d_help));
    }

    private void setBpInsctructionView() {
        deviceTitle.setText(mContext.getResources().getString(R.string.blood_pressure));
        instructionMessage.setText(mContext.getResources().getString(R.string.blood_pressure_inst));
        deviceImages.setBackgroundResource(R.drawable.vital_device_bp_background);
        helpTextView.setText(mContext.getResources().getString(R.string.a_and_d_help));
    }

    private void setNoninInstructionView() {
        deviceTitle.setText(mContext.getResources().getString(R.string.pulse_oxymeter));
        instructionMessage.setText(mContext.getResources().getString(R.string.pluse_oxymenter_inst));
        deviceImages.setBackgroundResource(R.drawable.vital_device_nonin_background);
        helpTextView.setText(mContext.getResources().getString(R.string.nonin_help));
    }

    private void startAnimation() {
        // The cast requires the image's current background to be an AnimationDrawable; any other
        // drawable throws ClassCastException, and a null background throws NullPointerException at
        // start.
        AnimationDrawable frameAnimation = (AnimationDrawable) deviceImages.getBackground();
        frameAnimation.start();
    }

    /**
     * A View can have only one parent, so the reused view is detached from the previous dialog's
     * content; otherwise setContentView throws IllegalStateException on the second show.
     */
    private Dialog getDialogView(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(mContext);
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        // The transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        // Copies the window's current attributes and changes only width and height, so the dialog
        // sizes to its content instead of the default dialog width.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
}
