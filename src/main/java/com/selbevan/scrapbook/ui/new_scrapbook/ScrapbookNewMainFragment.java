package com.selbevan.scrapbook.ui.new_scrapbook;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MessageModel;
import com.selbevan.scrapbook.ui.new_scrapbook.interfaces.ScrapbookClickInterface;

/**
 * Scrapbook module (120): the list of entries by date and, in landscape, the chosen entry beside
 * it. In portrait an entry opens in EventDetailActivity; adding and editing open AddEventActivity.
 */
public class ScrapbookNewMainFragment extends ModuleContainer implements ScrapbookClickInterface {

    /**
     * The module and its list as last shown; EventDetailActivity and AddEventActivity report back
     * to them.
     */
    public static ScrapbookNewMainFragment scrapbookNewMainFragment1;
    public static ScrapbookEventListFragment scrapbookEventListFragment1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isTab) {
            initHeader(R.drawable.draw_icon_scrapbook, getScrapboohTitle(ctx), this, R.color.black);
        } else {
            setHeader(R.drawable.draw_icon_scrapbook, getScrapboohTitle(ctx), getResources().getColor(R.color.color_scrapbook_theme));
        }
        View view = inflater.inflate(R.layout.scrapbook_new_main_fragment, container, false);
        view.findViewById(R.id.scrapbook_detail_container).setVisibility(isLandscape() ? View.VISIBLE : View.GONE);
        scrapbookNewMainFragment1 = this;
        loadEventListFragment();
        return view;
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Shows the entry list anew, read again from the server (after an entry was saved or removed).
     */
    public void loadEventListFragment() {
        if (!isAdded()) {
            return;
        }
        ScrapbookEventListFragment listFragment = new ScrapbookEventListFragment();
        listFragment.setNotifyFagmentManager(this, listFragment);
        scrapbookEventListFragment1 = listFragment;
        getChildFragmentManager().beginTransaction().replace(R.id.scrapbook_list_container, listFragment).commitAllowingStateLoss();
    }

    /**
     * Landscape: shows the entry (none for a null model) beside the list. Portrait, where the entry
     * has its own screen, this follows a removal, so the list is loaded again.
     */
    public void loadDetailInfoFragment(MessageModel model, ScrapbookEventListFragment listFragment) {
        if (!isAdded()) {
            return;
        }
        if (!isLandscape()) {
            loadEventListFragment();
            return;
        }
        ScrapbookEventDetailFragment detailFragment = new ScrapbookEventDetailFragment();
        detailFragment.setArguments(modelBundle(model));
        detailFragment.setNotifyFagmentManager(this, detailFragment, listFragment);
        getChildFragmentManager().beginTransaction().replace(R.id.scrapbook_detail_container, detailFragment).commitAllowingStateLoss();
    }

    /**
     * Opens the add screen, or the edit screen of the given MessageModel.
     */
    public void loadAddEventFragment(Object model) {
        onAddEventClickListener((MessageModel) model);
    }

    @Override
    public void onEventItemClickListener(MessageModel messageModel, ScrapbookEventListFragment scrapbookEventListFragment) {
        if (isLandscape()) {
            loadDetailInfoFragment(messageModel, scrapbookEventListFragment);
        } else {
            Intent intent = new Intent(getActivity(), EventDetailActivity.class);
            intent.putExtra("model", modelBundle(messageModel));
            startActivity(intent);
        }
    }

    @Override
    public void onAddEventClickListener(MessageModel messageModel) {
        Intent intent = new Intent(getActivity(), AddEventActivity.class);
        intent.putExtra("model", modelBundle(messageModel));
        startActivity(intent);
    }

    /**
     * The screens read the entry from a bundle under "model".
     */
    private Bundle modelBundle(MessageModel model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        return bundle;
    }
}
