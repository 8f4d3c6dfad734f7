package ru.pelvaFen.wallpapers.evernote.favorite;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

/**
 * The favourites sync with the server, run once, as soon as possible, by android-job
 * (FonApplication registers it). Login starts it; the sync itself comes with the favourites grid.
 */
public class FavoriteJob extends Job {

    public static final String TAG = "favorite_sync";

    public static void start() {
        new JobRequest.Builder(TAG).startNow().build().schedule();
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        return Result.SUCCESS;
    }
}
