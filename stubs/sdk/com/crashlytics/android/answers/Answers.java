/* Stand-in for com.crashlytics.android.answers.Answers (Crashlytics / Fabric): crash reporting, not served; it logs what it is given */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() { return INSTANCE; }
    public void logCustom(CustomEvent event) { Log.i("Answers", event.toString()); }
}
