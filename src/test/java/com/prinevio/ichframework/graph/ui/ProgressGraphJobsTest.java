package com.prinevio.ichframework.graph.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.SignedInApp.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.core.HIChartView;
import com.prinevio.ichframework.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ModuleHost;
import standin.SignedInApp;
import standin.server.StandInServer;

/** The progress-graph jobs (JOBS.md §Q, module 103) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProgressGraphJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    static ModuleHost openProgressGraphs() {
        ModuleHost host = Robolectric.buildActivity(ModuleHost.class, new Intent(RuntimeEnvironment.getApplication(),
                ModuleHost.class).putExtra("module_id", 103)).setup().get();
        ShadowLooper.idleMainLooper();
        return host;
    }

    /** The view of the progress-graph tab listing graphs of the given type. */
    static View graphList(ModuleHost host, String type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof GraphListFragment && type.equals(f.getArguments().getString("graphtype"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type + " graph list");
    }

    /** Q1: a user with no vital readings gets no vital graphs, and the tab shows its no-data text instead of a list. */
    @Test
    public void vitalsTabShowsNoDataWhenTheUserHasNoReadings() throws Exception {
        SignedInApp.signIn("nils@example.com", "Secret#123");
        View tab = graphList(openProgressGraphs(), "vital");
        ListView graphs = tab.findViewById(R.id.list);
        waitFor(() -> graphs.getAdapter() != null);
        assertEquals(0, graphs.getAdapter().getCount());
        assertEquals(View.GONE, graphs.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvNoDataFound).getVisibility());
    }

    /** Q1 + Q2: the health-tracker tab lists the server's graphs; a tap opens one and the chart gets its points. */
    @Test
    public void healthTrackerGraphShowsTheAnswersOfTheLastMonth() throws Exception {
        SignedInApp.signIn("greta@example.com", "Secret#123");
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        StandInServer.addHealthTrackerAnswer("greta@example.com", "ht-sleep", today.minusDays(2).toString(), true);
        StandInServer.addHealthTrackerAnswer("greta@example.com", "ht-sleep", today.minusDays(1).toString(), false);
        StandInServer.addHealthTrackerAnswer("greta@example.com", "ht-sleep", today.minusDays(60).toString(), true);
        ModuleHost host = openProgressGraphs();
        ListView graphs = graphList(host, "healthtracker").findViewById(R.id.list);
        waitFor(() -> graphs.getAdapter() != null && graphs.getAdapter().getCount() > 0);
        assertEquals(2, graphs.getAdapter().getCount());

        graphs.performItemClick(null, 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(HealthTrackerV2GraphActivity.class.getName(), open.getComponent().getClassName());
        HealthTrackerV2GraphActivity graph = Robolectric.buildActivity(HealthTrackerV2GraphActivity.class, open).setup().get();
        HIChartView chart = graph.findViewById(R.id.hichart_view);
        waitFor(() -> chart.getOptions().getParams().get("series") != null);
        List<HISeries> series = (List<HISeries>) chart.getOptions().getParams().get("series");
        assertEquals(1, series.size());
        assertEquals(2, ((List<?>) series.get(0).getParams().get("data")).size());
    }
}
