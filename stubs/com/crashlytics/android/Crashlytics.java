// Stand-in for Crashlytics (com.crashlytics.android), a crash-report service: it reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
