package com.prinevio.ichframework.inbox.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.popup.CustomPopup;

/**
 * Patient app inbox filter: one "unread messages only" choice, handed back on Done.
 */
public class InboxUnreadFilterPopup {

    private final Context ctx;
    private InboxUnreadFilterCallback listener;
    private boolean isUnread;

    public InboxUnreadFilterPopup(Context context) {
        this.ctx = context;
    }

    public void setListener(InboxUnreadFilterCallback listener) {
        this.listener = listener;
    }

    public void setFilter(boolean isUnread) {
        this.isUnread = isUnread;
    }

    public void show(View anchorView) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.inbox_filter_popup, null);
        view.findViewById(R.id.chk_important).setVisibility(View.GONE);
        view.findViewById(R.id.edt_filter_text).setVisibility(View.GONE);
        view.findViewById(R.id.filter_recipient_list).setVisibility(View.GONE);
        final CheckBox chkUnread = view.findViewById(R.id.chk_unread);
        chkUnread.setChecked(isUnread);
        new CustomPopup(ctx, view, new CustomPopup.OnPopupClickListener() {
            @Override
            public void onPopupPositiveButtonClick(PopupWindow popup) {
                popup.dismiss();
                if (listener != null) listener.onUnreadFilterChange(chkUnread.isChecked());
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

    public interface InboxUnreadFilterCallback {
        void onUnreadFilterChange(boolean isMsgUnreadFilter);

        void onCancel();
    }
}
