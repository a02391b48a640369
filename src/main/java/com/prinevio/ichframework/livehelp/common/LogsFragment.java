/*
 * Shows a dialog listing the logcat lines for the linphone_logs tag, read once when the view is
 * built and coloured by each line's first letter. onCreateView fills logsList through ReadLogCat
 * before the inner LogsAdopter is attached, so the adapter always starts from a full, non-null
 * list. The send button empties the list and the logcat buffer, and the close button finishes the
 * whole host activity.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LogsFragment extends DialogFragment {

    public static final String TAG = LogsFragment.class.getSimpleName();

    /**
     * Backing list for LogsAdopter. It is created anew in each onCreateView, so a rebuilt view
     * rereads the log instead of keeping old lines.
     */
    private List<String> logsList;
    private TextView logsTitle;
    private Button send, close;

    /**
     * Condensed faces loaded from assets: bold for the title, medium for every row.
     */
    private Typeface tf_Md, tf_Bd;

    private Context context;

    private ListView list;

    private LogsAdopter logsAdopter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.my_community_show_logs, container, false);
        // context is the host activity. It must be set first, because the typefaces and
        // LogsAdopter's inflater both read it.
        context = getActivity();
        tf_Md = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        tf_Bd = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");

        logsTitle = (TextView) v.findViewById(R.id.ich_show_logs_title);
        send = (Button) v.findViewById(R.id.ich_show_logs_send);
        close = (Button) v.findViewById(R.id.ich_show_logs_close);

        list = (ListView) v.findViewById(R.id.ich_show_logs_list);

        logsList = new ArrayList<String>();

        // The list must exist before ReadLogCat appends to it, and the adapter made afterwards
        // sees every line at once.
        ReadLogCat();

        logsAdopter = new LogsAdopter();
        list.setAdapter(logsAdopter);

        logsTitle.setTypeface(tf_Bd);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CloseLogsFragment();

            }
        });
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Pretending logs have been sent to server", Toast.LENGTH_SHORT).show();
                // The rows are cleared and the adapter notified before the logcat buffer is
                // cleared, so the list empties even if that command fails; its exception is only
                // printed.
                logsList.clear();
                logsAdopter.notifyDataSetChanged();

                try {
                    Runtime.getRuntime().exec("logcat -c");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        return v;

    }

    public void CloseLogsFragment() {

        getActivity().finish();

    }

    private void ReadLogCat() {

        try {
            // dump only the linphone_logs tag, all levels
            Process process = Runtime.getRuntime()
                    .exec(new String[]{"logcat",
                            "-d",
                            "-s",
                            "linphone_logs:v"});
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            // Loops until readLine returns null, which happens once logcat -d has written its dump
            // and closed its output. On IOException the lines read so far stay in the list.
            while (true) {
                String line;
                if ((line = bufferedReader.readLine()) != null)
                    logsList.add(line);
                else {
                    break;
                }
            }

        }
        catch (IOException e) {
            e.printStackTrace();
        }

    }

    public class LogsAdopter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {

            return logsList.size();

        }

        @Override
        public String getItem(int pos) {

            return logsList.get(pos);
        }

        /**
         * Every row reports id 0; nothing here looks rows up by id.
         */
        @Override
        public long getItemId(int pos) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View v = convertView;
            // A row is inflated only when there is no view to recycle. Its holder caches the
            // TextView, and the medium face is applied once here.
            if (convertView == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.my_community_show_logs_row,
                        null);
                holder.logs = (TextView) v
                        .findViewById(R.id.ich_show_logs_row);
                holder.logs.setTypeface(tf_Md);
                v.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            holder.logs.setText(getItem(position));

            // Only the first character, lower-cased, picks the colour. 'E' or 'e' gives red, 'W'
            // orange, 'I' green, 'D' blue, and anything else black, so a line such as
            // "W/linphone_logs: x" turns orange. Every branch sets a colour, so a recycled row
            // never keeps the previous line's colour.
            String color = getItem(position).substring(0, 1).toLowerCase();

            if (color.startsWith("e")) {

                holder.logs.setTextColor(context.getResources()
                        .getColor(R.color.red));

            } else if (color.startsWith("w")) {

                holder.logs.setTextColor(context.getResources()
                        .getColor(R.color.orange));

            } else if (color.startsWith("i")) {

                holder.logs.setTextColor(context.getResources()
                        .getColor(R.color.green));

            } else if (color.startsWith("d")) {

                holder.logs.setTextColor(context.getResources()
                        .getColor(R.color.blue));

            } else {
                holder.logs.setTextColor(context.getResources()
                        .getColor(R.color.black));

            }

            return v;

        }

        public class ViewHolder {

            TextView logs;

        }

    }

}
