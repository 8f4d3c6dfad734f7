/*
 * Starts SplashActivity under Robolectric and checks where it navigates and how it repairs stored
 * screen sizes. On first start it opens DeviceActivity at once and finishes. A later start opens
 * MainActivity only after a delay on the main looper. Started intents are read through the
 * application's shadow.
 */
package ru.pelvaFen.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ru.pelvaFen.helpers.SettingsPref;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartOpensDeviceScreenAndLaterStartOpensMainScreen() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Built in the same application, so the stored state left by the first start applies here.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started immediately; the intent appears only after 1000 ms of main looper
        // time has run.
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void storedSizesBelow100PxAreReplacedByTheRealSize() {
        SettingsPref.setFirstStart(app, false);
        // A width of 99 falls under the 100 px limit. After startup, both stored width and height
        // equal the real display size, while the search sizes keep 1080 and 1920.
        SettingsPref.setScreenWidth(app, 99);
        SettingsPref.setScreenHeight(app, 1920);
        SettingsPref.setScreenWidthForSearch(app, 1080);
        SettingsPref.setScreenHeightForSearch(app, 1920);

        Robolectric.buildActivity(SplashActivity.class).setup();

        int realWidth = SettingsPref.getRealSizeDisplay("w", 1);
        int realHeight = SettingsPref.getRealSizeDisplay("h", 2);
        assertEquals(realWidth, SettingsPref.getScreenWidth(app));
        assertEquals(realHeight, SettingsPref.getScreenHeight(app));
        assertEquals(1080, SettingsPref.getScreenWidthForSearch(app));
        assertEquals(1920, SettingsPref.getScreenHeightForSearch(app));
    }
}
