/*
 * Binds one lab-result row in a RecyclerView: the test name, the day and month, the value with its
 * unit, the reference range and a small line chart of earlier readings drawn with Highcharts. The
 * value's colour and weight, the badge, the alert icon and the side band depend on the model's
 * range and alert flags and on isDoctorApp. Call setData before any click handler can run, because
 * the handlers read data and graphs, which setData stores. The swipe menu's actions close the menu
 * and forward the row's model to the listener given to addListener. Tapping the chart area opens
 * HealthTrackerV2GraphActivity with the GraphCollections whose title matches the model's graph
 * key.
 */
package com.prinevio.ichframework.medicalsummary.lab.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HILabel;
import com.highsoft.highcharts.common.hichartsclasses.HILabels;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HILine;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotBands;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.core.HIChartView;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prinevio.ichframework.graph.ui.HealthTrackerV2GraphActivity;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.prinevio.ichframework.medicalsummary.lab.fragments.LabsFragment;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LabVH extends RecyclerView.ViewHolder{
    private final boolean isDoctorApp;
    /**
     * Public because the adapter also assigns it directly before calling setData; the swipe-action
     * and chart handlers read whatever is stored here when they fire.
     */
    public LabsModel data;
    private final Context ctx;
    private final boolean isTab;
    /**
     * Label prefix passed to getRefRangeWithUnit; it is resolved once per holder.
     */
    private final String REF;
    /**
     * Colours are resolved once in the constructor and reused on each bind; setImageAlert and
     * setBandAlert look up the same colour resources again through ContextCompat.
     */
    private final int RED_COLOUR;
    private final int BLACK_333;
    private final TextView testName;
    private final TextView date;
    private final TextView month;
    private final TextView value;
    private final TextView ref;
    private final ImageView imgBadge;
    /**
     * Public so the adapter can attach its own click listener to the alert icon on each bind.
     */
    public final ImageView imgAlert;
    private final HIChartView chart;
    private final ViewGroup dateContainer;
    private final SwipeRevealLayout swipeRevealLayout;
    /**
     * Public so the adapter can size the swipe menu to the measured height of rowView.
     */
    public final View mSwipeLayout;
    public final ViewGroup rowView;
    /**
     * Stays null until addListener is called; the swipe-action handlers do nothing while it is
     * null.
     */
    private LabsFragment.OnListFragmentInteractionListener mListener;
    private final View band;
    /**
     * The adapter's shared list, searched by graph key; it may be null, and both lookups handle
     * that.
     */
    private List<GraphCollections> graphs;
    private final View graphUpper;
    public LabVH(View view,boolean isDoctorApp) {
        super(view);
        this.isDoctorApp=isDoctorApp;
        ctx=view.getContext();
        // Passed to getValueWithUnit, so the value text can differ on tablets.
        isTab=ctx.getResources().getBoolean(R.bool.IS_TABLET);
        REF = view.getContext().getResources().getString(R.string.ref_with_colon);
        RED_COLOUR=view.getContext().getResources().getColor(R.color.red_threshhold);
        BLACK_333=view.getContext().getResources().getColor(R.color.black_33);
        testName = (TextView) view.findViewById(R.id.test);
        date = (TextView) view.findViewById(R.id.day);
        month = (TextView) view.findViewById(R.id.month);
        value = (TextView) view.findViewById(R.id.testReading);
        ref = (TextView) view.findViewById(R.id.ref);
        imgBadge = (ImageView) view.findViewById(R.id.imgBadge);
        imgAlert = (ImageView) view.findViewById(R.id.imgAlert);
        chart = (HIChartView) view.findViewById(R.id.hichart_view);
        dateContainer=(ViewGroup)view.findViewById(R.id.dateC);

        ViewGroup graphContainer=(ViewGroup)view.findViewById(R.id.graphC);
        swipeRevealLayout = (SwipeRevealLayout)view.findViewById(R.id.lyt_container);

        LinearLayout addContainer = (LinearLayout)  view.findViewById(R.id.add_container);
        LinearLayout editRefRangeContainer=(LinearLayout)view.findViewById(R.id.alert_edit_ref_range);
        LinearLayout thresholdsContainer= (LinearLayout) view.findViewById(R.id.alert_thresholds);
        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        rowView=(ViewGroup)view.findViewById(R.id.row_container);
        band = view.findViewById(R.id.seprator);
        graphUpper=view.findViewById(R.id.grapg_upper);
        // onChartClick is already set here, because Java runs field initialisers after super() and
        // before the rest of the constructor body.
        graphUpper.setOnClickListener(onChartClick);

          // Looks up, inside mSwipeLayout, the same ids as thresholdsContainer and
          // editRefRangeContainer, and hides them outside the doctor app, so only the add action
          // stays available there.
          View alert_thresholds_container = mSwipeLayout.findViewById(R.id.alert_thresholds);
        View alert_edit_ref_range = mSwipeLayout.findViewById(R.id.alert_edit_ref_range);
        if (!isDoctorApp){
            alert_thresholds_container.setVisibility(View.GONE);
            alert_edit_ref_range.setVisibility(View.GONE);
        }
        // Each swipe action closes the open menu with animation before it forwards the current
        // model, so the row does not stay revealed behind the screen the listener opens.
        addContainer.setOnClickListener(v->{
            if (mListener != null) {
                if (swipeRevealLayout.isOpened()) {
                    swipeRevealLayout.close(true);
                }
                mListener.onAddListener(data);
            }
        });
        thresholdsContainer.setOnClickListener(v->{
            if (mListener != null) {
                if (swipeRevealLayout.isOpened()) {
                    swipeRevealLayout.close(true);
                }
                // getAdapterPosition is read at click time, so it reflects the row's current place
                // in the adapter rather than the position it had when it was bound.
                mListener.onAlertImageListener(data,getAdapterPosition());
            }
        });
        editRefRangeContainer.setOnClickListener(v->{
            if (mListener != null) {
                if (swipeRevealLayout.isOpened()) {
                    swipeRevealLayout.close(true);
                }
                mListener.onAlertEditRefRangesListener(data, getAdapterPosition());
            }
        });
        swipeRevealLayout.setSwipeListener(new SwipeRevealLayout.SimpleSwipeListener() {
            @Override
            public void onClosed(SwipeRevealLayout view) {
                super.onClosed(view);
            }

            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {
                super.onSlide(view, slideOffset);
                // Makes the menu behind the row visible once sliding starts, in case it was left
                // INVISIBLE.
                if (mSwipeLayout.getVisibility() == View.INVISIBLE || view.getVisibility() == View.GONE)
                    mSwipeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onOpened(SwipeRevealLayout view) {
                super.onOpened(view);
            }
        });

        // findViewById returns null when the layout has no graphC view, so the listener is
        // attached only when the container exists.
        if (graphContainer!=null){
            graphContainer.setOnClickListener((view1)->{
                showGraphDetails(view1.getContext());
            });
        }
    }

    private final View.OnClickListener onChartClick=v->{
        showGraphDetails(v.getContext());
    };

    /**
     * Does nothing when graphs is null or no entry matches the graph key, so tapping a row without
     * chart data has no effect.
     */
    private void showGraphDetails(Context ctx) {
        GraphCollections graphDataCollection = getGraphDataCollection();
        if (graphDataCollection != null) {
            Intent analyticsIntent = new Intent();
            analyticsIntent.setClass(ctx, HealthTrackerV2GraphActivity.class);
            analyticsIntent.putExtra("graph_details", graphDataCollection);
            analyticsIntent.putExtra("graphtype","lab");
            ctx.startActivity(analyticsIntent);

        }
    }

    /**
     * data and graphs must be stored first, because every helper below reads these fields instead
     * of taking parameters.
     */
    public void setData(LabsModel model,List<GraphCollections> graphs){
        this.data=model;
        this.graphs=graphs;
        setDateValues(model);
        testName.setText(data.getName());
        setValue();
        ref.setText(data.getRefRangeWithUnit(REF));
        // INVISIBLE rather than GONE keeps the badge's space, so rows stay aligned whether or not
        // the badge shows.
        imgBadge.setVisibility(isDoctorApp && data.isProvisioned()?View.VISIBLE: View.INVISIBLE);
        setImageAlert();
        setBandAlert();
        setChartData();
    }

    /**
     * Each missing day or month shows "-". When the model reports no date, the container is made
     * INVISIBLE, which keeps its width, so the test names stay aligned.
     */
    private void setDateValues(LabsModel model) {
        if (model.isDateAvaiable()){
            dateContainer.setVisibility(View.VISIBLE);
            if (model.getDay()!=null){
                date.setText(model.getDay());
            }else {
                date.setText("-");
            }
            if (model.getMonth()!=null){
                month.setText(model.getMonth());
            }else {
                month.setText("-");
            }
        }else{
            dateContainer.setVisibility(View.INVISIBLE);

        }
    }


    /**
     * In the doctor app the icon is tinted red for alerting labs and dark grey otherwise; in the
     * patient app it is hidden and keeps its space.
     */
    private void setImageAlert(){
        if (!isDoctorApp){
            imgAlert.setVisibility(View.INVISIBLE);
            return;
        }
        if (data.isAlert()) {
            imgAlert.setColorFilter(ContextCompat.getColor(ctx,R.color.red_threshhold), PorterDuff.Mode.SRC_IN);
        }else {
            imgAlert.setColorFilter(ContextCompat.getColor(ctx,R.color.black_33), PorterDuff.Mode.SRC_IN);
        }

    }
    /**
     * Unlike the value colour, the band turns red for out-of-range or alerting labs in both app
     * modes.
     */
    private void setBandAlert(){
        if (data.isOutOfRange()||data.isAlert()){
            band.setBackgroundColor(ContextCompat.getColor(ctx,R.color.red_threshhold));
        }else{
            band.setBackgroundColor(ContextCompat.getColor(ctx,R.color.black_33));

        }
    }

    /**
     * Colour rule: in the doctor app a value is red when it is out of range or alerting; in the
     * patient app only when it is out of range. For example, an in-range alerting lab is red for a
     * doctor and grey for a patient.
     */
    private void setValue() {
        value.setText(data.getValueWithUnit(isTab));
        if ((data.isOutOfRange()||data.isAlert())&& isDoctorApp) {
            value.setTextColor(RED_COLOUR);
        } else {
            if (data.isOutOfRange()&& !isDoctorApp){
                value.setTextColor(RED_COLOUR);
            }else{
                value.setTextColor(BLACK_333);
            }

        }

        //Set the font
        if (data.isAlert()&& isDoctorApp){
            // Because setText above replaces any earlier spans, a recycled holder loses the
            // previous row's bold. The value is then rewrapped in a span covering the whole text,
            // bold for doctor-app alerts and NORMAL otherwise.
            StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
            SpannableStringBuilder sb1 = new SpannableStringBuilder(value.getText());
            sb1.setSpan(spanBold, 0, value.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            value.setText(sb1);
        }else{
            StyleSpan spanBold = new StyleSpan(Typeface.NORMAL);
            SpannableStringBuilder sb1 = new SpannableStringBuilder(value.getText());
            sb1.setSpan(spanBold, 0, value.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            value.setText(sb1);

        }

    }



    /**
     * The chart options are rebuilt from scratch on every bind, so nothing carries over from the
     * row this holder showed before.
     */
    private void setChartData() {
        setGraph(chart);
    }

    /**
     * The legend is disabled; the layout and alignment settings have no visible effect while it is
     * off.
     */
    private HILegend getHILegendAndHide(){
        HILegend legend = new HILegend();
        legend.setLayout("horizontal");
        legend.setAlign("center");
        legend.setEnabled(false);
        return legend;
    }

    private HITitle getHITitle(){
        HITitle title = new HITitle();
        title.setText("");
        return  title;
    }

    private HIExporting getHIExporting(){
        HIExporting exporting = new HIExporting();
        exporting.setEnabled(false);
        return exporting;

    }
    private HICredits getHICredits(){
        HICredits hiCredits=new HICredits();
        hiCredits.setEnabled(false);
        return  hiCredits;
    }


    /**
     * The Y axis draws only a thin axis line: no labels, no title text and zero-width grid lines,
     * with the reference range shaded as a plot band.
     */
    private HIYAxis getHIYAxis(){
        HIYAxis lineyAxis = new HIYAxis();
        lineyAxis.setLineWidth(0.5d); //axis Line
        lineyAxis.setTitle(new HITitle());
        lineyAxis.setLabels(new HILabels());
        lineyAxis.getLabels().setEnabled(false);
        lineyAxis.getTitle().setText("");
        Double value=0d;
        lineyAxis.setGridLineWidth(value);
        lineyAxis.setMinorGridLineWidth(value);
        setPlotBandYAxis(lineyAxis);
        return  lineyAxis;
    }

    private void setPlotBandYAxis(HIYAxis lineyAxis) {
        lineyAxis.setPlotBands(getPlotBand());
    }

    /**
     * A single band spans the model's low to high reference range, in a light tint with an empty
     * label, so readings inside the normal range sit on the shaded area.
     */
    private ArrayList<HIPlotBands> getPlotBand(){

        HIPlotBands plotBands = new HIPlotBands();
        plotBands.setFrom(data.getLowRange());
        plotBands.setTo(data.getHighRange());

        plotBands.setColor(HIColor.initWithHexValue("E7F2FF"));
        plotBands.setLabel(new HILabel());
        plotBands.getLabel().setText("");

        HIPlotBands[] plotbands={plotBands};
        ArrayList<HIPlotBands> aPlotBands= new ArrayList<HIPlotBands>(Arrays.asList(plotbands));
        return  aPlotBands;

    }

    /**
     * The X axis is reduced to no labels, no grid lines and zero-length ticks, and does not start
     * or end on a tick, so the line fills the chart's width.
     */
    private HIXAxis getHIXAxis(){
        HIXAxis xAxis=new HIXAxis();
        HILabels xLabels=new HILabels();
        Boolean b=false;
        xLabels.setEnabled(b);
        xLabels.setText("");
        xAxis.setGridLineWidth(0d);
        xAxis.setLabels(xLabels);
        xAxis.setTitle(new HITitle());
        xAxis.getLabels().setEnabled(b);
        xAxis.setEndOnTick(b);
        xAxis.setStartOnTick(b);
        xAxis.setTickLength(0);
        return xAxis;
    }

    /**
     * Combines the hidden legend, empty title, disabled exporting, credits and tooltip, and the
     * two bare axes into a single-line sparkline, then hands it to the chart view.
     */
    private void setGraph(HIChartView chartView){
        HIOptions option=new HIOptions();
        option.setLegend(getHILegendAndHide());
        option.setTitle(getHITitle());
        option.setExporting(getHIExporting());
        option.setCredits(getHICredits());

        HITooltip tooltip = new HITooltip();
        Boolean b=false;
        tooltip.setFollowTouchMove(b);
        tooltip.setEnabled(b);
        option.setTooltip(tooltip);

        HIYAxis yaxis=getHIYAxis();
        option.setYAxis(new ArrayList<HIYAxis>(Collections.singletonList(yaxis)));

        HIXAxis xAxis=getHIXAxis();
        option.setXAxis(new ArrayList<HIXAxis>(Collections.singletonList(xAxis)));

        option.setPlotOptions(new HIPlotOptions());


        HILine line1 = new HILine();
        line1.setColor(HIColor.initWithHexValue("007AFF"));
        ArrayList<Object> dats = getGraphDataValues();
        // With no matching readings, the chart and its tap overlay become INVISIBLE, so there is
        // nothing to tap, and the series is set without data.
        if(dats.size()==0){
            chartView.setVisibility(View.INVISIBLE);
            graphUpper.setVisibility(View.INVISIBLE);
        }else{
            chartView.setVisibility(View.VISIBLE);
            graphUpper.setVisibility(View.VISIBLE);
            line1.setData(dats);
        }

        // The series is set in both branches, so a recycled chart view always gets replaced
        // options rather than keeping the previous row's line.
        option.setSeries(new ArrayList<>(Arrays.asList(line1)));
        chartView.setOptions(option);


    }


    /**
     * Copies the readings of the first graph whose title matches the model's graph key, ignoring
     * case. It returns an empty list when graphs is null or nothing matches, and setGraph treats
     * an empty list as no chart.
     */
    private ArrayList getGraphDataValues() {
        ArrayList<Object> renderingGraphValue = new ArrayList<>();
        if (graphs!=null) {
            for (int i = 0; i < graphs.size(); i++) {
                // equalsIgnoreCase is called on the model's graph key, so the key must be non-null
                // whenever graphs is non-null.
                if (this.data.getGraphKey().equalsIgnoreCase(graphs.get(i).getTitle())) {
                    renderingGraphValue.addAll(graphs.get(i).getGraphCollectionList());
                    break;
                }
            }
        }
        LogUtils.LOGD("GRAPH_LABS","name "+data.getName()+ " size "+renderingGraphValue.size()+ " rendering data "+renderingGraphValue);
        return renderingGraphValue;
    }

    /**
     * Uses the same first-match, case-insensitive title lookup as getGraphDataValues, but returns
     * the whole collection for the detail screen, or null when nothing matches.
     */
    private GraphCollections getGraphDataCollection() {
        GraphCollections graphCollections=null;
        if (graphs!=null){
            for (int i = 0; i < graphs.size(); i++) {
                if (this.data.getGraphKey().equalsIgnoreCase(graphs.get(i).getTitle()))
                {
                    graphCollections= graphs.get(i);
                    break;
                }
            }
        }
        return  graphCollections;
    }
    /**
     * The adapter calls this on every bind, before setData, so the swipe actions forward to its
     * listener.
     */
    public void addListener(LabsFragment.OnListFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

}
