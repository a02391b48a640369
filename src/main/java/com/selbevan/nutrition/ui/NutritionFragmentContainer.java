/*
 * A daily nutrition log screen: three meal sliders (breakfast, lunch, dinner) in 20% steps and a
 * row of eight tappable fluid glasses. These edit the shared static mNutrition. Picking a date in
 * the embedded calendar child fragment (a tablet or phone variant) resets mNutrition, fetches that
 * date's record and redraws the controls from it. Submit serialises mNutrition and posts it for
 * the last loaded date. Controls must exist before the first fetch, because loading shows the
 * progress layout and the response writes into the meal views and glasses.
 */
package com.selbevan.nutrition.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment;
import com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragmentForTablet;
import com.prinevio.ichframework.Utills.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.Utills.firebase.FireBaseConstants;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.GraphListActivity;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.NutritionWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.nutrition.ui.model.Nutrition;
import com.selbevan.patientapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted as a ModuleContainer, so header setup, the info popup and the progress overlay follow
 * that base class's hooks.
 */
public class NutritionFragmentContainer extends ModuleContainer implements View.OnClickListener {

    ImageView graphButton;
    private LinearLayout mLayoutMainContainer;
    /**
     * Static, so it is shared by every instance of this fragment; each date load replaces it with
     * a fresh object before the request goes out.
     */
    public static Nutrition mNutrition = new Nutrition();
    View breakFastView;
    View lunchView;
    View dinnerView;
    TextView glassCountTV;
    ImageView[] glassImages;
    /**
     * The slider runs 0..STEPS and each step is STEPS_SIZE percent, so positions 0..5 map to
     * 0..100%.
     */
    private static final int STEPS = 5;
    Button submitButton;
    private boolean isTablet;
    /**
     * Each glass is counted as 8 oz in the label, so a full row of 8 reads as 64 oz.
     */
    private int Number_Of_Glass = 8;
    private static final String BREAKFAST = "Breakfast";
    private static final String LUNCH = "Lunch";
    private static final String DINNER = "Dinner";
    private static final int STEPS_SIZE = 20;
    LayoutInflater mInflater;
    private Context context;
    private String selectedDate;
    private FrameLayout calendar_container;
    LinearLayout progressBarLayout;
    /**
     * The first fetch uses this date, formatted once when the fragment instance is created.
     */
    String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    View view;

    /**
     * Picks the tablet or phone header style from the IS_TABLET resource, inflates the layout into
     * view for later lookups and logs the screen view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        isTablet = getResources().getBoolean(R.bool.IS_TABLET);
        if (isTablet) {
            initHeader(R.drawable.draw_icon_nutrition, getNutritionTitle(ctx), this, R.color.black);

        } else {
            setHeader(R.drawable.nutrition_activity_icon, getNutritionTitle(ctx), getResources().getColor(R.color.color_nutrition_theme));
        }
        // onAttach also stores the context; both set the same field used for drawables, strings
        // and the web service.
        context = getActivity();
        view = inflater.inflate(R.layout.nutrition_fragment_view, container, false);
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_NUTRITION);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    /**
     * The order matters: the calendar must exist before its date callbacks can fire, and
     * getUIControls must run before getNutritionData, which touches progressBarLayout and later
     * the meal views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupCalendarViewStart();
        getUIControls(view);
        getNutritionData(today);
    }


    /**
     * Both branches build the same kind of calendar child fragment with future dates disabled;
     * only the phone branch adds a shadow and paints the container white. Each date selection is
     * formatted as yyyy-MM-dd and triggers a reload.
     */
    private void setupCalendarViewStart() {
        if (isTablet) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            final CalendarFragmentForTablet calendarFragmentForTablet = new CalendarFragmentForTablet();
            calendarFragmentForTablet.setCalenderBorder(true);
            calendarFragmentForTablet.calendarViewShow(false);
            calendarFragmentForTablet.setOnDateSelectedListener(new CalendarFragmentForTablet.OnDateSelectedListener() {
                @Override
                public void onMonthChange(Calendar calen) {

                }

                @Override
                public void onDateSelected(Calendar calen) {
                    getNutritionData(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calen.getTime()));
                }
            });
            // The calendar's setters below run right after the transaction is committed.
            trans.replace(R.id.calendar_container, calendarFragmentForTablet, null).commit();

