package com.prinevio.ichframework.calendar_provider;

import android.content.Context;

import com.prinevio.ichframework.calendar.adapters.FilterAdapter;
import com.prinevio.ichframework.calendar.model.FilterModel;

import java.util.ArrayList;

/**
 * The provider filter screen's list of event types; the same list as the patient calendar's.
 */
public class ProviderEventFilterAdapter extends FilterAdapter {

    public ProviderEventFilterAdapter(Context context, ArrayList<FilterModel> filterList) {
        super(context, filterList);
    }
}
