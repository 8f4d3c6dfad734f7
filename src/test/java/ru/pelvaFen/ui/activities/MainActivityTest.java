package ru.pelvaFen.ui.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.helpers.DataStoreEditor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @ClassRule
    public static final TestBackend backend = new TestBackend();

    private static int prompts(MainActivity activity) {
        int count = 0;
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if ("like_dislike_dialog".equals(fragment.getTag())) count++;
        }
        return count;
    }

    @Test
    public void serverAskingForRatingShowsThePromptOnceBeforeAndWhileTheMainScreenIsOpen() throws Exception {
        // Main screens other test classes left started stay on the default bus, which Robolectric
        // keeps between classes; a new bus leaves this one the only main screen, as on a device.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        FonApplication app = (FonApplication) RuntimeEnvironment.getApplication();
        // the app's own refresh at start-up (rate 0) is done
        assertTrue(TestBackend.waitFor(() -> new DataStoreEditor(app).getLong("menu_last_updated", 0) > 0));
        backend.server().getConfig().addProperty("rate", 1);

        // a refresh before the main screen opens, as during the splash
        FonApplication.updateDomains(app);
        assertTrue(TestBackend.waitFor(() -> FonApplication.mNeedRate));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestBackend.waitFor(() -> prompts(activity) == 1));
        assertFalse(FonApplication.mNeedRate);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("like_dislike_dialog")).dismiss();
        assertTrue(TestBackend.waitFor(() -> prompts(activity) == 0));

        // a refresh while it is open
        FonApplication.updateDomains(app);
        assertTrue(TestBackend.waitFor(() -> prompts(activity) == 1));
        assertFalse(FonApplication.mNeedRate);
    }
}
