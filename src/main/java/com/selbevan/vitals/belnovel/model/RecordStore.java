package com.selbevan.vitals.belnovel.model;

import androidx.recyclerview.widget.SortedList;

import com.selbevan.vitals.belnovel.utils.RecordUtil;
import com.belnovel.mobile.record.Record;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serializable manager class for storage of {@link Record} instances. This class is used to manage
 * presentation within the client code base.
 * <p/>
 * Grouped maps should be considered immutable and access synchronized through the
 * {@link #records} map to prevent conflicts / errors.
 */
public class RecordStore implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Internal map of all readings maintained by the user. Inserts and deletions
     * must be made through this store to maintain thread safety.
     */
    private final Map<String, Record> records = new ConcurrentHashMap<>();
    /**
     * Optional listener to fire update calls on when records / metrics are available
     */
    private transient WeakReference<OnUpdateListener> wListener = new WeakReference<>(null);
    /**
     * Transient fields are null after deserialization until restore() rebuilds them.
     */
    private transient Map<ReadingType, Record> mostRecentRecordForType = new ConcurrentHashMap<>();
    /**
     * Hierarchy to maintain user records grouped by sections and then sorted by timestamp
     */
    private transient Map<ReadingType, Map<String, SortedList<Record>>> recordsGroupedByTypeAndDate
            = RecordUtil.groupByTypeAndDate(new ArrayList<Record>());

    /**
     * @param wListener a listener instance to notify when the represented records change
     */
    public void setOnUpdateListener(final OnUpdateListener wListener) {
        this.wListener = new WeakReference<>(wListener);
    }

    /**
     * Restores internal indexes on the {@link #records} field after it is deserialized. This method
     * must be called before first accessing the data if it was deserialized.
     */
    synchronized void restore() {
        if (this.wListener == null) this.wListener = new WeakReference<OnUpdateListener>(null);
        this.recordsGroupedByTypeAndDate = RecordUtil.groupByTypeAndDate(this.records.values());

        // After restore this map is a HashMap rather than concurrent, so access to it relies on
        // the lock on records.
        this.mostRecentRecordForType = new HashMap<>();
        for (ReadingType type : this.recordsGroupedByTypeAndDate.keySet()) {
            Map<String, SortedList<Record>> dateToRecords = this.recordsGroupedByTypeAndDate.get(type);
            // Only the first date entry is taken, so this assumes the grouped map iterates newest
            // date first and each sorted list holds the newest record at index 0.
            for (String date : dateToRecords.keySet()) {
                this.mostRecentRecordForType.put(type, dateToRecords.get(date).get(0));
                break;
            }
        }
    }

    /**
     * Adds the provided record to the store.
     *
     * @return success indicator. If false is returned, then the provided record was one of an
     *      unrecognized type.
     */
    public boolean addRecord(final Record record) {
        synchronized(this.records) {

            // Unclassifiable records are rejected before any state changes, so they never enter
            // the map.
            if (record == null || (ReadingType.interpretFromRecord(record) == null)) return false;

            // update last updated time stamp if not provided
            if (record.getLastUpdated() == null) {
                record.setLastUpdated(Calendar.getInstance(Locale.getDefault()).getTime());
            }

            // update internal location indexing
            if (this.records.put(record.getActivityID(), record) == null) {
                RecordUtil.insertRecordSorted(this.recordsGroupedByTypeAndDate, record);
            } else {
                // Something changed. To be safe just regroup.
                this.recordsGroupedByTypeAndDate = RecordUtil.groupByTypeAndDate(this.records.values());
            }


            // update internal most recent record indicator if applicable
            ReadingType type = ReadingType.interpretFromRecord(record);

            Record mostRecentOfType = this.mostRecentRecordForType.get(type);
            // Replaces the stored record when none exists, when the comparator orders the new one
            // first, or when it is an update of that same record.
            if (mostRecentOfType == null
                    || RecordUtil.SORTED_LIST_CALLBACK.compare(mostRecentOfType, record) > 0
                    || mostRecentOfType.getActivityID().equals(record.getActivityID())) /* this check handles potential updates to records */ {
                this.mostRecentRecordForType.put(type, record);
            }

            // notify anyone on listener
            this.notifyUpdate();
            return true;
        }
    }

    /**
     * Returns the records that were rejected; an empty list means every record was added.
     */
    public List<Record> addAllRecords(final Collection<Record> records) {
        List<Record> unaddedRecords = new ArrayList<>();
        for (Record record : records) {
            if (!this.addRecord(record)) {
                unaddedRecords.add(record);
            }
        }
        return unaddedRecords;
    }

    /**
     * Removes a record from the internal records map.
     *
     * @return indication of successful removal
     */
    public boolean removeRecord(final Record record) {
        synchronized(this.records) {
            // Removal regroups everything and, if the removed record was the most recent of its
            // type, picks the next most recent one from the remaining records.
            final boolean exists = (this.records.remove(record.getActivityID()) != null);
            this.recordsGroupedByTypeAndDate = RecordUtil.groupByTypeAndDate(this.records.values());
            final ReadingType type = ReadingType.interpretFromRecord(record);
            final Record mostRecentOfType = (type == null) ? null : this.mostRecentRecordForType.get(type);
            if (mostRecentOfType != null && mostRecentOfType.getActivityID().equals(record.getActivityID())) {
                this.mostRecentRecordForType.remove(type);
                for (Record remaining : this.records.values()) {
                    final Record current = this.mostRecentRecordForType.get(type);
                    if (type.equals(ReadingType.interpretFromRecord(remaining)) && (current == null
                            || RecordUtil.SORTED_LIST_CALLBACK.compare(current, remaining) > 0)) {
                        this.mostRecentRecordForType.put(type, remaining);
                    }
                }
            }
            this.notifyUpdate();
            return exists;
        }
    }

    /**
     * Notifies the installed listener object (if present) that the represented records have changed.
     */
    private void notifyUpdate() {
        final OnUpdateListener listener = this.wListener.get();
        if (listener != null) {
            listener.onUpdate();
        }
    }

    /**
     * @return all {@link Record} instances in the store.
     */
    public Collection<Record> getRecords() {
        return this.records.values();
    }

    /**
     * @param type the {@link ReadingType} to group the records by
     * @return a map of date keys with the values being lists of
     * {@link Record} instances corresponding to the requested type.
     */
    public Map<String, SortedList<Record>> getRecords(final ReadingType type) {
        return this.getGroupedAndSortedRecords().get(type);
    }

    /**
     * @return nested map of {@link ReadingType} to dates to sorted list of records for that date.
     */
    public Map<ReadingType, Map<String, SortedList<Record>>> getGroupedAndSortedRecords() {
        // Returns the live map, not a copy, so callers see later regrouping only if they fetch it
        // again.
        synchronized(this.records) {
            return this.recordsGroupedByTypeAndDate;
        }
    }

    public Map<ReadingType, Record> getMostRecentRecordForType() {
        synchronized(this.records) {
            return this.mostRecentRecordForType;
        }
    }

    /**
     * @return true if the desired record instance exists within the manager (based on uid),
     *          false otherwise.
     */
    public boolean contains(final Record record) {
        // Membership is checked by activity ID, so a different instance with the same ID counts as
        // contained.
        return this.records.containsKey(record.getActivityID());
    }

    /**
     * Interface definition for an object to listen for store updates.
     */
    public interface OnUpdateListener {
        void onUpdate();
    }
}
