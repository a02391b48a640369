/*
 * Formats record dates as display strings and groups Records into nested maps for a timeline.
 * groupByTypeAndDate buckets records by ReadingType, then groupByDate keys each bucket by a
 * formatted day string in a TreeMap ordered newest day first. Each day's records sit in a
 * SortedList ordered newest timestamp first. insertRecordSorted adds one record into a map of that
 * shape, creating the type and day entries when they are missing. DATE_FORMAT both produces the
 * keys and parses them back for ordering, so the two uses must stay in step.
 */
package com.selbevan.vitals.belnovel.utils;

import android.text.format.DateUtils;

import androidx.recyclerview.widget.SortedList;

import com.selbevan.vitals.belnovel.model.ReadingType;
import com.belnovel.mobile.record.Record;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tools for working with Record classes
 */
public class RecordUtil {

  private static final String DATE_FORMAT = "MMMM d, yyyy"; // April 12, 2016

  /**
   * Compares date strings so the most recent comes first; unparsable strings compare as equal
   */
  public static final Comparator<String> STRING_DATE_COMPARATOR = new Comparator<String>() {
    final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

    @Override
    public int compare(String lhs, String rhs) {
      try {
        // Parses the arguments crosswise, which reverses the result. Comparing "April 12, 2016"
        // with "April 10, 2016" computes April 10 against April 12, a negative value, so the later
        // day sorts first.
        Date lhsDate = dateFormat.parse(rhs);
        Date rhsDate = dateFormat.parse(lhs);
        return lhsDate.compareTo(rhsDate);
      } catch (Exception e) {
        e.printStackTrace();
      }
      // In the TreeMap built by groupByDate, a 0 result makes two keys count as the same key.
      return 0;
    }
  };

  /**
   * Formats a date to be grouped in the timeline by date
   */
  public static String formatDate(Date date) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
    String dateKey = dateFormat.format(date);
    return dateKey;
  }


  public static String formatSimpleDate(Date date) {
    if (DateUtils.isToday(date.getTime())) return "Today";

    // Steps a copy of now back one day and compares year and day-of-year. This also works across
    // New Year: on January 1 the previous day carries the prior year and its last day-of-year.
    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DAY_OF_YEAR, -1);
    Calendar olderDate = Calendar.getInstance();
    olderDate.setTime(date);

    if (yesterday.get(Calendar.YEAR) == olderDate.get(Calendar.YEAR)
        && yesterday.get(Calendar.DAY_OF_YEAR) == olderDate.get(Calendar.DAY_OF_YEAR)) {
      return "Yesterday";
    }

    return formatDate(date);
  }

  public static String formatPrettyDateTime(Date date) {
    if (DateUtils.isToday(date.getTime())) {
      // A date from today shows only the clock time, such as 3:05 PM. Yesterday and older dates
      // fall through to the same checks as formatSimpleDate.
      String time = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date);
      return time;
    }

    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DAY_OF_YEAR, -1);
    Calendar olderDate = Calendar.getInstance();
    olderDate.setTime(date);

    if (yesterday.get(Calendar.YEAR) == olderDate.get(Calendar.YEAR)
        && yesterday.get(Calendar.DAY_OF_YEAR) == olderDate.get(Calendar.DAY_OF_YEAR)) {
      return "Yesterday";
    }

    return formatDate(date);
  }

  /**
   * Compares two Records by timestamp. Most recent should appear first
   */
  public static final SortedList.Callback<Record> SORTED_LIST_CALLBACK =
      new SortedList.Callback<Record>() {
        @Override
        public int compare(Record lhs, Record rhs) {
          // The argument order is swapped, so a later timestamp compares lower and sits earlier in
          // the list.
          return rhs.getTimestamp().compareTo(lhs.getTimestamp());
        }

        // The notification callbacks do nothing, so list changes are not reported anywhere through
        // this callback.
        @Override
        public void onInserted(int position, int count) {
        }

        @Override
        public void onRemoved(int position, int count) {
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
        }

        @Override
        public void onChanged(int position, int count) {
        }

        @Override
        public boolean areContentsTheSame(Record oldRecord, Record newRecord) {
          // Contents count as unchanged when the hash codes match, so whatever Record.hashCode
          // covers decides it.
          return oldRecord.hashCode() == newRecord.hashCode();
        }

        @Override
        public boolean areItemsTheSame(Record item1, Record item2) {
          return item1.equals(item2);
        }
      };

  /**
   * Groups Records by date and sorts them by timestamp in descending order
   */
  public static Map<String, SortedList<Record>> groupByDate(Collection<Record> records) {
    Map<String, SortedList<Record>> newRecords = new TreeMap<>(STRING_DATE_COMPARATOR);

    for (Record record : records) {
      // The formatted day string is the group key, so records at different times on one calendar
      // day share one SortedList.
      String dateKey = formatDate(record.getTimestamp());

      SortedList<Record> dateGroup = newRecords.get(dateKey);
      if (dateGroup == null) {
        dateGroup = new SortedList<>(Record.class, SORTED_LIST_CALLBACK);
        newRecords.put(dateKey, dateGroup);
      }
      dateGroup.add(record);
    }

    return newRecords;
  }

  /**
   * Groups Records by type and date
   * Sorts them by timestamp in descending order
   */
  public static Map<ReadingType, Map<String, SortedList<Record>>> groupByTypeAndDate(Collection<Record> records) {
    // The first pass buckets records by the type that ReadingType.interpretFromRecord reports, and
    // the second pass turns each bucket into a day-keyed map.
    Map<ReadingType, List<Record>> records1 = new ConcurrentHashMap<>();
    for (Record record : records) {
      ReadingType type = ReadingType.interpretFromRecord(record);
      List<Record> records2 = records1.get(type);
      if (records2 == null) {
        records2 = new ArrayList<>();
        records1.put(type, records2);
      }

      records2.add(record);
    }

    Map<ReadingType, Map<String, SortedList<Record>>> newRecords = new ConcurrentHashMap<>();
    Set<ReadingType> set = records1.keySet();
    for (ReadingType readingType : set) {
      Map<String, SortedList<Record>> records2 = groupByDate(records1.get(readingType));
      newRecords.put(readingType, records2);
    }
    return newRecords;
  }

  public static void insertRecordSorted(Map<ReadingType, Map<String, SortedList<Record>>> mappedRecords, Record record) {
    String dateKey = formatDate(record.getTimestamp());
    ReadingType type = ReadingType.interpretFromRecord(record);

    Map<String, SortedList<Record>> typeRecords = mappedRecords.get(type);
    if (typeRecords == null) {
      // For a new type the map is built from this record alone. The add at the end then meets the
      // same record again, which SortedList matches through areItemsTheSame and replaces in place
      // instead of adding a copy.
      typeRecords = groupByDate(Collections.singletonList(record));
      mappedRecords.put(type, typeRecords);
    }

    SortedList<Record> dateGroup = typeRecords.get(dateKey);
    if (dateGroup == null) {
      dateGroup = new SortedList<>(Record.class, RecordUtil.SORTED_LIST_CALLBACK);
      typeRecords.put(dateKey, dateGroup);
    }

    dateGroup.add(record);
  }

}
