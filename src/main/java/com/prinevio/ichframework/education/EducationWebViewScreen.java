/*
 * Shows the web page named by the launching intent's "weburl" extra in a WebView, under a toolbar
 * whose custom title view shows the "title" extra. onCreate sets up the window according to the
 * app kind, then getUiControls2 binds the toolbar, header text and WebView; setColor and
 * setToolbarTitle use those fields, so they must run after it. A loading layout is shown when each
 * page starts and is hidden by either the chrome client or the view client when loading ends. The
 * toolbar's up button finishes the activity.
 */
package com.prinevio.ichframework.education;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.Utils;
import com.prinevio.ichframework.db.AppSharedPref;

public class EducationWebViewScreen extends BaseFrameworkActivity {

    WebView diseaseWebView;
    ImageView closeBtn;
    LinearLayout progressBarLayout;
    public Toolbar toolbar;
    public TextView headerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {



            // The non-doctor branch requests no title bar and sets fullscreen flags before
            // super.onCreate and setContentView, because window features must be requested before
            // content is added; the doctor branch keeps the default window.
            if (AppSharedPref.isDoctorApp(this)) {
                super.onCreate(savedInstanceState);
                super.setContentView(R.layout.education_webview_screen);

                // getUiControls2 must come before setColor and setToolbarTitle, since it assigns
                // the toolbar and headerText fields they use.
                getUiControls2();
                setColor(R.color.cigna_gray_bg);
            } else {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                super.onCreate(savedInstanceState);
                super.setContentView(R.layout.education_webview_screen);

                getUiControls2();
                setColor(R.color.cigna_gray_bg);

            }

        // headerText is assigned only when getUiControls2 found a support action bar, so this call
        // relies on one being present.
        setToolbarTitle(getIntent().getStringExtra("title"));

        diseaseWebView.setClickable(true);
        diseaseWebView.setFocusableInTouchMode(true);
        diseaseWebView.getSettings().setJavaScriptEnabled(true);
        diseaseWebView.getSettings().setBuiltInZoomControls(true);
        diseaseWebView.loadUrl(Utils.getValidUrl(getIntent().getStringExtra("weburl")));
        diseaseWebView.getSettings().setLoadWithOverviewMode(true);
        // Besides showing the loader, this is where progressBarLayout is looked up, and both
        // clients below use that field.
        showProgressBarLayout();

        diseaseWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Progress 100 hides the loader as well as onPageFinished, so either signal is
                // enough to clear it.
                if (progress == 100) {
                    progressBarLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        diseaseWebView.setWebViewClient(new WebViewClient() {
            ProgressDialog pd = null;

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for every page load, including links followed through
                // shouldOverrideUrlLoading, so the loader reappears on each navigation.
                progressBarLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBarLayout.setVisibility(View.INVISIBLE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the clicked link in this same WebView, so navigation stays inside the
                // screen.
                view.loadUrl(url);
                return false;
            }
        });
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Blanks the page before leaving: API 18 and later load about:blank, older versions
            // call clearView; onBackPressed then closes the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                diseaseWebView.loadUrl("about:blank");
            else
                diseaseWebView.clearView();
            onBackPressed();
        }
    };
    void showProgressBarLayout() {
        progressBarLayout = (LinearLayout) findViewById(R.id.common_layout);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    private void getUiControls2() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Utils.getColor(this, R.color.white));
        setSupportActionBar(toolbar);

        // All of this block, including the assignment of headerText, runs only when
        // setSupportActionBar produced an action bar. The built-in title is turned off so the
        // inflated mp_custom_back_tv view shows the title, and the overflow icon is mutated before
        // tinting so the white tint does not change the shared drawable state.
        if (getSupportActionBar() != null) {
            Drawable upArrow = Utils.getWhiteUpArrow(getApplicationContext());
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = getLayoutInflater();
            View childView = inflater.inflate(R.layout.mp_custom_back_tv, null);
            headerText = childView.findViewById(R.id.backText);
            Drawable dab = toolbar.getOverflowIcon();
            if (dab != null) {
                Drawable drawable = DrawableCompat.wrap(dab);
                DrawableCompat.setTint(drawable.mutate(), Utils.getColor(this, R.color.white));
                toolbar.setOverflowIcon(drawable);
            }
            toolbar.addView(childView);
        }

        // The WebView is looked up regardless of the action bar check above.
        diseaseWebView = (WebView) findViewById(R.id.education_webView);

    }

    public void setColor(int color) {
        toolbar.setBackgroundColor(Utils.getColor(this, color));

    }

    public void setToolbarTitle(String title) {
        headerText.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button finishes the activity; super.onOptionsItemSelected is still called for
        // every item.
        if (id == android.R.id.home) {
            backHandler();
        }
        return super.onOptionsItemSelected(item);
    }

    public void backHandler() {

        finish();

    }
}
