// Stand-in for the android-wheel widget (kankan.wheel, served by no registry here).
package kankan.wheel.widget;

/** Told when a wheel starts and stops moving to another item. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
