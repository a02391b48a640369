/*
 * Shows the video lobby list full screen. It fixes orientation and theme by device type, sets the
 * lobby layout and places a VideoLobbyListFragment into the videoLobbyContainer view through
 * FragmentUtils.
 */
package com.prinevio.ichframework.video_lobby.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.FragmentUtils;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.video_lobby.fragments.VideoLobbyListFragment;

public class VideoLobbyActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and orientation are set before super.onCreate so that the theme is in effect when
        // the window is created.
        setOrientation();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_lobby_activity_view);
        addVideoLobbyFragment(new VideoLobbyListFragment());
    }

    private void addVideoLobbyFragment(Fragment fragment) {

        FragmentUtils.replaceFragmentWithoutStack2(VideoLobbyActivity.this, fragment, R.id.videoLobbyContainer);
    }


    private void setOrientation() {
        // Tablets are locked to landscape, following the sensor for either landscape side, and
        // phones are locked to portrait; both use BaseTheme.
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.BaseTheme);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
