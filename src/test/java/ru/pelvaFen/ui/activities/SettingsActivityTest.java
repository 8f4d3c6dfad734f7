/*
 * Opens SettingsActivity under Robolectric and checks what each control changes: stored
 * preferences, request parameters, scheduled jobs, the database and the result intent returned to
 * the caller. One TestBackend serves network calls for every test in the class. BillingService's
 * static paid flag is reset after each test. The helpers pick spinner entries and toggle checkable
 * views as user input would, then idle the main looper so posted work runs before the assertions.
 */
package ru.pelvaFen.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Select;
import com.android.vending.billing.BillingService;
import com.evernote.android.job.JobManager;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.helpers.LangHelper;
import ru.pelvaFen.helpers.PathUtils;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.ui.helpers.ResPrefHelpers;
import ru.pelvaFen.ui.settings.SettingsHelper;
import ru.pelvaFen.wallpapers.evernote.push.PushJob;
import ru.pelvaFen.wallpapers.push.PushHelper;

/** The settings screen as MainActivity opens it: each job's rows and what they change. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Declared as a class rule, the backend is shared by all tests instead of being restarted for
     * each one.
     */
    @ClassRule
    public static final TestBackend backend = new TestBackend();

    /**
     * Holds the activity most recently opened, since pick and check look up views on it. A test
     * that calls open twice acts on the second one.
     */
    private SettingsActivity activity;

    private SettingsActivity open() {
        // Set before the activity is built, so anything the screen derives from the session count
        // sees a value above AD_SHOW.
        FonApplication.mCountSessionApp = FonApplication.AD_SHOW + 1;
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @After
    public void unpaid() {
        // The paid flag is static, so a test that sets it would affect later tests without this
        // reset.
        BillingService.setPaid(false);
    }

    /** Picks an entry as the user would; the spinner skips its first (layout) callback. */
    private void pick(int spinner, int position) {
        Spinner view = activity.findViewById(spinner);
        // Calling the listener directly bypasses Spinner's own check for a changed selection. The
        // loop stops as soon as a choice closes the screen, so that choice is not delivered a
        // second time.
        for (int i = 0; i < 2 && !activity.isFinishing(); i++) {
            view.getOnItemSelectedListener().onItemSelected(view, null, position, 0);
        }
    }

    private void check(int id, boolean checked) {
        ((CompoundButton) activity.findViewById(id)).setChecked(checked);
        // setChecked fires the listener at once, but the work it posts runs only when the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void displayLanguageAndToggleCloseWithTheirResult() {
        open();
        // Position 2 stores "ru" and closes the screen with extra_change_lang set, so the next
        // part needs a fresh activity.
        pick(R.id.spinner_lang, 2);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("extra_change_lang", false));
        assertEquals("ru", LangHelper.getLang(activity, true));

        open();
        // Unchecking the scrollbar toggle closes the screen at once with extra_change_theme rather
        // than on back.
        check(R.id.ch_scrollbar, false);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("extra_change_theme", false));
        assertFalse(SettingsHelper.isShowScrollBar(activity));
    }

    @Test
    public void serverResolutionGoesIntoImageRequests() {
        // The two server resolutions are saved before opening so the spinner lists them. Picking 3
        // puts w=1080 into search requests, while picking 1 leaves "w" out.
        ResPrefHelpers.save(FonApplication.getInstance(), Arrays.asList("720x1280", "1080x1920"));
        open();
        pick(R.id.spinner_resolution, 3);
        assertEquals("1080", RequestHelper.getSearchData("", 0, null, 0, "new", null, 0, "0", "0", "0").get("w"));
        pick(R.id.spinner_resolution, 1);
        assertFalse(RequestHelper.getSearchData("", 0, null, 0, "new", null, 0, "0", "0", "0").containsKey("w"));
        // The resolution flag reaches the caller only through the result intent set when leaving
        // with back.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("extra_resolution_changes", false));
    }

    @Test
    public void choicesChangedBackToTheFirstAreStored() {
        ResPrefHelpers.save(FonApplication.getInstance(), Arrays.asList("720x1280", "1080x1920"));
        open();
        pick(R.id.spinner_resolution, 3);
        // Going from 3 back to 0 checks that returning to the first entry is still written:
        // "resolutions" reads 0, not the -1 default.
        pick(R.id.spinner_resolution, 0);
        assertEquals(0, new DataStoreEditor(activity).getInt("resolutions", -1));
        pick(R.id.spinner_sync_fav, 1);
        pick(R.id.spinner_sync_fav, 0);
        assertEquals(0, SettingsHelper.getSyncFavMode(activity));
    }

    @Test
    public void chosenFolderGetsTheDownloadsCopiedAndRegistered() throws Exception {
        File from = new File(PathUtils.getDownloadedPath());
        from.mkdirs();
        // A three-byte file in the download folder lets the copy be checked by length and its
        // registration by sid moved1, the name without extension.
        Files.write(new File(from, "moved1.jpg").toPath(), new byte[]{1, 2, 3});
        File to = Files.createTempDirectory("fon").toFile();
        open();
        activity.findViewById(R.id.choose_folder).performClick();
        // choose_folder starts a picker. The test answers it with RESULT_OK and a new directory
        // under selected_dir, then confirms the dialog that follows.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                Activity.RESULT_OK, new Intent().putExtra("selected_dir", to.getAbsolutePath()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Copying and registering finish later, so the test polls until the ImgObj row exists
        // before checking the copied size.
        assertTrue(TestBackend.waitFor(() -> new Select().from(ImgObj.class).where("sid = ?", "moved1").count() > 0));
        assertEquals(3, new File(to, "moved1.jpg").length());
    }

    @Test
    public void cancelledFolderChangeKeepsTheDownloadFolder() throws Exception {
        String before = FonApplication.sPathFolder;
        open();
        activity.findViewById(R.id.choose_folder).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selected_dir", Files.createTempDirectory("fon").toString()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The cancel button of the same dialog leaves sPathFolder at its earlier value.
        assertEquals(before, FonApplication.sPathFolder);
    }

    @Test
    public void bestOfDayNotificationIsScheduled() {
        open();
        // Switching the notification off and on again leaves exactly one PushJob request
        // scheduled, as the count below asserts.
        check(R.id.ch_notify, false);
        assertFalse(new PushHelper(activity).isEnabled(activity, "best"));
        check(R.id.ch_notify, true);
        assertTrue(new PushHelper(activity).isEnabled(activity, "best"));
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag(PushJob.TAG).size());
    }

    @Test
    public void removeAdsEndsUnpaidUnlessTheStoreSellsIt() {
        open();
        check(R.id.switchRemoveAds, true);
        // Unpaid, checking the switch turns it back off and keeps the screen open. After
        // setPaid(true), the same check returns extra_ads_settings.
        assertFalse(((CompoundButton) activity.findViewById(R.id.switchRemoveAds)).isChecked());
        assertFalse(activity.isFinishing());

        BillingService.setPaid(true);
        check(R.id.switchRemoveAds, true);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("extra_ads_settings", false));
    }

    @Test
    public void deleteUserClearsTheAccountAndLikes() {
        DataStoreEditor store = new DataStoreEditor(FonApplication.getInstance());
        // A stored email and a saved ImgObj give the delete something to clear in both the
        // preferences and the database.
        store.putString("email", "a@b.c");
        ImgObj liked = new ImgObj();
        liked.setSid("liked1");
        liked.save();
        open();
        activity.onDeleteUser(null);
        // The delete dialog is shown through posted work, so the looper is idled before btn_delete
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        // Deletion goes through the backend, so finishing is polled. The activity then ends with
        // result code 1111, no email and no ImgObj rows.
        assertTrue(TestBackend.waitFor(() -> activity.isFinishing()));
        assertEquals(1111, shadowOf(activity).getResultCode());
        assertNull(store.getString("email", null));
        assertFalse(new Select().from(ImgObj.class).count() > 0);
    }
}
