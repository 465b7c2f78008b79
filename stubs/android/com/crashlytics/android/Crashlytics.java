// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics, the Fabric crash-reporting kit),
// which is not served: only the constructor that TopSchoolAppContext passes to Fabric.with.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
