package com.prinevio.ichframework.graph.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Q1 + Q2: the health-tracker tab lists the server's graphs; a tap opens one and the chart gets its points. */
    @Test
    public void healthTrackerGraphShowsTheAnswersOfTheLastMonth() throws Exception {
        SignedInApp.signIn("greta@example.com", "Secret#123");
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        StandInServer.addHealthTrackerAnswer("greta@example.com", "ht-sleep", today.minusDays(2).toString(), true);
        StandInServer.addHealthTrackerAnswer("greta@example.com", "ht-sleep", today.minusDays(1).toString(), false);
        StandInServer.addHealthTrackerAnswer("greta@example.com", "ht-sleep", today.minusDays(60).toString(), true);
        ModuleHost host = Robolectric.buildActivity(ModuleHost.class, new Intent(RuntimeEnvironment.getApplication(),
                ModuleHost.class).putExtra("module_id", 103)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof GraphListFragment && "healthtracker".equals(f.getArguments().getString("graphtype"))) {
                list = f.getView().findViewById(R.id.list);
            }
        }
        ListView graphs = list;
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
