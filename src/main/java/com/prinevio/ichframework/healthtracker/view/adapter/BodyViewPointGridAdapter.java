/*
 * Lists body points as checkbox rows, one per PointBtn, and keeps them in step with the body image
 * buttons and the question's answer. Checked state lives in the question's bodySelected key list,
 * and getView reads it to restore recycled rows. A click on either the title or the checkbox goes
 * through handleChecked. That method updates the button stored under the same key in
 * HumanBodyPointLocator.bodyPointsMap, edits the key list, notifies the listener and marks the
 * module modified. It then restyles the row and, for required questions, sends a broadcast.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utility;
import com.prinevio.ichframework.healthtracker.model.BaseHTmodule;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.HumanBodyPointLocator;
import com.prinevio.ichframework.healthtracker.view.HumanBodyPointLocator.PointBtn;
import com.prinevio.ichframework.healthtracker.view.OnBodyPointSelectListener;

import java.util.ArrayList;

/**
 * Dynamically it will create body points click-able checkbox for body image based on configuration
 *
 */
public class BodyViewPointGridAdapter extends BaseAdapter {
    public Context mContext;
    public LayoutInflater minflater;
    LinearLayout subQueContainer;
    OnBodyPointSelectListener bodyPointSelectListener;
    private HTQuestion htQueItem;

    public ArrayList<PointBtn> pointsLocList = new ArrayList<>();
    private BaseHTmodule module;

    /**
     * Row view references, cached as the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        CheckBox name;
        View root;
        TextView title;
    }

    public BodyViewPointGridAdapter(Context context,  LinearLayout subQueContainer,OnBodyPointSelectListener bodyPointSelectListener,
                                    ArrayList<PointBtn> pointsLocList,HTQuestion htQueItem, BaseHTmodule module) {
        this.pointsLocList = pointsLocList;
        this.minflater = LayoutInflater.from(context);
        this.mContext = context;
        this.htQueItem = htQueItem;
        this.subQueContainer = subQueContainer;
        this.bodyPointSelectListener = bodyPointSelectListener;
        this.module=module;
    }

    @Override
    public int getCount() {
        return this.pointsLocList.size();
    }

    /**
     * getItem and getItemId return placeholders; getView reads pointsLocList by position directly.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Shared field reassigned by every getView call. For that reason the click handlers read the
     * row's holder back from the clicked view's tag instead.
     */
    ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PointBtn pointBtn = pointsLocList.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = minflater.inflate(R.layout.health_tracker_body_ptlist, null);
            holder.name = (CheckBox) convertView.findViewById(R.id.pointCheckBox);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.root=convertView.findViewById(R.id.root);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set anew on each bind, so the captured pointBtn matches the row's current
        // position. A title click flips the checkbox by hand, since the title is a separate view.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View params) {
                ViewHolder clicked = (ViewHolder) params.getTag();
                clicked.name.setChecked(! clicked.name.isChecked());
                pointBtn.isActive=  clicked.name.isChecked();
                handleChecked(clicked,pointBtn);
            }
        });

        // A CheckBox has already toggled itself when its click listener runs, so this handler only
        // copies the new state.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View params) {
                ViewHolder clicked = (ViewHolder) params.getTag();
                pointBtn.isActive=  clicked.name.isChecked();
                handleChecked(clicked,pointBtn);
            }
        });
        holder.title.setText(pointBtn.pointName);
        // The second setTag replaces the first, leaving the ViewHolder as the checkbox tag that
        // the click handlers cast.
        holder.name.setTag(pointBtn);
        holder.name.setTag(holder);
        holder.title.setTag(holder);

        // Check state and row style come from the question's saved keys, not from
        // pointBtn.isActive, so a recycled view shows the right state. setChecked does not fire
        // the click listeners.
        if (htQueItem.getBodySelected().contains(pointBtn.pointKey))
            holder.name.setChecked(true);
        else
            holder.name.setChecked(false);

        selecttBg(holder,htQueItem.getBodySelected().contains(pointBtn.pointKey));
        return convertView;
    }

    // body point on click handler
    private void handleChecked(ViewHolder holder, PointBtn pointBtn) {
        // Mirrors the row on the body image. When checked, the mapped button gets a zoom-in
        // animation and the pointer background; when unchecked, it loses its background.
        PointBtn mappedBtn = HumanBodyPointLocator.bodyPointsMap.get(pointBtn.pointKey);
        Button mButton = mappedBtn.mButton;
        if (mButton != null)
        {
            if (holder.name.isChecked())
            {
                mButton.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.ht_body_pt_zoomin));
                mButton.setBackgroundResource(R.drawable.pointer_human_body);
                mappedBtn.isActive = true;
            }
            else {
                mButton.setBackgroundDrawable(null);
                mappedBtn.isActive = false;
            }
        }
        // A checked key is appended only when absent. Otherwise, entries equal to the key ignoring
        // case are removed.
        if(holder.name.isChecked()  && !htQueItem.getBodySelected().contains(pointBtn.pointKey)) {
            htQueItem.getBodySelected().add(pointBtn.pointKey);
            htQueItem.setBodySelected(htQueItem.getBodySelected());
        }
        else {
            for (int i=0; i< htQueItem.getBodySelected().size();i++) {
                if (htQueItem.getBodySelected().get(i).equalsIgnoreCase(pointBtn.pointKey)) {
                    htQueItem.getBodySelected().remove(i);
                    htQueItem.setBodySelected(htQueItem.getBodySelected());
                }
            }
        }
        // The listener gets the container and question passed to the constructor, after the key
        // list has been updated.
        bodyPointSelectListener.onBodyPointSelect(pointBtn.pointKey,pointBtn.pointName,subQueContainer, htQueItem);
        // module is optional; when present it is flagged as modified.
        if(module!=null){
            module.setModify(true);
        }

        selecttBg(holder,holder.name.isChecked());
        sendNextBtnRequiredBroadcast(mContext, htQueItem);
    }

    /**
     * Selected rows get the select background, a white bold title and the selected checkbox icon.
     * Others get the unselected background, a dark italic title and the empty icon.
     */
    private void selecttBg(ViewHolder holder, boolean isSelect) {
        if (isSelect) {
            holder.root.setBackground(holder.root.getContext().getDrawable(R.drawable.ht_background_picklist_body_select_bg));
            holder.title.setTextColor(holder.root.getContext().getResources().getColor(R.color.white));
            holder.title.setTypeface(holder.name.getTypeface(), Typeface.BOLD);
            holder.name.setButtonDrawable(R.drawable.cigna_ic_checkbox_selected);
        } else {
            holder.root.setBackground(holder.root.getContext().getDrawable(R.drawable.ht_background_picklist_body_unselect_bg));
            holder.title.setTextColor(holder.root.getContext().getResources().getColor(R.color.black_11));
            holder.title.setTypeface(holder.name.getTypeface(), Typeface.ITALIC);
            holder.name.setButtonDrawable(R.drawable.cigna_ic_checkbox_non_selected);
        }
    }

    /**
     * Send Next button enable broadcast if question required
     */
    private static void sendNextBtnRequiredBroadcast(Context context, HTQuestion htQueItem) {
        // Only required questions broadcast. The flag sent is whether the body choices list is
        // non-empty, so an empty list sends false.
        if (htQueItem.isRequired()) {
            Utility.requiredQuestionStateBroadcast(context, htQueItem.getBodyChoicesArrayList().size() > 0);
        }
    }
}
