/*
 * Builds a dialog with no title bar in one of two forms. One is a standard layout whose title,
 * subtitle, buttons and text field start hidden and are revealed by setters. The other is a layout
 * that wraps a view supplied by the caller. Each setter returns the dialog, so calls can be
 * chained and ended with showDialog. Button clicks are forwarded to an OnDialogClickListener along
 * with the dialog itself, and the close icon dismisses the dialog directly.
 */
package com.prinevio.ichframework.Utills;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;

public class CustomizeAlertDialog extends Dialog {
    private TextView txtTitle,txtTitle2, txtPositiveButton, txtNegativeButton;
    private TextView txtSubTitle;
    private Context mContext;
    private OnDialogClickListener listener;
    private EditText editText;
    ImageView imgClose;
    FrameLayout viewLayout;

    public CustomizeAlertDialog(Context context, OnDialogClickListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        // The feature is requested before setContentView because a window's features must be set
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle2 = findViewById(R.id.txtTitle2);
        txtSubTitle = findViewById(R.id.txtSubtitle);
        txtNegativeButton = findViewById(R.id.txtNegativeButton);
        txtPositiveButton = findViewById(R.id.txtPositiveButton);
        editText = findViewById(R.id.editText);
        txtTitle.setVisibility(View.GONE);
        txtTitle2.setVisibility(View.GONE);
        txtSubTitle.setVisibility(View.GONE);
        txtNegativeButton.setVisibility(View.GONE);
        txtPositiveButton.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);

        // A click only notifies the listener; the dialog stays open until the listener dismisses
        // it.
        txtNegativeButton.setOnClickListener(view -> this.listener.onDialogNegativeButtonClick(this));
        txtPositiveButton.setOnClickListener(view -> this.listener.onDialogPositiveButtonClick(this));

        imgClose = findViewById(R.id.close);
        imgClose.setVisibility(View.GONE);
        imgClose.setOnClickListener(view -> dismiss());

    }


    /**
     * Gives the positive button a different background and light_black text; its visibility stays
     * as it was.
     */
    public CustomizeAlertDialog unhighlightPositiveButton() {
        txtPositiveButton.setBackgroundResource(R.drawable.ripple_effectripple_effect_negative);
        txtPositiveButton.setTextColor(mContext.getResources().getColor(R.color.light_black));
        return this;
    }

    /**
     * This form binds only the two title views and the close icon, then adds the given view to the
     * layout's frame. The subtitle, button and text field fields stay unset, and no click listener
     * is stored.
     */
    public CustomizeAlertDialog(Context context, View view) {
        super(context);
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alert_dialog_custom_view);
        txtTitle = findViewById(R.id.txtTitle);
        txtTitle2 = findViewById(R.id.txtTitle2);

        txtTitle.setVisibility(View.GONE);
        txtTitle2.setVisibility(View.GONE);

        imgClose = findViewById(R.id.close);
        imgClose.setVisibility(View.GONE);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        FrameLayout viewLayout = findViewById(R.id.viewLayout);
        viewLayout.addView(view);

    }

    public CustomizeAlertDialog setCloseIcon(){
        if(imgClose != null) {
            imgClose.setVisibility(View.VISIBLE);
        }
        return  this;
    }

    /**
     * A null title leaves the header hidden and shows a toast instead. txtTitle2 receives the same
     * text but stays hidden here.
     */
    public CustomizeAlertDialog setTitle(String title) {
        if (title != null) {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);
            txtTitle2.setText(title);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.title_should_not_null), Toast.LENGTH_LONG).show();
        }
        return this;
    }

    public CustomizeAlertDialog setSubTitle(String subTitle) {
        if (subTitle != null) {
            txtSubTitle.setVisibility(View.VISIBLE);
            txtSubTitle.setText(subTitle);
        } else {
            Toast.makeText(mContext,mContext.getResources().getString(R.string.subtitle_should_not_null) , Toast.LENGTH_LONG).show();
        }
        return this;
    }

    /**
     * Null text shows a toast and leaves the button untouched, so it stays hidden unless it was
     * made visible earlier.
     */
    public CustomizeAlertDialog setPositiveButton(String positiveButtonText) {
        if (positiveButtonText != null) {
            txtPositiveButton.setVisibility(View.VISIBLE);
            txtPositiveButton.setText(positiveButtonText);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.positive_button_should_not_be_null), Toast.LENGTH_LONG).show();
        }
        return this;
    }

    /**
     * Shows the button with the alert_yess string resource as its label.
     */
    public CustomizeAlertDialog setPositiveButton() {
        txtPositiveButton.setVisibility(View.VISIBLE);
        txtPositiveButton.setText(mContext.getResources().getString(R.string.alert_yess));
        return this;
    }

    public CustomizeAlertDialog setNegativeButton(String negativeButtonText) {
        if (negativeButtonText != null) {
            txtNegativeButton.setVisibility(View.VISIBLE);
            txtNegativeButton.setText(negativeButtonText);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.negative_button_should_not_be_null), Toast.LENGTH_LONG).show();
        }
        return this;
    }

    public CustomizeAlertDialog setNegativeButton() {
        txtNegativeButton.setVisibility(View.VISIBLE);
        txtNegativeButton.setText(mContext.getResources().getString(R.string.alert_noo));
        return this;
    }

    public CustomizeAlertDialog setEditText() {
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomizeAlertDialog setEditText(String text) {
        editText.setVisibility(View.VISIBLE);
        editText.setText(text);
        return this;
    }

    public EditText getEditTextReference() {
        return editText;
    }

    /**
     * When the text field is hidden, this returns the you_not_edit_text resource message instead
     * of empty text, so the result is never an empty string for the hidden case.
     */
    public String getEditTextValue() {
        if (editText != null && editText.getVisibility() == View.VISIBLE) {
            return editText.getText().toString();
        } else {
            return mContext.getResources().getString(R.string.you_not_edit_text);
        }
    }

    /**
     * Returns the dialog after show() so the caller can keep the reference, for example to read
     * getEditTextValue later.
     */
    public CustomizeAlertDialog showDialog() {
        show();
        return this;
    }



    /**
     * Both callbacks receive the dialog that raised them, so one listener can serve several
     * dialogs and dismiss or read from the right one.
     */
    public interface OnDialogClickListener {
        void onDialogPositiveButtonClick(CustomizeAlertDialog dialogFragment);

        void onDialogNegativeButtonClick(CustomizeAlertDialog dialogFragment);

    }

}
