/*
 * Callback through which a template popup reports a selection or cancellation.
 */
package com.prinevio.ichframework.inbox.popup;

public interface PopupTemplateCallback {
    void onSelection(boolean isRadioChecked, MsgTemplate myRecordEdit);

    void onCancel();
}
