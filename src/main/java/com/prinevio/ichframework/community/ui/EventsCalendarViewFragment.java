/*
 * Shows community events on a month calendar built on CaldroidFragment. setEventsData copies the
 * events into mEventsList and indexes them in mEventsMap by the midnight of each day they cover.
 * getNewDatesGridAdapter loads three fonts and hands that map to a CaldroidSampleCustomAdapter for
 * each month grid. The adapter draws one to three tiles per cell from the day's event count and
 * styles each cell as disabled, selected, today, past or future. On a click it turns the day's
 * indexes back into events from mEventsList for the registered OnCalendarCellClickListner, so the
 * indexes are valid only against the list they were built from.
 */
package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.model.CommunityEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;

public class EventsCalendarViewFragment extends CaldroidFragment {
    public static final String TAG = EventsCalendarViewFragment.class.getSimpleName();
    private Typeface tf_Md;
    private Typeface tf_Lt;
    private Typeface tf_Bd;
    private Context mContext;
    private ArrayList<CommunityEvent> mEventsList;
    /**
     * Maps a local midnight to the positions in mEventsList of the events covering that day. Each
     * position appears at most once per day.
     */
    private HashMap<DateMidnight, List<Integer>> mEventsMap;
    /**
     * Set through setOnCalendarCellClickListner. While it is null, cell clicks notify no one.
     */
    public OnCalendarCellClickListner onCalendarCellClickListner = null;

    /**
     * The list is replaced on every call, and the day map is cleared and rebuilt from it, so the
     * map's indexes always match the current list.
     */
    public void setEventsData(ArrayList<CommunityEvent> data) {
        // The list and map objects are created once, then cleared and refilled rather than
        // replaced.
        if (mEventsList == null) {
            mEventsList = new ArrayList<CommunityEvent>();
        }
        mEventsList.clear();
        mEventsList.addAll(data);
        if (mEventsMap == null) {
            mEventsMap = new HashMap<>();
        }
        mEventsMap.clear();
        {
            if (mEventsList != null) {
                for (int i = 0; i < mEventsList.size(); i++) {
                    Date startDate = mEventsList.get(i).getStartDate();
                    Date endDate = mEventsList.get(i).getEndDate();
                    // Joda converts each Date in the default time zone, so day boundaries follow
                    // the device's zone.
                    DateTime dateTime1 = new DateTime(startDate);
                    DateTime dateTime2 = new DateTime(endDate);
                    DateMidnight date1 = dateTime1.toDateMidnight();
                    DateMidnight date2 = dateTime2.toDateMidnight();
                    // An event covers each midnight from its start day up to its end day, not
                    // counting the end day. For example, 3rd to 5th marks the 3rd and 4th, and an
                    // event that starts and ends on the same day marks its start day.
                    while (date1.isBefore(date2) || date1.equals(dateTime1.toDateMidnight())) {
                        // A day seen for the first time gets a new list. Putting the list back is
                        // needed only in that case, but it is done every time.
                        List<Integer> eventIds = mEventsMap.get(date1);
                        if (eventIds == null) {
                            eventIds = new ArrayList<>();
                        }
                        eventIds.add(i);
                        mEventsMap.put(date1, eventIds);
                        date1 = date1.plusDays(1);
                    }
                }
            }
        }
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        // The fonts are fields read by getView of the adapters created here, and they are reloaded
        // from assets for each new month grid.
        mContext = getActivity();
        tf_Md = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        tf_Lt = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_Lt.ttf");
        tf_Bd = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");
        setShowNavigationArrows(true);
        // The adapter receives this fragment's mEventsMap. If setEventsData has not run yet, that
        // map is null, so the cells show no tiles and ignore clicks.
        return new CaldroidSampleCustomAdapter(getActivity(), month, year,
                getCaldroidData(), extraData , mEventsMap);
    }

    @Override
    public void refreshView() {
        super.refreshView();

    }

    public class CaldroidSampleCustomAdapter extends CaldroidGridAdapter {

