/*
 * Hosts the in-call screen. On a fresh start it places an InCallFragment built from the launch
 * intent's "isVideoCall" and "loadCamraPreview" extras, then loads three typefaces and finds the
 * status icon and label. The status view is refreshed through LiveHelpUtil.setStatus on each
 * resume and on each registration state change. The activity stores itself in a static field and
 * registers a LinphoneManager refresh listener that finishes it. It also supplies a new
 * SimpleCameraHost to camera code that asks for one.
 */
package com.prinevio.ichframework.livehelp.linphone;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.common.CameraHost;
import com.prinevio.ichframework.livehelp.common.CameraHostProvider;
import com.prinevio.ichframework.livehelp.common.SimpleCameraHost;
import com.prinevio.ichframework.livehelp.fragments.InCallFragment;
import com.prinevio.ichframework.livehelp.interfaces.LinphoneSimpleListener;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

public class InCallFragmentActivity extends FragmentActivity implements CameraHostProvider, LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener {

    /**
     * Set in onCreate and returned by instance(). It points to the most recently created activity,
     * even after that activity has finished.
     */
    private static InCallFragmentActivity instance;
    private Typeface mTf_Md;
    private Typeface mTf_Lt;
    private Typeface mTf_Bd;
    private ImageButton mCheckStatusIB;
    private TextView mStatusTV;
    private Bundle mExtras;

    public static InCallFragment frg;
    private OrientationEventListener mOrientationHelper;

    public static int x = 0;


    public static InCallFragmentActivity instance() {
        return instance;
    }

    public int mAlwaysChangingPhoneAngle = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_call_fragment_activity_layout);


        // The activity must be started with extras, because they are read without a null check. A
        // missing boolean key reads as false.
        mExtras = getIntent().getExtras();


        // After recreation the FragmentManager restores the fragment itself. Replacing it again
        // here would throw away the restored fragment and its state.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();

            // The fragment is tagged with InCallFragment.TAG so other code can look it up through
            // findFragmentByTag.
            fm.beginTransaction()
                    .replace(R.id.in_call_fragment_activity_layout_container, InCallFragment.newInstance(mExtras.getBoolean("isVideoCall"), mExtras.getBoolean("loadCamraPreview")), InCallFragment.TAG).commit();


            Log.d("VideoPreview", "InCallFragment.TAG committed");

        }

        Log.d("VideoPreview", "InCallFragmentActivity created.");

        instance = this;

        mTf_Md = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        mTf_Lt = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTCom_Lt.ttf");
        mTf_Bd = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");


        mCheckStatusIB = (ImageButton) findViewById(R.id.iv_check_status);
        mStatusTV = (TextView) findViewById(R.id.tv_status);
        mStatusTV.setTypeface(mTf_Bd);

        // The refresh listener is registered only when a LinphoneManager already exists. Otherwise
        // this screen is never finished by a refresh.
        if (LinphoneManager.getInstance() != null) {
            LinphoneManager.getInstance().setRefreshLiveHelpListener(new LinphoneManager.RefreshLiveHelpListener() {
                @Override
                public void onRefreshLiveHelp() {
                    // Goes through the static field, so it finishes whichever activity was created
                    // last, not necessarily the one that registered the listener.
                    instance.finish();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null state tells setStatus that no registration state is known yet. The later
        // callback passes the real one.
        LiveHelpUtil.setStatus(this, null, mCheckStatusIB, mStatusTV);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        Log.d("VideoPreview", "InCallFragmentActivity onConfigurationChanged called.");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }


    @Override
    public CameraHost getCameraHost() {
        // Returns a new host on each call, so callers should keep the instance they get.
        return (new SimpleCameraHost(this));
    }


    @Override
    public void onRegistrationStateChanged(final LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state, final String smessage) {
        Log.i("InCallFragmentActivity", "Registration state: " + state);
        // Updates the same icon and label as onResume, now using the reported registration state.
        LiveHelpUtil.setStatus(this, state, mCheckStatusIB, mStatusTV);
    }
}
