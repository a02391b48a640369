package com.selbevan.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.DateUtils;
import com.selbevan.patientapp.R;
import com.selbevan.timeline.mvvm.model.DataModel;
import com.selbevan.timeline.mvvm.model.TimelineDataSourceFactory;
import com.selbevan.timeline.mvvm.repositories.RetrofitInstance;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The timeline: the user's events (medications, calendar entries, vitals...) one under the other
 * with their time, paged in from today forwards and, on scrolling up, backwards.
 */
public class TimelineMainFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timeline_main_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final TimelineAdapter adapter = new TimelineAdapter();
        recyclerView.setAdapter(adapter);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar day = Calendar.getInstance();
        String today = format.format(day.getTime());
        day.add(Calendar.DATE, -1);
        TimelineDataSourceFactory factory = new TimelineDataSourceFactory(RetrofitInstance.getService(), requireActivity().getApplication());
        factory.setNextAndPreviousDates(today, format.format(day.getTime()), (LinearLayout) view.findViewById(R.id.common_layout));
        PagedList.Config config = new PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(20).build();
        @SuppressWarnings("unchecked")
        LivePagedListBuilder<Long, DataModel> builder = new LivePagedListBuilder<Long, DataModel>(factory, config);
        builder.build().observe(getViewLifecycleOwner(), new Observer<PagedList<DataModel>>() {
            @Override
            public void onChanged(PagedList<DataModel> list) {
                adapter.submitList(list);
            }
        });
        return view;
    }

    static class TimelineAdapter extends PagedListAdapter<DataModel, TimelineAdapter.ViewHolder> {

        TimelineAdapter() {
            super(DataModel.CALLBACK);
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView txtContent, txtDate;

            ViewHolder(View view) {
                super(view);
                txtContent = view.findViewById(R.id.txtContent);
                txtDate = view.findViewById(R.id.txtDate);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            DataModel model = getItem(position);
            if (model != null) {
                holder.txtContent.setText(model.getContent(holder.itemView.getContext()));
                holder.txtDate.setText(DateUtils.getDateTimeInMediumFormat(model.getTimeStamp()));
            }
        }
    }
}
