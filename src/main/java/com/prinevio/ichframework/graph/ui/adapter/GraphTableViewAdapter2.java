/*
 * Lists dated vital readings in rows, and when a row with guidance is tapped, fetches that vital's
 * guidance history for the row's date range and opens a guidance screen with the results.
 * onBindViewHolder fills each row and attaches the tap handler. The tap stores the row in the
 * shared model field, and the request callbacks read that field back. Blood pressure takes two
 * chained requests: sysCallback handles systolic and then asks for diastolic through callback.
 * callback adds its entries to guidanceList and starts the activity.
 */
package com.prinevio.ichframework.graph.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.VitalsUtils;
import com.prinevio.ichframework.graph.ui.model.GraphTableModel;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.vitals.fragment.VitalGuidanceActivity;
import com.prinevio.vitals.model.VitalGuidanceHistoryModel;
import com.prinevio.vitals.model.VitalGuidanceModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GraphTableViewAdapter2 extends  RecyclerView.Adapter<GraphTableViewAdapter2.MyViewHolder> {

    private List<GraphTableModel> graphTableModelList;
    /**
     * Guidance entries gathered across the requests of one tap; each tap replaces it with a fresh
     * list, and the whole list is handed to the activity.
     */
    private ArrayList<VitalGuidanceModel> guidanceList = new ArrayList<VitalGuidanceModel>();
    private Context context;
    /**
     * Row tapped most recently, set in the click listener. Both callbacks and
     * getGuidanceHistoryGraphData read it, so a response is titled and dated by whichever row was
     * tapped last.
     */
    private GraphTableModel model;
    String patientId;

    /**
     * patientId may be null, in which case requests carry no id parameter.
     */
    public GraphTableViewAdapter2(Context context, List<GraphTableModel> graphTableModelList, TextView mTitleView, String patientId ) {
        this.graphTableModelList = graphTableModelList;
        this.context = context;
        this.patientId =patientId;


    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.graph_table_view_row, parent, false);

        return new MyViewHolder(itemView);

    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the {.RecyclerView.ViewHolder} to reflect the item at the given
     * position.
     * <p>
     * Note that unlike {.ListView}, RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the {.RecyclerView.ViewHolder#getAdapterPosition()} )} position} parameter while
     * binding the item to {.View}.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the item at
     *                 the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            final GraphTableModel model = graphTableModelList.get(position);
            holder.dateTv.setText(model.getDate());
            holder.valueTv.setText( model.getValue());

            // Both branches set the visibility because holders are recycled and may still show the
            // last row's state. INVISIBLE keeps the button's space in the row.
            if (model.getGuidanceCount() >0) {
                holder.guidanceDetails.setVisibility(View.VISIBLE);
            } else {
                holder.guidanceDetails.setVisibility(View.INVISIBLE);
            }

            // The lambda captures this row's model rather than the position, so a later rebind of
            // the holder installs a new listener with its own row.
            holder.guidanceDetails.setOnClickListener(view -> {
                this.model = model;
                // Blood pressure is fetched as two series, systolic first; sysCallback chains the
                // diastolic request so both land in one list.
                if(model.getVital().equalsIgnoreCase("BloodPressure")){
                    guidanceList = new ArrayList<VitalGuidanceModel>();
                    getGuidanceHistoryGraphData("BloodPressure_Systolic", sysCallback);
                }else {
                    guidanceList = new ArrayList<VitalGuidanceModel>();
                    getGuidanceHistoryGraphData(this.model.getVital(), callback);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the systolic response. On success it adds the entries, labelled "systolic", to
     * guidanceList and requests the diastolic series; on a null or unsuccessful response the chain
     * stops and no screen opens.
     */
    private WebServiceV2.WebServiceCallback sysCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject json) {
            if (json != null && json.optInt("success") == 1) {

                    Gson gson = new Gson();
                    // convert json string to object
                    Type type = new TypeToken<List<VitalGuidanceHistoryModel>>() {
                    }.getType();
                    // "message" holds an array of history entries; the TypeToken supplies the
                    // element type that a plain List class would lose to erasure.
                    ArrayList<VitalGuidanceHistoryModel> guidances = gson.fromJson(json.opt("message").toString(), type);

                    for (VitalGuidanceHistoryModel model : guidances) {
                        // Null array elements are skipped; every other entry gets the tapped row's
                        // title on both itself and its guidance.
                        if (model != null) {
                            model.setTitle(GraphTableViewAdapter2.this.model.getTitle());
                            model.getGuidance().setTitle(GraphTableViewAdapter2.this.model.getTitle());
                            VitalGuidanceModel guidance = model.getGuidance();
                            guidance.setVitalDisplyDate(DateUtils.getDateTimeInShortFormat(model.getDate()));
                            guidance.setVitalDisplyValue(context.getString(R.string.systolic) + " - " + model.getValue() + " " + model.getUnit());
                            guidanceList.add(guidance);
                        }
                    }

                if (GraphTableViewAdapter2.this.model != null) {


                        // The diastolic request is sent only after a successful systolic response,
                        // so its entries append after the systolic ones.
                        getGuidanceHistoryGraphData("BloodPressure_Diastolic", callback);

                }


            }

        }
    };


    /**
     * Handles single-vital responses and the diastolic half of blood pressure, then opens the
     * guidance screen with everything gathered so far.
     */
    private WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject json) {
            if (json != null && json.optInt("success") == 1) {
                Gson gson = new Gson();
                // convert json string to object
                Type type = new TypeToken<List<VitalGuidanceHistoryModel>>() {
                }.getType();
                ArrayList<VitalGuidanceHistoryModel> guidances = gson.fromJson(json.opt("message").toString(), type);

                for (VitalGuidanceHistoryModel model : guidances) {
                    if (model != null) {
                        model.setTitle(GraphTableViewAdapter2.this.model.getTitle());
                        model.getGuidance().setTitle(GraphTableViewAdapter2.this.model.getTitle());
                        VitalGuidanceModel guidance = model.getGuidance();

                        // Diastolic values get a fixed label; any other vital is formatted by
                        // VitalsUtils from its vital name, value and unit.
                        if (model.getVital().equalsIgnoreCase("BloodPressure_Diastolic"))
                            guidance.setVitalDisplyValue(context.getString(R.string.diastolic) + " - " + model.getValue() + " " + model.getUnit());
                        else
                            guidance.setVitalDisplyValue(VitalsUtils.getVitalConvertedValueWithUnit(context, model.getVital(), model.getValue(), model.getUnit()));

                        guidance.setVitalDisplyDate(DateUtils.getDateTimeInShortFormat(model.getDate()));
                        guidanceList.add(guidance);
                    }
                }


                // Runs on each successful response. For blood pressure the list holds systolic
                // then diastolic entries; otherwise it holds only this response's entries.
                callVitalGuidanceActivity(guidanceList);
            }

        }
    };


    /**
     * Builds the request URL from the tapped row's date range and the given vital, and sends it
     * with the supplied callback.
     */
    private void getGuidanceHistoryGraphData(String vital, WebServiceV2.WebServiceCallback callback) {

        String minDate = model.getMinDate();
        String maxDate = model.getMaxDate();
        String route = context.getString(R.string.vital_guidance_graph_route);
        // The route resource is filled positionally with min date, max date and vital, so its
        // placeholders must be in that order.
        String formattedURL = String.format(route, minDate, maxDate, vital);
        if (patientId != null) {
            // The id is joined with '&', which adds it as a query parameter only if the formatted
            // route already has a query part.
            formattedURL += "&id=" + patientId;
        }

        VitalsWebservice2.destroy();
        VitalsWebservice2.getInstance(context).getVitalGuidanceGraphData(true, callback, formattedURL);
    }


    private void callVitalGuidanceActivity(ArrayList<VitalGuidanceModel> modelList) {

        Intent intent = new Intent();
        // An ArrayList goes through the Serializable overload of putExtra, so every guidance
        // element must be serializable when the intent is delivered.
        intent.putExtra("data", modelList);
        intent.setClass(context, VitalGuidanceActivity.class);
        context.startActivity(intent);


    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return graphTableModelList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout guidanceDetails;
        public TextView valueTv, dateTv;

        public MyViewHolder(@NonNull View view) {
            super(view);
            guidanceDetails = view.findViewById(R.id.guidanceDetails);
            valueTv = view.findViewById(R.id.tv_value);
            dateTv =  view.findViewById(R.id.tv_date);


        }
    }
}
