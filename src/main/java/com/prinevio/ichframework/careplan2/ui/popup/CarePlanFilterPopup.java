/*
 * Shows a dropdown of task-status filters anchored to a given view and reports which status row
 * was tapped. The caller builds it with a context, a listener and an anchor, then calls show().
 * Each call to show() inflates a fresh layout and popup. Each row's click handler calls the
 * matching listener method and then dismisses the popup.
 */
package com.prinevio.ichframework.careplan2.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.popup.CustomPopup;

public class CarePlanFilterPopup {

    private Context context;
    private OnClickListener listener;
    private View anchor;
    public CarePlanFilterPopup(Context context,OnClickListener listener,View anchor){
        this.context=context;
        this.listener=listener;
        this.anchor=anchor;
    }

    /**
     * Creates the popup before the row handlers are attached, so each handler can capture it and
     * dismiss it after notifying the listener. Returns this so a call can be chained onto the
     * constructor.
     */
    public CarePlanFilterPopup show(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=  inflater.inflate(R.layout.careplan_filter_view,null);
        LinearLayout allTask=view.findViewById(R.id.ll_status_all);
        CustomPopup customPopup= new CustomPopup(context,view,null).showAtLocation(anchor);
        allTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener a tap does nothing, and the popup stays open until it
                    // is dismissed some other way.
                    if(listener!=null){
                        listener.statusAllClickListener();
                        customPopup.dismiss();
                    }
                }
            });
        LinearLayout openTask=view.findViewById(R.id.ll_status_open);
        openTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.statusOpenClickListener();
                    customPopup.dismiss();
                }
            }
        });
        LinearLayout completeTask=view.findViewById(R.id.ll_status_completed);
        completeTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.statusCompltedClickListner();
                    customPopup.dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Has one callback per status row, All, Open and Completed, and each is called from the row of
     * the same name in show().
     */
    public interface OnClickListener{
        void statusAllClickListener();
        void statusOpenClickListener();
        void statusCompltedClickListner();
    }

}
