// Stand-in for Crashlytics (com.crashlytics.android), which no package registry serves. It sends no reports.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
