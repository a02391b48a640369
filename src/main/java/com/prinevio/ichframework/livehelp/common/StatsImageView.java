/*
 * Shows a call-quality icon that polls the current Linphone call about once a second on a Handler
 * and swaps the icon among five signal drawables by quality. Clicking the icon toggles its
 * selected state and, when an InCallService instance exists, tells it the quality indicator was
 * clicked. Polling starts from the constructor and ends once the core is null or there is no
 * current call.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class StatsImageView extends LinearLayout {
    private ImageView mCallQualityIndicatorIV;
    Handler mHandler = new Handler();
    /**
     * Kept in a field so the runnable can cancel itself and be cleared to null when no call is
     * active.
     */
    Runnable mCallQualityUpdater;

    public StatsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.stats_view_layout, this);
        mCallQualityIndicatorIV = this.findViewById(R.id.callQualityImageView);

        mCallQualityIndicatorIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state flips before the service check, so it changes even
                // when no InCallService instance exists.
                boolean selection = !mCallQualityIndicatorIV.isSelected();
                mCallQualityIndicatorIV.setSelected(selection);
                if(InCallService.getInstance() == null){
                    return;
                }
                InCallService.getInstance().onCallQualityClicked();
            }
        });

        startCallQualityMonitoringThread();
    }

    private void startCallQualityMonitoringThread() {
        if(mCallQualityIndicatorIV == null){
            return;
        }
        mCallQualityIndicatorIV.setVisibility(View.VISIBLE);
        // The first check runs one second after construction; assigning the field inside the call
        // lets the runnable refer to itself later.
        mHandler.postDelayed(mCallQualityUpdater = new Runnable() {
            @Override
            public void run() {
                LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
                if (lc != null) {
                    LinphoneCall currentCall = lc.getCurrentCall();
                    if(currentCall == null){
                        mHandler.removeCallbacks(mCallQualityUpdater);
                        mCallQualityUpdater = null;
                        return;
                    }
                    float quality = currentCall.getCurrentQuality();
                    // A quality whose integer part is 0, such as 0.7, leaves the previous icon in
                    // place rather than showing the lowest one.
                    if((int)quality != 0) {
                        updateQualityOfSignalIcon(quality);
                    }
                    // Reposted only while a core and a current call exist; a null core skips this,
                    // so polling stops without cleanup.
                    mHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Each branch checks a lower threshold; for example 3.5 fails the first test, passes quality
     * >= 3 and shows signal_network_4.
     */
    void updateQualityOfSignalIcon(float quality) {
        if (quality >= 4) { // Good Quality
            mCallQualityIndicatorIV.setImageResource(R.drawable.signal_network_5);
        } else if (quality >= 3) { // Average quality
            mCallQualityIndicatorIV.setImageResource(R.drawable.signal_network_4);
        } else if (quality >= 2) { // Low quality
            mCallQualityIndicatorIV.setImageResource(R.drawable.signal_network_3);
        } else if (quality >= 1) { // Very low quality
            mCallQualityIndicatorIV.setImageResource(R.drawable.signal_network_2);
        } else {
            mCallQualityIndicatorIV.setImageResource(R.drawable.signal_network_1);
        }
    }
}
