/*
 * ArrayAdapter for a list of assignees whose rows come from its own suggestions list, which
 * setData replaces. getCount, getItem and getObject read that list instead of ArrayAdapter's
 * storage. The filter ignores the typed text: for any non-null constraint it reports the whole
 * list, then refreshes or invalidates the views depending on the count. Each row shows the full
 * name, "Age: " plus the age, and an image loaded from the model's URL.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.linphone.mediastream.Log;

public class AddTaskAssigneeAdapter extends ArrayAdapter<AddTaskAssigneeModel> implements Filterable {
	private Context context;
	private int resourceId;
	private List<AddTaskAssigneeModel> suggestions;
	private Filter AddTaskAssigneeModelFilter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// A null constraint leaves the results empty with count 0, so publishResults
			// invalidates the data set.
			if (constraint != null) {
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults filterResults) {
			ArrayList<AddTaskAssigneeModel> filteredList = (ArrayList<AddTaskAssigneeModel>) filterResults.values;
			// A non-empty result refreshes the views; an empty or null result marks the data
			// invalid.
			if (filterResults != null && filterResults.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	};

	public AddTaskAssigneeAdapter(Context context, int resId) {
		super(context, resId);
		this.context = context;
		this.resourceId = resId;
		suggestions = new ArrayList<AddTaskAssigneeModel>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				// The context must be an Activity for this cast. Any exception in this block is
				// logged, and convertView is returned as it stands.
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(resourceId, parent, false);
			}
			AddTaskAssigneeModel AddTaskAssigneeModel = getObject(position);
			TextView customerNameLabel = (TextView) convertView.findViewById(R.id.textView);
			TextView txtAge = (TextView) convertView.findViewById(R.id.txtAge);
			customerNameLabel.setText(AddTaskAssigneeModel.getFullName());
			txtAge.setText("Age: " + AddTaskAssigneeModel.getAge());
			ImageView mCoverImageView = (ImageView) convertView.findViewById(R.id.imageView);
			ImageLoader imageLoader = new ImageLoader(context);
			imageLoader.DisplayImage(AddTaskAssigneeModel.getImageURL(), R.drawable.image_loading, mCoverImageView);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(e.toString());
		}
		return convertView;
	}

	/**
	 * Replaces the rows in place but does not notify the view; a refresh comes from the filter's
	 * publishResults or from the caller.
	 */
	public void setData(List<AddTaskAssigneeModel> list) {
		suggestions.clear();
		suggestions.addAll(list);
	}

	@Override
	public int getCount() {
		return suggestions.size();
	}

	@Override
	public AddTaskAssigneeModel getItem(int position) {
		return suggestions.get(position);
	}


	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever setData reorders the list.
		return position;
	}

	public AddTaskAssigneeModel getObject(int position) {
		return suggestions.get(position);
	}

	@Override
	public Filter getFilter() {
		return AddTaskAssigneeModelFilter;
	}
}
