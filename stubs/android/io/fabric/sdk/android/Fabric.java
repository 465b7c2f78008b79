// Stand-in for Fabric (io.fabric.sdk.android.Fabric, the Fabric SDK that starts its kits), which is
// not served: only Fabric.with(Context, Kit...) as TopSchoolAppContext calls it; it starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
