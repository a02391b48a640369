/*
 * Requests a calendar file for one event from the calendar web service, then hands the returned
 * URL to the system DownloadManager, which saves it as "CalendarEvents" in the public Downloads
 * folder. getDownloadedICSFIle stores the context and event title in static fields, and these must
 * be set before addEventCallbak, downloadFiles or showFile read them. The broadcast receiver shows
 * a one-button dialog built with that stored context. The same class fills event rows for two list
 * adapters, choosing each row's icon by mapping the event type string to an index into
 * filter_images_selected.
 */
package com.prinevio.ichframework.calendar;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.calendar.adapters.EventListViewAdapter;
import com.prinevio.ichframework.calendar.adapters.WeekViewEventListViewAdapter;
import com.prinevio.ichframework.calendar.model.GetupcomingEventModel;
import com.prinevio.ichframework.calendar.webservices.CalendarWebservices;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class CalendarUtil {

    /**
     * Shared by the callback, the receiver and showFile; it keeps whatever context the most recent
     * getDownloadedICSFIle call passed.
     */
    static Context mContext;
    /**
     * Becomes the title of the DownloadManager request, so it names the event most recently
     * requested.
     */
    static String eventTitle = "";

    /**
     * Positions line up with the values returnResourceForEventType returns, e.g. "labs" gives 8,
     * which selects mycal_labwork. There are 20 entries, indices 0 to 19.
     */
    public static final Integer[] filter_images_selected =
            new Integer[]{R.drawable.mycal_clinical_study,
                    R.drawable.mycal_contact_other,
                    R.drawable.mycal_counseling,
                    R.drawable.mycal_scans,
                    R.drawable.mycal_appointment,
                    R.drawable.mycal_educational_active,
                    R.drawable.mycal_exercise,
                    R.drawable.mycal_home_visit,
                    R.drawable.mycal_labwork,
                    R.drawable.mycal_socal_ent_active,
                    R.drawable.mycal_physicaltherapy,
                    R.drawable.mycal_trip_active,
                    R.drawable.mycal_treatregiment,
                    R.drawable.mycal_video,
                    R.drawable.mycal_wellness_active,
                    R.drawable.mycal_misc_active,
                    R.drawable.mycal_medication,
                    R.drawable.mycal_creative_active,
                    R.drawable.mycal_spiritual_active,
                    R.drawable.mycal_chemotherapy_active};

    //-------------- Callback for the ICS download request---------
    static WebServiceV2.WebServiceCallback addEventCallbak = new WebServiceV2.WebServiceCallback() {
        // A "success" of "1" means "message" carries the file URL to download. Any other success
        // value shows the network-issue toast, and a null response shows the network-problem
        // toast.
        @Override
        public void onResponseRecieved(JSONObject jsonObjectReturned) {
            if (jsonObjectReturned != null) {
                if (jsonObjectReturned.optString("success").equals("1")) {
                    String filePath = jsonObjectReturned.optString("message");

                    downloadFiles(mContext, filePath);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.newCal_network_issue), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.newCal_newtwork_problem), Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Reacts to any broadcast it receives by showing the download dialog. It ignores the intent's
     * contents and uses the stored mContext rather than the context passed in.
     */
    public static BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the broadcast received

            showFile();

        }
    };

    /**
     * Only enqueues the request and returns at once; the transfer runs in the system service. The
     * notification stays visible while downloading and after completion, and the entry is hidden
     * from the Downloads UI.
     */
    public static void downloadFiles(Context context, String fileURL) {

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(fileURL);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(eventTitle);
        request.setDescription("Downloading");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        // Every download goes to the same file name, whatever the event.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "CalendarEvents");
        downloadManager.enqueue(request);


    }

    /**
     * Copies eight fields of the event into a Gson JSON body and sends it along with the event id
     * and the session token. The answer arrives in addEventCallbak, which then starts the
     * download.
     */
    public static void getDownloadedICSFIle(GetupcomingEventModel selectedEvent, Context context) {
        mContext = context;
        eventTitle = selectedEvent.getTitle();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title", selectedEvent.getTitle());
        jsonObject.addProperty("location", selectedEvent.getLocation());
        jsonObject.addProperty("type", selectedEvent.getType());
        jsonObject.addProperty("notes", selectedEvent.getNotes());
        jsonObject.addProperty("start", selectedEvent.getStart());
        jsonObject.addProperty("end", selectedEvent.getEnd());
        jsonObject.addProperty("allDay", selectedEvent.getAllDay());
        jsonObject.addProperty("reminder", selectedEvent.getReminder());

        // The web service instance is destroyed before getInstance is called, so each request goes
        // through an instance obtained after that reset.
        CalendarWebservices.destroy();
        CalendarWebservices.getInstance(mContext)
                .downloadICSRoute(true, UserPreference.getUserData(mContext).getSessionToken(), addEventCallbak, selectedEvent.getId(), jsonObject);
    }

    /**
     * The positive button only dismisses the dialog, and the negative handler does nothing. Only
     * the subtitle and the positive button are set.
     */
    static void showFile() {
        new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {

            }
        }).setSubTitle(mContext.getString(R.string.subtitle_download_ics_file)).setPositiveButton().showDialog();
    }

    /**
     * isEventListAdapter must match the real holder class, since the cast would otherwise throw
     * ClassCastException. Both holder types expose the same four views, so the rest of the method
     * is shared.
     */
    public static void bindView(RecyclerView.ViewHolder viewholder, int position, ArrayList<GetupcomingEventModel> eventList, boolean isEventListAdapter) {
        ImageView img;
        TextView txtDateTime;
        TextView txtTitle;
        TextView txtTime;

        if (isEventListAdapter) {
            EventListViewAdapter.ViewHolder holder = ((EventListViewAdapter.ViewHolder) viewholder);
            img = holder.img;
            txtDateTime = holder.txtDateTime;
            txtTitle = holder.txtTitle;
            txtTime = holder.txtTime;
        } else {
            WeekViewEventListViewAdapter.ViewHolder holder = ((WeekViewEventListViewAdapter.ViewHolder) viewholder);
            img = holder.img;
            txtDateTime = holder.txtDateTime;
            txtTitle = holder.txtTitle;
            txtTime = holder.txtTime;
        }

        GetupcomingEventModel listItem = eventList.get(position);

        String title = listItem.getTitle();

        // The start value feeds both the date text and the time text; the end value is not shown.
        String strdate = listItem.getStart();
        String startTime = listItem.getStart();

        String date = null;
        String time = null;


        // Compares the flag as the string "true", so getAllDay must not be null. Both branches
        // format the start value the same way, so the displayed text does not depend on this flag.
        if (listItem.getAllDay().equals("true")) {
            date = DateUtils.getMediumDateFormat(strdate);
            time = DateUtils.getTimeStringFromServerFormat(startTime);
        } else {
            date = DateUtils.getMediumDateFormat(strdate);
            time = DateUtils.getTimeStringFromServerFormat(startTime);

        }

        txtTime.setText(time);

        int eventType = returnResourceForEventType(listItem.getType());
        // The index from the type lookup picks the icon, e.g. "travelAway" gives 11, which is
        // mycal_trip_active.
        img.setImageResource(filter_images_selected[eventType]);
        txtDateTime.setText(date);
        txtTitle.setText(title);
    }


    /**
     * Built-in type names match case-insensitively, e.g. "EXERCISE" gives 6. "scans" shares 3 with
     * "diagnosticRadiologyScan", and "chemotherapy" shares 15 with "miscellaneousOther".
     */
    public static int returnResourceForEventType(String eventType) {
        if ("clinicalStudy".equalsIgnoreCase(eventType)) {
            return 0;
        } else if ("contactOther".equalsIgnoreCase(eventType)) {
            return 1;
        } else if ("counseling".equalsIgnoreCase(eventType)) {
            return 2;
        } else if ("diagnosticRadiologyScan".equalsIgnoreCase(eventType)) {
            return 3;
        } else if ("doctorVisit".equalsIgnoreCase(eventType)) {
            return 4;
        } else if ("educationCoaching".equalsIgnoreCase(eventType)) {
            return 5;
        } else if ("exercise".equalsIgnoreCase(eventType)) {
            return 6;
        } else if ("homeVisit".equalsIgnoreCase(eventType)) {
            return 7;
        } else if ("labs".equalsIgnoreCase(eventType)) {
            return 8;
        } else if ("social".equalsIgnoreCase(eventType)) {
            return 9;
        } else if ("therapyRehab".equalsIgnoreCase(eventType)) {
            return 10;
        } else if ("travelAway".equalsIgnoreCase(eventType)) {
            return 11;
        } else if ("treatment".equalsIgnoreCase(eventType)) {
            return 12;
        } else if ("videoVisit".equalsIgnoreCase(eventType)) {
            return 13;
        } else if ("wellness".equalsIgnoreCase(eventType)) {
            return 14;
        } else if ("miscellaneousOther".equalsIgnoreCase(eventType)) {
            return 15;
        } else if ("chemotherapy".equalsIgnoreCase(eventType)) {
            return 15;
        } else if ("scans".equalsIgnoreCase(eventType)) {
            return 3;
        } else {
            // Any other type uses its exact, case-sensitive position in the fragment's static
            // lookup list, when that list exists and contains it. If it does not, or the list is
            // null, the result is the default 15.
            if (CalendarEventListFragment.typeLookupList != null) {

                if (CalendarEventListFragment.typeLookupList.indexOf(eventType) != -1)
                    return CalendarEventListFragment.typeLookupList.indexOf(eventType);
            }
            return 15;
        }

    }

}
