/*
 * Shows one graph point in a small modal popup. It inflates the tooltip layout, puts the point's
 * date (reformatted from yyyy-MM-dd to MM/dd/yyyy) in the title and the point's tooltip text in
 * the body. It then wraps the view in a titleless, transparent, wrap-content Dialog whose close
 * button dismisses it. The constructor only stores the context and point, and each call to
 * showGuidanceDialog builds and shows a new dialog through getDialogView.
 */
package com.prinevio.ichframework.graph.ui.v2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.model.GraphModel;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GraphToolTipPointPopUpView {

    Context mContext;
    GraphModel.GraphPointItem graphPointItem;
    LayoutInflater inflater;
    TextView titleTextView,toolTipValueTextView;
    ListView historicalListView;

    public GraphToolTipPointPopUpView(Context mContext,GraphModel.GraphPointItem graphPointItem) {
        this.mContext = mContext;
        this.graphPointItem = graphPointItem;
        inflater = LayoutInflater.from(mContext);
    }

    public void showGuidanceDialog(){
        View view=inflater.inflate(R.layout.graph_tooltip_dview, null, false);
        // A date that is null or does not match yyyy-MM-dd throws here, and the tooltip line after
        // it is then skipped too; the exception is only printed, so the dialog still opens with
        // whatever the layout holds.
        try {
            titleTextView = view.findViewById(R.id.title);
            toolTipValueTextView = view.findViewById(R.id.tooltip);
            SimpleDateFormat server=new SimpleDateFormat("yyyy-MM-dd");
            Date date=server.parse(graphPointItem.date);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            titleTextView.setText("Date: "+sdf.format(date));
            // Concatenating with an empty string turns a null tooltip into the text "null" rather
            // than throwing.
            toolTipValueTextView.setText(""+graphPointItem.graphToolTip);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The dialog is built after the view is filled, and the close listener is attached to that
        // same view, so the button dismisses this dialog instance.
        final Dialog dialog=getDialogView(view);
        view.findViewById(R.id.closeBtnPopup).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();

    }

    private Dialog getDialogView(View view){
        Dialog dialog=new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // A transparent window background lets only the inflated layout's own background show
        // around the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the existing attributes first keeps the dialog's other window settings and
        // overrides only width and height.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }


}
