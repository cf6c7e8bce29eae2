// Stand-in for the Fabric crash-report service, which no registry serves and which is not
// rebuilt here: starting it sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
    }
}
