/*
 * Shows a list of calendar filter entries and returns the chosen positions to the caller. Tablets
 * show it as a right-aligned dialog and phones as a full-screen portrait screen. The "eventList"
 * extra supplies the entries, and the adapter calls addFilterPosition and removeFilterPosition to
 * keep posList current. Save returns option "save" with posList, and Close or the transparent
 * layout return close options. Reset deselects every entry and clears posList. With no entries,
 * Save and Reset are disabled and an info text replaces the list.
 */
package com.prinevio.ichframework.calendar_provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.calendar.interfaces.FilterTypeClickInterface;
import com.prinevio.ichframework.calendar.model.FilterModel;

import java.util.ArrayList;

public class ProviderEventFilterActivity extends BaseFrameworkActivity implements FilterTypeClickInterface {

    Context mContext;
    RecyclerView filterListView;
    TextView txtClose;
    TextView txtReset;
    TextView txtSave;
    ProviderEventFilterAdapter adapter;
    View view;
    LinearLayout layoutTransparent;
    ArrayList<FilterModel> eventList;
    /**
     * Positions are stored as strings, so position 3 is "3"; remove then matches by value rather
     * than by index.
     */
    ArrayList<String> posList = new ArrayList<String>();

    /**
     * Called before super.onCreate so the chosen theme and orientation are in place when the
     * window is set up.
     */
    public void setAsDialog() {
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Runs after super.onCreate. On tablets the window is pinned top-right with a transparent
     * background and gets touches that fall outside it.
     */
    public void setRightToDialog() {
        if (Utils.isTablet(this)) {
            getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setContentView(R.layout.calnew_filter_layout_provider);
        if (Utils.isTablet(this)) {
            // On tablets the dialog fills the height and takes only the width its content needs.
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setLayout(width, height);
        }
        TextView txtInfo = (TextView) findViewById(R.id.txtInfo);
        mContext = this;
        eventList = (ArrayList<FilterModel>) getIntent().getSerializableExtra("eventList");
        getUIControl();
        // A missing or empty list disables and dims Reset and Save, so their click handlers cannot
        // run with no entries.
        if (eventList == null || eventList.size() == 0) {
            txtReset.setEnabled(false);
            txtSave.setEnabled(false);
            txtReset.setAlpha(0.5f);
            txtSave.setAlpha(0.5f);
            filterListView.setVisibility(View.GONE);
            txtInfo.setVisibility(View.VISIBLE);

        } else {
            txtReset.setEnabled(true);
            txtSave.setEnabled(true);
            txtReset.setAlpha(1);
            txtSave.setAlpha(1);
            filterListView.setVisibility(View.VISIBLE);
            txtInfo.setVisibility(View.GONE);
        }

    }

    void getUIControl() {
        txtClose = (TextView) findViewById(R.id.txtClose);
        txtReset = (TextView) findViewById(R.id.txtReset);
        txtSave = (TextView) findViewById(R.id.saveButtonView);
        filterListView = (RecyclerView) findViewById(R.id.filterListView);
        layoutTransparent = (LinearLayout) findViewById(R.id.layoutTransparent);
        if (Utils.isTablet(mContext)) {
            layoutTransparent.setVisibility(View.GONE);
        } else {
            layoutTransparent.setVisibility(View.GONE);
        }
        // Tapping the transparent area returns RESULT_OK with a close option and no posList.
        layoutTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("option", "Filter close from transparent");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        adapter = new ProviderEventFilterAdapter(mContext, eventList);
        // The adapter reports selection changes back to this activity through addFilterPosition
        // and removeFilterPosition.
        adapter.setNofifyManager((ProviderEventFilterActivity) mContext);
        filterListView.setAdapter(adapter);
        filterListView.setLayoutManager(new LinearLayoutManager(mContext));
        saveBtnClickListener(txtSave);
        resetBtnClickListener(txtReset);
        closeBtnClickListener(txtClose);
    }

    void saveBtnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("option", "save");
                // posList is an ArrayList of strings, so it goes into the Intent as a serializable
                // extra.
                intent.putExtra("posList", posList);
                setResult(RESULT_OK, intent);
                finish();

            }
        });
    }

    void resetBtnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every entry is deselected, and a new adapter is set so the list redraws
                // unchecked. posList is then cleared to match.
                for (FilterModel model : eventList) {
                    model.setSelected(false);
                }
                adapter = new ProviderEventFilterAdapter(mContext, eventList);
                adapter.setNofifyManager((ProviderEventFilterActivity) mContext);
                filterListView.setAdapter(adapter);
                posList.clear();

            }
        });
    }

    void closeBtnClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("option", "Filter close");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void addFilterPosition(int pos) {
        posList.add("" + pos);
    }

    @Override
    public void removeFilterPosition(int pos) {
        if(posList.size()>0) {
            // Removes the first entry equal to the position string; for ["1","3"] removing 3
            // leaves ["1"]. The size check skips an empty list.
            posList.remove("" + pos);
        }


    }
}
