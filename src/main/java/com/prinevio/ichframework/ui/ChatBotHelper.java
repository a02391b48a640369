/*
 * Sets up a floating chat-bot prompt and opens the bot screen. initChatBot shows or hides the
 * pop-over from a shared flag, sends taps on the pop-over or the bot image to callBotView, lets
 * the close image hide the pop-over, and starts a bounce animation on the bot image. callBotView
 * starts the BotWebView activity with an empty title.
 */
package com.prinevio.ichframework.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.anim.ViewBounceInterpolator;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.webview.BotWebView;
import com.prinevio.ichframework.webview.IchWebViewActivity;

public class ChatBotHelper {

    /**
     * Static, so one close hides the pop-over on every later initChatBot call until the process
     * restarts.
     */
    private static boolean isShowChatPopup = true;

    public static void initChatBot(Context context, LinearLayout botPopOver, ImageView botImage, ImageView closeImage) {
        UserPreference.getUserData(context).getModulesHashMap();

        if (isShowChatPopup) {
            botPopOver.setVisibility(View.VISIBLE);
        } else {
            botPopOver.setVisibility(View.GONE);
        }

        botPopOver.setOnClickListener(view -> callBotView(context));

        botImage.setOnClickListener(view -> callBotView(context));

        closeImage.setOnClickListener(view -> {
            // Cleared before hiding so that screens set up afterwards also start with the pop-over
            // gone.
            isShowChatPopup = false;
            botPopOver.setVisibility(View.GONE);
        });
        Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);

        // Use bounce interpolator with amplitude 0.2 and frequency 20
        ViewBounceInterpolator interpolator = new ViewBounceInterpolator(0.2, 20);
        myAnim.setInterpolator(interpolator);

        botImage.startAnimation(myAnim);
    }

    public static void callBotView(Context context) {
        UserPreference.getUserData(context).getImageURL();

        Intent webViewIntent = new Intent(context, BotWebView.class);
        webViewIntent.putExtra(IchWebViewActivity.INTENT_TITLE, "");
        context.startActivity(webViewIntent);
    }
}
