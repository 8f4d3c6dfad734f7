/*
 * Robolectric tests of FavoriteJob.sync against the TestBackend shared by the class. Each test
 * seeds favourites on the server through the same favoriteSync request the job makes, and seeds
 * local ImgObj rows with a like flag and a sync status. It then runs one sync and checks the local
 * like flags and the stored rows.
 */
package ru.pelvaFen.wallpapers.evernote.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.activeandroid.query.Select;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.TestBackend;
import ru.pelvaFen.db.LikeHelper;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.entities.User;

@RunWith(RobolectricTestRunner.class)
public class FavoriteJobTest {

    @ClassRule
    public static final TestBackend backend = new TestBackend();

    /**
     * Saves a local row owned by this install's identificator, with the given like flag and sync
     * status.
     */
    private static void row(String sid, boolean liked, int status) {
        ImgObj img = new ImgObj();
        img.setSid(sid);
        img.setIs_liked(liked);
        img.setLike_sync_status(status);
        img.setUser(FonApplication.getInstance().getIdentificator());
        img.save();
    }

    private static ImgObj stored(String sid) {
        return new Select().from(ImgObj.class).where("sid = ?", sid).executeSingle();
    }

    /** What another device sends for this install (or for user), as the job does. */
    private static void likedElsewhere(String user, String like) throws Exception {
        // Copied into a HashMap because Map.of is immutable, and the auth data and the optional
        // user are added next.
        Map<String, String> params = new HashMap<>(Map.of("tip", "fav_sync", "like", like));
        RequestHelper.putAuthData(params);
        if (user != null) params.put("user", user);
        HttpHelper.getInstance().getHttpService().favoriteSync(params).execute();
    }

    @Test
    public void syncSendsLikesAndUnlikesAndKeepsOnlyTheServersFavourites() throws Exception {
        // The server holds 0z13u6 as liked while the local row below has a pending unlike, so the
        // assertions show that the local unlike wins.
        likedElsewhere(null, "0whyf3,0z13u6");
        likedElsewhere("another-install", "1bv4yj");
        row("0iq58f", true, ImgObj.LIKE_NOT_SENT);
        row("0z13u6", false, ImgObj.LIKE_NOT_SENT);
        // synced before, since unliked on another device
        row("1h0h3l", true, 0);

        // 0whyf3 comes only from the server's list. 1h0h3l is liked but already synced, and it is
        // dropped because the server's list lacks it.
        assertTrue(FavoriteJob.sync(FonApplication.getInstance()));
        assertTrue(LikeHelper.isLiked("0iq58f"));
        assertEquals(0, stored("0iq58f").getLike_sync_status());
        // the server counted the like
        assertEquals(427, stored("0iq58f").getLike());
        assertTrue(LikeHelper.isLiked("0whyf3"));
        assertFalse(LikeHelper.isLiked("0z13u6"));
        assertEquals(0, stored("0z13u6").getLike_sync_status());
        assertFalse(LikeHelper.isLiked("1h0h3l"));
        assertEquals(null, stored("1bv4yj"));
    }

    @Test
    public void aLoginTheServerDoesNotKnowChangesNothing() {
        User.save(FonApplication.getInstance(), "", "no-such-token", "anna@example.org");
        ImgObj img = new ImgObj();
        img.setSid("0iq58f");
        img.setIs_liked(true);
        img.setLike_sync_status(ImgObj.LIKE_NOT_SENT);
        img.setUser("anna@example.org");
        img.save();

        // The pending like keeps LIKE_NOT_SENT, so a later sync with a working login can still
        // send it.
        assertFalse(FavoriteJob.sync(FonApplication.getInstance()));
        assertEquals(ImgObj.LIKE_NOT_SENT, stored("0iq58f").getLike_sync_status());
    }
}
