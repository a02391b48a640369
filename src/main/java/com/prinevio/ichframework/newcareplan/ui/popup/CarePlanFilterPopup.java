/*
 * Shows a care plan status filter menu next to an anchor view and reports which of three status
 * rows the user tapped. The constructor only stores the context, listener and anchor. show()
 * inflates the layout, opens it through CustomPopup at the anchor, then wires each row to call its
 * matching listener method and close the popup. With a null listener, taps do nothing and the
 * popup stays open.
 */
package com.prinevio.ichframework.newcareplan.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.popup.CustomPopup;

public class CarePlanFilterPopup {
    private OnClickListener listener;
    private Context context;
    private View anchor;
    public CarePlanFilterPopup(
            Context context,
            OnClickListener listener,
            View anchor
    ){
        this.context = context;
        this.listener = listener;
        this.anchor = anchor;
    }

    /**
     * Returns this so a caller can construct and show in one chain; each call inflates and opens a
     * new popup.
     */
    public CarePlanFilterPopup show(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View carePlanPopup = inflater.inflate(R.layout.careplan_filter_view, null);
        LinearLayout statusAll = carePlanPopup.findViewById(R.id.ll_status_all);

        // Held as a final local so each row's click handler can close this particular popup after
        // notifying the listener.
        final CustomPopup customPopup = new CustomPopup(context,carePlanPopup,null)
                .showAtLocation(anchor);

        statusAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.statusAllClickListener();
                    customPopup.dismiss();
                }
            }
        });

        LinearLayout statusOpen = carePlanPopup.findViewById(R.id.ll_status_open);

        statusOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                {
                    listener.statusOpenClickListener();
                    customPopup.dismiss();
                }
            }
        });

        LinearLayout statusCompleted = carePlanPopup.findViewById(R.id.ll_status_completed);

        statusCompleted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                {
                    listener.statusCompltedClickListner();
                    customPopup.dismiss();
                }
            }
        });
        return this;
    }

    /**
     * One callback per status row; each is called before the popup is dismissed.
     */
    public interface OnClickListener{
        void statusAllClickListener();
        void statusOpenClickListener();
        void statusCompltedClickListner();
    }

}
