/*
 * Creates and shows the inbox popups: the filter popups, the template list, the unread filter and
 * the chat action menu. Each show method builds a new popup object, gives it the listener and
 * current state, and then shows it at the anchor. showMenuChatAction inflates the menu layout and
 * shows it at the anchor view. It then wires four rows, and each row calls its listener method and
 * then dismisses the popup. The click handlers use the method's listener parameter, which shadows
 * the field of the same name.
 */
package com.prinevio.ichframework.inbox.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.Utills.popup.CustomPopup;

import java.util.ArrayList;

public class PopupMenu {




    public static final int ID_MENU_IMO_MSG = 101;
    public static final int ID_MENU_ATTACH = 103;
    public static final int ID_MENU_READ = 104;
    public static final int ID_MENU_PARTICIPANT = 105;
    public static final int ID_MENU_ADD_PEOPLE = 106;

    /**
     * The current filter values are set before show so that the popup opens with them.
     */
    public void showEditDialog(View anchorView, Context context, boolean searchByFreeText,
                               boolean searchNewMessage, ArrayList<String> contactType, String freeText, PopupFilterCallback listener ) {
        InboxFilterPopup popup = new InboxFilterPopup(context);
        popup.setListener(listener);
        popup.setFilter(searchByFreeText, searchNewMessage, contactType, freeText);
        popup.show(anchorView);
    }


    public void showTemplatePopup( View anchorView, Context context, PopupTemplateCallback listener){
        MsgChatTemplatePopup popup = new MsgChatTemplatePopup(context);
        popup.setListener(listener);
        popup.show(anchorView);
    }


    public void showFilterUnreadAttantionDialog(View anchorView, Context context, boolean searchByFreeText,
                                 boolean searchNewMessage, ArrayList<String> contactType, String freeText, PopupFilterCallback listener ) {
        InboxFilterPopup popup = new InboxFilterPopup(context,true);
        popup.setListener(listener);
        popup.setFilter(searchByFreeText, searchNewMessage, contactType, freeText);
        popup.show(anchorView,true);
    }


    /**
     * Unlike the filter popups, this one carries only the unread flag.
     */
    public void showMessageUnreadFilter( View anchorView,Context context,boolean isUnread, InboxUnreadFilterPopup.InboxUnreadFilterCallback listner){
        InboxUnreadFilterPopup popup = new InboxUnreadFilterPopup(context);
        popup.setListener(listner);
        popup.setFilter(isUnread);
        popup.show(anchorView);
    }




    public interface OnChatMenuClickListener {
        void onAddParticipants(View view);
        void onAddAttachmentClick(View view);
        void onAddPeopleClick(View view);
        void onMarkAsRead(View view);
    }


    private OnChatMenuClickListener listener;

    public void showMenuChatAction(Context context, View anchorView, OnChatMenuClickListener listener){
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.message_chat_menu_popup, null);
        // No button listener is passed to CustomPopup; each row below handles its own click and
        // dismissal. customPopup is captured by the handlers, so it must stay effectively final.
        CustomPopup customPopup = new CustomPopup(context, popupView, null).showAtLocation(anchorView);
        ((LinearLayout)popupView.findViewById(R.id.ll_add_participants)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The listener is called before dismiss, so the callback runs while the popup is
                // still showing.
                if (listener != null) listener.onAddParticipants(v);
                customPopup.dismiss();
            }
        });
        ((LinearLayout)popupView.findViewById(R.id.ll_add_attachment)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onAddAttachmentClick(v);
                customPopup.dismiss();
            }
        });
        ((LinearLayout)popupView.findViewById(R.id.ll_add_people)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onAddPeopleClick(v);
                customPopup.dismiss();
            }
        });
        LinearLayout linearLayout = popupView.findViewById(R.id.ll_mark_all_read);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onMarkAsRead(v);
                customPopup.dismiss();

            }
        });
        // The mark-all-read row is made visible only in the doctor app; otherwise it keeps the
        // visibility its layout gives it.
        if(Utility.isDoctorApp(context)){
            linearLayout.setVisibility(View.VISIBLE);
        }

    }


}
