/*
 * Lets a class be handed the AddressText widget it should use.
 */
package com.prinevio.ichframework.livehelp.interfaces;

import com.prinevio.ichframework.livehelp.common.AddressText;

public interface AddressAware {
    public void setAddressWidget(AddressText widget);
}
