/*
 * Info-click callback taking an ImageView; AppHeader.initHeader stores one as its listener.
 */
package com.prinevio.ichframework.navigation.header;

import android.widget.ImageView;

public interface HeaderMenuActions {
    void onInfoClick(ImageView info);
}
