/*
 * Backs a ListView of ask-the-doctor entries, each showing a question and its answer. Taps are
 * forwarded to an AskDoctorInterFace: the delete button sends the entry's id, and the action area
 * sends the whole model so it can be edited. update swaps in a new list and asks the list to
 * redraw.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.htinterface.AskDoctorInterFace;
import com.prinevio.ichframework.model.DiaryAskDoctorModel;

import java.util.List;

public class HealthTrackerAskDoctorListAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	List<DiaryAskDoctorModel> myData = null;
	AskDoctorInterFace listener;

	/**
	 * Keeps the caller's list rather than a copy, then makes the ListView call getCount and
	 * getView again.
	 */
	public void update(List<DiaryAskDoctorModel> myData) {

		this.myData = null;
		this.myData = myData;
		this.notifyDataSetChanged();
	}

	public HealthTrackerAskDoctorListAdapter(Context context,
                                             List<DiaryAskDoctorModel> myData, AskDoctorInterFace listener) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		this.myData = myData;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return myData.size();
	}

	@Override
	public Object getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers cannot tell rows apart by id.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// inflate the layout
		final View rowView;
		final ViewHolder holder;
		// Inflates a new row on every call and ignores convertView, so rows are never recycled.
		// The holder is built fresh each time, and the tag is set but never read here.
		rowView = inflater.inflate(R.layout.ht_doc_que_item, null);
		holder = new ViewHolder();


		holder.mCrossButton = (ImageView) rowView
				.findViewById(R.id.deleteBtn);
		holder.mQuestionTv = (TextView) rowView
				.findViewById(R.id.docQuesTv);
		holder.mAnswerTv = (TextView) rowView
				.findViewById(R.id.docAnswerTv);
		holder.actionlayout = (LinearLayout) rowView
				.findViewById(R.id.actionlayout);

		final DiaryAskDoctorModel askModel = myData.get(position);

		String question = askModel.getQuestion();
		holder.mQuestionTv.setText(question);
		holder.mAnswerTv.setText(askModel.getAnswer());

		rowView.setTag(holder);

		holder.mCrossButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						listener.deleteQuestion(askModel.getId());
					}
				});
		holder.actionlayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.editAnswer(askModel);
			}
		});

		return rowView;
	}

	private class ViewHolder {
		private ImageView mCrossButton;
		private TextView mQuestionTv;
		private TextView mAnswerTv;
		LinearLayout actionlayout;
	}

}
