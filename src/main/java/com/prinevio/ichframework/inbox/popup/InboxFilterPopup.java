package com.prinevio.ichframework.inbox.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.popup.CustomPopup;
import com.prinevio.ichframework.inbox.FilterContact;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.views.adapter.FilterAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Doctor app inbox filter: flagged only, unread only, free text and (in the full variant) the
 * recipients to filter by, loaded from the server. Done hands the choices to the listener.
 */
public class InboxFilterPopup {

    private final Context ctx;
    private final boolean unreadAttentionOnly;
    private PopupFilterCallback listener;
    private boolean important;
    private boolean unread;
    private ArrayList<String> contactType;
    private String freeText;
    private FilterAdapter adapter;

    public InboxFilterPopup(Context context) {
        this(context, false);
    }

    /**
     * @param unreadAttentionOnly true for the short variant without the recipient list
     */
    public InboxFilterPopup(Context context, boolean unreadAttentionOnly) {
        this.ctx = context;
        this.unreadAttentionOnly = unreadAttentionOnly;
    }

    public void setListener(PopupFilterCallback listener) {
        this.listener = listener;
    }

    public void setFilter(boolean important, boolean unread, ArrayList<String> contactType, String freeText) {
        this.important = important;
        this.unread = unread;
        this.contactType = contactType == null ? new ArrayList<String>() : new ArrayList<>(contactType);
        this.freeText = freeText;
    }

    public void show(View anchorView) {
        show(anchorView, unreadAttentionOnly);
    }

    public void show(View anchorView, boolean unreadAttentionOnly) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.inbox_filter_popup, null);
        final CheckBox chkImportant = view.findViewById(R.id.chk_important);
        final CheckBox chkUnread = view.findViewById(R.id.chk_unread);
        final EditText edtText = view.findViewById(R.id.edt_filter_text);
        final RecyclerView recipients = view.findViewById(R.id.filter_recipient_list);
        chkImportant.setChecked(important);
        chkUnread.setChecked(unread);
        edtText.setText(freeText);
        if (unreadAttentionOnly) {
            recipients.setVisibility(View.GONE);
        } else {
            recipients.setLayoutManager(new LinearLayoutManager(ctx));
            InboxHelper.getInboxHelperInstance(ctx).getFilterContact(new InboxHelper.InboxMessageCallback() {
                @Override
                public void onResponseRecieved(Object list) {
                    adapter = new FilterAdapter(new ArrayList<>((List<FilterContact>) list));
                    adapter.setSelectedId(new ArrayList<>(contactType));
                    recipients.setAdapter(adapter);
                }

                @Override
                public void onError(String errorMessage) {
                }
            });
        }
        new CustomPopup(ctx, view, new CustomPopup.OnPopupClickListener() {
            @Override
            public void onPopupPositiveButtonClick(PopupWindow popup) {
                popup.dismiss();
                ArrayList<String> participants = adapter != null ? adapter.getSelectedId() : contactType;
                if (listener != null)
                    listener.onDone(chkImportant.isChecked(), chkUnread.isChecked(), participants, edtText.getText().toString());
            }

            @Override
            public void onPopupNegativeButtonClick(PopupWindow popup) {
                popup.dismiss();
                if (listener != null) listener.onCancel();
            }
        }).setPositiveButtonTitle(ctx.getString(R.string.done))
                .setNegativeButtonTitle(ctx.getString(R.string.cancel))
                .showAtLocation(anchorView);
    }
}
