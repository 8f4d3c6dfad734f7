/*
 * Checks application start-up against TestBackend. Start-up stores an install id, counts a
 * session, and fills the Section table from the server. A shadowed ActivityManager shows that a
 * missing process list yields no process name.
 */
package ru.pelvaFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;

import com.activeandroid.query.Select;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.net.entities.Section;
import ru.pelvaFen.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class FonApplicationTest {

    /**
     * A class rule, so one backend serves every test in this class.
     */
    @ClassRule
    public static final TestBackend backend = new TestBackend();

    @Test
    public void startUpStoresInstallIdAndRefreshesSectionsFromServer() {
        FonApplication app = (FonApplication) RuntimeEnvironment.getApplication();
        // Sections are refreshed in the background. A positive "menu_last_updated" marks the
        // refresh as done, and assertTrue fails if waitFor gives up first.
        assertTrue(TestBackend.waitFor(() -> new DataStoreEditor(app).getLong("menu_last_updated", 0) > 0));

        assertFalse(app.getIdentificator().isEmpty());
        // The id held in memory must be the one persisted as "install_id".
        assertEquals(app.getIdentificator(), new DataStoreEditor(app).getString("install_id", ""));
        // A first start counts as session 1.
        assertEquals(1, new DataStoreEditor(app).getInt("app_session", 0));
        assertEquals("fon", ConfigHelper.getAppRequest());
        // The base URL must point at the local test backend for the refresh above to reach it.
        assertEquals("http://localhost:8089/", Constants.BASE_URL);

        List<String> titles = new ArrayList<>();
        for (Section section : new Select().from(Section.class).<Section>execute()) {
            titles.add(section.getTitle());
        }
        // the server's sections in the app's language, after the local "best" and "new" entries
        assertEquals(10, titles.size());
        assertTrue(titles.contains(app.getString(R.string.section_best)));
        assertTrue(titles.contains(app.getString(R.string.menu_new)));
        assertTrue(titles.contains("Nature"));
    }

    /** The system may give no process list: start-up then takes this for another process. */
    @Implements(ActivityManager.class)
    public static class ShadowNoProcesses extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            // Returning null mimics a system that gives no process list.
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowNoProcesses.class)
    public void noProcessListMeansNoProcessName() {
        // With no process list there is nothing to match against, so the name is null.
        assertNull(FonApplication.getCurrentProcessName(RuntimeEnvironment.getApplication()));
    }
}
