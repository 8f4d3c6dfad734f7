/*
 * Runs the login, registration and forgot-password forms inside MainActivity against the
 * class-wide TestBackend, typing into fields and clicking buttons as a user would. Each test
 * starts from the login form opened from the menu. Forms are swapped in account_container, so the
 * fragment found there tells which form is shown, or null once it closed. Server replies arrive
 * later, so results are polled with TestBackend.waitFor. Captcha answers are read from the
 * server's account record, and some accounts are registered directly through the HTTP service.
 */
package ru.pelvaFen.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.evernote.android.job.JobManager;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.EncryptHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.entities.User;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.wallpapers.evernote.favorite.FavoriteJob;

/** Login, register and forgot password as MainActivity shows them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentsTest {

    /**
     * The server lives for the whole class, and each test uses its own email address.
     */
    @ClassRule
    public static final TestBackend backend = new TestBackend();

    private MainActivity activity;

    @Before
    public void openLoginFromMenu() {
        // The activity is set up and made visible before the login menu item is clicked.
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        click(R.id.box_login);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String error(int layout) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layout)).getError();
        // A null error means the field passed validation, which lets assertNull and assertEquals
        // compare directly.
        return error == null ? null : error.toString();
    }

    private BaseFragment shown() {
        // Returns null once no form is in the container, which the tests take as the form closing
        // after success.
        return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.account_container);
    }

    private void sendRegisterForm(String email, String pass, String repeat) {
        activity.openRegister(null);
        // Idling lets the fragment transaction run before the fields are looked up, since the
        // register form reuses the same view ids.
        idle();
        type(R.id.et_email, email);
        type(R.id.et_pass, pass);
        type(R.id.et_pass_repeat, repeat);
        click(R.id.btn_register);
    }

    private ImageView openForgotPasswordWithCaptcha() {
        activity.openForgotPassword(null);
        idle();
        ImageView captcha = activity.findViewById(R.id.im_captcha);
        // The captcha image loads from the server, so the helper waits until a drawable is set.
        assertTrue(TestBackend.waitFor(() -> captcha.getDrawable() != null));
        return captcha;
    }

    private static void register(String email, String pass) throws IOException {
        // Registers through the HTTP service directly, with the password repeated, so the account
        // exists before the form is used.
        assertTrue(HttpHelper.getInstance().getHttpService()
                .register("reg", email, pass, pass, "test", "en").execute().body().isSuccess());
    }

    private static boolean toasted(String text) {
        // The toast appears only after the reply arrives, so its text is polled rather than read
        // once.
        return TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginStoresUserMovesLikesStartsSyncAndShowsLoggedInMenuUntilLogout() throws IOException {
        register("anna@example.org", "secret1");
        ImgObj image = new ImgObj();
        image.setSid("liked");
        image.save();
        // The image is marked liked under the device identifier. After login the same row belongs
        // to the email, as the count below shows.
        new Update(ImgObj.class).set("user = ?, is_liked = ?", FonApplication.getInstance().getIdentificator(), 1)
                .where("sid = ?", "liked").execute();
        type(R.id.et_email, "anna@example.org");
        type(R.id.et_pass, "secret1");
        click(R.id.btn_login);

        // The container empties only on success, so this waits for the login reply.
        assertTrue(TestBackend.waitFor(() -> shown() == null));
        assertFalse(User.getAuth(activity).isEmpty());
        assertEquals("anna@example.org", FonApplication.getInstance().getCurrentUser().getEmail());
        assertEquals(1, new Select().from(ImgObj.class).where("user = ?", "anna@example.org").count());
        // A FavoriteJob request is scheduled, starting favorites sync.
        assertFalse(JobManager.instance().getAllJobRequestsForTag(FavoriteJob.TAG).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.box_logout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.box_login).getVisibility());

        // Logout takes effect without waiting on the server: auth becomes "", the current user
        // null, and the menu swaps back.
        click(R.id.box_logout);
        assertEquals("", User.getAuth(activity));
        assertNull(FonApplication.getInstance().getCurrentUser());
        assertEquals(View.GONE, activity.findViewById(R.id.box_logout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.box_login).getVisibility());
    }

    @Test
    public void passwordsOfUpTo32CharactersRegisterAndLogIn() {
        // 25 characters, within the 32-character limit the test name states.
        String pass = "abcdefghijklmnopqrstuvwxy";
        sendRegisterForm("fay@example.org", pass, pass);
        assertTrue(TestBackend.waitFor(() -> shown() instanceof LoginFragment));
        type(R.id.et_email, "fay@example.org");
        type(R.id.et_pass, pass);
        click(R.id.btn_login);
        assertTrue(TestBackend.waitFor(() -> shown() == null));
    }

    @Test
    public void registerStoresAccountOnServerAndReturnsToLogin() throws IOException {
        sendRegisterForm("ben@example.org", "secret1", "secret1");

        assertTrue(TestBackend.waitFor(() -> shown() instanceof LoginFragment));
        // The login reply is encrypted and has to be decrypted before its success field can be
        // checked.
        String reply = HttpHelper.getInstance().getHttpService().login("auch", "ben@example.org", "secret1", "test")
                .execute().body();
        assertTrue(EncryptHelper.decrypt(reply).contains("\"success\":true"));
    }

    @Test
    public void forgotPasswordReloadsWrongCaptchaThenServerMailsNewPassword() throws IOException {
        register("cleo@example.org", "secret1");
        ImageView captcha = openForgotPasswordWithCaptcha();
        Object first = captcha.getDrawable();
        type(R.id.et_email, "cleo@example.org");
        // One more than the last captcha is always a wrong answer. The wrong answer shows
        // error_wrong_captcha and loads a new image.
        type(R.id.et_captcha, String.valueOf(backend.server().getAccounts().getLastCaptcha() + 1));
        click(R.id.btn_forgot_password);
        assertEquals(activity.getString(R.string.error_wrong_captcha), error(R.id.et_captcha_input_layout));

        // Compares by identity, so only a newly loaded drawable ends the wait.
        assertTrue(TestBackend.waitFor(() -> captcha.getDrawable() != first));
        type(R.id.et_captcha, String.valueOf(backend.server().getAccounts().getLastCaptcha()));
        click(R.id.btn_forgot_password);
        assertTrue(TestBackend.waitFor(() -> shown() instanceof LoginFragment));
        // The first recorded mail goes to the account, and its password differs from the old one.
        Map<String, String> mail = backend.server().getAccounts().getMails().get(0);
        assertEquals("cleo@example.org", mail.get("to"));
        assertFalse("secret1".equals(mail.get("password")));
    }

    @Test
    public void formsRefuseEmptyOrMalformedInputWithoutSending() {
        // Clicking with an empty form sets error_empty_email without any request.
        click(R.id.btn_login);
        assertEquals(activity.getString(R.string.error_empty_email), error(R.id.et_email_input_layout));
        type(R.id.et_email, "anna@");
        // Validation runs as text changes, so the error appears after setText with no click.
        assertEquals(activity.getString(R.string.error_invalid_email), error(R.id.et_email_input_layout));
        type(R.id.et_email, "anna@example.org");
        type(R.id.et_pass, "abc");
        // "abc" is too short and sets error_pass_length_between.
        assertEquals(activity.getString(R.string.error_pass_length_between), error(R.id.et_pass_input_layout));

        sendRegisterForm("dan@example.org", "secret1", "secret2");
        assertEquals(activity.getString(R.string.error_pass_dont_match), error(R.id.et_pass_repeat_input_layout));

        activity.openForgotPassword(null);
        idle();
        type(R.id.et_email, "dan@example.org");
        click(R.id.btn_forgot_password);
        assertEquals(activity.getString(R.string.error_empty_captcha), error(R.id.et_captcha_input_layout));
        // No toast appeared, so no server reply was shown for any of these forms.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusalsShowTheServersMessage() throws IOException {
        register("eva@example.org", "secret1");
        type(R.id.et_email, "eva@example.org");
        type(R.id.et_pass, "secret2");
        click(R.id.btn_login);
        // The server's own message is shown as the toast, and auth stays empty.
        assertTrue(toasted("Wrong password"));
        assertEquals("", User.getAuth(activity));

        sendRegisterForm("eva@example.org", "secret1", "secret1");
        assertTrue(toasted("This email is already registered"));

        ImageView captcha = openForgotPasswordWithCaptcha();
        type(R.id.et_email, "nobody@example.org");
        // The captcha is answered correctly, so the refusal comes from the unknown email.
        type(R.id.et_captcha, String.valueOf(backend.server().getAccounts().getLastCaptcha()));
        click(R.id.btn_forgot_password);
        assertTrue(toasted("No user with this email"));
    }
}
