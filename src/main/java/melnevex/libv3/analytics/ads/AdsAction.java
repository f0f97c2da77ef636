/*
 * Declares the three transaction callbacks (normal, extend and request-extend), each taking the
 * activity to report against.
 */
package melnevex.libv3.analytics.ads;

import android.app.Activity;

public abstract class AdsAction {
    public abstract void trackNormal(Activity activity);

    public abstract void trackExtend(Activity activity);

    public abstract void trackRequestExtend(Activity activity);
}
