/*
 * Shows a dialog that lists historical date and value pairs for one graph point. The constructor
 * stores the list and immediately calls showDialog, so creating an instance is what displays the
 * dialog. showDialog inflates the tooltip layout, attaches a HistoricalDataAdapter that reads the
 * enclosing list, wraps the view in a title-less, transparent, wrap-content Dialog from
 * getDialogView, and wires the close button to dismiss it.
 */
package com.prinevio.ichframework.graph.ui.v2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevio.ichframework.R;

import java.util.ArrayList;

/**
 * Dialog listing the historical values of a graph point.
 */
public class GraphHistoryPointPopUpView {
    ListView historicalListView;
    TextView titleTextView, toolTipValueTextView;
    /**
     * The initial empty list is replaced by the constructor's argument, which the adapter then
     * reads directly.
     */
    ArrayList<GraphHistoryModel> historicalDataList = new ArrayList<>();
    Context mContext;
    LayoutInflater inflater;

    public GraphHistoryPointPopUpView(Context context, String date, ArrayList<GraphHistoryModel> historicalDataList) {
        mContext = context;
        this.historicalDataList = historicalDataList;
        inflater = LayoutInflater.from(context);
        // Showing happens inside the constructor, so callers don't call showDialog themselves.
        showDialog();
    }

    public void showDialog() {
        View toolTipView = inflater.inflate(R.layout.graph_tooltip_history_dview, null);
        historicalListView = (ListView) toolTipView.findViewById(R.id.historical_list);
        titleTextView = (TextView) toolTipView.findViewById(R.id.title);
        HistoricalDataAdapter mAdapter = new HistoricalDataAdapter(mContext);

        historicalListView.setAdapter(mAdapter);
        // The dialog is created before the close listener so the listener can capture it.
        Dialog dialog = getDialogView(toolTipView);
        View hideCrossButton = toolTipView.findViewById(R.id.closeBtnPopup);
        hideCrossButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private Dialog getDialogView(View view) {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Besides the close button, back presses and outside taps can also dismiss the dialog.
        dialog.setCancelable(true);
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lay=new WindowManager.LayoutParams();
        // The current window attributes are copied first, so only width and height change and the
        // other settings stay.
        lay.copyFrom(dialog.getWindow().getAttributes());
        lay.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lay.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lay);
        return dialog;
    }

    /**
     * Holds no copy of the data; the count and each row come from the enclosing instance's
     * historicalDataList.
     */
    public class HistoricalDataAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private ViewHolder viewHolder;

        public HistoricalDataAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return historicalDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // getView reads the list by position, so it does not rely on this value or on the item
            // id.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GraphHistoryModel historyModel = historicalDataList.get(position);
            // show history data ..
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.graph_tooltip_historical_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleTextView = (TextView) convertView
                        .findViewById(R.id.dateText);
                viewHolder.valueTextView = (TextView) convertView.findViewById(R.id.valueText);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the date followed by " : ", with the value in a separate TextView.
            viewHolder.titleTextView.setText(historyModel.getDate()+" : ");
            viewHolder.valueTextView.setText(historyModel.getValue());
            return convertView;
        }

        class ViewHolder {
            TextView titleTextView;
            TextView valueTextView;
        }
    }

}
