package standin;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Test shadow of retrofit2.Platform (set in robolectric.properties with instrumentedPackages=retrofit2):
 * calls back on the main looper, as Retrofit's Android platform does on a device (the plain JVM platform
 * would call back on OkHttp's threads).
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
