/*
 * Turns ListView into an endless inbox list that asks its EndlessListener for the next page when
 * the user scrolls to the end. The view is its own scroll listener: onScrollStateChanged records
 * whether the user is actively scrolling, and onScroll combines that with the isLoading and
 * isLastMsg flags before it adds the spinner footer and calls loadData. The caller answers through
 * one of the addNewData overloads, which remove the footer and clear isLoading so another page can
 * be requested. A listener must be set before the list has rows, because onScroll calls it without
 * a check.
 */
package com.prinevio.ichframework.inbox.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.Utills.LogUtils;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.inbox.views.adapter.InboxAdapter;

import java.util.ArrayList;

public class BaseListview extends ListView implements AbsListView.OnScrollListener
{

  //listener for loading data
  private EndlessListener listener;

  //footer view - appear while scrolling  data
  private View footer;

  //flag to check if next set of list is getting loading or not
  private boolean isLoading;

  //flag indicate that all data loaded from server
  private boolean isLastMsg;

  //Inbox adapter
  private InboxAdapter adapter;

  //flag to check if user is scrolling (always set on tablets)
  private boolean isScrollStop = false;

  /**
   * Each constructor registers the view as its own scroll listener and inflates the footer, so the
   * footer exists before any scroll event.
   */
  public BaseListview(Context context)
  {
    super(context);
    this.setOnScrollListener(this);
    initProgressbar();
  }

  public BaseListview(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.setOnScrollListener(this);
    initProgressbar();
  }

  public BaseListview(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.setOnScrollListener(this);
    initProgressbar();
  }

  public void setListener(EndlessListener listener) {
    this.listener = listener;
  }

  @Override
public void onScroll(
      AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {

    // Returning early on a missing or empty adapter also keeps getChildAt(0) below from being
    // null.
    if(this.getAdapter()==null) return;
    if (this.getAdapter().getCount() == 0) return;

    //get the top list status and call appropriate listener function
    boolean isGoingToTop = (this.getFirstVisiblePosition() == 0) && (this.getChildAt(0).getTop() == 0);
    boolean isOnTop = isGoingToTop;
    // Sent on every scroll callback, not only when it changes; it is true only while row 0 sits
    // flush with the top edge.
    listener.onTop(isOnTop);

    //get the list end status and call appropriate listener function
    if (((firstVisibleItem+visibleItemCount) >= totalItemCount ) && !isLoading && (firstVisibleItem+visibleItemCount) > 6 && !isLastMsg && isScrollStop){
      // The footer is added before loadData so the spinner shows while the page loads.
      this.addFooterView(footer);
      isLoading = true;
      isLastMsg = false;
      listener.loadData();
    }

  }
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // On tablets the flag is always true. On phones it is true only during touch scroll or fling,
    // so an idle state stops loads.
    if (this
            .getResources()
            .getBoolean(R.bool.IS_TABLET)) {
      isScrollStop = true;
    } else {
      isScrollStop = scrollState==SCROLL_STATE_TOUCH_SCROLL || scrollState==SCROLL_STATE_FLING;
    }
    LogUtils.LOGD("inbox", "scroll state :: " + (isScrollStop));
  }

  public void initProgressbar() {
    LayoutInflater inflater = (LayoutInflater)  super.getContext().getSystemService
            (Context.LAYOUT_INFLATER_SERVICE);
    // The footer is inflated once with no parent, so it can be added and removed as a list footer
    // many times.
    footer = inflater.inflate(R.layout.loading_layout, null);
    ProgressBar progressBar = (ProgressBar) footer.findViewById(R.id.progressBar1);
    progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.holo_orange_dark), PorterDuff.Mode.MULTIPLY);
  }

  public void setLoadingView(int resId) {

  }

  /**
   * Slides the footer down 100 px over 700 ms. On end it shifts the footer's layout by the same
   * 100 px and runs a 1 ms zero-offset animation, so the view keeps its new place once the
   * fill-after animation is cleared.
   */
  private void addAnimation(){
    TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 100);
    anim.setDuration(700);
    anim.setFillAfter(true);
    anim.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        footer.clearAnimation();
        footer.layout(
                footer.getLeft(),
                footer.getTop() + 100,
                footer.getRight(),
                footer.getBottom());
        TranslateAnimation anim1 = new TranslateAnimation(0, 0, 0, 0);
        anim1.setDuration(1);
        footer.startAnimation(anim1);

      }

    });

    footer.startAnimation(anim);
  }

  /**
   * Keeps a typed reference that addNewData appends to, and drops any footer still attached.
   */
  public void setAdapter(InboxAdapter adapter) {
    super.setAdapter(adapter);
    this.adapter = adapter;
    this.removeFooterView(footer);
  }

  /**
   * Ends a page load: removes the spinner, appends a non-empty page and refreshes, then clears
   * both flags. A null or empty page adds no rows but still clears isLoading.
   */
  public void addNewData(ArrayList<InboxMessage> nextSet) {
        removeFooterView(footer);
        if(null!=nextSet && nextSet.size() > 0) {
          adapter.addAll(nextSet);
          adapter.notifyDataSetChanged();
        }

        isLoading = false;
        isLastMsg = false;
  }

  /**
   * Ends a page load without rows. Passing true stops every further loadData call until
   * addNewData(ArrayList) resets isLastMsg.
   */
  public void addNewData(boolean isLast){
    this.isLastMsg = isLast;
    this.removeFooterView(footer);
    isLoading = false;
  }
  public interface EndlessListener {
    //get called while scrolling down
    void loadData();
    //get called while scrolling top
    void onTop(boolean isTop);
  }


  /**
   * Returns the listener stored by setListener(EndlessListener), or null if none was set.
   */
  public EndlessListener  setListener() {
    return listener;
  }

}
