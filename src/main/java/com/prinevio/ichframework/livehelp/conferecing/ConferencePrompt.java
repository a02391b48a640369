package com.prinevio.ichframework.livehelp.conferecing;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A title, a message and three stacked choices (top, center, bottom) reported to a listener.
 */
public class ConferencePrompt {

    public interface ConferencePromptButtonsClickListener {
        void onTopButtonClicked();

        void onCenterButtonClicked();

        void onBottomButtonClicked();
    }

    public static void showPrompt(Context context, int title, int message, int topButton, int centerButton,
                                  int bottomButton, final ConferencePromptButtonsClickListener listener) {
        final CharSequence[] choices = {context.getString(topButton), context.getString(centerButton), context.getString(bottomButton)};
        new AlertDialog.Builder(context)
                .setTitle(context.getString(title) + "\n" + context.getString(message))
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener == null) {
                            return;
                        }
                        if (which == 0) {
                            listener.onTopButtonClicked();
                        } else if (which == 1) {
                            listener.onCenterButtonClicked();
                        } else {
                            listener.onBottomButtonClicked();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }
}
