package ru.pelvaFen.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import ru.pelvaFen.R;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.net.entities.User;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * One server serves the whole class, so its message list grows across tests; tests read the
     * last entry or compare counts.
     */
    @ClassRule
    public static final TestBackend backend = new TestBackend();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void messageIsSentToServerAndScreenCloses() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_msg)).setText("Please add more space wallpapers");
        ((EditText) activity.findViewById(R.id.et_email)).setText("user@example.org");
        activity.findViewById(R.id.btn_send).performClick();

        // The screen finishes only after the server has answered, which waitFor allows for by
        // running the main looper.
        assertTrue(TestBackend.waitFor(activity::isFinishing));
        assertEquals(app.getString(R.string.message_sent), ShadowToast.getTextOfLatestToast());
        // The newest entry is the one this test just sent.
        Map<String, String> message = backend.server().getMessages().get(backend.server().getMessages().size() - 1);
        assertEquals("Please add more space wallpapers", message.get("text"));
        assertEquals("user@example.org", message.get("from"));
        // The name field was left empty, and no "name" key is recorded for it.
        assertFalse(message.containsKey("name"));
    }

    @Test
    public void emptyMessageIsNotSent() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The count is taken first because another test in the class may already have added
        // messages.
        int before = backend.server().getMessages().size();
        activity.findViewById(R.id.btn_send).performClick();

        assertEquals(app.getString(R.string.error_input_message), ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.server().getMessages().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void formIsPrefilledFromTheUserWhoLoggedIn() {
        // The user is saved before the activity is built, so the form is prefilled during setup.
        User.save(app, "Anna", "token", "anna@example.org");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("Anna", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
        assertEquals("anna@example.org", ((EditText) activity.findViewById(R.id.et_email)).getText().toString());
    }
}
