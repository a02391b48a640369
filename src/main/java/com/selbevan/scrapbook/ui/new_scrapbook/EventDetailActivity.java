/*
 * Shows a ScrapbookEventDetailFragment for the event bundle passed under the intent's "model"
 * extra.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class EventDetailActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle =  getIntent().getBundleExtra("model");
        // Both fragment instances come from static fields of ScrapbookNewMainFragment, so they
        // must be set before this activity starts.
        ScrapbookNewMainFragment scrapbookNewMainFragment1 = ScrapbookNewMainFragment.scrapbookNewMainFragment1;
        ScrapbookEventListFragment scrapbookEventListFragment1 = ScrapbookNewMainFragment.scrapbookEventListFragment1;
        ScrapbookEventDetailFragment scrapbookEventDetailFragment = new ScrapbookEventDetailFragment();
        scrapbookEventDetailFragment.setNotifyActivityManager(EventDetailActivity.this);
        scrapbookEventDetailFragment.setArguments(bundle);
        // Passes the detail fragment itself alongside the main and list fragments so it can notify
        // them.
        scrapbookEventDetailFragment.setNotifyFagmentManager(scrapbookNewMainFragment1,scrapbookEventDetailFragment,scrapbookEventListFragment1);
        addFragment(scrapbookEventDetailFragment);
    }
}