            calendarFragmentForTablet.setDateSelectedColor(getActivity().getResources().getColor(com.prinevio.ichframework.R.color.care_plan_dark_color));
            calendarFragmentForTablet.hideShowCalendarHeader(true);
            calendarFragmentForTablet.toggleCalendarViewON(true);
            calendarFragmentForTablet.enableFutureDate(false);
        } else {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            final com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment calendarFragmentForTablet = new com.prinevio.ichframework.Utills.calendar.calendar_fragment.CalendarFragment();
            calendarFragmentForTablet.setCalenderBorder(true);
            calendarFragmentForTablet.setShadow(true);
            calendarFragmentForTablet.calendarViewShow(false);
            calendarFragmentForTablet.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
                @Override
                public void onMonthChange(Calendar calen) {

                }

                @Override
                public void onDateSelected(Calendar calen) {
                    getNutritionData(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calen.getTime()));
                }
            });

            trans.replace(R.id.calendar_container, calendarFragmentForTablet, null).commit();
            calendarFragmentForTablet.setDateSelectedColor(getActivity().getResources().getColor(com.prinevio.ichframework.R.color.care_plan_dark_color));
            calendarFragmentForTablet.hideShowCalendarHeader(true);
            calendarFragmentForTablet.toggleCalendarViewON(true);
            calendarFragmentForTablet.enableFutureDate(false);
            calendar_container = (FrameLayout) view.findViewById(R.id.calendar_container);
            calendar_container.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        }
    }


    /**
     * Shows the overlay and records dateA as selectedDate, which the submit call uses later. It
     * then resets mNutrition so a failed or empty response leaves blank values, and requests the
     * record with the stored session token and user id.
     */
    private void getNutritionData(String dateA) {
        showProgressBar();
        selectedDate = dateA;
        // The service singleton is torn down before each getInstance, so every request starts on a
        // fresh service object.
        NutritionWebService.destroy();
        mNutrition = new Nutrition();
        NutritionWebService.getInstance(getActivity()).getNutritionData(false, callback, UserPreference.getUserData(getActivity()).getSessionToken(), UserPreference.getUserData(getActivity()).getId(), dateA);

    }

    /**
     * The isAdded check keeps views and resources from being touched after the fragment has left
     * its activity.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    mNutrition = new NutritionDataParser().getParseNutritionData(response);
                }
                // On a null response, the freshly reset mNutrition is shown, so the views never
                // keep the previous date's values while empty data would be submitted.
                setNutritionDataValue();
            }

        }
    };


    /**
     * Redraws the meal sliders and glasses from mNutrition, clearing the glass label first so a
     * record with no fluid shows no text.
     */
    private void setNutritionDataValue() {
        glassCountTV.setText("");
        setLayouts(breakFastView, BREAKFAST, mNutrition.getBreakfast());
        setLayouts(lunchView, LUNCH, mNutrition.getLunch());
        setLayouts(dinnerView, DINNER, mNutrition.getDinner());
        if (mNutrition.getFluid() > 0) {
            int fluid = mNutrition.getFluid();
            // Reset first so a stored single cup is not treated as a tap that empties it
            mNutrition.setFluid(0);
            // Reuses the glass click logic. A stored fluid of 3 clicks glass index 2, which fills
            // glasses 0 to 2, shows 3 cups (24 oz) and stores 3 again.
            glassImages[fluid - 1].performClick();
        } else {
            // Rebuilding the glasses puts back all-empty images when no fluid is recorded.
            setFluidGlassUI(view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Inflates three copies of the same item layout and tells them apart only by the type string
     * passed to setLayouts.
     */
    private void getUIControls(View v) {
        setProgressBarLayout(v);
        mLayoutMainContainer = (LinearLayout) v.findViewById(R.id.ll_item_container);
        graphButton = (ImageView) v.findViewById(R.id.graph_icon);
        graphButton.setOnClickListener(this);
        submitButton = (Button) v.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        breakFastView = mInflater.inflate(R.layout.nutrition_lyout_item, null);
        lunchView = mInflater.inflate(R.layout.nutrition_lyout_item, null);
        dinnerView = mInflater.inflate(R.layout.nutrition_lyout_item, null);

        // Starts each meal at 0 so the sliders show 0% until the fetch returns.
        setLayouts(breakFastView, BREAKFAST, 0);
        setLayouts(lunchView, LUNCH, 0);
        setLayouts(dinnerView, DINNER, 0);
        mLayoutMainContainer.addView(breakFastView);
        mLayoutMainContainer.addView(lunchView);
        mLayoutMainContainer.addView(dinnerView);
        setFluidGlassUI(v);
    }


    /**
     * Clears the container and creates new glass views each time, so glassImages always refers to
     * the glasses currently on screen.
     */
    private void setFluidGlassUI(View view) {
        LinearLayout glassContainerLinearLayout = (LinearLayout) view.findViewById(R.id.glass_container);
        glassContainerLinearLayout.removeAllViews();
        glassCountTV = (TextView) view.findViewById(R.id.fluidDrinkTv);
        glassImages = new ImageView[Number_Of_Glass];
        for (int i = 0; i < Number_Of_Glass; i++) {
            ImageView imageView = getGlassImage();
            glassImages[i] = imageView;
            // The view id is the glass index; the click listener reads it back to know how many
            // glasses to fill.
            imageView.setId(i);
            imageView.setOnClickListener(onGlassImageClicklistner);
            glassContainerLinearLayout.addView(imageView);
        }
    }

    /**
     * Returns an empty glass with 10 px vertical margins and 10 px horizontal margins, or 30 px on
     * tablets.
     */
    private ImageView getGlassImage() {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = 10;
        if (isTablet) {
            margin = 30;
        }
        params.setMargins(margin, 10, margin, 10);
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.empty_glass));
        return imageView;
    }


    /**
     * Sets the title, slider position and colours for one meal and attaches a listener that writes
     * slider changes into the matching mNutrition field.
     */
    private void setLayouts(View view, final String type, int progress) {
        TextView progressCountTv = (TextView) view.findViewById(R.id.tv_progress_count);
        ImageView nutritionIcon = (ImageView) view.findViewById(R.id.day_time_icon);
        TextView iconTitle = (TextView) view.findViewById(R.id.time_title);
        if (type.equals(BREAKFAST)) {
            iconTitle.setText(R.string.breakfast);
        } else if (type.equals(LUNCH)) {
            iconTitle.setText(R.string.lunch);
        } else if (type.equals(DINNER)) {
            iconTitle.setText(R.string.dinner);
        }
        SeekBar nutritionSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // Integer division rounds down to a step: 50 becomes 2. When this view already has a
        // listener from an earlier call, a position change makes it write 40 to mNutrition and
        // show 40%, and setIconAndColors then writes 50 back and shows 50%.
        nutritionSeekBar.setProgress(progress / STEPS_SIZE);
        nutritionSeekBar.setMax(STEPS);
        setIconAndColors(type, progress, nutritionIcon, nutritionSeekBar, progressCountTv, iconTitle);

        // Each call replaces the previous listener, so only the latest type string drives the
        // updates for this view.
        nutritionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Step 3 becomes 60, which is stored for the meal and shown as 60%.
                int currentProgress = progress * STEPS_SIZE;
                if (type.equals(BREAKFAST)) {
                    mNutrition.setBreakfast(currentProgress);
                } else if (type.equals(LUNCH)) {
                    mNutrition.setLunch(currentProgress);
                } else if (type.equals(DINNER)) {
                    mNutrition.setDinner(currentProgress);
                }
                progressCountTv.setText(currentProgress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Besides styling, this stores the raw progress into mNutrition for the given meal, so loaded
     * values are kept exactly rather than rounded to a slider step.
     */
    private void setIconAndColors(String type, int progress, ImageView nutritionIcon, SeekBar nutritionSeekBar, TextView progressCountTv, TextView iconTitle) {
        // Requires the seek bar's progress drawable to be a LayerDrawable whose progress_shape
        // layer is a ClipDrawable; any other drawable makes these casts throw.
        Drawable progressDrawable = ((LayerDrawable) nutritionSeekBar.getProgressDrawable()).findDrawableByLayerId(R.id.progress_shape);
        ClipDrawable d = (ClipDrawable) progressDrawable;
        if (type.equals(BREAKFAST)) {
            mNutrition.setBreakfast(progress);
            nutritionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nutrition_breakfast_blue));
            d.setColorFilter(ContextCompat.getColor(context, R.color.nutrition_blue), PorterDuff.Mode.SRC_IN);
            iconTitle.setTextColor(ContextCompat.getColor(context, R.color.nutrition_blue));
            progressCountTv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.nutrition_tooltip_blue));
        } else if (type.equals(LUNCH)) {
            mNutrition.setLunch(progress);
            nutritionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nutrition_lunch_orange));
            d.setColorFilter(ContextCompat.getColor(context, R.color.nutrition_orange), PorterDuff.Mode.SRC_IN);
            iconTitle.setTextColor(ContextCompat.getColor(context, R.color.nutrition_orange));
            progressCountTv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.nutrition_tooltip_orange));
        } else if (type.equals(DINNER)) {
            mNutrition.setDinner(progress);
            nutritionIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.nutrition_dinner_red));
            iconTitle.setTextColor(ContextCompat.getColor(context, R.color.nutrition_red));
            d.setColorFilter(ContextCompat.getColor(context, R.color.nutrition_red), PorterDuff.Mode.SRC_IN);
            progressCountTv.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.nutrition_tooltip_red));
        }
        String progressValue = progress + "%";
        progressCountTv.setText(progressValue);
    }


    /**
     * Tapping glass index n fills glasses 0 to n and empties the rest, so the count always equals
     * the tapped position plus one.
     */
    private View.OnClickListener onGlassImageClicklistner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int coustId = v.getId();
            // Tapping the first glass when it is the only filled one empties it
            if (coustId == 0 && mNutrition.getFluid() == 1) {
                glassImages[0].setImageDrawable(context.getResources().getDrawable(R.drawable.empty_glass));
                coustId = -1;
            }
            // Runs zero times when coustId is -1, which leaves every glass empty.
            for (int i = 0; i <= coustId; i++) {
                glassImages[i].setImageDrawable(context.getResources().getDrawable(R.drawable.fillled_glass));
            }
            // Empties every glass after the tapped one; after the single-glass reset this starts
            // at 0 and clears the whole row.
            for (int i = coustId + 1; i < Number_Of_Glass; i++) {
                glassImages[i].setImageDrawable(context.getResources().getDrawable(R.drawable.empty_glass));
            }
            String cup = "";
            if (coustId + 1 == 1) {
                cup = " " + context.getResources().getString(R.string.cup);
            } else {
                cup = " " + context.getResources().getString(R.string.cups);
            }

            if (coustId + 1 == 0) {
                glassCountTV.setText("");
            } else {
                // Two glasses give 2 cups (16 oz), using the singular cup string only for a count
                // of 1.
                glassCountTV.setText((coustId + 1) + cup + " (" + (coustId + 1) * 8 + " oz)");
            }

            // Zero is stored when the last filled glass was emptied.
            mNutrition.setFluid(coustId + 1);
        }
    };


    /**
     * The graph icon is matched by its id and the submit button by reference.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.graph_icon) {
            LoadGraphView();
        } else if (v == submitButton) {
            submitNutritionData();
        }
    }

    /**
     * Tablets hand the nutrition graph request to the framework broadcast helper; phones open
     * GraphListActivity with graphtype set to nutrition.
     */
    public void LoadGraphView() {
        if (isTablet) {
            sendBroadcast(context, null, "nutrition");
        } else {
            Intent graphIntent = new Intent();
            graphIntent.setClass(context, GraphListActivity.class);
            graphIntent.putExtra("graphtype", "nutrition");
            startActivity(graphIntent);
        }
    }

    private void sendBroadcast(Context context, String title, String graphLandingFrom) {
        Utils.navigationGraphBroadcast(context, title, graphLandingFrom);
    }

    /**
     * Tears down the shared web service singleton when the fragment ends, as is done before each
     * request.
     */
    @Override
    public void onDestroy() {
        NutritionWebService.destroy();
        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onHeaderInfoSelected(View info) {
        super.onHeaderInfoSelected(info);
        showModuleInfoPopup(getActivity(), info, "nutrition");
    }

    @Override
    public void onInfoClick(ImageView info) {
        showModuleInfoPopup(getActivity(), info, "nutrition");
    }


    /**
     * Posts the current mNutrition, converted by NutritionDataParser, for selectedDate, meaning
     * the date last passed to getNutritionData.
     */
    private void submitNutritionData() {
        showProgressBar();
        NutritionWebService.destroy();
        NutritionDataParser nutritionDataParser = new NutritionDataParser();
        JSONObject jsonObject = nutritionDataParser.objectToJson(mNutrition);
        NutritionWebService.getInstance(context).setNutritionData(false, submitCallback, UserPreference.getUserData(context).getSessionToken(), selectedDate, jsonObject);
    }

    /**
     * A toast is shown only when the response has success equal to 1; other responses just hide
     * the overlay.
     */
    WebServiceV2.WebServiceCallback submitCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                {
                    hideProgressBar();
                    if (response != null) {

                        try {
                            // With & both sides are evaluated, so a response without success
                            // reaches getString, which throws JSONException; that lands in the
                            // catch and no toast is shown.
                            if (response.has("success") & response.getString("success").equals("1")) {
                                Toast.makeText(context, getString(R.string.data_saved_sucessfully_), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    };

    /**
     * Must run before showProgressBar or hideProgressBar; getUIControls calls it first.
     */
    @Override
    public void setProgressBarLayout(View view) {
        progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
    }
    /**
     * The visibility checks skip redundant calls when the overlay is already in the requested
     * state.
     */
    @Override
    public void showProgressBar() {
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressBar() {
        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }
}
