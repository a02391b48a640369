/*
 * Shows the calendar filter choices, passed in as a serializable FilterModel list, in a
 * RecyclerView backed by FilterAdapter. The adapter calls back through FilterTypeClickInterface to
 * add or remove selected positions in posList. Save finishes with RESULT_OK, option "save" and
 * posList. Close and a tap on the transparent layer also finish with RESULT_OK but send only an
 * option string, and Reset clears every selection. On tablets the screen is a landscape dialog
 * pinned to the top right; on phones it is a full portrait screen.
 */
package com.prinevio.ichframework.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.calendar.adapters.FilterAdapter;
import com.prinevio.ichframework.calendar.interfaces.FilterTypeClickInterface;
import com.prinevio.ichframework.calendar.model.FilterModel;

import java.util.ArrayList;

public class LayoutActivity extends BaseFrameworkActivity implements FilterTypeClickInterface {
    RecyclerView filterListView;
    TextView txtSave, txtReset, txtClose;
    LinearLayout layoutTransparent;
    Context mContext;
    View view;
    FilterAdapter adapter;
    ArrayList<FilterModel> eventList;
    /**
     * Positions are kept as strings, e.g. 3 becomes "3", so removal works by value rather than by
     * index.
     */
    ArrayList<String> posList = new ArrayList<>();


    /**
     * Applies the theme and orientation, so it has to run before super.onCreate and
     * setContentView.
     */
    public void setAsDialog() {
        if (Utils.isTablet(this)) {
            LayoutActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            LayoutActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Tablet only: pins the window to the top right with a transparent background and asks to be
     * told of touches outside it.
     */
    public void setRightToDialog() {
        if (Utils.isTablet(this)) {
            LayoutParams params = getWindow().getAttributes();
            params.gravity = (Gravity.RIGHT | Gravity.TOP);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();

        setContentView(R.layout.calnew_filter_layout);

        // On tablets the dialog takes its content's width and the full screen height.
        if (Utils.isTablet(this)) {
            getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }

        TextView txtInfo = findViewById(R.id.txtInfo);

        mContext = this;
        // Null when the extra is missing; the null and empty cases below rely on that check.
        eventList = (ArrayList<FilterModel>) getIntent().getSerializableExtra("eventList");

        // Must come after eventList is read, because the adapter is built from it here.
        getUIControl();

        // With no filters, Save and Reset are disabled and dimmed to half alpha, and the info text
        // replaces the list. Because Reset is disabled, its loop never iterates a null list.
        if (eventList != null && eventList.size() != 0) {
            txtReset.setEnabled(true);
            txtSave.setEnabled(true);

            txtReset.setAlpha((float) 1.0);
            txtSave.setAlpha((float) 1.0);

            filterListView.setVisibility(View.VISIBLE);
            txtInfo.setVisibility(View.GONE);
        } else {
            txtReset.setEnabled(false);
            txtSave.setEnabled(false);

            txtReset.setAlpha((float) 0.5);
            txtSave.setAlpha((float) 0.5);

            filterListView.setVisibility(View.GONE);
            txtInfo.setVisibility(View.VISIBLE);

        }

    }

    void getUIControl() {
        txtSave = (TextView) findViewById(R.id.saveButtonView);
        txtReset = (TextView) findViewById(R.id.txtReset);
        txtClose = (TextView) findViewById(R.id.txtClose);
        filterListView = (RecyclerView) findViewById(R.id.filterListView);
        layoutTransparent = findViewById(R.id.layoutTransparent);

        // The layer starts hidden, so its close listener only takes effect once the layer is made
        // visible.
        layoutTransparent.setVisibility(View.GONE);
        layoutTransparent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("option", "Filter close from transparent");
                LayoutActivity.this.setResult(Activity.RESULT_OK, intent);
                LayoutActivity.this.finish();
            }
        });

        adapter = new FilterAdapter(mContext, eventList);
        // mContext is this activity, so the cast holds and the adapter reports selections to
        // addFilterPosition and removeFilterPosition.
        adapter.setNofifyManager((LayoutActivity) mContext);
        filterListView.setAdapter(adapter);
        filterListView.setLayoutManager(new LinearLayoutManager(mContext));

        saveBtnClickListener(txtSave);
        resetBtnClickListener(txtReset);
        closeBtnClickListener(txtClose);
    }

    void saveBtnClickListener(View view) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("option", "save");
                // The positions go out as an ArrayList of strings, e.g. ["0","2"], which travels
                // as a Serializable extra.
                intent.putExtra("posList", posList);
                LayoutActivity.this.setResult(Activity.RESULT_OK, intent);
                LayoutActivity.this.finish();

            }
        });
    }

    void resetBtnClickListener(View view) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                for (FilterModel model : eventList)
                    model.setSelected(false);

                // A fresh adapter redraws every row as unselected. posList is then cleared so the
                // result matches the cleared rows.
                adapter = new FilterAdapter(mContext, eventList);
                adapter.setNofifyManager((LayoutActivity) mContext);
                filterListView.setAdapter(adapter);

                posList.clear();
            }
        });
    }

    void closeBtnClickListener(View view) {
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("option", "Filter close");
                LayoutActivity.this.setResult(Activity.RESULT_OK, intent);
                LayoutActivity.this.finish();

            }
        });
    }

    @Override
    public void addFilterPosition(int position) {
        posList.add(position + "");

    }

    @Override
    public void removeFilterPosition(int position) {
        // remove(Object) drops the first equal string and does nothing if that position was never
        // added.
        if (posList.size() > 0) {
            posList.remove(position + "");
        }

    }
}
