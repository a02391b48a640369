/*
 * Hosts EventsMapViewFragment full-screen. newIntent packs the event list under "events_key" and
 * the selected event under the fragment's CURRENT_EVENT key, and onCreate unpacks both and places
 * the fragment in R.id.frame_layout.
 */
package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.model.CommunityEvent;

import java.util.ArrayList;

public class MyEventsMapViewFragmentActivity extends BaseFrameworkActivity {
    /**
     * Callers should build the launch intent here, because onCreate reads exactly these two keys.
     */
    public static Intent newIntent(Context context, ArrayList<CommunityEvent> communityEventArrayList, CommunityEvent selectedEvent) {
        Intent i = new Intent(context, MyEventsMapViewFragmentActivity.class);
        i.putParcelableArrayListExtra("events_key", communityEventArrayList);
        i.putExtra(EventsMapViewFragment.CURRENT_EVENT, selectedEvent);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_view_fragment_activity_layout);
        // Only add the fragment when not restoring from saved state
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // Without extras no fragment is added, and the frame stays empty.
            if (extras != null) {
                EventsMapViewFragment eventsMapViewFragment = EventsMapViewFragment.newInstance((ArrayList<CommunityEvent>) extras.get("events_key"), (CommunityEvent) extras.get(EventsMapViewFragment.CURRENT_EVENT));
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, eventsMapViewFragment).commit();
            }
        }
    }
}
