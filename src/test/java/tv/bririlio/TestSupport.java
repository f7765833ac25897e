package tv.bririlio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.ApiServer;
import tv.bririlio.http.Repository;

/** What the tests share: the stub API server, fresh app singletons, and waiting for the app's threads. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the stub API server on this machine and points a fresh app at it: the app's singletons
     * live in static fields, which outlast one test.
     */
    public static ApiServer startApi() {
        // Port 0 lets the system pick a free port for each server.
        ApiServer server = ApiServer.start("127.0.0.1", 0, Paths.get("stubs/api-data.json"));
        useApi(server);
        return server;
    }

    /** Null leaves the app at the addresses its code gives, which no run here reaches. */
    public static void useApi(ApiServer server) {
        if (server == null) {
            System.clearProperty("tv.bririlio.api");
            System.clearProperty("tv.bririlio.images");
        } else {
            System.setProperty("tv.bririlio.api", server.baseUrl());
            System.setProperty("tv.bririlio.images", server.baseUrl().replaceFirst("/$", ""));
        }
        // The singletons are cleared so no instance from an earlier test carries over.
        clearStatic(MobileTvSettings.class, "instance");
        clearStatic(Repository.class, "instance");
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls condition for up to 15 s and fails the test if it never holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            // Each round runs 20 ms of main-looper time, then sleeps 20 ms of real time so the
            // app's background threads can move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
