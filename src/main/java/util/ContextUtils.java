/*
 * Static-only helper, with a private constructor that blocks instances, which returns a context's
 * application context and falls back to the given context when that is null.
 */
package util;

import android.content.Context;

public final class ContextUtils {
    private ContextUtils() {
    }

    /**
     * The application context, or the context itself when it has none.
     */
    public static Context getApplicationContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        return applicationContext != null ? applicationContext : context;
    }
}
