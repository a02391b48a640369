/*
 * A LinearLayout that inflates one of two near-me option layouts into itself and exposes its
 * pharmacy, hospitals and oncology buttons as public fields for callers to wire up.
 */
package com.prinevio.ichframework.community.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.MyCommunityUtils;
import com.prinevio.ichframework.db.AppSharedPref;

public class NearmeOptionsView extends LinearLayout {





        private Context mContext;
        public Button pharmaButton;
        public Button hospitalsButton;
        public Button oncologyButton;
        private boolean hasCancer = false;

        public NearmeOptionsView(Context context, AttributeSet attrs)
        {
            super(context, attrs);

            mContext = context;
            hasCancer = MyCommunityUtils.getHasCancer(context);

            LayoutInflater inflater = LayoutInflater.from(context);
            // The layout with doctors is used only when the saved has-cancer flag is true and the
            // app is not a doctor app; findViewById returns null for any button id the chosen
            // layout lacks.
            inflater.inflate(hasCancer && !AppSharedPref.isDoctorApp(mContext) ?R.layout.nearme_options_with_doctors : R.layout.nearme_options_without_doctors, this);


            pharmaButton = (Button) findViewById(R.id.pharmaButton);
            hospitalsButton = ( Button) findViewById(R.id.hospitalsButton);
            oncologyButton = (Button) findViewById(R.id.oncologyButton);

        }


}
