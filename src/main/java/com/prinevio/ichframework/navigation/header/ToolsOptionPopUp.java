/*
 * A PopupWindows subclass that only passes its context to the parent constructor and adds nothing
 * else.
 */
package com.prinevio.ichframework.navigation.header;

import android.content.Context;

import com.prinevio.ichframework.Utills.PopupWindows;

public class ToolsOptionPopUp extends PopupWindows {

    public ToolsOptionPopUp(Context context) {
        super(context);
    }



}
