/*
 * Shows the details of one scrapbook event: its heading, date and time, and a pager of its media
 * with a horizontal strip of thumbnails. The MessageModel comes from the "model" argument, and
 * without it the media area is hidden. Edit, add and delete report through the fragments passed to
 * setNotifyFagmentManager, and onCreateView already reads one of them. Deleting asks for
 * confirmation, calls ScrapbookV2Service with the session token and event id, and on success
 * deleteCallback notifies the list fragment. A full-screen toggle hides the detail text and the
 * thumbnail strip.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.Utills.CustomizeAlertDialog;
import com.prinevio.ichframework.Utills.DateUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaInfoModel;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaModel;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MessageModel;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookV2WebService.ScrapbookV2Service;
import com.selbevan.scrapbook.ui.new_scrapbook.adapter.MediaContentRecyclerViewAdapter;
import com.selbevan.scrapbook.ui.new_scrapbook.adapter.MediaPagerAdapter;
import com.selbevan.scrapbook.ui.new_scrapbook.interfaces.ListviewClickListner;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class ScrapbookEventDetailFragment extends BaseFragment implements ListviewClickListner {
    /**
     * Static, so this pager reference is shared by every instance of the fragment and is rebound
     * each time getUIControl runs.
     */
    private static CustomViewPager mPager;
    private MediaPagerAdapter mPagerAdapeter;
    CustomFontTextView txtHeadDate, txtTime, txtAMPM, txtHeading, txtSubHeading;
    RecyclerView mediaContentListview;
    RelativeLayout mediaLayout;
    MediaContentRecyclerViewAdapter adapter;

    /**
     * Id of the shown event, which is sent to deleteEvent. It stays empty until setDataInUI runs.
     */
    String eventId = "";
    MessageModel model;
    ArrayList<MediaModel> mediaModelsList;
    /**
     * Both lists hold the same MediaInfoModel objects, one per media item, so a change to an entry
     * shows in both lists.
     */
    ArrayList<MediaInfoModel> mediaInfoModels, mediaInfoModelsTemp;
    LinearLayout mediaSublayout;
    ImageView fab_add_event, btnFullScreen, editBtn, deleteBtn;
    /**
     * True while full-screen mode hides the detail text and the thumbnail strip. It starts as
     * false.
     */
    boolean isFullScreen;
    RelativeLayout bottomDetailLayout;
    ScrapbookEventListFragment notifyEventListFragmentMngr;
    ScrapbookNewMainFragment notifyFagmentManager;
    ScrapbookEventDetailFragment notifyScrapbookEventDetailFragmentManager;
    Context mContext;
    /**
     * Last index reported by itemClickListener. positionLimit holds the media count set in
     * setDataInUI.
     */
    int position = 0;
    int positionLimit;
    EventDetailActivity eventDetailActivity;
    View view;

    public void setNotifyActivityManager(EventDetailActivity eventDetailActivity) {
        this.eventDetailActivity = eventDetailActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.scrapbook_newdetail_layout, container, false);
        mContext = getActivity();
        // getUIControl must run before setDataInUI, because setDataInUI fills the views that
        // getUIControl binds.
        getUIControl(view);
        model = (MessageModel) getArguments().get("model");
        if(model != null) {
            setDataInUI(model);
        }
        else {
            mediaLayout.setVisibility(View.GONE);
        }
        // Edit and delete are disabled and dimmed to half opacity only when there is neither an
        // event nor a list fragment to notify. Otherwise they are fully enabled.
        if(model==null && notifyEventListFragmentMngr==null){
            deleteBtn.setEnabled(false);
            deleteBtn.setAlpha((float) 0.5);
            editBtn.setEnabled(false);
            editBtn.setAlpha((float) 0.5);
        }
        else {
            deleteBtn.setEnabled(true);
            deleteBtn.setAlpha((float) 1);
            editBtn.setEnabled(true);
            editBtn.setAlpha((float) 1);
        }
        // On phones the root view takes focus so that it receives key events. Tablets skip this
        // handler.
        if (!Utils.isTablet(getActivity())) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // The handler acts only on key release, so one back press is handled once.
                    // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry on the back
                    // stack, not just this one.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        ScrapbookEventDetailFragment.this.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        return true;
                    }
                    return false;
                }
            });
        }
        return view;
    }


    public void getUIControl(View view) {
        mPager = view.findViewById(R.id.pager);
        mPager.setOffscreenPageLimit(0);
        setProgressBarLayout(view);
        txtHeadDate = view.findViewById(R.id.txtHeadDate);
        txtTime = view.findViewById(R.id.txtTime);
        txtAMPM = view.findViewById(R.id.txtAMPM);
        txtHeading = view.findViewById(R.id.txtHeading);
        txtSubHeading = view.findViewById(R.id.txtSubHeading);
        deleteBtn = view.findViewById(R.id.deleteBtn);
        editBtn = view.findViewById(R.id.editBtn);
        fab_add_event = view.findViewById(R.id.compose);
        // The add button is visible on tablets only. Phones use INVISIBLE rather than GONE, so the
        // button keeps its space in the layout.
        if(Utils.isTablet(mContext))
            fab_add_event.setVisibility(View.VISIBLE);
        else
            fab_add_event.setVisibility(View.INVISIBLE);
        mediaLayout = view.findViewById(R.id.mediaLayout);
        mediaSublayout = view.findViewById(R.id.mediaSubLayout);
        mediaContentListview = view.findViewById(R.id.mediaContentListView);

        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(150); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        bottomDetailLayout = view.findViewById(R.id.bottomDetailLayout);
        btnFullScreen = view.findViewById(R.id.btnFullScreen);
        btnFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering full screen hides the bottom details and the thumbnail strip and swaps
                // the icon to collapse. Leaving full screen restores them and, on tablets, shows
                // the add button again.
                if (isFullScreen) {
                    isFullScreen = false;
                    btnFullScreen.setImageResource(R.drawable.scrapbook_new_icon_expand);
                    bottomDetailLayout.setVisibility(View.VISIBLE);
                    mediaContentListview.setVisibility(View.VISIBLE);
                    if(Utils.isTablet(mContext))
                        fab_add_event.setVisibility(View.VISIBLE);

                } else {
                    isFullScreen = true;
                    btnFullScreen.setImageResource(R.drawable.scrapbook_new_icon_collapse);
                    bottomDetailLayout.setVisibility(View.GONE);
                    mediaContentListview.setVisibility(View.GONE);
                    if(Utils.isTablet(mContext))
                        fab_add_event.setVisibility(View.INVISIBLE);
                }
            }
        });

        btnDeleteClickListener(deleteBtn);
        btnEditClickListener(editBtn);
        btnAddEventClickListener(fab_add_event);
        ImageView imgBack = view.findViewById(R.id.imgBack);
        // In landscape the back arrow is hidden. In portrait it pops the whole back stack, the
        // same as the hardware back key.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            imgBack.setVisibility(View.GONE);
        }
        else {
            imgBack.setVisibility(View.VISIBLE);
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScrapbookEventDetailFragment.this.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                }
            });
        }

        AnimationUtils.makeInAnimation(getActivity(), false).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fab_add_event.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AnimationUtils.makeOutAnimation(getActivity(), true).setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab_add_event.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //setting NestedScrollView Listener
        NestedScrollView nsv = view.findViewById(R.id.nsv);
        // Scrolling down slides the add button below the screen by its height plus its bottom
        // margin. Any other scroll brings it back to offset 0. For example, a 56 px button with a
        // 16 px margin moves down 72 px.
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > oldScrollY) {
                    // This cast needs the button's layout params to be FrameLayout.LayoutParams,
                    // or it throws ClassCastException.
                    int marginBottom = ((FrameLayout.LayoutParams) fab_add_event.getLayoutParams()).bottomMargin;
                    fab_add_event.animate().translationY(fab_add_event.getHeight() + marginBottom).setInterpolator(new LinearInterpolator()).start();
                } else {
                    fab_add_event.animate().translationY(0).setInterpolator(new LinearInterpolator()).start();
                }
            }
        });
    }

    /**
     * Builds a year-month-day string with a two-digit month and day. Calendar.MONTH counts from 0,
     * hence the +1: month index 2 becomes 3 and prints as "03", and day 7 prints as "07".
     */
    public String myDate(Calendar cal) {
        String strMonth = "";
        String strDate = "";
        int tempMonth = cal.get(Calendar.MONTH);
        tempMonth = tempMonth + 1;

        // Months below 10 get a leading zero, while 10 to 12 are used as they are.
        if (tempMonth == 0 || tempMonth == 1 || tempMonth == 2 || tempMonth == 3 || tempMonth == 4 || tempMonth == 5 || tempMonth == 6 || tempMonth == 7 || tempMonth == 8 || tempMonth == 9) {
            strMonth = "0" + tempMonth;
        } else {
            strMonth = "" + tempMonth;
        }
        int tempDate = cal.get(Calendar.DAY_OF_MONTH);
        // The day of month is padded the same way: 1 to 9 become "01" to "09", and 10 to 31 stay
        // unchanged.
        if (tempDate == 0 || tempDate == 1 || tempDate == 2 || tempDate == 3 || tempDate == 4 || tempDate == 5 || tempDate == 6 || tempDate == 7 || tempDate == 8 || tempDate == 9) {
            strDate = "0" + tempDate;
        } else {
            strDate = "" + tempDate;
        }
        return cal.get(Calendar.YEAR) + "-" + strMonth + "-" + strDate;
    }


    /**
     * Fills the header from the model, then builds the media pager and the thumbnail strip, or
     * hides the media area when the event has no media. getMedia() must return a list, because
     * size() is called on it.
     */
    public void setDataInUI(MessageModel model) {
        editBtn.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.VISIBLE);
        mediaLayout.setVisibility(View.VISIBLE);
        mediaSublayout.setVisibility(View.VISIBLE);
        eventId = model.getId();
        txtHeading.setText(model.getText());
        txtSubHeading.setText(model.getText() + "\n");
        // The date string is parsed in the shared server format, and this one Calendar drives the
        // time, the AM/PM label and the today check.
        Calendar cal = DateUtils.getCalendarFromServerFormat(model.getDate());
        String timeStr = "";
        String min = "";
        int hour = 0;
        // Follows the device's 12- or 24-hour setting. At 14:05 the 24-hour path shows "14:05"
        // with no label, while the 12-hour path shows "02:05" with PM.
        if (DateFormat.is24HourFormat(mContext)) {
            hour = cal.get(Calendar.HOUR_OF_DAY);
            txtAMPM.setVisibility(View.GONE);
        } else {
            // Calendar.HOUR gives 0 for 12 o'clock, so 0 is shown as 12, e.g. "12:30" with PM.
            hour = cal.get(Calendar.HOUR) == 0 ? 12 : cal.get(Calendar.HOUR);
            txtAMPM.setVisibility(View.VISIBLE);
        }
        min = String.format("%02d", cal.get(Calendar.MINUTE));
        timeStr = String.format("%02d", hour) + ":" + min;
        txtTime.setText(timeStr);
        // The AM/PM text is set even in 24-hour mode, where the label is already hidden.
        if (cal.get(Calendar.AM_PM) == Calendar.PM) {
            txtAMPM.setText(R.string.PM);
        } else {
            txtAMPM.setText(R.string.AM);
        }

        Calendar today = Calendar.getInstance();
        // Both the year and the day of year must match, so the same calendar day in another year
        // shows the model's date instead of "today".
        if (today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
            txtHeadDate.setText(mContext.getResources().getString(R.string.newScrap_today));
        } else {
            txtHeadDate.setText(model.getOnlyDate());
        }
        mediaModelsList = model.getMedia();
        if (mediaModelsList.size() > 0) {
            // With a single item the thumbnail strip is hidden, leaving only the pager.
            if (mediaModelsList.size() == 1) {
                mediaSublayout.setVisibility(View.GONE);
            } else {
                mediaSublayout.setVisibility(View.VISIBLE);
            }
            mediaInfoModels = new ArrayList<>();
            mediaInfoModelsTemp = new ArrayList<>();
            for (int i = 0; i < mediaModelsList.size(); i++) {
                MediaModel md = mediaModelsList.get(i);
                MediaInfoModel mediaInfoModel = new MediaInfoModel();
                mediaInfoModel.setMediaPath(md.getURL());
                mediaInfoModel.setMediaType(md.getType());
                mediaInfoModel.setMediaThumbnail(md.getThumbnail());
                mediaInfoModel.setSelected(false);
                mediaInfoModels.add(mediaInfoModel);
                // The same object goes into both lists, not a copy.
                mediaInfoModelsTemp.add(mediaInfoModel);
            }

            if (mediaModelsList.size() > 0) {
                // The pager adapter gets the activity's fragment manager and the original
                // MediaModel list. The first thumbnail is marked selected to match page 0.
                mPagerAdapeter = new MediaPagerAdapter(getActivity().getSupportFragmentManager(), mContext, mediaModelsList);
                mPager.setAdapter(mPagerAdapeter);
                mediaInfoModels.get(0).setSelected(true);

            }

            // The strip adapter is given the pager and the fragment reference passed to
            // setNotifyFagmentManager.
            adapter = new MediaContentRecyclerViewAdapter(mediaInfoModels, mContext, mPager);
            adapter.setNotifyFagmentManager(notifyScrapbookEventDetailFragmentManager);
            mediaContentListview.setAdapter(adapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            // The horizontal orientation lays the thumbnails out as one scrolling row, starting at
            // the first item.
            mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mLayoutManager.scrollToPosition(0);
            mediaContentListview.setLayoutManager(mLayoutManager);
            positionLimit = mediaModelsList.size();
        } else {
            mediaLayout.setVisibility(View.GONE);
        }
    }

    public void btnDeleteClickListener(View btnDelete) {
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Nothing is sent until the user confirms. The dialog is dismissed before the
                // request, and then the progress bar is shown.
                new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                        customizeAlertDialog.dismiss();
                        String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
                        showProgressBar();
                        // The event is deleted by the current eventId. The reply arrives in
                        // deleteCallback, which hides the progress bar again.
                        ScrapbookV2Service.getInstance(mContext).deleteEvent(sessionToken, deleteCallback, eventId);
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                        customizeAlertDialog.dismiss();
                    }
                })
                        .setPositiveButton()
                        .setNegativeButton()
                        .setTitle(mContext.getResources().getString(R.string.newScrap))
                        .setSubTitle(mContext.getResources().getString(R.string.newScrap_Remove_scrapbook_entry))
                        .showDialog();

            }
        });
    }

    public void btnEditClickListener(View btnEdit) {
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current model for editing, while the add button passes null. Both
                // need setNotifyFagmentManager to have supplied a non-null main fragment.
                notifyFagmentManager.onAddEventClickListener(model);
            }
        });
    }

    public void btnAddEventClickListener(View btnAdd) {
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyFagmentManager.onAddEventClickListener(null);
            }
        });
    }

    @Override
    public void itemDeleteClickListener(int position) {

    }

    /**
     * Must be called before the view is created: onCreateView reads the list fragment to enable
     * the buttons, and setDataInUI hands the self reference to the thumbnail adapter.
     */
    public void setNotifyFagmentManager(ScrapbookNewMainFragment notifyFagmentManager, ScrapbookEventDetailFragment notifyScrapbookEventDetailFragmentManager, ScrapbookEventListFragment notifyEventListFragment) {
        this.notifyFagmentManager = notifyFagmentManager;
        this.notifyScrapbookEventDetailFragmentManager = notifyScrapbookEventDetailFragmentManager;
        notifyEventListFragmentMngr = notifyEventListFragment;
    }

    @Override
    public void itemClickListener(int position, int from) {
        // Records the index of the clicked item in position.
        this.position = position;
    }

    WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject result) {
            // The progress bar is hidden on every reply, before the check that the fragment is
            // still attached.
            hideProgressBar();

            // This guard skips the toasts and notification when a reply arrives after the fragment
            // has left its activity.
            if (isAdded()) {
                if (result != null) {
                    String success = result.optString("success");
                    // Success means the string "1" in the "success" field, compared ignoring case.
                    // A missing field gives an empty string and the failure toast, and a null
                    // result shows nothing.
                    if (success.equalsIgnoreCase("1")) {
                        Toast.makeText(mContext, R.string.newScrap_Scrapbook_entry_remove, Toast.LENGTH_SHORT).show();
                        // Notifies the list fragment with index 0. It must have been set through
                        // setNotifyFagmentManager, or this throws NullPointerException.
                        notifyEventListFragmentMngr.itemDeleteClickListener(0);


                    } else {
                        Toast.makeText(mContext, R.string.newScrap_scrapbook_entry_cant_remove, Toast.LENGTH_SHORT).show();

                    }

                }
            }

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the pager adapter release its media when this view is torn down. The adapter exists
        // only if the event had media.
        if (mPagerAdapeter != null) {
            mPagerAdapeter.destroyMedia();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
