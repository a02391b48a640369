package standin;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.graph.ui.ProgressGraphModuleContainer;
import com.prinevio.ichframework.healthtracker.HealthTrackerContainerFragment;
import com.prinevio.ichframework.navigation.header.HeaderViewFragment;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.patientapp.R;
import com.selbevan.setting.ui.SettingMainSelectorFragment;

/**
 * Test helper: hosts the container of the module id in the intent (101, 103, 106) as AppContainer.onNavigationDrawerItemSelected does
 * (a generic HeaderViewFragment tagged with the module id in headerContainer, the container handed
 * that header and put in R.id.container). AppContainer itself is still in left-out.txt.
 */
public class ModuleHost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout header = new FrameLayout(this);
        header.setId(R.id.headerContainer);
        FrameLayout body = new FrameLayout(this);
        body.setId(R.id.container);
        root.addView(header);
        root.addView(body, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        int moduleId = getIntent().getIntExtra("module_id", 98);
        ModuleContainer container = moduleId == 101 ? new HealthTrackerContainerFragment()
                : moduleId == 103 ? new ProgressGraphModuleContainer() : new SettingMainSelectorFragment();
        HeaderViewFragment headerView = new HeaderViewFragment();
        headerView.setCurentModuleTag(moduleId);
        headerView.hideLeftMenu();
        container.setHeaderView(headerView);
        headerView.setActionListener(container);
        getSupportFragmentManager().beginTransaction().replace(R.id.headerContainer, headerView)
                .replace(R.id.container, (Fragment) container, container.getClass().getName()).commitNow();
    }
}
