/*
 * Drives the app under Robolectric from its launch activity to the channel list, using a local
 * stub server and a billing store in place of the real ones. The main looper is idled by hand so
 * that posted work runs. Each activity the current one starts is then built and set up in turn.
 * After a settle period, the visible text views are walked depth-first and the decor view is
 * rendered into a bitmap. Inputs come from the system properties limear.server, launch.log and
 * launch.png.
 */
package com.valsarex.limeAR.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreBillingService;
import com.valsarex.limeAR.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import limear.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Not a unit test (surefire skips the name): run by {@link Launch}. Starts the manifest's
 *  launcher activity, follows the activities it starts until the channel list (or its error
 *  screen) shows, prints the visible texts of that screen and draws it to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowLauncher {
    @Test
    public void show() throws Exception {
        StubServer server = null;
        // An empty or unset limear.server starts a stub on a free port (0). Its URL is stored in
        // the property before any activity is built, so the rest of the run reads it.
        if (System.getProperty("limear.server", "").isEmpty()) {
            server = StubServer.start(0);
            System.setProperty("limear.server", server.baseUrl());
        }
        ServerRule.installStore(new PlayStoreBillingService());
        if (Boolean.getBoolean("launch.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        Context ctx = RuntimeEnvironment.getApplication();
        // Loads the manifest's launcher activity class by name and builds it with that same
        // intent, so getIntent() sees it.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Follows activities for at most 30 seconds of wall time, or until the current activity's
        // simple class name is ChannelsActivity.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end && !activity.getClass().getSimpleName().equals("ChannelsActivity")) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // built once and the newest becomes current.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            } else if (isShown(activity, "btn_repeat")) {
                System.out.println("stopped: retry shown");
                break; // the start screen's error, with Retry
            }
            // A real pause, so that work on other threads, such as server replies, can finish
            // before the next idle.
            Thread.sleep(50);
        }
        // 40 passes of 50 ms, about two seconds, let late posted work settle before the screen is
        // read.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName() + " (" + root.getWidth() + "x" + root.getHeight() + " px)");
        dump(root, 0);
        String png = System.getProperty("launch.png");
        if (png != null && !png.isEmpty()) {
            // Needs a laid-out root, since a zero width or height makes createBitmap throw. draw
            // yields real pixels only because the class runs in NATIVE graphics mode.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote " + png);
        }
        // Stops only a stub started here and leaves an external server running.
        if (server != null) server.stop();
    }

    /**
     * Resolves the id by name at runtime, so no R class is needed. Returns true only if the view
     * exists and it and its ancestors are visible.
     */
    private static boolean isShown(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * Depth-first walk, indenting two spaces per level, where a hidden view prunes its whole
     * subtree. Only text views with non-empty text print, e.g. at depth 2: "    TextView #name:
     * text".
     */
    private static void dump(View v, int depth) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
                System.out.println("  ".repeat(depth) + v.getClass().getSimpleName() + id + ": " + t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

    /**
     * An id with no resource entry makes getResourceEntryName throw; its hex is printed instead,
     * e.g. id 0x7f0a0012 prints 7f0a0012.
     */
    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }
}
