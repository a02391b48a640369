/*
 * Feeds a wheel widget four fixed labels that rise in steps of 15, from "00" to "45", with the
 * item count pinned at 4.
 */
package com.prinevio.framework.widget.adapter;

import android.content.Context;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class NumericWheelIncrementalAdapter extends AbstractWheelTextAdapter {

	public NumericWheelIncrementalAdapter(Context context) {
		super(context);
	}

	public NumericWheelIncrementalAdapter(Context context, int itemResource, int itemTextResource) {
		super(context, itemResource, itemTextResource);
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Each label is the index times 15, zero-padded only for 0, so index 2 gives "30"; any
		// index outside 0–3 returns null.
		if (index == 0) {
			return "00";
		} else if (1 == index) {
			return "15";
		} else if (2 == index) {
			return "30";
		} else if (3 == index) {
			return "45";
		}

		return null;

	}

	@Override
	public int getItemsCount() {
		return 4;
	}
}
