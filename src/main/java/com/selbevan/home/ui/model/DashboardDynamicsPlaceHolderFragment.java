/*
 * Fills a tablet dashboard with up to six module tiles. On tablets, onCreateView reads the user's
 * modules from UserPreference and keeps those marked as dashboard tiles with a known key. It pairs
 * each with a numeric tag, sorts them, and places one DashboardHealthTrackerViewFragment per tile
 * into six fixed slots, passing the tag as "moduleTag". It then shows or hides the chat bot
 * container according to a shared preference. On other devices the layout is inflated and nothing
 * else is set up.
 */
package com.selbevan.home.ui.model;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.ui.ChatBotHelper;
import com.selbevan.dashboard.ui.view.tablet.DashboardHealthTrackerViewFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.Collections;

public class DashboardDynamicsPlaceHolderFragment extends Fragment {

    /**
     * Holds the inflated root; setFragmentOnPositions reads it to reveal card layouts, so it must
     * be assigned before getUiContrls runs.
     */
    private View view = null;
    FrameLayout frameLayout1;
    /**
     * modules is the full list from the user data; dashboardModules is the filtered, tagged and
     * sorted subset.
     */
    ArrayList<Modules> modules, dashboardModules;
    int frameLayoutId;

    /**
     * The fragment-container and card lists are filled in the same order, so index i names the
     * container and the card of slot i.
     */
    ArrayList<Integer> moduleFragmentLayout;
    ArrayList<Integer> moduleCardLayout;
    ArrayList<Integer> moduleTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard_dynamics_place_holder, container, false);

        getUiContrls(view);

        return view;
    }

    private void getUiContrls(View view) {

        // Nothing below runs on phones, so neither the tiles nor the chat bot container are
        // touched there.
        if( Utils.isTablet(getActivity())){

            modules = UserPreference.getUserData(getActivity()).getModules();
            moduleTag = new ArrayList<>();

            // Requires modules to be non-null, because the filtering loop calls size() on it.
            dashboardModules = getDashboardModulesList(modules);

            // The slot ids must exist before setFragmentOnPositions indexes them.
            getModuleFramentIds();

            setFragmentOnPositions();

            initChatBot( view );
        }
    }

    private void initChatBot(View view) {

        LinearLayout chatBotContainerLayout = (LinearLayout)view.findViewById(R.id.bot_container);

        // Requires an attached activity and an enabled chat bot preference; otherwise the
        // container is hidden.
        if( getActivity() != null &&  AppSharedPref.isChatBotEnabled(getActivity())) {

            ImageView fab = (ImageView)view.findViewById(R.id.bot_fab_iv);
            ImageView closeBut = (ImageView)view.findViewById(R.id.close_iv);

            LinearLayout pop = (LinearLayout)view.findViewById(R.id.bot_pop_over);

            ChatBotHelper.initChatBot(getActivity(), pop, fab, closeBut);

            chatBotContainerLayout.setVisibility(View.VISIBLE);
        } else {
            chatBotContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Six slots, with one id list for fragment containers and one for cards; six is also the tile
     * cap used in setFragmentOnPositions.
     */
    private void getModuleFramentIds() {
        moduleFragmentLayout = new ArrayList<Integer>();
        moduleFragmentLayout.add(R.id.firstFragmentLayout);
        moduleFragmentLayout.add(R.id.secondFragmentLayout);
        moduleFragmentLayout.add(R.id.thirdFragmentLayout);
        moduleFragmentLayout.add(R.id.fourthFragmentLayout);
        moduleFragmentLayout.add(R.id.fifthFragmentLayout);
        moduleFragmentLayout.add(R.id.sixthFragmentLayout);

        moduleCardLayout = new ArrayList<Integer>();
        moduleCardLayout.add(R.id.firstCardLayout);
        moduleCardLayout.add(R.id.secondCardLayout);
        moduleCardLayout.add(R.id.thirdCardLayout);
        moduleCardLayout.add(R.id.fourthCardLayout);
        moduleCardLayout.add(R.id.fifthCardLayout);
        moduleCardLayout.add(R.id.sixthCardLayout);
    }

    private void setFragmentOnPositions() {

        // Caps the count at the six slots; for example, eight tiles fill slots 0 to 5 and the last
        // two are dropped.
        int size = dashboardModules.size();
        if( size > 6) {
            size = 6;
        }
        for( int i = 0; i < size; i++) {
            try {

                Modules module = dashboardModules.get(i);
                DashboardHealthTrackerViewFragment dashboardHealthTrackerViewFragment = new DashboardHealthTrackerViewFragment();
                Bundle bundle = new Bundle();
                // The tag is recomputed from the key with findTagOfModule rather than read from
                // the Modules wrapper.
                bundle.putInt("moduleTag", findTagOfModule(module.getKey()));
                dashboardHealthTrackerViewFragment.setArguments(bundle);

                // Only filled slots have their card made visible; cards for unused slots are not
                // touched.
                if( view != null)
                    view.findViewById(moduleCardLayout.get(i)).setVisibility(View.VISIBLE);

                FragmentUtils.addFragment(getActivity(), dashboardHealthTrackerViewFragment, moduleFragmentLayout.get(i));

            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
                break;
            }
            catch (Exception exception) {
                exception.printStackTrace();
                break;
            }
        }
    }

    /**
     * Keys match case-insensitively, and an unknown key returns 0. The mapping is the same as in
     * getDashboardModulesList; for example, "Vitals" gives 100 in both.
     */
    private int findTagOfModule(String moduleKey) {
        int tag = 0;

        if( moduleKey.equalsIgnoreCase("healthcheck")) {
            tag = 101;
        } else if( moduleKey.equalsIgnoreCase("vitals")) {
            tag = 100;
        } else if( moduleKey.equalsIgnoreCase("mymedication")) {
            tag = 102;
        } else if( moduleKey.equalsIgnoreCase("medicaldiary")) {
            tag = 111;
        } else if( moduleKey.equalsIgnoreCase("nutrition")) {
            tag = 112;
        } else if( moduleKey.equalsIgnoreCase("diary")) {
            tag = 120;
        } else if( moduleKey.equalsIgnoreCase("community")) {
            tag = 122;
        } else if( moduleKey.equalsIgnoreCase("education")) {
            tag = 104;
        } else if( moduleKey.equalsIgnoreCase("carePlan")) {
            tag = 99;
        } else if( moduleKey.equalsIgnoreCase("video")) {
            tag = 124;
        } else if( moduleKey.equalsIgnoreCase("calendar")) {
            tag = 105;
        } else if( moduleKey.equalsIgnoreCase("inbox")) {
            tag = 113;
        } else if( moduleKey.equalsIgnoreCase("support")) {
            tag = 107;
        } else if( moduleKey.equalsIgnoreCase("profile")) {
            tag = 126;
        } else if( moduleKey.equalsIgnoreCase("settings")) {
            tag = 106;
        }
        return tag;
    }

    private ArrayList<Modules> getDashboardModulesList(ArrayList<com.prinevio.ichframework.model.Modules> moduleSet) {

        ArrayList<Modules> modules = new ArrayList<>();
        // Input order does not decide tile order, because the list is sorted with Modules' natural
        // ordering.
        for( int i = 0; i < moduleSet.size(); i++) {

            com.prinevio.ichframework.model.Modules healthTrackerModule = moduleSet.get(i);

            // Only tiles whose non-empty key appears below are kept; a tile with an unlisted key
            // is dropped, and non-tile modules are skipped whatever their key.
            if( healthTrackerModule.isDashboardTile()) {
                String moduleKey = healthTrackerModule.getKey();

                if (moduleKey == null || moduleKey.length() == 0 ) {
                    continue;
                }

                if( moduleKey.equalsIgnoreCase("healthcheck")) {
                    modules.add(new Modules(101 , healthTrackerModule));
                    continue;
                } else if( moduleKey.equalsIgnoreCase("vitals")) {
                    modules.add(new Modules(100 , healthTrackerModule));
                    continue;
                } else if( moduleKey.equalsIgnoreCase("mymedication")) {
                    modules.add(new Modules(102 , healthTrackerModule));
                    continue;
                } else if( moduleKey.equalsIgnoreCase("medicaldiary")) {
                    modules.add(new Modules(111 , healthTrackerModule));
                    continue;
                } else if( moduleKey.equalsIgnoreCase("nutrition")) {
                    modules.add(new Modules(112 , healthTrackerModule));
                    continue;
                } else if( moduleKey.equalsIgnoreCase("diary")) {
                    modules.add(new Modules(120 , healthTrackerModule));
                    continue;
                } else if( moduleKey.equalsIgnoreCase("community")) {
                    modules.add(new Modules(122 , healthTrackerModule));
                    continue;
                } else if( moduleKey.equalsIgnoreCase("education")) {
                    modules.add(new Modules(104 , healthTrackerModule));
                    continue;
                } else if( moduleKey.equalsIgnoreCase("carePlan")) {
                    modules.add(new Modules(99 , healthTrackerModule));
                    continue;
                }  else if( moduleKey.equalsIgnoreCase("calendar")) {
                    modules.add(new Modules(105 , healthTrackerModule));
                    continue;
                } else if( moduleKey.equalsIgnoreCase("inbox")) {
                    modules.add(new Modules(113 , healthTrackerModule));
                    continue;
                } else if( moduleKey.equalsIgnoreCase("support")) {
                    modules.add(new Modules(107 , healthTrackerModule));
                    continue;
                } else if( moduleKey.equalsIgnoreCase("profile")) {
                    modules.add(new Modules(126 , healthTrackerModule));
                    continue;
                } else if( moduleKey.equalsIgnoreCase("settings")) {
                    modules.add(new Modules(106 , healthTrackerModule));
                    continue;
                } else if( moduleKey.equalsIgnoreCase("video")) {
                    modules.add(new Modules(124 , healthTrackerModule));
                }

            }

            // The sort runs after each input element inside the loop, so the returned list ends up
            // sorted; an empty input returns an empty list.
            Collections.sort(modules);
        }

        return modules;
    }

    /**
     * Declares a single-method callback that takes a Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
