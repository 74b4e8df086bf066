package com.valsarex.limeAR;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.PlayStoreBillingService;

import com.valsarex.limeAR.ComponentFiles.AppContext;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import limear.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: runs the stub server in-process on a free port, points the app's requests at
 * it, and installs the store's billing stand-in (unpaid) as the device's billing service.
 */
public class ServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty("limear.server", server.baseUrl());
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        installStore(new PlayStoreBillingService());
    }

    /** Makes the given binder the device's store billing service. */
    public static void installStore(IBinder store) {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(PlayStoreBillingService.BIND_ACTION).setPackage(PlayStoreBillingService.PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = PlayStoreBillingService.PACKAGE;
        info.serviceInfo.name = "BillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(PlayStoreBillingService.PACKAGE, "BillingService"), store);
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
