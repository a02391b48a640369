/*
 * Callback contract for header taps: left menu, right menu, title, and an info tap that passes the
 * tapped view.
 */
package com.prinevio.ichframework.navigation.header;

import android.view.View;

public interface HeaderViewAction {
    public abstract void onLeftMenuSelected() ;
    public abstract void onRightMenuSelected() ;
    public abstract void onTitleViewSelected() ;
    public abstract void onHeaderInfoSelected(View view) ;
}
