/*
 * Shows a paged list of call records for the doctor-patient pair stored in AppSharedPref, fetched
 * 20 at a time from MedicalSummaryWebServices. getCallDetails starts a request,
 * callDetailsCallback stores the total count and appends the parsed page through
 * setCallDetailData, and the scroll listener asks for the next page when the last row is visible.
 * The fields mPage, totalCount, isGettingData and isfromLoading are shared by these paths and let
 * swipe and scroll skip starting a request while one is pending. Each row offers playback,
 * download, transcription and image viewing through the click listeners and CDRImagesLayout
 * callbacks declared below.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Constants;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.popup.CDRDownloadPopup;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.activities.CDRImageFragmentActivity;
import com.prinevio.ichframework.medicalsummary.activities.TranscriptionActivity;
import com.prinevio.ichframework.medicalsummary.model.CDR;
import com.prinevio.ichframework.medicalsummary.model.CDRImage;
import com.prinevio.ichframework.medicalsummary.model.CDRRecording;
import com.prinevio.ichframework.medicalsummary.recordingplayback.PlayerActivity;
import com.prinevio.ichframework.medicalsummary.recordingplayback.Samples;
import com.prinevio.ichframework.medicalsummary.widgets.CDRImageView;
import com.prinevio.ichframework.medicalsummary.widgets.CDRImagesLayout;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallDetailsFragment extends MedicalSummaryBaseFragment implements CDRImagesLayout.OnCDRImageClickListener, CDRImageView.ImageLoadingCallback {

    /**
     * Backing list for the adapter; it grows only by appended pages and is cleared before each
     * reload from page 1 (first load, swipe refresh, transcription reload).
     */
    private final List<CDR> cdrArrayList = new ArrayList<>();

    private Context ctx;

    private CDRAdopter cdrAdopter = null;

    private static final String CALL = "calls";
    private static final String COUNT = "count";
    private TextView emptyTextView;

    /**
     * Total record count reported by the server; scroll paging stops once the list holds this many
     * rows.
     */
    private int totalCount = 0;
    /**
     * Next page to request, 1-based; it advances only after a successful response, so a failed
     * page is requested again on the next trigger.
     */
    private int mPage = 1;
    /**
     * True from the start of a request until its response is handled; swipe refresh and scroll
     * paging do nothing while it is set.
     */
    private boolean isGettingData = false;
    /**
     * Set by a successful response so that the next onScroll call does not start another page;
     * that call clears it again.
     */
    private boolean isfromLoading = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ms_call_details_view, container, false);
        getUiContrls(v);
        return v;
    }

    private void getUiContrls(View v) {
        ctx = getActivity();
        setProgressBarLayout(v);
        setCardViewBackground(ctx, v);
        setHeaderText(v, getArguments());

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.common_layout);
        layout.setBackgroundColor(getResources().getColor(R.color.transparent));

        listView = (ListView) v.findViewById(R.id.listView);
        emptyTextView = (TextView) v.findViewById(R.id.emptyTextView);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            // Discards the current rows and notifies the adapter before fetching page 1, so the
            // list is empty while the reload runs; the refresh spinner stands in for the progress
            // bar, hence flag false.
            public void onRefresh() {
                // A pull while a page is still loading just stops the spinner.
                if (isGettingData) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                cdrArrayList.clear();
                if (cdrAdopter != null) {
                    cdrAdopter.notifyDataSetChanged();
                }
                mPage = 1;
                getCallDetails(mPage, false);
            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.MAGENTA, Color.BLUE, Color.MAGENTA);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only when the first row is shown with its top edge at
                // 0, so a downward drag in mid-list scrolls instead of refreshing.
                if (firstVisibleItem == 0)
                    if (view.getChildAt(firstVisibleItem) != null && view.getChildAt(firstVisibleItem).getTop() == 0)
                        mSwipeRefreshLayout.setEnabled(true);
                    else
                        mSwipeRefreshLayout.setEnabled(false);
                else
                    mSwipeRefreshLayout.setEnabled(false);

                if (!isGettingData) {
                    if (cdrArrayList != null && cdrArrayList.size() > 0) {
                        // Example: with totalCount 45 and two pages (40 rows) loaded, reaching row
                        // index 39 requests page 3; once 45 rows are held no more requests are
                        // made.
                        if (view.getLastVisiblePosition() == cdrArrayList.size() - 1) {
                            if (totalCount > cdrArrayList.size() && !isfromLoading) {
                                getCallDetails(mPage, true);
                            }
                        }
                    }
                    isfromLoading = false;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cdrArrayList.clear();
        mPage = 1;
        // Each time the activity is created the list starts over from page 1 with the progress bar
        // shown.
        getCallDetails(mPage, true);
    }

    /**
     * Marks a request as pending and asks for the given page with a page size of 20; flag only
     * decides whether the progress bar is shown, and the result arrives in callDetailsCallback.
     */
    private void getCallDetails(int page, boolean flag) {
        isGettingData = true;
        if (flag) {
            showProgressBar();
        }

        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(ctx).getCallDetails(false, callDetailsCallback, UserPreference.getSessionToken(ctx), AppSharedPref.getDoctorPatient(ctx), page, 20);
    }

    private final WebServiceV2.WebServiceCallback callDetailsCallback = new WebServiceV2.WebServiceCallback() {
        public void onResponseRecieved(JSONObject responseJson) {
            // Responses that arrive after the fragment is detached are ignored, so no views or
            // resources are touched.
            if (isAdded()) {
                hideProgressBar();
                // Only a success value of 1 with an object under the message key changes the list;
                // any other response just ends the loading state below.
                if (responseJson != null && responseJson.optInt(Constants.SUCCESS_KEY) == 1 && responseJson.optJSONObject(Constants.MESSAGE_KEY) != null) {
                    isfromLoading = true;

                    JSONObject messageJsonObject = responseJson.optJSONObject(Constants.MESSAGE_KEY);

                    // Expects "message" to be an object holding "count" and "calls".
                    totalCount = messageJsonObject.optInt(COUNT);
                    setCallDetailData(messageJsonObject.optJSONArray(CALL));
                    mPage++;
                }
                isGettingData = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    /**
     * Parses the array into CDR objects with Gson and appends them, attaching the adapter on the
     * first page and notifying it on later ones; the empty text replaces the list only when no
     * rows are held at all, so an empty later page leaves earlier rows visible.
     */
    private void setCallDetailData(JSONArray jsonArray) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<CDR>>() {
        }.getType();
        List<CDR> timelineList = gson.fromJson(jsonArray.toString(), listType);
        cdrArrayList.addAll(timelineList);

        if (cdrAdopter == null) {
            cdrAdopter = new CDRAdopter();
        }
        if (listView.getAdapter() != cdrAdopter) {
            listView.setAdapter(cdrAdopter);
        } else {
            cdrAdopter.notifyDataSetChanged();
        }

        if (cdrArrayList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads cdrArrayList directly, so every change to that list has to be followed by
     * notifyDataSetChanged or setAdapter, as the callers do.
     */
    private class CDRAdopter extends BaseAdapter {

        final LayoutInflater linf;
        final ImageLoader imageLoader;

        /**
         * Created once per fragment, on the first successful page; it initialises the global
         * ImageLoader with the default configuration.
         */
        CDRAdopter() {
            linf = LayoutInflater.from(ctx);
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }

        public int getCount() {
            return cdrArrayList.size();
        }

        public Object getItem(int position) {
            // Returns null for an empty list instead of indexing into it.
            if (cdrArrayList.isEmpty()) {
                return null;
            }
            return cdrArrayList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new row on every call without reusing convertView, so each row starts from the
         * layout's default visibility and listener state and needs no reset.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            convertView = linf.inflate(R.layout.ms_call_details_child_view, null);

            viewHolder.type = (ImageView) convertView.findViewById(R.id.type);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.duration = (TextView) convertView.findViewById(R.id.duration);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.recordingMessageTextView = (TextView) convertView.findViewById(R.id.recordingMessageTextView);
            viewHolder.imagesLayout = (LinearLayout) convertView.findViewById(R.id.imagesLayout);
            viewHolder.imagesScrollView = (HorizontalScrollView) convertView.findViewById(R.id.imagesScrollView);
            viewHolder.imagesSeperatorView = convertView.findViewById(R.id.imagesSeperatorView);
            viewHolder.recordingImageView = (ImageView) convertView.findViewById(R.id.recordingImageView);
            viewHolder.linearLayoutRecording = (LinearLayout) convertView.findViewById(R.id.linearLayoutRecording);
            viewHolder.transcriptImageView = (ImageView) convertView.findViewById(R.id.transcriptImageView);
            viewHolder.downloadImageView = (ImageView) convertView.findViewById(R.id.downloadImageView);

            convertView.setTag(viewHolder);

            CDR cdrModel = (CDR) getItem(position);
            if (cdrModel == null) {
                return null;
            }

            CDRRecording[] cdrRecordings = cdrModel.getRecording();
            // The first recording drives the play button and the all-participants download URL,
            // stored under the R.id.downloadImageView key; a second recording, when present, feeds
            // the plain download tag and the transcript button.
            if (cdrRecordings != null && cdrRecordings.length >= 1) {
                viewHolder.linearLayoutRecording.setVisibility(View.VISIBLE);
                viewHolder.recordingMessageTextView.setVisibility(View.GONE);
                CDRRecording cdrRecordingsResult = cdrRecordings[0];
                viewHolder.downloadImageView.setTag(R.id.downloadImageView, cdrRecordingsResult.getAssetUrl());
                // An empty URL on the first recording hides the play button but keeps the download
                // and transcript controls.
                if (cdrRecordingsResult.getUrl().equalsIgnoreCase(""))
                    viewHolder.recordingImageView.setVisibility(View.GONE);
                else
                    viewHolder.recordingImageView.setVisibility(View.VISIBLE);
                viewHolder.recordingImageView.setTag(cdrRecordingsResult);
                viewHolder.recordingImageView.setOnClickListener(recordingPlaybackOnclickListener);

                // With two or more recordings the second is used for the patient-only download and
                // the transcription; the call id is kept under the R.id.transcriptImageView key
                // for reloading a failed transcription.
                if (cdrRecordings.length > 1) {
                    cdrRecordingsResult = cdrRecordings[1];
                    viewHolder.downloadImageView.setTag(cdrRecordingsResult);
                    viewHolder.downloadImageView.setOnClickListener(downloadBtnOnclickListener);
                    viewHolder.transcriptImageView.setTag(cdrRecordingsResult);
                    viewHolder.transcriptImageView.setTag(R.id.transcriptImageView, cdrModel.getId());
                    // Transcription state picks the button: Complete opens the transcript,
                    // Processing disables and dims it, Error swaps in the failure icon and offers
                    // a reload; any other state leaves the layout default with no listener.
                    if (cdrRecordingsResult.getTranscriptionState().equalsIgnoreCase("Complete")) {
                        viewHolder.transcriptImageView.setEnabled(true);
                        viewHolder.transcriptImageView.setOnClickListener(transcriptBtnOnclickListener);
                    } else if (cdrRecordingsResult.getTranscriptionState().equalsIgnoreCase("Processing")) {
                        viewHolder.transcriptImageView.setEnabled(false);
                        viewHolder.transcriptImageView.setAlpha(0.5f);
                    } else if (cdrRecordingsResult.getTranscriptionState().equalsIgnoreCase("Error")) {
                        viewHolder.transcriptImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_call_transcription_fail));
                        viewHolder.transcriptImageView.setOnClickListener(transcriptErrorBtnOnclickListener);
                    }
                } else {
                    // With one recording the download button has no plain tag, so patient-only
                    // shows the nothing-to-download toast while all-participants still uses the
                    // first recording's asset URL.
                    viewHolder.transcriptImageView.setVisibility(View.GONE);
                    viewHolder.downloadImageView.setOnClickListener(downloadBtnOnclickListener);
                }

            } else {
                // Without recordings the server's recording message is shown in place of the
                // controls.
                viewHolder.linearLayoutRecording.setVisibility(View.GONE);
                viewHolder.recordingImageView.setVisibility(View.GONE);
                viewHolder.recordingMessageTextView.setVisibility(View.VISIBLE);
                viewHolder.recordingMessageTextView.setText(cdrModel.getRecordingMessage());
            }

            viewHolder.time.setText(DateUtils.getDateTimeInShortFormat(cdrModel.getCallStarted()));

            CDRImage[] images = cdrModel.getImage();
            // Each bound row gets a new CDRImagesLayout; its load and click callbacks come back to
            // this fragment through onImageLoaded and onOnCDRImageClick.
            if (images != null && images.length > 0) {
                viewHolder.imagesLayout.removeAllViews();
                LogUtils.LOGD("CDR", "images: " + images.length);

                CDRImagesLayout cdrImagesLayout = new CDRImagesLayout(ctx);
                cdrImagesLayout.initLayout(imageLoader, images, CallDetailsFragment.this);
                viewHolder.imagesLayout.addView(cdrImagesLayout);
            } else {
                viewHolder.imagesLayout.setVisibility(View.GONE);
            }

            String direction = cdrModel.getDirection();
            // Only direction "in" (any case) counts as incoming, split into missed and answered by
            // status; null or any other direction shows the outgoing icon.
            if (direction != null && direction.equalsIgnoreCase("in")) {
                if (cdrModel.getStatus().equals(CDR.TYPE_MISSED_CALL)) {
                    viewHolder.type.setImageResource(R.drawable.ic_call_missed);
                } else {
                    viewHolder.type.setImageResource(R.drawable.ic_call_in);
                }
                viewHolder.name.setText(cdrModel.getOtherParty());
            } else {
                viewHolder.type.setImageResource(R.drawable.ic_call_out);
                viewHolder.name.setText(cdrModel.getOtherParty());
            }

            // Connected calls show their length as HH:MM:SS; for any other status the status text
            // itself is shown.
            if (cdrModel.getStatus() != null && cdrModel.getStatus().equalsIgnoreCase("connected")) {
                viewHolder.duration.setText(getDurationString(cdrModel.getDuration()));
            } else {
                viewHolder.duration.setText(cdrModel.getStatus());
            }
            return convertView;
        }

        class ViewHolder {
            ImageView type;
            TextView time;
            TextView duration;
            TextView name;
            TextView recordingMessageTextView;
            LinearLayout imagesLayout;
            HorizontalScrollView imagesScrollView;
            View imagesSeperatorView;
            ImageView recordingImageView;
            ImageView transcriptImageView;
            ImageView downloadImageView;
            LinearLayout linearLayoutRecording;
        }
    }

    /**
     * Rebinds the visible rows once an image has loaded; since getView builds rows anew, each
     * rebind creates fresh image layouts.
     */
    @Override
    public void onImageLoaded() {
        if (cdrAdopter != null) {
            cdrAdopter.notifyDataSetChanged();
        }
    }

    @Override
    public void onImageLoadingFailed() {

    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 3725/3600 = 1, (3725
     * % 3600)/60 = 2, 3725 % 60 = 5, so "01:02:05". Hours are not capped (90000 gives "25:00:00"),
     * and Locale.US keeps the digits ASCII on any device locale.
     */
    private String getDurationString(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * True when value lies outside the closed range min..max; a value equal to either bound counts
     * as inside.
     */
    private boolean isNotInBaseline(float value, float min, float max) {
        if (value < min || value > max)
            return true;
        else
            return false;
    }

    private final View.OnClickListener recordingPlaybackOnclickListener = new View.OnClickListener() {

        public void onClick(View v) {

            // The tag is the first recording set in getView; the manifest URL joins its URL and
            // the value from getSecret, and PlayerActivity receives it as intent data plus the
            // sample's content id, type and provider extras.
            CDRRecording cdr = (CDRRecording) v.getTag();
            if (cdr != null) {
                String recordingSingleUrl = "https://playback-proxy.example/Home/Manifest?playbackUrl=" + cdr.getUrl() + "(format=m3u8-aapl)&webtoken=Bearer=" + cdr.getSecret();
                Samples.Sample s = new Samples.Sample("Recording", recordingSingleUrl, 2);
                Intent intent = new Intent(getActivity(), PlayerActivity.class)
                        .setData(Uri.parse(s.uri))
                        .putExtra("content_id", s.contentId)
                        .putExtra("content_type", s.type)
                        .putExtra("provider", s.provider);
                startActivity(intent);
            }
        }
    };

    private final View.OnClickListener downloadBtnOnclickListener = new View.OnClickListener() {

        public void onClick(View v) {

            // Reads both tags set in getView: the plain tag (the second recording, or null) and
            // the first recording's asset URL under the R.id.downloadImageView key, then lets the
            // user pick one from a popup anchored to the button.
            final CDRRecording cdr = (CDRRecording) v.getTag();
            final String allParticipantsUrl = (String) v.getTag(R.id.downloadImageView);
            CDRDownloadPopup cdrDownloadPopup = new CDRDownloadPopup(getActivity(), new CDRDownloadPopup.OnClickListener() {
                @Override
                public void allParticipantsClickListener() {
                    // Downloads from the URL of the row that was tapped.
                    String url = allParticipantsUrl;
                    if (!url.equalsIgnoreCase(""))
                        Utils.downloadFileFromUrl(url, getActivity());
                    else
                        Toast.makeText(ctx, getActivity().getResources().getString(R.string.nothing_download), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void patientOnlyClickListener() {
                    // Downloads the second recording's asset URL; null means the row had only one
                    // recording.
                    if (cdr != null)
                        Utils.downloadFileFromUrl(cdr.getAssetUrl(), getActivity());
                    else
                        Toast.makeText(ctx, getActivity().getResources().getString(R.string.nothing_download), Toast.LENGTH_SHORT).show();
                }
            }, v);
            cdrDownloadPopup.show(v);
        }
    };

    private final View.OnClickListener transcriptBtnOnclickListener = new View.OnClickListener() {

        public void onClick(View v) {

            // Opens the transcript of the second recording, passed whole as the recordingModel
            // extra.
            CDRRecording cdr = (CDRRecording) v.getTag();
            Intent intent = new Intent(getActivity(), TranscriptionActivity.class);
            intent.putExtra("recordingModel", cdr);
            startActivity(intent);

        }
    };

    private final View.OnClickListener transcriptErrorBtnOnclickListener = new View.OnClickListener() {

        public void onClick(View v) {

            // Asks the server to redo the transcription for this call, sending the call id, the
            // second recording's asset URL and the current user id; the result comes back in
            // callbackTranscription.
            CDRRecording cdr = (CDRRecording) v.getTag();
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("conferenceCallId", v.getTag(R.id.transcriptImageView));
            dataMap.put("assetUrl", cdr.getAssetUrl());
            dataMap.put("userId", AppSharedPref.getDoctorPatient(ctx));

            MedicalSummaryWebServices.getInstance(ctx).reloadTranscription(true, UserPreference.getUserData(ctx).getSessionToken(), callbackTranscription, dataMap);
        }
    };

    @Override
    public void onOnCDRImageClick(CDRImage[] cdrImages) {
        // Hands the images over through a static field on CDRImageFragmentActivity, which has to
        // be set before the activity starts.
        CDRImageFragmentActivity.cdrImages = cdrImages;
        startActivity(new Intent(getActivity(), CDRImageFragmentActivity.class));
    }

    private final WebServiceV2.WebServiceCallback callbackTranscription = new WebServiceV2.WebServiceCallback() {

        public void onResponseRecieved(JSONObject result) {
            try {
                if (result != null) {
                    // Success is read as a string, so a numeric 1 and the text "1" both pass; on
                    // success the message is toasted and the list reloads from page 1 without the
                    // progress bar so the row picks up the new transcription state, while other
                    // results are ignored and exceptions only logged.
                    if (result.optString("success").equals("1")) {
                        Toast.makeText(ctx, result.optString("message"), Toast.LENGTH_SHORT).show();
                        cdrArrayList.clear();
                        mPage = 1;
                        getCallDetails(mPage, false);
                    }
                }
            } catch (Exception e) {
                LogUtils.LOGE("Exception in:", e.toString());
            }
        }
    };
}
