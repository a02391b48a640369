/*
 * Hosts the plan-of-care controls: an add button that opens a drop-down menu with template and
 * custom options, and a filter button. The widget type behind the two buttons depends on whether
 * the device is a tablet, and both variants share the same click listeners.
 */
package com.prinevio.ichframework.newcareplan.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;

public class PlanOfCareContainerFragment extends BaseCarePlanFragment{
    private Context context;
    private TextView addTask;
    private TextView filter;

    private ImageView addTaskIv;
    private ImageView filterIv;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.poc_container_view, container, false);

        initView(root);
        return root;
    }

    @Override
    public void initView(View root) {
        context  = getActivity();
        // The same ids are read as TextViews on tablets and as ImageViews otherwise, so each
        // layout variant must declare matching view types under those ids.
        if (Utils.isTablet(context)) {
            addTask = root.findViewById(R.id.addTask);
            addTask.setOnClickListener(addTaskClickListener);
            filter = root.findViewById(R.id.filter);
            filter.setOnClickListener(filterClickListener);
        } else{
            addTaskIv = root.findViewById(R.id.addTask);
            addTaskIv.setOnClickListener(addTaskClickListener);
            filterIv = root.findViewById(R.id.filter);
            filterIv.setOnClickListener(filterClickListener);
        }



    }

    /**
     * Passes the tapped button as the anchor, so the menu drops down beneath whichever variant was
     * clicked.
     */
    private final  View.OnClickListener addTaskClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showOptionsDialog(v);
        }
    };
    private final  View.OnClickListener filterClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    private void showOptionsDialog(View anchor) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's size comes from the WRAP_CONTENT values below
        // rather than from the layout root's own parameters.
        View popupView = inflater.inflate(R.layout.poc_menu_dialog, null);

        // Create the popup window
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, allowing outside touches and having a background set lets a tap outside
        // or the back key close the popup; the transparent drawable keeps the menu layout's own
        // look.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Show the popup window
        popupWindow.showAsDropDown(anchor);

        // Dismiss the popup when the template option is clicked
        View addTemplate = popupView.findViewById(R.id.addTemplate);
        addTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Dismiss the popup when the custom option is clicked
        View addCustom = popupView.findViewById(R.id.addCustom);
        addCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
