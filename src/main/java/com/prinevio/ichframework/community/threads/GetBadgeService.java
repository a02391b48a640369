/*
 * Background service that polls for community badge counts and broadcasts them with action
 * BROADCAST_ACTION. Each start removes any pending poll and schedules one after 1 second. The
 * runnable then reposts itself every TIME_DELAY on the handler until onDestroy removes it. A poll
 * runs GetBadgeTask only when the device is online and at least TIME_DELAY has passed since the
 * stored SyncTime. The last good counts are kept in fields and sent with every broadcast.
 */
package com.prinevio.ichframework.community.threads;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.prinevio.ichframework.Utills.MyCommunityUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class GetBadgeService extends Service {

    public static final String BROADCAST_ACTION = "com.ich.badgeService";
    private final Handler handler = new Handler();
    /**
     * 10 * 1000 = 10000 ms, and this value is used both as the polling period and as the minimum
     * gap since the last sync.
     */
    private long TIME_DELAY = 10 * 1000;
    private Context context;
    private Intent intent;
    private String url;

    private int publicForumCount = 0;
    private int questionsCount = 0;

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients can start this service but cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        intent = new Intent(BROADCAST_ACTION);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(sendUpdatesToUI);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        // Removing the pending callback first stops repeated starts from running several polling
        // loops at once.
        handler.removeCallbacks(sendUpdatesToUI);
        handler.postDelayed(sendUpdatesToUI, 1000);
        return super.onStartCommand(intent, flags, startId);
    }

    private Runnable sendUpdatesToUI = new Runnable() {
        @Override
        public void run() {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            Long now = cal.getTimeInMillis();
            Long previousTime = MyCommunityUtils.GetLastSynTime(context, "SyncTime");
            // If the stored time is 4000 ms before now, diff is 4000, which is under 10000, so no
            // fetch happens on this tick.
            Long diff = now - previousTime;
            if (MyCommunityUtils.isOnline(context) && diff >= TIME_DELAY) {
                // Sends the counts held so far before the fetch begins.
                StartBroascaster(true);
                GetBadgeTask mgt = new GetBadgeTask(context);
                mgt.execute();
                mgt.setOnApiListener(new GetBadgeTask.OnBadgeTaskStart() {
                    @Override
                    public void onApiResults(String success, int publicForumCountL, int questionsCountL) {
                        if (success != null) {
                            // The counts are replaced only when success equals "1", compared
                            // without regard to case. Otherwise the previous counts are broadcast
                            // again.
                            if (success.equalsIgnoreCase("1")) {
                                publicForumCount = publicForumCountL;
                                questionsCount = questionsCountL;
                            }
                        }
                        StartBroascaster(false);
                    }
                });
            }
            // The next tick is scheduled whether or not a fetch started.
            handler.postDelayed(this, TIME_DELAY);
        }
    };

    private void StartBroascaster(boolean loading) {
        // The same Intent object is reused each time, and these extras overwrite the previous
        // values.
        intent.putExtra("publicForumCount", publicForumCount);
        intent.putExtra("questionsCount", questionsCount);
        sendBroadcast(intent);
    }

}
