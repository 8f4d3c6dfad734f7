/*
 * Fetches the server's best picture of the day and shows it as a big-picture notification. When
 * the request fails, is unsuccessful or returns no image id, it shows a text-only fallback
 * instead. execute builds a Retrofit client, calls bestPicture synchronously, loads the image
 * through GlideImageLoader and passes it to sendNotification. A PushHelper keyed by "best"
 * supplies the enable switch, the last-sent id and the date and unix-time checks that gate both
 * paths. Both notifications use the "channel_best_wall" channel and NOTIFICATION_ID, so whichever
 * is posted later replaces the other.
 */
package ru.pelvaFen.wallpapers.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.activeandroid.Cache;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.GlideImageLoader;
import ru.pelvaFen.helpers.NotificationHelper;
import ru.pelvaFen.net.HttpService;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.utils.Constants;
import ru.pelvaFen.wallpapers.entities.BestImgRes;

public class ControllerBest {

    public static final String TAG = "ControllerBest";

    private final Context context;
    /**
     * Week uses 3 and month uses 4, so each of the three periods posts under its own id.
     */
    public static final int NOTIFICATION_ID = 2;

    public ControllerBest(Context context) {
        this.context = context;
    }

    /**
     * Blocks on the network and on image loading, so it must run off the main thread. Does nothing
     * unless "best" is enabled. Every exception other than IOException is swallowed silently. A
     * body without its image (getId() null) gets the fallback, as an empty body does.
     */
    public void execute() {
        // Created before the try so the IOException handler can reuse it for the fallback checks.
        PushHelper helper = new PushHelper(context);
        try {
            if (helper.isEnabled(context, "best")) {

                // Retrofit's builder throws IllegalArgumentException for a base URL whose path
                // lacks a trailing slash, so one is appended when missing; a base ending in /api
                // becomes one ending in /api/.
                String baseUrl = Constants.BASE_URL.endsWith("/") ? Constants.BASE_URL : Constants.BASE_URL + "/";

                // Replaces Gson's default exclusion (transient and static) so final fields are
                // skipped too; serializeNulls only affects writing JSON, not parsing the response.
                Gson gson = new GsonBuilder()
                        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                        .serializeNulls()
                        .create();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build();
                HttpService.BestImageService service = retrofit.create(HttpService.BestImageService.class);
                Response<BestImgRes> bestImgRes = null;

                // Runs on the calling thread; a connection or read failure surfaces here as
                // IOException and lands in the fallback handler.
                bestImgRes = service.bestPicture(ConfigHelper.getAppRequest()).execute();
                if (bestImgRes.isSuccessful()) {
                    BestImgRes res = bestImgRes.body();
                    // TextUtils.isEmpty also rejects an inner id of "", so that case takes the
                    // fallback branch just as a null body or null inner object does.
                    if (res != null && res.getId() != null && res.getId().getId() != null && !TextUtils.isEmpty(res.getId().getId())) {
                        String sid = res.getId().getId();
                        // Skips the image path entirely when this sid equals the one last stored
                        // by setLastID for "best".
                        if (!helper.isLastID(context, sid, "best")) {
                            ImgObj imgObj = new ImgObj();
                            imgObj.setId(sid);
                            imgObj.setCountLikes(res.getId().getLikes());
                            imgObj.setVote(res.getId().getVote());
                            Bitmap bitmap = null;
                            try {
                                // Uses the ActiveAndroid Cache context rather than this.context;
                                // any load failure is printed and leaves bitmap null.
                                bitmap = GlideImageLoader.getBitmapSync(Cache.getContext(), String.format("https://i.picture-host.example/450/%s.jpg", sid));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Nothing is posted or recorded without an image, so a failed download
                            // leaves the last id and date unchanged and the same sid passes
                            // isLastID again next run; this path never calls setUnixTime.
                            if (bitmap != null) {
                                sendNotification(imgObj, bitmap);
                                helper.setLastID(context, sid, "best");
                                helper.setDate(context, "best");
                            }
                        }
                    } else {
                        // The fallback is posted only when both PushHelper checks for "best" pass,
                        // after which both the date and the unix time are stored for the key.
                        if (helper.isDate(context, "best") && helper.isUnixTime(context, "best")) {
                            sendOfflineNotification();
                            helper.setDate(context, "best");
                            helper.setUnixTime(context, "best");
                        }
                        return;
                    }
                } else {
                    // A non-2xx response takes the same guarded fallback as an empty body.
                    if (helper.isDate(context, "best") && helper.isUnixTime(context, "best")) {
                        sendOfflineNotification();
                        helper.setDate(context, "best");
                        helper.setUnixTime(context, "best");
                    }
                }
            }
        } catch (IOException e) {
            // Network failures take the same guarded fallback as a failed response.
            if (helper.isDate(context, "best") && helper.isUnixTime(context, "best")) {
                sendOfflineNotification();
                helper.setDate(context, "best");
                helper.setUnixTime(context, "best");
            }
        } catch (Exception e) {

        }
    }

    @SuppressLint({"WrongConstant", "WrongThread"})
    private void sendNotification(ImgObj imgObj, Bitmap bitmap) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // position 0 and max 1 describe the single entry stored below under outer and inner key 0.
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("position", 0);
        notificationIntent.putExtra("max", 1);
        HashMap<Integer, HashMap<Integer, ImgObj>> mItems = new HashMap<Integer, HashMap<Integer, ImgObj>>();
        HashMap<Integer, ImgObj> mItemsWall = new HashMap<Integer, ImgObj>();
        mItemsWall.put(0, imgObj);
        mItems.put(0, mItemsWall);

        notificationIntent.putExtra("sid", imgObj);
        // The item is also handed over through a static field, which every image notification from
        // the three controllers overwrites, so the latest one wins.
        PreviewImageActivity.mItems = mItems;

        // The back stack is the parent chain declared for PreviewImageActivity with the
        // MainActivity intent on top.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(PreviewImageActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        // Request code 101 is also used by the week and month controllers; with
        // FLAG_UPDATE_CURRENT a matching pending intent takes these new extras. FLAG_IMMUTABLE
        // meets the mutability flag Android 12 and later require.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(101, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(context, "channel_best_wall");
        builder.setSmallIcon(NotificationHelper.getNotificationIcon(1))
                .setNumber(1)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setContentTitle(context.getString(R.string.title_best_picture_of_day));
        // The large icon is set only on API 27 (O_MR1) and later.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            builder.setLargeIcon(bitmap);
        }
        builder.setContentIntent(contentIntent);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // On Android 8 and later a notification posted to a missing channel is dropped, so this
        // call, with the builder's channel id, has to precede notify.
        NotificationHelper.createAndApplyChannel(mNotifyMgr, "channel_best_wall", context.getString(R.string.title_best_picture_of_day));

        mNotifyMgr.notify(NOTIFICATION_ID, notification);
    }

    @SuppressLint({"WrongConstant", "WrongThread"})
    private void sendOfflineNotification() {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("Notification", "bestDay");
        // Request code 0 and MainActivity are shared with the week and month fallbacks.
        // Intent.filterEquals ignores extras and flags, so FLAG_UPDATE_CURRENT gives each matching
        // pending intent the newest "Notification" extra.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(context, "channel_best_wall");

        builder.setSmallIcon(NotificationHelper.getNotificationIcon(1))
                .setNumber(1)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.title_best_picture_of_day));
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo));
        }
        builder.setContentIntent(contentIntent);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationHelper.createAndApplyChannel(mNotifyMgr, "channel_best_wall", context.getString(R.string.title_best_picture_of_day));

        mNotifyMgr.notify(NOTIFICATION_ID, notification);
    }

}
