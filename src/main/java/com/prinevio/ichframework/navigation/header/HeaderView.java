/*
 * Header type combining BaseAppHeader with view click handling, adding no members.
 */
package com.prinevio.ichframework.navigation.header;

import android.view.View;

import com.prinevio.ichframework.navigation.BaseAppHeader;

public class HeaderView extends BaseAppHeader implements View.OnClickListener {
}
