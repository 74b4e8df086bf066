package com.valsarex.limeAR.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Starts the app in its host (Robolectric) outside a test run (see ShowLauncher).
 *  Arg 0 (optional): PNG path. -Dlimear.server=URL uses a running server instead of the stub. */
public final class Launch {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("launch.png", args[0]);
        Result r = new JUnitCore().run(ShowLauncher.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
