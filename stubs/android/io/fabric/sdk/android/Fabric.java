// Stand-in for Fabric (not served): with() takes the kits and starts no reporting.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
