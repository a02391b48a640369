package org.linphone.mediastream;

/**
 * Stand-in for the old Linphone SDK's mediastream Log (liblinphone is served by no registry).
 * Purpose: Linphone's log; the given objects are joined and written to android.util.Log under the
 * tag "Linphone".
 */
public final class Log {
    private static final String TAG = "Linphone";

    private Log() {
    }

    public static void d(Object... objects) {
        android.util.Log.d(TAG, join(objects));
    }

    public static void i(Object... objects) {
        android.util.Log.i(TAG, join(objects));
    }

    public static void e(Object... objects) {
        android.util.Log.e(TAG, join(objects));
    }

    private static String join(Object[] objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            sb.append(o);
        }
        return sb.toString();
    }
}
