package com.prinevio.ichframework.graph.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.shownView;
import static standin.SignedInApp.tap;
import static standin.SignedInApp.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.core.HIChartView;
import com.prinevio.ichframework.R;
import com.selbevan.home.ui.view.AppContainer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.SignedInApp;
import standin.server.StandInServer;
import standin.server.VitalsRoutes;

/** The progress-graph jobs (module 103), opened by the home screen's drawer row "Progress graph". */
@RunWith(RobolectricTestRunner.class)
public class ProgressGraphJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @After
    public void closeApp() {
        SignedInApp.closeHome();
    }

    static AppContainer openProgressGraphs(String user) throws InterruptedException {
        AppContainer app = SignedInApp.home(user);
        SignedInApp.openFromDrawer(app, "Progress graph");
        return app;
    }

    /** The graph list on the page the pager shows. */
    static ListView shownList(AppContainer app) {
        ViewPager pager = app.findViewById(R.id.pager);
        return (ListView) shownView(pager, v -> v.getId() == R.id.list && v.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    /** Taps the graph with this title on the page the pager shows; returns its screen once the chart has its points. */
    static HealthTrackerV2GraphActivity openGraph(AppContainer app, String title) throws Exception {
        View[] row = new View[1];
        waitFor("the graph " + title, () -> shownList(app) != null
                && (row[0] = shownView(shownList(app), v -> v.getParent() == shownList(app) && title.contentEquals(((TextView) v.findViewById(R.id.title)).getText()))) != null);
        tap(row[0]);
        Intent[] open = new Intent[1];
        waitFor("the graph screen", () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a list row's click follows its pressed state
            return (open[0] = shadowOf(app).peekNextStartedActivity()) != null && HealthTrackerV2GraphActivity.class.getName().equals(open[0].getComponent().getClassName());
        });
        HealthTrackerV2GraphActivity graph = Robolectric.buildActivity(HealthTrackerV2GraphActivity.class, open[0]).setup().get();
        HIChartView chart = graph.findViewById(R.id.hichart_view);
        waitFor("the chart's points", () -> chart.getOptions().getParams().get("series") != null);
        return graph;
    }

    /** A user with no vital readings gets no vital graphs, and the tab shows its no-data text instead of a list. */
    @Test
    public void vitalsTabShowsNoDataWhenTheUserHasNoReadings() throws Exception {
        AppContainer app = openProgressGraphs("nils@example.com");
        waitFor("the vital graph list", () -> shownList(app) != null && shownList(app).getAdapter() != null);
        View page = (View) shownList(app).getParent();
        assertEquals(View.GONE, shownList(app).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvNoDataFound).getVisibility());
    }

    /**
     * The health-tracker tab lists the server's graphs; a tap opens one, whose chart gets the
     * answers of the last month, and choosing "Last 3 months" from its range list redraws it with those.
     */
    @Test
    public void healthTrackerGraphShowsTheAnswersOfTheChosenRange() throws Exception {
        StandInServer.addUser("greta@example.com", "Secret#123");
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        StandInServer.addHealthTrackerAnswer("greta@example.com", "ht-sleep", today.minusDays(2).toString(), true);
        StandInServer.addHealthTrackerAnswer("greta@example.com", "ht-sleep", today.minusDays(1).toString(), false);
        StandInServer.addHealthTrackerAnswer("greta@example.com", "ht-sleep", today.minusDays(60).toString(), true);
        AppContainer app = openProgressGraphs("greta@example.com");
        ViewPager pager = app.findViewById(R.id.pager);
        tap(shownView(app.findViewById(R.id.tab_layout), v -> v instanceof TextView && v.isShown() && "HEALTH TRACKER".contentEquals(((TextView) v).getText())));
        // the pager slides to the page frame by frame, each drawn frame calling computeScroll (Robolectric draws none)
        for (int i = 0; i < 120 && pager.getScrollX() != pager.getWidth(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        HealthTrackerV2GraphActivity graph = openGraph(app, "Sleep");
        HIChartView chart = graph.findViewById(R.id.hichart_view);
        assertEquals(2, points(chart));

        TextView range = graph.findViewById(R.id.graphLabelTextView);
        assertEquals("Last month", range.getText().toString());
        tap(range);
        View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(shownView(choices, v -> v instanceof TextView && "Last 3 months".contentEquals(((TextView) v).getText())));
        waitFor("the chart redrawn", () -> points(chart) == 3);
        assertEquals("Last 3 months", range.getText().toString());
    }

    /** In table view, choosing a range in which the user has no readings empties the table and shows its no-data text. */
    @Test
    public void tableViewEmptiesForARangeWithoutReadings() throws Exception {
        StandInServer.addUser("tara@example.com", "Secret#123");
        VitalsRoutes.addReading("tara@example.com", "Weight", "70", "kg", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .withZone(ZoneOffset.UTC).format(Instant.now().minus(20, ChronoUnit.DAYS)));
        AppContainer app = openProgressGraphs("tara@example.com");
        HealthTrackerV2GraphActivity graph = openGraph(app, "Weight");
        tap(graph.findViewById(R.id.graph_table_toggle));
        RecyclerView table = graph.findViewById(R.id.rv_table_view);
        assertEquals(1, table.getAdapter().getItemCount());

        tap(graph.findViewById(R.id.graphLabelTextView));
        View choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(shownView(choices, v -> v instanceof TextView && "Last week".contentEquals(((TextView) v).getText())));
        waitFor("the no-data text", () -> graph.findViewById(R.id.tv_no_data_found).getVisibility() == View.VISIBLE);
        assertEquals(0, table.getAdapter() == null ? 0 : table.getAdapter().getItemCount());
    }

    static int points(HIChartView chart) {
        List<HISeries> series = (List<HISeries>) chart.getOptions().getParams().get("series");
        return ((List<?>) series.get(0).getParams().get("data")).size();
    }
}
