/*
 * Callback for a contacts request, giving a success code, message text and users grouped by key in
 * insertion order.
 */
package com.prinevio.ichframework.livehelp.common;

import com.prinevio.ichframework.model.CommunityUser;

import java.util.LinkedHashMap;
import java.util.List;

public interface OnContactsRecievedListener {

    void onApiResults(int success, String messages, LinkedHashMap<String, List<CommunityUser>> myMap);

}
