/*
 * Renders a scrapbook timeline as one RecyclerView row per date, each row holding a vertical stack
 * of event cards built by hand inside its LinearLayout. The caller supplies two parallel lists:
 * dateArrayList gives the date string for row i, and dateEventArrayListModel.get(i) is a map whose
 * entry under that same string holds the row's events. Each bind inflates a fresh card per event,
 * fills its text, time and thumbnail, and wires a click that reports the event to the two
 * fragments passed to setNotifyFagmentManager, which must be set before any card is tapped.
 */
package com.selbevan.scrapbook.ui.new_scrapbook.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.selbevan.patientapp.R;
import com.prinevio.ichframework.Utills.loader.ImageLoader;
import com.selbevan.scrapbook.ui.new_scrapbook.CustomViewPager;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaInfoModel;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaModel;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MessageModel;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookEventListFragment;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookNewMainFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class EventListRecyclerViewAdapter extends RecyclerView.Adapter<EventListRecyclerViewAdapter.ViewHolder> {

    ScrapbookNewMainFragment notifyFagmentManager;
    ScrapbookEventListFragment notifyEventListItem;

    private Context mContext;
    private CustomViewPager mPager;
    private ArrayList<MediaInfoModel> list;
    ArrayList<HashMap<String, ArrayList<MessageModel>>> dateEventArrayListModel;

    ArrayList<String> dateArrayList;
    private View convertView;


    /**
     * Both lists are kept by reference, so the caller must notify the adapter after changing them
     * and keep them the same length, since each row indexes into both.
     */
    public EventListRecyclerViewAdapter(Context mContext,
                                        ArrayList<HashMap<String, ArrayList<MessageModel>>> dateEventArrayListModel,
                                        ArrayList<String> dateArrayList) {
        this.mContext = mContext;
        this.dateEventArrayListModel = dateEventArrayListModel;
        this.dateArrayList = dateArrayList;

    }

    /**
     * Only the row shell, a date label plus an event container, is inflated here; the per-event
     * cards are created in setUpItemView on every bind.
     */
    @Override
    public EventListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new View
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.newscrapbook_event_item_a, parent, false);
        return new ViewHolder(itemLayoutView);

    }

    @Override
    public void onBindViewHolder(final EventListRecyclerViewAdapter.ViewHolder viewHolder, final int position) {

        setUpItemView(viewHolder, position);
    }

    /**
     * Fills one date row: the header shows the date string, or the today label when it falls on
     * the current calendar day, and one card is appended per event in list order.
     */
    void setUpItemView(final EventListRecyclerViewAdapter.ViewHolder holder, final int position) {
        CustomFontTextView txt = holder.txt;
        final LinearLayout layout = holder.layout;
        // A recycled holder still carries the previous date's cards; without clearing, they would
        // stay in the container above the new ones.
        layout.removeAllViews();

        String dateKey = dateArrayList.get(position);
        // The row's map must contain the row's own date string as a key, because the loop below
        // iterates the looked-up list directly.
        final ArrayList<MessageModel> messageList = dateEventArrayListModel.get(position).get(dateKey);
        Calendar calendarFromMediumFormat = DateUtils.getCalendarFromMediumFormat(dateKey);
        txt.setText(dateKey);
        Calendar calendar = Calendar.getInstance();
        // Matching both year and day of year means only the current calendar day counts as today;
        // the same date one year earlier has the same day of year but a different year.
        if (calendar.get(Calendar.YEAR) == calendarFromMediumFormat.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == calendarFromMediumFormat.get(Calendar.DAY_OF_YEAR)) {
            txt.setText(R.string.newScrap_today);
        }
        // Restarts at 0 on every bind, so the first event of this date gets tag 0, the second 1,
        // and so on.
        final int[] count = {0};

        for (final MessageModel model : messageList) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
            // Each card is a new view with no parent at inflate time; it joins the row only at
            // addView further down, so nothing from an earlier bind carries over.
            View eventItemView = inflater.inflate(R.layout.newscrapbook_event_item_b, null);

            // the tag holds the event's index within this date
            eventItemView.setTag(count[0]);
            count[0]++;

            CustomFontTextView txtHeading = (CustomFontTextView) eventItemView.findViewById(R.id.txtHeading);
            CustomFontTextView txtSubHeading = (CustomFontTextView) eventItemView.findViewById(R.id.txtSubHeading);
            CustomFontTextView txtTime = (CustomFontTextView) eventItemView.findViewById(R.id.txtTime);
            CustomFontTextView txtAMPM = (CustomFontTextView) eventItemView.findViewById(R.id.txtAMPM);
            CardView cardViewLayout = (CardView) eventItemView.findViewById(R.id.cardViewLayout);
            final ImageView imgEvent = (ImageView) eventItemView.findViewById(R.id.imgEvent);
            ImageView imgEventVideo = (ImageView) eventItemView.findViewById(R.id.imgEventVideo);
            ImageView imgEventGradient = (ImageView) eventItemView.findViewById(R.id.imgGradient);

            txtHeading.setText(model.getText());
            txtHeading.setVisibility(View.GONE);
            txtSubHeading.setText(model.getText());
            Calendar encodedDate = DateUtils.getCalendarFromServerFormat(model.getDate());

            // In 12-hour mode Calendar.HOUR runs 0 to 11, so noon and midnight read 0 and are
            // shown as 12: 00:30 becomes 12:30 AM and 13:05 becomes 01:05 PM. In 24-hour mode
            // 13:05 stays 13:05 and the AM/PM label is hidden, though its text is still set below.
            int hour;
            if (DateFormat.is24HourFormat(mContext)) {
                hour = encodedDate.get(Calendar.HOUR_OF_DAY);
                txtAMPM.setVisibility(View.GONE);
            } else {
                txtAMPM.setVisibility(View.VISIBLE);
                hour = encodedDate.get(Calendar.HOUR);
                if (hour == 0) {
                    hour = 12;
                }
            }

            txtTime.setText(String.format("%02d", hour)
                    + ":"
                    + String.format("%02d", encodedDate.get(Calendar.MINUTE)));
            if (encodedDate.get(Calendar.AM_PM) == Calendar.PM) {
                txtAMPM.setText(R.string.PM);
            } else {
                txtAMPM.setText(R.string.AM);
            }

            // Only the selected case sets a colour; other cards keep the layout's default, which
            // holds because every card is freshly inflated.
            if (model.isSelected()) {
                cardViewLayout.setCardBackgroundColor(mContext.getResources().getColor(R.color.scrap_new_highlight));
            }
            ArrayList<MediaModel> mediaList = model.getMedia();

            // Two or more attachments show the mixed-media icon, one attachment is shown by its
            // type, and none hides the image, the video marker and the gradient so the card is
            // text only.
            if (mediaList.size() > 0) {

                if (mediaList.size() > 1) {

                    imgEvent.setImageResource(R.drawable.scrapbook_new_list_thumbnail_mix);
                    imgEventVideo.setVisibility(View.GONE);

                } else {

                    String type = mediaList.get(0).getType();
                    String thumbnailUrl = mediaList.get(0).getThumbnail();

                    // Pictures and videos both load the remote thumbnail over a loading
                    // placeholder; only videos also show the play overlay. A type matching none of
                    // the three branches leaves the layout's default image and overlay as they
                    // are.
                    if (type.equalsIgnoreCase("picture") || type.equalsIgnoreCase("image")) {
                        ImageLoader imageLoader = new ImageLoader(mContext);
                        imageLoader.DisplayImage(thumbnailUrl, R.drawable.loading_scrapbook, imgEvent);

                        imgEventVideo.setVisibility(View.GONE);
                    } else if (type.equalsIgnoreCase("audio")) {
                        imgEvent.setImageResource(R.drawable.scrapbook_new_list_thumbnail_audio);

                        imgEventVideo.setVisibility(View.GONE);
                    } else if (type.equalsIgnoreCase("video")) {

                        ImageLoader imageLoader = new ImageLoader(mContext);
                        imageLoader.DisplayImage(thumbnailUrl, R.drawable.loading_scrapbook, imgEvent);

                        imgEventVideo.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                imgEvent.setVisibility(View.GONE);
                imgEventVideo.setVisibility(View.GONE);
                imgEventGradient.setVisibility(View.GONE);
            }

            layout.addView(eventItemView);

            // position is the row index captured at this bind and the tag is the event's index
            // within the row, so tapping the second event of the fourth date reports (3, 1).
            eventItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.hideKeypad(mContext);
                    // The keypad is hidden first, then the main fragment is told which event was
                    // picked before the list fragment receives the indices; both references come
                    // from setNotifyFagmentManager and must be non-null here.
                    notifyFagmentManager.onEventItemClickListener(model, notifyEventListItem);

                    notifyEventListItem.itemClickListener(position, ((Integer) eventItemView.getTag()));

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the date list alone, so dateEventArrayListModel must have at least
        // as many entries.
        return dateArrayList.size();
    }


    /**
     * Caches the date header and the container that setUpItemView fills with event cards.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextView txt;
        LinearLayout layout;

        public ViewHolder(View v) {
            super(v);
            txt = (CustomFontTextView) v.findViewById(R.id.txtDate);
            layout = (LinearLayout) v.findViewById(R.id.eventLayout);

        }
    }

    /**
     * Both receivers are dereferenced in every card's click handler, so this must be called before
     * the user can tap a card.
     */
    public void setNotifyFagmentManager(ScrapbookNewMainFragment notifyFagmentManager,
                                        ScrapbookEventListFragment notifyEventListItem) {
        this.notifyFagmentManager = notifyFagmentManager;
        this.notifyEventListItem = notifyEventListItem;
    }


}
