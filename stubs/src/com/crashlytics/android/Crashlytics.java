// Stand-in for the Crashlytics kit of the Fabric crash-report service (see Fabric): no reports.
package com.crashlytics.android;

public class Crashlytics {
}
