/*
 * Fills a list view with one row per MedicalProvider, reusing row views through a ViewHolder kept
 * as each view's tag. TAG chooses the row text, and each row's close icon passes that provider's
 * id and position to the MedicalContactInterface given at construction.
 */
package com.prinevio.ichframework.pharmacy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.pharmacy.ui.callback.MedicalContactInterface;
import com.prinevio.ichframework.pharmacy.ui.model.MedicalProvider;

import java.util.List;

public class MedicalProviderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference, so getCount and getView reflect changes the caller makes to this list.
	 */
	private List<MedicalProvider> list;
	private Context context;
	private ViewHolder viewHolder;
	/**
	 * A value of 1 shows fullName and mainPractice; any other value shows name.
	 */
	int TAG = 0;
	MedicalContactInterface listener;

	public MedicalProviderAdapter(Context ctx, List<MedicalProvider> list, int TAG, MedicalContactInterface listener) {
		context = ctx;
		this.list = list;
		inflater = LayoutInflater.from(ctx);
		this.TAG = TAG;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View val, ViewGroup arg2) {
		if (val == null) {
			val = inflater.inflate(R.layout.medical_providers_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) val.findViewById(R.id.tv);
			viewHolder.mainLayout = (RelativeLayout) val
					.findViewById(R.id.providerListMainLayout);
			viewHolder.close = (ImageView) val.findViewById(R.id.close);
			val.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) val.getTag();
		}
		if (TAG == 1) {
			// Joined with a bare comma, so fullName "A B" and mainPractice "C" show as "A B,C".
			viewHolder.tv.setText(list.get(position).fullName + ","+list.get(position).mainPractice);
		} else {
			String hospitalName = list.get(position).name;
			viewHolder.tv.setText(hospitalName);
		}

		// Set again on every bind, so a recycled row reports its current position, not the one it
		// was first created for.
		viewHolder.close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.deleteMedicalContact(list.get(position).id, position);

			}
		});
		return val;
	}

	class ViewHolder {
		TextView tv;
		RelativeLayout mainLayout;
		ImageView close;
	}

}
