// Stand-in for Crashlytics (not served): a plain kit object that Fabric.with accepts; it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
