package com.selbevan.medicalsummary;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.navigation.header.MedicalSummaryHeaderViewFragment;
import com.selbevan.patientapp.R;

/**
 * Test helper: hosts module 111 as AppContainer.initHeader(111) and initModule's case 111 do (a
 * MedicalSummaryHeaderViewFragment tagged 111 in headerContainer, a MedicalSummaryContainerFragment
 * handed that header, put in R.id.container under its class name, and set as the header's menu
 * action). AppContainer itself is still in left-out.txt.
 */
public class MedicalSummaryHost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout header = new FrameLayout(this);
        header.setId(R.id.headerContainer);
        FrameLayout body = new FrameLayout(this);
        body.setId(R.id.container);
        root.addView(header);
        root.addView(body, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        MedicalSummaryHeaderViewFragment headerView = new MedicalSummaryHeaderViewFragment();
        headerView.setCurentModuleTag(111);
        headerView.hideLeftMenu();
        MedicalSummaryContainerFragment container = new MedicalSummaryContainerFragment();
        container.setHeaderView(headerView);
        headerView.setActionListener(container);
        headerView.setAction(container);
        getSupportFragmentManager().beginTransaction().replace(R.id.headerContainer, headerView, "header")
                .replace(R.id.container, container, container.getClass().getName()).commitNow();
    }
}
