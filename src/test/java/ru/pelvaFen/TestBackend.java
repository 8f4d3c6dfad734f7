package ru.pelvaFen;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.WallpaperServer;

/**
 * Class rule: the backend stand-in on the port of R.string.base_url while a test class runs; and
 * waiting for its replies.
 */
public final class TestBackend extends ExternalResource {

    private WallpaperServer server;

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    /** Starts it (again, after stop() in a test). */
    public void start() throws IOException {
        server = WallpaperServer.start(8089, new File("stubs/backend/data"));
    }

    public void stop() {
        server.stop();
    }

    public WallpaperServer server() {
        return server;
    }

    /** Runs the main looper until the condition holds (network replies arrive meanwhile). */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) return true;
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }
}
