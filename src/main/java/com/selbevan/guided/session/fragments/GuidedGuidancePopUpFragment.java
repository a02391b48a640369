/*
 * Shows a pop-up list of guidance for one day, with a calendar that marks the days that have
 * guidance. The CignaGuidanceModel passed to newInstance supplies the starting date and flags that
 * choose health-tracker guidance, vital guidance or both. When both are set, the vital request is
 * sent only from the health-tracker callback, so vital items are appended after the tracker items.
 * On view creation the fragment also requests the guidance dates from the first of that month up
 * to the given date, and marks them on a child CalendarFragment. Picking a marked day replaces the
 * shared data field and fetches again, while picking an unmarked day empties the list.
 */
package com.selbevan.guided.session.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.framework.v2.model.CignaGuidanceModel;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment;
import com.prinevio.ichframework.calendar_provider.weekview.util.ProviderDateUtil;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.HealthTrackerBaseFragment;
import com.selbevan.guided.session.adapter.GuidedGuidancePopupListAdapter;
import com.selbevan.guided.session.model.CignaGuidance;
import com.selbevan.guided.session.model.CignaVitalsGuidance;
import com.selbevan.guided.session.model.GuidanceBase;
import com.selbevan.patientapp.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidedGuidancePopUpFragment extends HealthTrackerBaseFragment {
    private Context context;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private GuidedGuidancePopupListAdapter mAdapter;
    private ImageView imgViewClose;
    private TextView titleTv, dateTxt;
    private RelativeLayout calenderView;
    private ImageView imgArrow;
    LinearLayout calendarContainer;
    /**
     * The entry being shown; its date and flags drive every guidance request. hasDateEvent
     * replaces it when a calendar pick matches, and clearRecycleViewdata sets it to null, after
     * which getGuidances does nothing.
     */
    CignaGuidanceModel data;
    private CalendarFragment mCalendarFragment;
    Calendar calendarMonth;
    boolean isDateClicked;
    boolean isCalenderClicked;
    /**
     * Combined list given to the adapter. Health-tracker results replace its contents, vital
     * results are appended, and it is set to null before each fetch for a newly picked day.
     */
    private ArrayList<GuidanceBase> guidanceLst;
    /**
     * Entries returned by the dates request plus the current data. It stays null until the first
     * dates response, so hasDateEvent returns false for any pick made before then.
     */
    private List<CignaGuidanceModel> dateLists;
    private String dateQueryParam;
    private boolean isScrollToday;
    String monthStartDate;
    String monthEndDate;
    private final String TAG=GuidedGuidancePopUpFragment.class.getSimpleName();
    //no data
    TextView noDataAvailable;

    /**
     * Stores the entry whose date and flags decide what is fetched; with null, no guidance is
     * requested.
     */
    public static GuidedGuidancePopUpFragment newInstance(CignaGuidanceModel data) {
        GuidedGuidancePopUpFragment fragment = new GuidedGuidancePopUpFragment();
        fragment.setDate(data);
        return fragment;
    }

    private void setDate(CignaGuidanceModel data) {
        this.data = data;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mMainView = inflater.inflate(R.layout.guided_guidance_popup_view,
                container, false);
        // Captured before initUI because the layout manager, requests, resources and adapter all
        // read this field.
        context = getActivity();
        initUI(mMainView);
        return mMainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The range runs from day 1 of data's month to data's own date; the calendar stays hidden
        // until its header is tapped.
        String queryParam=getDateQueryParam();
        getGuidances();
        hideCalendar();
        getGuidanceDates(queryParam);
    }

    private void getGuidances() {
        // Health-tracker guidance is requested first when both flags are set; htGuidanceCallback
        // then sends the vital request.
        if (data==null)return;
        if (data.getHealthtracker())
            getHtGuidanceData();
        else if (data.getVital())
            getVitalGuidanceData();
    }

    /**
     * Init UI classes.
     *
     * @param mView
     */

    private void initUI(View mView) {
        noDataAvailable=(TextView)mView.findViewById(com.prinevio.ichframework.R.id.noDataTextView);
        mRecyclerView = (RecyclerView) mView
                .findViewById(com.prinevio.ichframework.R.id.guidance_recycler_view);
        dateTxt=(TextView)mView.findViewById(R.id.txt_date);
        imgViewClose = (ImageView) mView.findViewById(R.id.img_close);
        titleTv = (TextView) mView.findViewById(R.id.title);
        imgArrow = (ImageView) mView.findViewById(R.id.img_drop_down);
        calendarContainer = mView
                .findViewById(R.id.layout_calendar);
        calenderView = (RelativeLayout) mView.findViewById(R.id.calender_view);

        mRecyclerView.setHasFixedSize(true);
        setProgressBarLayout(mView);

        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        imgViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissFragmentDialog();
            }
        });

        // setdate needs dateTxt and setUpCalendar needs calenderView, both found above.
        // addCalenderView must run before the dates response, since that callback updates the
        // calendar only when mCalendarFragment exists.
        setTitle();
        setdate();
        addCalenderView();
        setUpCalendar();
    }

    private void setdate() {
        if(data!=null){
            // A null or unparseable date makes getCalendarFromDate return null, and the date text
            // is then left as laid out.
            Calendar calendar=getCalendarFromDate(data.getDate());
            setDateText(calendar);
        }

    }

    private void setDateText(Calendar calendar) {
        if(calendar==null)return;
        String date=DateUtils.convertDateToMediumFormatWithoutTimeZone(calendar.getTime());
        dateTxt.setText(date);
    }

    private void setUpCalendar() {
        calenderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting this on the first tap lets later month changes request that month's
                // guidance dates.
                isgetGuidanceHistory=true;
                toggleCalenderView();
            }
        });
    }

    private void hideCalendar() {
        calendarContainer.setVisibility(View.GONE);
    }

    private void addCalenderView() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager
                .beginTransaction();
        mCalendarFragment = new CalendarFragment();
        mCalendarFragment.hideHeaderLayout();

        // Placed through the child fragment manager so the calendar lives inside
        // calendarContainer; toggleCalenderView only changes that container's visibility.
        fragmentTransaction.replace(calendarContainer.getId(), mCalendarFragment,
                null).commit();

        mCalendarFragment.enableFutureDate(false);
        mCalendarFragment.hideShowCalendarHeader(false);
        mCalendarFragment.toggleCalendarViewON(false);
        mCalendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                // Uses the same yyyy-MM-dd text as the dates in dateLists, so hasDateEvent can
                // compare strings.
                String date = (new SimpleDateFormat("yyyy-MM-dd")).format(calendar.getTime());
                setDateText(calendar);
                // hasDateEvent also sets data to the matching entry, and getGuidances below uses
                // that entry's date and flags.
                if(hasDateEvent(dateLists, date)){
                    calendarMonth=(Calendar)calendar.clone();
                    maxDateNext=ProviderDateUtil.yyyymmddDateFormat(calendar);
                    maxDatePrevious=ProviderDateUtil.yyyymmddDateFormat(calendar);
                    dateQueryParam=getDateQueryParam(maxDatePrevious,maxDateNext);
                    // Dropping the list makes the next response start a fresh list instead of
                    // merging into the previous day's items.
                    if(guidanceLst!=null){
                        guidanceLst.clear();
                        guidanceLst=null;
                    }
                    getGuidances();
                    isDateClicked=true;
                }else{
                    // Sets data to null, so later picks fetch guidance only after matching a
                    // marked day.
                    clearRecycleViewdata();
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.no_guidance_on)+" "+date, Toast.LENGTH_SHORT).show();
                }
                // Closes the calendar after either outcome.
                toggleCalenderView();
            }

            @Override
            public void onMonthChange(Calendar calendar) {
                // Works on the passed calendar, which this changes. For a 30-day month the actual
                // maximum is 30, so monthStartDate is day 1 and monthEndDate is day 30.
                calendarMonth = (Calendar) calendar.clone();
                int defaultCurrentMonth = calendar.getActualMaximum(Calendar.DATE);
                calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
                monthStartDate = ProviderDateUtil.yyyymmddDateFormat(calendar);
                calendar.set(Calendar.DATE, defaultCurrentMonth);
                monthEndDate = ProviderDateUtil.yyyymmddDateFormat(calendar);
                if(isgetGuidanceHistory){
                    String monthDateQueryParam=getDateQueryParam(monthStartDate, monthEndDate);
                    getGuidanceDates(monthDateQueryParam);
                }
            }
        });
    }


    private void setTitle() {
        try {
            // Any exception here, such as missing user data, is logged and leaves the title as
            // laid out.
            UserPreference.getUserData(context).getProviderName();
            String guidance = getString(R.string.your_guidance);
            titleTv.setText("" + guidance);
        } catch (Exception e) {
            LogUtils.LOGE("POPUP", " setTitle " + e.getMessage());
        }
    }



    private void toggleCalenderView() {
        if (calendarContainer.getVisibility() == View.VISIBLE)
            calendarContainer.setVisibility(View.GONE);
        else
            calendarContainer.setVisibility(View.VISIBLE);
    }

    String maxDatePrevious="2019-10-27";
    String maxDateNext="2019-10-27";
    boolean isSecondTimeCall=true;
    /**
     * Stays false until the calendar header is first tapped, so month changes reported before then
     * send no dates request.
     */
    private boolean isgetGuidanceHistory=false;

    private void getGuidanceDates(String queryParam) {
        // The query, for example end=<date>&start=<first of month>, is put into the
        // v2_guidance_dates string.
        String url=String.format(getString(R.string.v2_guidance_dates),queryParam);
        callWebService(url,guidanceDatesCallback);
    }
    WebServiceV2.WebServiceCallback guidanceDatesCallback=new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            hideProgressBar();
           // parseDates gives null for a missing message array or bad JSON. An empty list is used
           // instead, so the calendar still gets its events reset.
           dateLists=parseDates(response);
            if(dateLists==null)dateLists=new ArrayList<>();
           // Adding the current entry keeps its day marked and selectable even when the response
           // leaves it out.
           if(data!=null)dateLists.add(data);
            if(mCalendarFragment!=null) setCalendarData(dateLists);
        }
    };

    private List<CignaGuidanceModel> parseDates(JSONObject response){
        try {
            JSONArray msgArray =  response.getJSONArray("message");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CignaGuidanceModel objects rather than maps.
            Type userListType = new TypeToken<List<CignaGuidanceModel >>(){}.getType();
            return new Gson().fromJson(msgArray.toString(), userListType);
        } catch (Exception e) {
            return null;
        }

    }
    private void getVitalGuidanceData() {

        // Only the current entry's date is sent, formatted into v2_vital_guidance.
        String reqArgs = "date="+data.getDate();
        String url=String.format(getString(R.string.v2_vital_guidance),reqArgs);
        callWebService(url,vitalGuidanceCallback);
    }

    private void getHtGuidanceData() {

        String reqArgs = "date="+data.getDate();
        String url=String.format(getString(R.string.v2_ht_guidance),reqArgs);
        callWebService(url,htGuidanceCallback);

    }

    private void callWebService(String url, WebServiceV2.WebServiceCallback callbacks){
        // Each callback hides this progress bar when its response arrives. destroy is called
        // before getInstance on every request, and the session token comes from the stored user
        // data.
        showProgressBar();
        HealthTrackerWebservice.destroy();
        HealthTrackerWebservice.getInstance(context).getGuidanceData(false,
                callbacks,
                UserPreference.getUserData(context).getSessionToken(),url);
    }



    WebServiceV2.WebServiceCallback htGuidanceCallback=new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            hideProgressBar();
            parseHTGuidance(response);
            // Chaining the vital request here means parseVitalGuidance appends to the list this
            // tracker response just filled.
            if (data!=null && data.getVital()){
                getVitalGuidanceData();
            }
        }
    };

    WebServiceV2.WebServiceCallback vitalGuidanceCallback=new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            hideProgressBar();
            parseVitalGuidance(response);
        }
    };

    private String getDateQueryParam() {

        // Without a starting entry there is no range to build, so this logs and returns null.
        if (data==null) {
            LogUtils.LOGD("GUIDANCE_POPUP","query params initial date null");
            return null;
        }
        String endDate=data.getDate();
        // getStartDate gives day 1 of data's month. For an entry dated on the 15th the result is
        // end=<the 15th>&start=<the 1st>, and start is left out when parsing fails.
        String startDate=getStartDate();
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("end");
        stringBuilder.append("=");
        stringBuilder.append(endDate);
        if(startDate!=null){
            stringBuilder.append("&");
            stringBuilder.append("start");
            stringBuilder.append("=");
            stringBuilder.append(startDate);
        }
        LogUtils.LOGD("GUIDANCE_POPUP","query params : "+stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Moves the parsed date to the first day of its month and formats it with ProviderDateUtil. On
     * a parse error it logs and returns null.
     */
    private String getStartDate() {
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date=simpleDateFormat.parse(data.getDate());
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            String calendarDate=ProviderDateUtil.yyyymmddDateFormat(calendar);
            return calendarDate;
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.LOGD("GUIDANCE_POPUP","query params : "+e);
        }
        return null;
    }
    /**
     * Returns null when the input is null or the stored entry's date does not parse as yyyy-MM-dd.
     */
    private Calendar getCalendarFromDate(String inputDate) {
        if(inputDate==null)return null;
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date=simpleDateFormat.parse(data.getDate());
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            LogUtils.LOGD("GUIDANCE_POPUP","query params : "+e);
        }
        return null;
    }

    /**
     * Builds the same layout as the no-argument version. onDateSelected passes one day as both
     * ends, and onMonthChange passes the month's first and last days.
     */
    private String getDateQueryParam(String startDate, String endDate) {
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("end");
        stringBuilder.append("=");
        stringBuilder.append(endDate);
        if(startDate!=null){
            stringBuilder.append("&");
            stringBuilder.append("start");
            stringBuilder.append("=");
            stringBuilder.append(startDate);
        }
        LogUtils.LOGD("GUIDANCE_POPUP","query params : "+stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Returns null when message is missing or Gson cannot map it; callers treat null as no items.
     */
    protected ArrayList<CignaVitalsGuidance> parseVitalGuidanceFromObj(JSONObject response) {

        try {
            JSONArray msgArray = response.getJSONArray("message");
            Type userListType = new TypeToken<ArrayList<CignaVitalsGuidance>>(){}.getType();
            return new Gson().fromJson(msgArray.toString(), userListType);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works like parseVitalGuidanceFromObj but logs the failure before returning null.
     */
    protected ArrayList<CignaGuidance> parseGuidance(JSONObject response) {
        try {
            JSONArray msgArray = response.getJSONArray("message");
            Type userListType = new TypeToken<ArrayList<CignaGuidance>>(){}.getType();
            return new Gson().fromJson(msgArray.toString(), userListType);
        } catch (JSONException e) {
            LogUtils.LOGE(TAG,"parseGuidance JSONException "+e.getMessage());
        } catch (Exception e) {
            LogUtils.LOGE(TAG,"parseGuidance "+e.getMessage());
        }
        return null;
    }

    private void parseVitalGuidance(JSONObject response) {
        if (response == null) return;
        ArrayList<CignaVitalsGuidance> arrayList = parseVitalGuidanceFromObj(response);
        // Titles are set before the items are added to guidanceLst.
        checkBloodPressure(arrayList);
        // Vital items are appended and keep any tracker items fetched first. A null parse result
        // still creates an empty list, so setAdapter shows the no-data text.
        if (guidanceLst == null) {
            guidanceLst = new ArrayList<GuidanceBase>();
            if (arrayList != null) guidanceLst.addAll(arrayList);
        } else if (arrayList != null) {
            guidanceLst.addAll(arrayList);
        }
        setAdapter();
    }

    /**
     * Gives blood-pressure vitals a display title from resources; other vitals are left unchanged.
     * The systolic and diastolic checks must come before the plain BloodPressure check, because
     * both of those names also contain BloodPressure.
     */
    private void checkBloodPressure(ArrayList<CignaVitalsGuidance> arrayList) {
        if(arrayList==null)return;
        for (int i = 0; i < arrayList.size(); i++) {
            CignaVitalsGuidance cignaVitalsGuidance = arrayList.get(i);
            if (cignaVitalsGuidance.getVital().contains("BloodPressure_Systolic")) {
                cignaVitalsGuidance.setVitalTitle(getResources().getString(R.string.vital_bp_sys));
                continue;
            }
            if (cignaVitalsGuidance.getVital().contains("BloodPressure_Diastolic")) {
                cignaVitalsGuidance.setVitalTitle(getResources().getString(R.string.vital_bp_dias));
                continue;
            }
            if (cignaVitalsGuidance.getVital().contains("BloodPressure")) {
                cignaVitalsGuidance.setVitalTitle(getResources().getString(R.string.blood_pressure));
                continue;
            }
        }
    }

    private void parseHTGuidance(JSONObject response) {
        if (response == null) return;
        ArrayList<CignaGuidance> arrayList = parseGuidance(response);

        // Tracker items replace the current contents. If parsing fails while a list exists, the
        // old contents stay on screen.
        if (guidanceLst == null) {
            guidanceLst = new ArrayList<GuidanceBase>();
            if (arrayList != null) guidanceLst.addAll(arrayList);
        } else if (arrayList != null) {
            guidanceLst.clear();
            guidanceLst.addAll(arrayList);
        }
        setAdapter();
    }

    private void setAdapter() {
        // A null or empty list shows the no-data text. Otherwise a new adapter is built over
        // guidanceLst on every call, instead of the old one being updated.
        if (guidanceLst == null || guidanceLst.size() == 0) {
            noDataAvailable.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            LogUtils.LOGE(TAG,"setAdapter()  no data");
        }
        else {
            LogUtils.LOGE(TAG, "setAdapter()  data avaiable ");
            noDataAvailable.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter = new GuidedGuidancePopupListAdapter(context, guidanceLst, this);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    public  void setCalendarData(List<CignaGuidanceModel> calendarData){
        if (calendarData!=null){
            setEventsOnCalendar(calendarData);
        }

    }

    private void clearRecycleViewdata(){
        // Clearing data stops getGuidances and the dates callback from using the old entry.
        data=null;
        if(mAdapter!=null)
            mAdapter.clearData();
        setEmptyMsg(true);
    }

    private void setEmptyMsg(boolean b ) {
        if(b) {
            noDataAvailable.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }else {
            noDataAvailable.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Uses contains, so a stored date with extra text after yyyy-MM-dd, such as a time, still
     * matches. The first match wins and becomes data.
     */
    private boolean hasDateEvent(List<CignaGuidanceModel> list, String date){
        //yyyy-MM-dd
        if(list==null)return false;
        for(int i=0;i<list.size();i++){
            if(list.get(i)!=null&&list.get(i).getDate()!=null&&list.get(i).getDate().contains(date)){
                data=list.get(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Parses each entry's yyyy-MM-dd date and passes the list to the calendar with 0 as the second
     * argument, then calls resetEvents. A date that fails to parse has its exception printed.
     */
    public void setEventsOnCalendar(List<CignaGuidanceModel> items) {
        ArrayList<Date> dateList = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (items == null) return;
        Date date = null;
        for (CignaGuidanceModel item : items) {
            try {
                date = simpleDateFormat.parse(item.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (date != null) {
                dateList.add(date);
            }
        }
        mCalendarFragment.setEvents(dateList, 0);
        mCalendarFragment.resetEvents();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies only when a dialog exists. Tablets get their width from the
        // cigna_guidance_dialog_width dimension and full height, while other devices fill the
        // screen both ways.
        Dialog dialog = getDialog();
        if (dialog != null)
            if(Utils.isTablet(context)){
                int width = (int) context
                        .getResources().getDimension(R.dimen.cigna_guidance_dialog_width);
                dialog.getWindow().setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
            }else
        {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

}
