/*
 * Hides the soft keyboard for the window identified by the token, passing the flags straight to
 * InputMethodManager.hideSoftInputFromWindow.
 */
package com.prinevio.ichframework.inbox;

import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {

    public static void closeKeyboard(Context ctx, IBinder windowToken, int flags) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, flags);
    }
}
