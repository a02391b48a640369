package com.selbevan.nutrition.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.started;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.core.HIChartView;
import com.prinevio.ichframework.graph.ui.GraphListActivity;
import com.prinevio.ichframework.graph.ui.HealthTrackerV2GraphActivity;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import standin.SignedInApp;
import standin.server.HomeRoutes;
import standin.server.StandInServer;

/** The nutrition jobs, module 112 of the signed-in app's AppContainer, opened by its dashboard card. */
@RunWith(RobolectricTestRunner.class)
public class NutritionJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        SignedInApp.closeHome();
    }

    private AppContainer open(String user) throws InterruptedException {
        HomeRoutes.addFocusCard(user, "Log your meals", "Due today", "Nutrition");
        AppContainer app = SignedInApp.home(user);
        SignedInApp.openCard(app, "Log your meals");
        return app;
    }

    /** Slides the bar to progress as a finger does: a touch on its track at that point, lifted there. */
    static void slide(SeekBar bar, int progress) {
        Rect at = new Rect();
        assertTrue(bar + " is not shown with a size", bar.isShown() && bar.getGlobalVisibleRect(at) && !at.isEmpty());
        float x = at.left + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(now, now, action, x, at.exactCenterY(), 0);
            bar.getRootView().dispatchTouchEvent(touch);
            touch.recycle();
        }
    }

    /** Taps the first control of the calendar's header: the previous day. */
    static void previousDay(AppContainer app) {
        ViewGroup calendarHeader = (ViewGroup) ((ViewGroup) ((ViewGroup) app.findViewById(R.id.calendar_container)).getChildAt(0)).getChildAt(0);
        tap(calendarHeader.getChildAt(0));
    }

    /** Today's saved meals and fluid are shown; a changed meal is saved for the day; the calendar's previous day shows that day. */
    @Test
    public void showTodaysMealsAndSaveAChange() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject day = new JsonObject();
        day.addProperty("breakfast", 60);
        day.addProperty("lunch", 0);
        day.addProperty("dinner", 20);
        day.addProperty("fluid", 3);
        JsonObject days = new JsonObject();
        days.add(today, day);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        JsonObject before = day.deepCopy();
        before.addProperty("breakfast", 40);
        days.add(yesterday, before);
        StandInServer.addUser("pat.p1@example.com", "Secret#123").add("nutrition", days);
        AppContainer app = open("pat.p1@example.com");
        ViewGroup meals = app.findViewById(R.id.ll_item_container);
        TextView fluid = app.findViewById(R.id.fluidDrinkTv);
        waitFor("today's fluid", () -> fluid.getText().toString().startsWith("3 "));
        assertEquals("60%", ((TextView) meals.getChildAt(0).findViewById(R.id.tv_progress_count)).getText().toString());

        slide(meals.getChildAt(1).findViewById(R.id.seek_bar), 4);
        tap(app.findViewById(R.id.submit_btn));
        waitFor("the saved day", () -> StandInServer.user("pat.p1@example.com").getAsJsonObject("nutrition")
                .getAsJsonObject(today).get("lunch").getAsInt() == 80);
        JsonObject saved = StandInServer.user("pat.p1@example.com").getAsJsonObject("nutrition").getAsJsonObject(today);
        assertEquals(60, saved.get("breakfast").getAsInt());
        assertEquals(3, saved.get("fluid").getAsInt());
        waitFor("the saved message", () -> app.getString(R.string.data_saved_sucessfully_).equals(ShadowToast.getTextOfLatestToast()));

        previousDay(app);
        waitFor("yesterday's meals", () -> ((TextView) meals.getChildAt(0).findViewById(R.id.tv_progress_count)).getText().toString().equals("40%"));
    }

    /** A day with nothing recorded shows empty meals and empty glasses, not the day shown before; nothing is posted. */
    @Test
    public void dayWithNoRecordShowsEmptyMealsAndGlasses() throws Exception {
        JsonObject day = new JsonObject();
        for (String key : new String[]{"breakfast", "lunch", "dinner"}) day.addProperty(key, 60);
        day.addProperty("fluid", 3);
        JsonObject days = new JsonObject();
        days.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), day);
        StandInServer.addUser("pat.p1e@example.com", "Secret#123").add("nutrition", days);
        AppContainer app = open("pat.p1e@example.com");
        ViewGroup meals = app.findViewById(R.id.ll_item_container);
        TextView fluid = app.findViewById(R.id.fluidDrinkTv);
        waitFor("today's fluid", () -> fluid.getText().toString().startsWith("3 "));

        previousDay(app);
        waitFor("the empty day", () -> ((TextView) meals.getChildAt(0).findViewById(R.id.tv_progress_count)).getText().toString().equals("0%"));
        for (int i = 0; i < 3; i++) assertEquals("0%", ((TextView) meals.getChildAt(i).findViewById(R.id.tv_progress_count)).getText().toString());
        assertEquals("", fluid.getText().toString());
        ViewGroup glasses = app.findViewById(R.id.glass_container);
        for (int i = 0; i < glasses.getChildCount(); i++)
            assertEquals(R.drawable.empty_glass, shadowOf(((ImageView) glasses.getChildAt(i)).getDrawable()).getCreatedFromResId());
        assertEquals(1, StandInServer.user("pat.p1e@example.com").getAsJsonObject("nutrition").size());
    }

    /** The graph button opens the nutrition graphs; the meals graph shows the recorded days. */
    @Test
    public void graphButtonShowsNutritionGraphs() throws Exception {
        JsonObject days = new JsonObject();
        for (int d = 1; d <= 2; d++) {
            JsonObject day = new JsonObject();
            for (String key : new String[]{"breakfast", "lunch", "dinner", "fluid"}) day.addProperty(key, 20 * d);
            days.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - d * 86400000L)), day);
        }
        StandInServer.addUser("pat.p2@example.com", "Secret#123").add("nutrition", days);
        AppContainer app = open("pat.p2@example.com");
        tap(app.findViewById(R.id.graph_icon));
        GraphListActivity graphs = Robolectric.buildActivity(GraphListActivity.class, started(app, GraphListActivity.class)).setup().get();
        ListView list = graphs.findViewById(R.id.list);
        waitFor("the nutrition graphs", () -> list.isShown() && list.getChildCount() == 2);
        tap(list.getChildAt(0));
        HealthTrackerV2GraphActivity graph = Robolectric.buildActivity(HealthTrackerV2GraphActivity.class,
                started(graphs, HealthTrackerV2GraphActivity.class)).setup().get();
        HIChartView chart = graph.findViewById(R.id.hichart_view);
        waitFor("the meal points", () -> chart.getOptions().getParams().get("series") != null);
        List<HISeries> series = (List<HISeries>) chart.getOptions().getParams().get("series");
        assertEquals(3, series.size());
        assertEquals(2, ((List<?>) series.get(0).getParams().get("data")).size());
    }
}
