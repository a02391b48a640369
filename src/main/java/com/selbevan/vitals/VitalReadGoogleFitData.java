/*
 * Reconciles steps, weight and heart rate between Google Fit and a caller's map of server vitals.
 * The constructor connects a GoogleApiClient tied to the activity; on connection an AsyncTask runs
 * readData, which matches each Fit reading against the map entry of the same key. Matching is by
 * date, plus value for steps and weight: a newer Fit reading updates the model and queues a row,
 * and a newer server step count or weight is written back into Fit and queued too. onPostExecute
 * releases the client and posts queued rows, or hands the listener the map when none were queued.
 */
package com.selbevan.vitals;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.vitals.model.VitalsDataModel;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.vitalInterface.GoogleFitCallback;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class VitalReadGoogleFitData {

    /**
     * Stands in for a server date that is null or the text "null"; it is parsed with the same
     * pattern as real server dates, so a Fit reading timestamped after it wins the date check.
     */
    public static final String DEFAULT_DATE = "2012-07-31T13:49:28.000Z";

    /**
     * Used as the log tag and as the prefix of both stream names written to Fit, so changing it
     * changes the data source names of later writes.
     */
    private String TAG = "VitalReadGoogleFitData";

    private Context mContext;

    /**
     * Replaced in the constructor by the caller's map, so model changes made in readData are seen
     * through the caller's reference; the keys "Activity", "Weight" and "HeartRate" select which
     * vitals are synced.
     */
    LinkedHashMap<String, VitalsDataModel> vitalHashmap = new LinkedHashMap<>();
    /**
     * JSON keys of each queued row, e.g. {"value": 3400, "date": ..., "vital": "Activity", "unit":
     * "Steps"}.
     */
    public static final String KEY_VALUE = "value", KEY_RAWDATE = "date", KEY_NAME = "vital", KEY_UNIT = "unit";
    /**
     * Created by buildFitnessClient and used by every blocking Fit call; released in
     * onPostExecute.
     */
    GoogleApiClient mClient = null;
    boolean isUpdateRequired = false;

    FragmentActivity activity;

    GoogleFitCallback listner;

    /**
     * Handed to the post in onPostExecute; the listener receives the map only when the response's
     * success field is 1, and any other response leaves it uncalled.
     */
    WebServiceV2.WebServiceCallback googleFitPostCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response.optInt("success") == 1) {
                listner.getUpdatedVitalHashMap(vitalHashmap);
            }

        }
    };

    /**
     * Builds and connects the client at once; everything else follows from the connection
     * callback, and an exception during setup is only printed, so no read is scheduled.
     */
    public VitalReadGoogleFitData(Context context, GoogleFitCallback listener, LinkedHashMap<String, VitalsDataModel> hashMap, FragmentActivity fragmentActivity) {
        mContext = context;
        vitalHashmap = hashMap;
        activity = fragmentActivity;
        listner = listener;
        try {
            buildFitnessClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared after the constructor but, as an instance initializer, created before the
     * constructor body runs; readData appends rows here and returns this same array, so rows
     * accumulate across reads.
     */
    JSONArray jsonArray = new JSONArray();

    /**
     * enableAutoManage binds the client to the activity's lifecycle; the two write scopes cover
     * the step and weight writes readData can make back into Fit.
     */
    private void buildFitnessClient() {
        mClient = new GoogleApiClient.Builder(mContext)
                .addApi(Fitness.RECORDING_API)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.SENSORS_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .addConnectionCallbacks(
                        new GoogleApiClient.ConnectionCallbacks() {
                            @Override
                            public void onConnected(Bundle bundle) {
                                Log.i(TAG, "Connected!!!");
                                // onConnected runs on the main thread while readData blocks on
                                // await, so the read goes to an AsyncTask; each connection starts
                                // a new task.
                                readGoogleFitData vitalReadGoogleFitData = new readGoogleFitData();
                                vitalReadGoogleFitData.execute();
                            }

                            @Override
                            public void onConnectionSuspended(int i) {
                                // If your connection to the sensor gets lost at some point,
                                // you'll be able to determine the reason and react to it here.
                                if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
                                    Log.i(TAG, "Connection lost.  Cause: Network Lost.");
                                } else if (i == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
                                    Log.i(TAG, "Connection lost.  Reason: Service Disconnected");
                                }
                            }
                        }
                )
                .enableAutoManage(activity, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.w(TAG, "Google Play services connection failed. Cause: " +
                                result.toString());
                    }
                })
                .build();
        mClient.connect();
    }

    /**
     * Runs readData on a background thread and hands its array to onPostExecute on the main
     * thread.
     */
    public class readGoogleFitData extends AsyncTask<Void, Void, JSONArray> {

        @Override
        protected JSONArray doInBackground(Void... voids) {

            return readData();
        }

        @Override
        protected void onPostExecute(JSONArray jsonObject) {
            Log.i(TAG, "Data:" + jsonObject);
            // Fit access ends here: stopAutoManage detaches the client from the activity and
            // disconnect closes it, since the post that follows needs no Fit call.
            mClient.stopAutoManage(activity);
            mClient.disconnect();
            VitalsWebservice2.destroy();
            try {
                // An empty array means no vital changed or the read failed before queuing
                // anything, so the listener gets the map without a network call.
                if (jsonObject.length() > 0) {
                    VitalsWebservice2.getInstance(mContext).postVitalsDataGoogleFit(false, googleFitPostCallback, jsonObject);
                } else {
                    listner.getUpdatedVitalHashMap(vitalHashmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the last five weeks of weight and heart rate plus today's step total, then handles
     * Activity, Weight and HeartRate in that order. Any exception drops to the single catch at the
     * end, skipping every vital not yet handled, and the array returns with the rows queued so
     * far.
     */
    private JSONArray readData() {
        try {
            JSONObject heartRate = new JSONObject();
            JSONObject Weight = new JSONObject();
            JSONObject Activity = new JSONObject();

            Calendar cal = Calendar.getInstance();
            Date now = new Date();
            cal.setTime(now);
            long endTime = cal.getTimeInMillis();
            // Window example: a run at noon on a Wednesday reads from noon on the Wednesday five
            // weeks earlier up to now.
            cal.add(Calendar.WEEK_OF_YEAR, -5);
            long startTime = cal.getTimeInMillis();

            // setLimit(1) caps each read at one data point, so at most one weight and one heart
            // rate reading reach the loops below.
            DataReadRequest readRequestWeight = new DataReadRequest.Builder()
                    .read(DataType.TYPE_WEIGHT)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .setLimit(1)
                    .build();
            DataReadRequest readRequestHeartRate = new DataReadRequest.Builder()
                    .read(DataType.TYPE_HEART_RATE_BPM)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .setLimit(1)
                    .build();


            // Each await blocks up to a minute and must not run on the main thread, which is why
            // readData is called only from the AsyncTask; both reads happen even when the map
            // lacks the key.
            DataReadResult dataReadResultWeight = Fitness.HistoryApi.readData(mClient, readRequestWeight).await(1, TimeUnit.MINUTES);
            DataReadResult dataReadResultHeartRate = Fitness.HistoryApi.readData(mClient, readRequestHeartRate).await(1, TimeUnit.MINUTES);
            //Used for non-aggregated data
            List<DataSet> dataSets = dataReadResultWeight.getDataSets();

            List<DataSet> dataSetsHeartRate = dataReadResultHeartRate.getDataSets();

            // Steps are synced only when the caller's map has an "Activity" entry; the same holds
            // for "Weight" and "HeartRate" below.
            if (vitalHashmap.containsKey("Activity")) {
                VitalsDataModel vitalsDataModel_activity = vitalHashmap.get("Activity");

                long total = 0;
                // readDailyTotal gives today's step total as one aggregated point; a failed status
                // only logs and leaves total at 0.
                PendingResult<DailyTotalResult> result = Fitness.HistoryApi.readDailyTotal(mClient, DataType.TYPE_STEP_COUNT_DELTA);
                DailyTotalResult totalResult = result.await(30, TimeUnit.SECONDS);
                if (totalResult.getStatus().isSuccess()) {
                    DataSet totalSet = totalResult.getTotal();
                    // An empty set gives 0; otherwise the steps field of the first point is used,
                    // e.g. a single point of 3400 steps gives total 3400.
                    total = totalSet.isEmpty()
                            ? 0
                            : totalSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt();
                    if (totalSet.getDataPoints().size() > 0) {
                        DataPoint dp = totalSet.getDataPoints().get(0);

                        // The Fit timestamp is formatted here and parsed back into dapi with the
                        // same pattern, while converted_server_date is the form stored in the
                        // model and posted.
                        String converted_date = Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.format(dp.getTimestamp(TimeUnit.MILLISECONDS));
                        String converted_server_date = DateUtils.convertDateToServerFormat2(new Date(dp.getTimestamp(TimeUnit.MILLISECONDS)));

                        String date_fitness;

                        if (vitalsDataModel_activity.getRawDate() != null) {
                            if (!vitalsDataModel_activity.getRawDate().equalsIgnoreCase("null")) {
                                date_fitness = vitalsDataModel_activity.getRawDate();
                            } else {
                                // With no server date, the fallback date is used, so a Fit total
                                // counts as newer and replaces the server value.
                                date_fitness = DEFAULT_DATE;
                            }
                        } else {
                            date_fitness = DEFAULT_DATE;
                        }

                        Date dapi = Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.parse(converted_date);
                        Log.w("Google Fit ", "Google fit date " + dapi);
                        // Only the server date is shifted to the local time zone before comparing;
                        // the Fit date keeps its plain parse.
                        Date dfitness = DateUtils.convertToLocalTimeZone(Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.parse(date_fitness));

                        String val_activity;
                        // A null server value counts as "0", so any non-zero Fit total goes on to
                        // the date check.
                        if (vitalsDataModel_activity.getValue() != null) {
                            val_activity = vitalsDataModel_activity.getValue();
                        } else {
                            val_activity = "0";
                        }
                        // Nothing happens when the totals match, whatever the dates.
                        // Integer.parseInt throws on a stored value such as "3000.5", which ends
                        // the whole read through the outer catch.
                        if (total != Integer.parseInt(val_activity)) {
                            // Fit newer, e.g. Fit 3400 against server "3000" with an earlier
                            // server date: the model becomes "3400" with the Fit date and a row
                            // with value 3400 is queued.
                            if (dapi.after(dfitness)) {
                                vitalsDataModel_activity.setValue("" + total);
                                vitalsDataModel_activity.setDate(converted_server_date);

                                Activity.put(KEY_VALUE, total);
                                Activity.put(KEY_RAWDATE, converted_server_date);
                                Activity.put(KEY_NAME, "Activity");
                                Activity.put(KEY_UNIT, "Steps");
                                jsonArray.put(Activity);
                            } else if (dapi.before(dfitness)) {
                                Activity.put(KEY_VALUE, vitalsDataModel_activity.getValue());
                                Activity.put(KEY_RAWDATE, vitalsDataModel_activity.getRawDate());

                                long longServerDate = dfitness.getTime();
                                // Not wrapped in its own try, so an exception from this write
                                // skips Weight and HeartRate through the outer catch.
                                updateStepsInGoogleFit(Integer.parseInt(val_activity), longServerDate);

                                Activity.put(KEY_NAME, "Activity");
                                Activity.put(KEY_UNIT, "Steps");
                                jsonArray.put(Activity);
                            } else {
                                LogUtils.LOGD("robin", "both date is same");
                            }
                        }

                    }
                } else {
                    Log.w(TAG, "There was a problem getting the step count.");
                }
                Log.i(TAG, "Total steps: " + total);
            }

            if (vitalHashmap.containsKey("Weight")) {
                VitalsDataModel vitalsDataModel_weight = vitalHashmap.get("Weight");
                // Only the first point of each data set is used, and each field of its data type
                // is compared separately.
                for (DataSet dataSet : dataSets) {
                    if (dataSet.getDataPoints().size() > 0) {
                        if (dataSet.getDataPoints().get(0) != null) {
                            DataPoint dp = dataSet.getDataPoints().get(0);
                            for (Field field : dp.getDataType().getFields()) {
                                String converted_date = Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.format(dp.getTimestamp(TimeUnit.MILLISECONDS));
                                String converted_server_date = DateUtils.convertDateToServerFormat2(new Date(dp.getTimestamp(TimeUnit.MILLISECONDS)));

                                String weight_date_fitness;
                                if (vitalsDataModel_weight.getRawDate() != null && !vitalsDataModel_weight.getRawDate().equalsIgnoreCase("null")) {
                                    weight_date_fitness = vitalsDataModel_weight.getRawDate();
                                } else {
                                    weight_date_fitness = DEFAULT_DATE;
                                }

                                Date dapi_weight = Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.parse(converted_date);
                                Date dfitness_weight = DateUtils.convertToLocalTimeZone(Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.parse(weight_date_fitness));

                                String val_weight = "" + dp.getValue(field);
                                String weight;
                                if (vitalsDataModel_weight.getValue() != null) {
                                    weight = vitalsDataModel_weight.getValue();
                                } else {
                                    weight = "0";
                                }

                                // Values are compared as floats, so "70" and "70.0" count as equal
                                // and queue nothing; the Fit reading is compared with the stored
                                // value as it stands, without unit conversion.
                                if (Float.parseFloat(val_weight) != Float.parseFloat(weight)) {
                                    // Unlike steps, equal dates also take the Fit value here.
                                    if (dapi_weight.after(dfitness_weight) || dapi_weight.equals(dfitness_weight)) {

                                        // Fit stores kilograms; the "standard" setting converts
                                        // the value to pounds before it is stored in the model,
                                        // while the posted value stays in kilograms under KG.
                                        if (AppSharedPref.getUnitMeasurement(mContext).equalsIgnoreCase("standard")) {
                                            val_weight = "" + Utils.convertKgtoLB(Double.parseDouble(val_weight));

                                        }

                                        // The value stored in the model is rounded by
                                        // convertToSingleFraction after any pound conversion.
                                        String weighUnitConverted = Utils.convertToSingleFraction(Double.parseDouble(val_weight)) + "";
                                        vitalsDataModel_weight.setValue("" + weighUnitConverted);
                                        vitalsDataModel_weight.setDate(converted_server_date);

                                        Weight.put(KEY_VALUE, Utils.convertToSingleFraction(Double.parseDouble("" + dp.getValue(field))) + "");
                                        Weight.put(KEY_RAWDATE, converted_server_date);
                                        Weight.put(KEY_NAME, "Weight");
                                        Weight.put(KEY_UNIT, "KG");
                                        jsonArray.put(Weight);
                                    } else if (dapi_weight.before(dfitness_weight)) {
                                        // Server newer: the stored value is used, converted from
                                        // pounds to kilograms first under the "standard" setting,
                                        // so Fit and the queued row both get kilograms.
                                        String value = weight;
                                        if (AppSharedPref.getUnitMeasurement(mContext).equalsIgnoreCase("standard")) {
                                            value = Utils.convertLBtoKG(Double.parseDouble(vitalsDataModel_weight.getValue())) + "";

                                        }
                                        value = Utils.convertToSingleFraction(Double.parseDouble(value)) + "";
                                        Weight.put(KEY_VALUE, value);
                                        Weight.put(KEY_RAWDATE, vitalsDataModel_weight.getRawDate());

                                        long longServerDate = dfitness_weight.getTime();
                                        // Written into Fit with the server timestamp; failures
                                        // inside updateWeight are caught there and do not stop the
                                        // read.
                                        updateWeight(Float.parseFloat(value), longServerDate);

                                        Weight.put(KEY_NAME, "Weight");
                                        Weight.put(KEY_UNIT, "KG");
                                        jsonArray.put(Weight);
                                    } else {
                                        LogUtils.LOGD("robin", "both date is same");
                                    }
                                }
                            }
                        }

                    }
                }
            }
            if (vitalHashmap.containsKey("HeartRate")) {
                VitalsDataModel vitalsDataModel_heartRate = vitalHashmap.get("HeartRate");
                // As with weight, only the first point of each data set is read, over every field
                // of its type.
                for (DataSet dataSet : dataSetsHeartRate) {
                    if (dataSet.getDataPoints().size() > 0) {
                        DataPoint dp = dataSet.getDataPoints().get(0);
                        for (Field field : dp.getDataType().getFields()) {
                            String converted_date = Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.format(dp.getTimestamp(TimeUnit.MILLISECONDS));
                            String converted_server_date = DateUtils.convertDateToServerFormat2(new Date(dp.getTimestamp(TimeUnit.MILLISECONDS)));

                            String heartRate_date_fitness;
                            if (vitalsDataModel_heartRate.getRawDate() != null && !vitalsDataModel_heartRate.getRawDate().equalsIgnoreCase("null")) {
                                heartRate_date_fitness = vitalsDataModel_heartRate.getRawDate();
                            } else {
                                heartRate_date_fitness = DEFAULT_DATE;
                            }

                            Date dapi_heartRate = Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.parse(converted_date);
                            // Unlike steps and weight, the server date is parsed here without a
                            // local time zone shift.
                            Date dfitness_heartRate = Constants.mYYYY_MM_DD_THH_MM_SS_SSS_Z.parse(heartRate_date_fitness);

                            // Heart rate has no value comparison; only the dates decide. When Fit
                            // is not newer, no heart rate row is posted.
                            if (dapi_heartRate.after(dfitness_heartRate)) {

                                vitalsDataModel_heartRate.setValue("" + dp.getValue(field));
                                vitalsDataModel_heartRate.setDate(converted_server_date);
                                heartRate.put(KEY_VALUE, dp.getValue(field));
                                heartRate.put(KEY_RAWDATE, converted_server_date);
                                heartRate.put(KEY_NAME, "HeartRate");
                                heartRate.put(KEY_UNIT, "bpm");
                            } else {
                                LogUtils.LOGD("robin", "server heart rate is not older");
                            }
                            // Name and unit are set on every pass, so whether a row is queued
                            // depends only on KEY_VALUE below.
                            heartRate.put(KEY_NAME, "HeartRate");
                            heartRate.put(KEY_UNIT, "bpm");
                        }
                        if (heartRate.has(KEY_VALUE)) {
                            jsonArray.put(heartRate);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    /**
     * Parses the string with the receiving pattern, shifts the calendar to UTC through DateUtils
     * and formats it with the default server pattern.
     */
    private String convertDateToUTC(String mydate) {
        Date date = null;
        try {
            date = Constants.mDateFormatForMyCalendarEventWhileRecieving2.parse(mydate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calFrm = Calendar.getInstance(); //get today date;

        calFrm.setTime(date);
        calFrm = DateUtils.convertTimeToUtc(calFrm);

        return DateUtils.mDefaultServerDateFormat.format(calFrm.getTime());
    }

    //Update steps on google fit
    private void updateStepsInGoogleFit(int steps, long timestamp) {
        LogUtils.LOGD("robin", "inserting in googl fit : " + steps);
        // Set a start and end time for the data point.
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long endTime = cal.getTimeInMillis();
        // Subtracts only the current hour of day, so minutes and seconds stay: at 14:25:10 the
        // start becomes 00:25:10 of the same day.
        cal.add(Calendar.HOUR_OF_DAY, -cal.get(Calendar.HOUR_OF_DAY));
        long startTime = cal.getTimeInMillis();

        // Create a data source
        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(mContext)
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setStreamName(TAG + " - step count")
                .setType(DataSource.TYPE_RAW)
                .build();

        // Create a data set
        DataSet dataSet = DataSet.create(dataSource);
        DataPoint dataPoint =
                dataSet.createDataPoint().setTimeInterval(startTime, endTime,
                        TimeUnit.MILLISECONDS);
        dataPoint.getValue(Field.FIELD_STEPS).setInt(steps);
        dataPoint.setTimestamp(timestamp, TimeUnit.MILLISECONDS);

        // Add data point to the dataset
        dataSet.add(dataPoint);


        DataUpdateRequest updateRequest = new DataUpdateRequest.Builder()
                .setDataSet(dataSet)
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();


        // Blocks up to a minute on the calling thread, which is readData's background thread; a
        // failed status is only logged.
        com.google.android.gms.common.api.Status insertStatus =
                Fitness.HistoryApi.updateData(mClient, updateRequest)
                        .await(1, TimeUnit.MINUTES);
        // Check whether the update succeeded.
        if (!insertStatus.isSuccess()) {
            Log.i(TAG, "There was a problem updating the dataset.");
            return;
        }

        Log.i(TAG, "Data update was successful.");
    }

    /**
     * Same write pattern as the step update, but over the last hour and inside its own try, so a
     * failure here is printed and readData carries on.
     */
    private void updateWeight(float weight, long timestamp) {

        try {
            // Set a start and end time for the data point.
            Calendar cal = Calendar.getInstance();
            Date now = new Date();
            cal.setTime(now);
            long endTime = cal.getTimeInMillis();
            // Example: at 14:25 the interval runs from 13:25 to 14:25.
            cal.add(Calendar.HOUR_OF_DAY, -1);
            long startTime = cal.getTimeInMillis();
            // Create a data source
            DataSource dataSource = new DataSource.Builder()
                    .setAppPackageName(mContext)
                    .setDataType(DataType.TYPE_WEIGHT)
                    .setStreamName(TAG + " - " + mContext.getResources().getString(R.string.str_weight))
                    .setType(DataSource.TYPE_RAW)
                    .build();

            // Create a data set
            DataSet dataSet = DataSet.create(dataSource);
            DataPoint dataPoint =
                    dataSet.createDataPoint().setTimeInterval(startTime, endTime,
                            TimeUnit.MILLISECONDS);
            dataPoint.getValue(Field.FIELD_WEIGHT).setFloat(weight);
            dataPoint.setTimestamp(timestamp, TimeUnit.MILLISECONDS);

            // Add data point to the dataset
            dataSet.add(dataPoint);


            DataUpdateRequest updateRequest = new DataUpdateRequest.Builder()
                    .setDataSet(dataSet)
                    .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build();


            com.google.android.gms.common.api.Status insertStatus =
                    Fitness.HistoryApi.updateData(mClient, updateRequest)
                            .await(1, TimeUnit.MINUTES);
            // Check whether the update succeeded.
            if (!insertStatus.isSuccess()) {
                Log.i(TAG, "There was a problem updating the dataset.");
                return;
            }

            Log.i(TAG, "Data update was successful.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the same map the caller passed in, not a copy, with any model updates readData made.
     */
    public HashMap<String, VitalsDataModel> returnData() {
        return vitalHashmap;
    }

    /**
     * Labels a date as today or yesterday with its formatted time, otherwise falls back to
     * DateUtils' short format of the Date's toString text.
     */
    private String showSelectedDate(Date date) {
        String dateForPrint = "" + date;

        String time = Constants.mTimeFormatter.format(date);
        long time_mills = date.getTime();

        if (android.text.format.DateUtils.isToday(time_mills)) {
            return mContext.getResources().getString(R.string.str_today_at) + " " + time;
        } else if (isYesterday(time_mills)) {
            return mContext.getResources().getString(R.string.str_yesterday_at) + " " + time;
        }
        return DateUtils.getShortDateFormat(dateForPrint);
    }

    /**
     * Compares year, month and day of the given time with those of now minus one day, in the
     * default time zone; e.g. at 00:10 a time from 23:59 the evening before counts as yesterday,
     * while one from two days back does not.
     */
    public static boolean isYesterday(long someTimeMillis) {
        final Calendar yesterdayCalendar = Calendar.getInstance();
        final Calendar dateToCheckCalendar = Calendar.getInstance();
        dateToCheckCalendar.setTimeInMillis(someTimeMillis);
        yesterdayCalendar.add(Calendar.DATE, -1);
        return yesterdayCalendar.get(Calendar.YEAR) == dateToCheckCalendar.get(Calendar.YEAR) && yesterdayCalendar.get(Calendar.MONTH) == dateToCheckCalendar.get(Calendar.MONTH) && yesterdayCalendar.get(Calendar.DAY_OF_MONTH) == dateToCheckCalendar.get(Calendar.DAY_OF_MONTH);
    }
}
