package ru.pelvaFen;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import backend.WallpaperServer;

/**
 * Before each test's application is set up, waits until the backend stand-in has been quiet for a
 * moment, so that the late replies of the test before it are posted to the main looper while that
 * is still reset; else they would run during the next set-up, before it has its application.
 */
public class BackendQuietPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            for (int i = 0; i < 100 && !WallpaperServer.quietFor(200); i++) {
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
