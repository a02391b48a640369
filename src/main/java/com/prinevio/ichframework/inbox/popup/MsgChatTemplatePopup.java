/*
 * Shows a popup of message templates placed at the anchor view's screen position. show first
 * records the anchor's top-left corner, inflates the popup layout, and sets up the RecyclerView
 * with a vertical linear layout manager and default animations. It then loads the template list
 * and opens a CustomPopup at the recorded point. getMsgTemplate asks InboxHelper for data through
 * a callback that receives an untyped result or an error string.
 */
package com.prinevio.ichframework.inbox.popup;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.popup.CustomPopup;
import com.prinevio.ichframework.inbox.helper.InboxHelper;

import java.util.ArrayList;

public class MsgChatTemplatePopup {

    private ArrayList<MsgTemplate> templates;
    private Context ctx;
    private PopupTemplateCallback listener;
    private RecyclerView recyclerView;
    private MsgChatTemplateAdapter adapter;
    private Point point;
    private  String selectedTemplateId;


    public MsgChatTemplatePopup(Context context) {
        this.ctx = context;
    }
    public void show(View anchorView) {
        // This must run before showAtLocation below, which reads the point it sets.
        getViewPoint(anchorView);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.fragment_msg_template_dialog, null);
        initViews(popupView);
        // Both button callbacks do nothing, so the popup's own dismissal behavior is all that
        // applies.
        new CustomPopup(ctx, popupView, new CustomPopup.OnPopupClickListener() {
            @Override
            public void onPopupPositiveButtonClick(PopupWindow popupWindow) {
            }
            @Override
            public void onPopupNegativeButtonClick(PopupWindow popupWindow) {
            }
        }).showAtLocation(point.x,point.y);
    }

    private void initViews(View popupView) {
        //init rec view
        recyclerView = popupView.findViewById(R.id.recycleview);
        // A LinearLayoutManager built from only a context lays out rows vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        templates =  getDummyData();

        initAdapter();
    }

    private void initAdapter(){
    }


    private void setDataset(){
        initAdapter();
    }
    private void getMsgTemplate(Context context) {
        templates = getDummyData();
        initAdapter();
        InboxHelper.getInboxHelperInstance(context).getFilterContact(new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object t) {
                if(t instanceof ArrayList){
                }
            }
            @Override
            public void onError(String t) {
            }
        });
    }


    private ArrayList<MsgTemplate> getDummyData() {
        ArrayList<MsgTemplate> temp = new ArrayList<>();

        for(int i = 0 ;i<10;i++){
        }
        return  temp;
    }



    public void setListener(PopupTemplateCallback listener) {
        this.listener = listener;
    }


    /**
     * The popup opens at the anchor's top-left screen corner; an anchor at (40, 300) on screen
     * places it at (40, 300).
     */
    private void getViewPoint(View anchorView){
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        point = new Point();
        point.x = location[0] ;
        point.y = location[1] ;
    }

}
