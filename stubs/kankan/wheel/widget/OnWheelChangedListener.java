// Stand-in for the android-wheel widget (kankan.wheel, served by no registry here).
package kankan.wheel.widget;

/** Told when the current item of a wheel changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
