package com.valsarex.limeAR;

import android.os.Looper;

import com.valsarex.limeAR.ComponentFiles.AppContext;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import limear.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the stub server in-process on a free port and points the app's requests at it. */
public class ServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty("limear.server", server.baseUrl());
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        System.clearProperty("limear.server");
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a callback's value. */
    public static <T> T await(AtomicReference<T> value) {
        await(() -> value.get() != null);
        return value.get();
    }
}
