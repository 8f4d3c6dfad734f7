package ru.pelvaFen.wallpapers.evernote.favorite;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.db.LikeHelper;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.responses.SyncFavRes;
import ru.pelvaFen.ui.fragments.FavoriteListGridFragment;

/**
 * The favourites sync with the server, run once, as soon as possible, by android-job
 * (FonApplication registers it). Login and the favourites grid's pull to refresh start it; the
 * grid reloads when it finishes.
 */
public class FavoriteJob extends Job {

    public static final String TAG = "favorite_sync";

    public static void start() {
        new JobRequest.Builder(TAG).startNow().build().schedule();
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        Context context = FonApplication.getInstance();
        try {
            return sync(context) ? Result.SUCCESS : Result.FAILURE;
        } finally {
            context.sendBroadcast(new Intent(FavoriteListGridFragment.ACTION_FAVORITE_SYNC).setPackage(context.getPackageName()));
        }
    }

    /**
     * Sends this user's likes and unlikes the server has not counted yet; the server's list then
     * becomes the user's favourites here: new ones are liked, the others unliked.
     */
    static boolean sync(Context context) {
        String owner = LikeHelper.owner(context);
        List<ImgObj> notSent = new Select().from(ImgObj.class)
                .where("like_sync_status = ? and user = ?", ImgObj.LIKE_NOT_SENT, owner).execute();
        StringBuilder like = new StringBuilder();
        StringBuilder unlike = new StringBuilder();
        for (ImgObj img : notSent) {
            (img.is_liked() ? like : unlike).append(img.getSid()).append(',');
        }
        Map<String, String> params = new HashMap<>();
        params.put("tip", "fav_sync");
        params.put("like", like.toString());
        params.put("unlike", unlike.toString());
        RequestHelper.putAuthData(params);
        SyncFavRes res;
        try {
            res = HttpHelper.getInstance().getHttpService().favoriteSync(params).execute().body();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        if (res == null || !TextUtils.isEmpty(res.getMass()) || res.getFav() == null) {
            return false;
        }
        Set<String> liked = new HashSet<>();
        ActiveAndroid.beginTransaction();
        try {
            for (ImgObj fav : res.getFav()) {
                liked.add(fav.getSid());
                ImgObj row = LikeHelper.row(fav);
                if (!row.is_liked()) {
                    row.setIs_liked(true);
                    row.setUpdatedDate(fav.getUpdatedDate());
                }
                row.setUser(owner);
                row.setCountLikes(fav.getLike());
                row.setLike_sync_status(0);
                row.save();
            }
            // liked elsewhere and unliked since, or unliked here and sent now; a like made while
            // this ran waits for the next sync
            List<ImgObj> rows = new Select().from(ImgObj.class)
                    .where("is_liked = 1 and user = ? and like_sync_status != ?", owner, ImgObj.LIKE_NOT_SENT).execute();
            for (ImgObj row : rows) {
                if (!liked.contains(row.getSid())) {
                    row.setIs_liked(false);
                    row.save();
                    LikeHelper.deleteImage(row.getSid());
                }
            }
            for (ImgObj sent : notSent) {
                ImgObj row = LikeHelper.row(sent);
                if (!row.is_liked()) {
                    row.setLike_sync_status(0);
                    row.save();
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
        return true;
    }
}
