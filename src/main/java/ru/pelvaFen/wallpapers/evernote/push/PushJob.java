package ru.pelvaFen.wallpapers.evernote.push;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import ru.pelvaFen.wallpapers.push.ForegroundService;
import ru.pelvaFen.wallpapers.push.PushHelper;

/**
 * The notification checks, run by android-job (FonApplication registers it) every 4 hours while
 * online: each run hands the next tip to ForegroundService, which checks it.
 */
public class PushJob extends Job {

    public static final String TAG = "push_check";

    /** update replaces the scheduled job; else one already scheduled is kept. */
    public static void schedule(boolean update) {
        if (update || JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty()) {
            new JobRequest.Builder(TAG).setPeriodic(TimeUnit.HOURS.toMillis(4))
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setUpdateCurrent(true).build().schedule();
        }
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        new PushHelper(getContext()).nextPushTip();
        ForegroundService.startService(getContext());
        return Result.SUCCESS;
    }
}
