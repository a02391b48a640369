/*
 * Lets a host handle FamilyHistoryBaseFragment's add and open-member actions instead of
 * activities.
 */
package com.prinevio.ichframework.familyhistory.callback;

import android.os.Bundle;

public interface OnFamilyMemberListener {
    void onFamilyMemberClick();
    void openFamilyDetailsItemClick(Bundle bundle);

}
