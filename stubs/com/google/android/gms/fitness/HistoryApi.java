package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.DataUpdateRequest;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Fit's HistoryApi (play-services-fitness is served by no registry).
 * Purpose: the fitness history. LocalHistory keeps the data points written to it in this process
 * and answers reads and daily totals from them.
 */
public interface HistoryApi {

    PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request);

    PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType dataType);

    PendingResult<Status> updateData(GoogleApiClient client, DataUpdateRequest request);

    /** Purpose: the in-process history store. */
    class LocalHistory implements HistoryApi {
        private final List<DataPoint> points = new ArrayList<>();

        /** The newest points of each asked type in the time range, at most the request's limit. */
        @Override
        public synchronized PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
            List<DataSet> dataSets = new ArrayList<>();
            for (DataType type : request.getDataTypes()) {
                DataSet dataSet = DataSet.create(new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_RAW).build());
                for (DataPoint point : newestFirst(type, request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS))) {
                    if (request.getLimit() > 0 && dataSet.getDataPoints().size() >= request.getLimit()) break;
                    dataSet.add(point);
                }
                dataSets.add(dataSet);
            }
            return PendingResults.immediatePendingResult(new DataReadResult(dataSets, Status.RESULT_SUCCESS));
        }

        /** One point holding the sum of today's points of the type, or an empty set when there are none. */
        @Override
        public synchronized PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType dataType) {
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            List<DataPoint> today = newestFirst(dataType, midnight.getTimeInMillis(), System.currentTimeMillis());
            DataSet total = DataSet.create(new DataSource.Builder().setDataType(dataType).setType(DataSource.TYPE_RAW).build());
            if (!today.isEmpty()) {
                DataPoint sum = total.createDataPoint().setTimeInterval(midnight.getTimeInMillis(),
                        today.get(0).getTimestamp(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS);
                for (DataPoint point : today) {
                    for (Field field : dataType.getFields()) {
                        Value value = sum.getValue(field), add = point.getValue(field);
                        if (!add.isSet()) continue;
                        if (field.getFormat() == Field.FORMAT_INT32) value.setInt(value.asInt() + add.asInt());
                        else value.setFloat(value.asFloat() + add.asFloat());
                    }
                }
                total.add(sum);
            }
            return PendingResults.immediatePendingResult(new DailyTotalResult(total, Status.RESULT_SUCCESS));
        }

        /** Replaces the stored points of the data set's type inside the request's interval. */
        @Override
        public synchronized PendingResult<Status> updateData(GoogleApiClient client, DataUpdateRequest request) {
            DataType type = request.getDataSet().getDataType();
            points.removeAll(newestFirst(type, request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS)));
            points.addAll(request.getDataSet().getDataPoints());
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        private List<DataPoint> newestFirst(DataType type, long startMillis, long endMillis) {
            List<DataPoint> found = new ArrayList<>();
            for (DataPoint point : points) {
                long time = point.getTimestamp(TimeUnit.MILLISECONDS);
                if (point.getDataType() == type && time >= startMillis && time <= endMillis) found.add(point);
            }
            Collections.sort(found, (a, b) -> Long.compare(b.getTimestamp(TimeUnit.MILLISECONDS), a.getTimestamp(TimeUnit.MILLISECONDS)));
            return found;
        }
    }
}