        public CaldroidSampleCustomAdapter(Context context, int month, int year,
                                           HashMap<String, Object> caldroidData,
                                           HashMap<String, Object> extraData, HashMap<DateMidnight, List<Integer>> eventsMap) {
            super(context, month, year, caldroidData, extraData , eventsMap);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cellView;
            ViewHolder viewHolder;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
            // Only a new cell is inflated and has its views cached in a ViewHolder. Recycled cells
            // reuse the holder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                cellView = inflater.inflate(R.layout.my_community_custom_cell, null);
                viewHolder.tile1 = (ImageView) cellView.findViewById(R.id.my_community_event_tile_1);
                viewHolder.tile2 = (ImageView) cellView.findViewById(R.id.my_community_event_tile_2);
                viewHolder.tile3 = (ImageView) cellView.findViewById(R.id.my_community_event_tile_3);
                viewHolder.tv1 = (TextView) cellView.findViewById(R.id.caldroid_date_text);
                cellView.setTag(viewHolder);
            } else {
                cellView = convertView;
                viewHolder = (ViewHolder) cellView.getTag();
            }
            // Padding is restored after the background is changed
            int paddingTop = cellView.getPaddingTop();
            int paddingLeft = cellView.getPaddingLeft();
            int paddingBottom = cellView.getPaddingBottom();
            int paddingRight = cellView.getPaddingRight();
            Resources resources = context.getResources();
            // Text style and typeface are reset on each bind, so a recycled cell does not keep the
            // bold styling used for today.
            viewHolder.tv1.setTextAppearance(context, R.style.calender_cell_date);
            viewHolder.tv1.setTypeface(tf_Md);
            // Get dateTime of this cell
            DateTime dateTime = this.datetimeList.get(position);
            boolean shouldResetDiabledView = false;
            boolean shouldResetSelectedView = false;
            if (eventsMap != null) {
                List<Integer> eventIds = eventsMap.get(dateTime.toDateMidnight());
                if (eventIds != null && eventIds.size() > 0) {
                    // Tiles count events up to three: two events show tiles 1 and 2, and five
                    // events show all three. INVISIBLE keeps each tile's space in the layout.
                    if (eventIds.size() == 1) {
                        viewHolder.tile1.setVisibility(View.VISIBLE);
                        viewHolder.tile2.setVisibility(View.INVISIBLE);
                        viewHolder.tile3.setVisibility(View.INVISIBLE);
                    } else if (eventIds.size() == 2) {
                        viewHolder.tile1.setVisibility(View.VISIBLE);
                        viewHolder.tile2.setVisibility(View.VISIBLE);
                        viewHolder.tile3.setVisibility(View.INVISIBLE);
                    } else if (eventIds.size() >= 3) {
                        viewHolder.tile1.setVisibility(View.VISIBLE);
                        viewHolder.tile2.setVisibility(View.VISIBLE);
                        viewHolder.tile3.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.tile1.setVisibility(View.INVISIBLE);
                    viewHolder.tile2.setVisibility(View.INVISIBLE);
                    viewHolder.tile3.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.tile1.setVisibility(View.INVISIBLE);
                viewHolder.tile2.setVisibility(View.INVISIBLE);
                viewHolder.tile3.setVisibility(View.INVISIBLE);
            }
            // Set color of the dates in previous / next month
            if (dateTime.getMonthOfYear() != month) {
                viewHolder.tv1.setTextColor(resources
                        .getColor(R.color.caldroid_darker_gray));
            }
            boolean shouldDisable = false;
            // A day is disabled if it is before the minimum date, after the maximum date, or in
            // the disabled list. The first match decides.
            if (minDateTime != null && dateTime.isBefore(minDateTime)) {
                shouldDisable = true;
            } else if (maxDateTime != null && dateTime.isAfter(maxDateTime)) {
                shouldDisable = true;
            } else if (disableDates != null && disableDates.indexOf(dateTime) != -1) {
                shouldDisable = true;
            }

            if (shouldDisable) {
                viewHolder.tv1.setTextColor(CaldroidFragment.disabledTextColor);
                // A value of -1 means no custom disabled drawable was set, so the default one is
                // used.
                if (CaldroidFragment.disabledBackgroundDrawable == -1) {
                    cellView.setBackgroundResource(R.drawable.my_community_disable_cell);
                } else {
                    cellView.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
                }
                // A disabled today still gets the dark pink background and the bold today style.
                if (dateTime.equals(getToday())) {
                    cellView.setBackgroundColor(getActivity().getResources().getColor(
                            R.color.dark_pink));
                    viewHolder.tv1.setBackgroundColor(Color.TRANSPARENT);
                    viewHolder.tv1.setTextAppearance(context, R.style.calender_cell_date_today);
                    viewHolder.tv1.setTypeface(tf_Bd);
                } else {
                    viewHolder.tv1.setBackgroundResource(R.color.caldroid_white);
                }

            } else {
                shouldResetDiabledView = true;
            }
            // Customize for selected dates
            if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
                if (CaldroidFragment.selectedBackgroundDrawable != -1) {
                    cellView
                            .setBackgroundResource((CaldroidFragment.selectedBackgroundDrawable));
                } else {
                    cellView.setBackgroundColor(resources
                            .getColor(R.color.caldroid_sky_blue));
                }
                viewHolder.tv1.setTextColor(CaldroidFragment.selectedTextColor);
            } else {
                shouldResetSelectedView = true;
            }

            // Day-relative styling applies only to cells that are neither disabled nor selected.
            // Today is pink and bold, while past and future days each get their own background.
            if (shouldResetDiabledView && shouldResetSelectedView) {
                // Customize for today
                if (dateTime.equals(getToday())) {
                    viewHolder.tv1.setTypeface(tf_Bd);
                    viewHolder.tv1.setTextSize(16);
                    viewHolder.tv1.setBackgroundColor(Color.TRANSPARENT);
                    viewHolder.tv1.setTextAppearance(context, R.style.calender_cell_date_today);
                    cellView.setBackgroundResource(R.color.dark_pink);
                } else if (dateTime.isBefore(getToday())) {
                    viewHolder.tv1.setBackgroundResource(R.color.caldroid_white);
                    cellView.setBackgroundResource(R.drawable.my_community_previous_days_cell_bg);
                } else if (dateTime.isAfter(getToday())) {
                    viewHolder.tv1.setBackgroundColor(Color.TRANSPARENT);
                    cellView.setBackgroundResource(R.drawable.my_community_cell_bg);
                }
            }
            // Set text
            viewHolder.tv1.setText("" + dateTime.getDayOfMonth());
            // A background drawable can carry its own padding, so the padding saved earlier is
            // applied again here.
            cellView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Days with no map entry, or an empty list, do nothing on click.
                    if (eventsMap == null) {
                        return;
                    }
                    List<Integer> eventIds = eventsMap.get(dateTime.toDateMidnight());
                    if (eventIds == null) {
                        return;
                    } else if (eventIds.size() <= 0) {
                        return;
                    }
                    ArrayList<CommunityEvent> list = new ArrayList<CommunityEvent>();
                    for (Integer integer : eventIds) {
                        // The indexes are positions in mEventsList, which match because
                        // setEventsData rebuilt both together.
                        list.add(mEventsList.get(integer));
                    }
                    // Redraws the grid before notifying the listener.
                    notifyDataSetChanged();
                    if (onCalendarCellClickListner != null) {
                        if (list.size() > 0) {
                            onCalendarCellClickListner.onCalendarCellClicked(list);
                        }
                    }
                }
            });
            return cellView;
        }

        /**
         * Caches a cell's date text and three tile images, so a rebind skips findViewById.
         */
        public class ViewHolder {
            TextView tv1;
            ImageView tile1;
            ImageView tile2;
            ImageView tile3;
        }
    }

    public void setOnCalendarCellClickListner(OnCalendarCellClickListner onCalendarCellClickListner) {
        this.onCalendarCellClickListner = onCalendarCellClickListner;
    }

    /**
     * Receives the events on a clicked day, and is called only with a non-empty list.
     */
    public interface OnCalendarCellClickListner {
        public void onCalendarCellClicked(ArrayList<CommunityEvent> list);
    }

}
