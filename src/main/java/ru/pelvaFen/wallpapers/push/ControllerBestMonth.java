/*
 * Fetches the server's best picture of the month and shows it as a big-picture notification. When
 * the request fails, is unsuccessful or lacks an image id, it shows a text-only fallback instead.
 * execute calls bestMonthPicture synchronously, loads the image through GlideImageLoader and hands
 * it to sendNotification, with a PushHelper keyed by "bestMonth" gating each step. The enable
 * check and client setup sit outside the try, so exceptions thrown there reach the caller. Both
 * notifications share "channel_best_month_wall" and NOTIFICATION_ID, so a later one replaces an
 * earlier one.
 */
package ru.pelvaFen.wallpapers.push;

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

import retrofit2.Call;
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

public class ControllerBestMonth {

    public static final String TAG = "ControllerBestMonth";

    private final Context context;
    /**
     * The day controller uses 2 and the week controller 3, so the month notification keeps its own
     * slot.
     */
    public static final int NOTIFICATION_ID = 4;

    public ControllerBestMonth(Context context) {
        this.context = context;
    }

    public void execute() {
        // Shared by the success path and every fallback branch below, all keyed by "bestMonth".
        PushHelper helper = new PushHelper(context);
        if (helper.isEnabled(context, "bestMonth")) {
            // Retrofit rejects a base URL whose path lacks a trailing slash, so one is added; a
            // base ending in /api becomes one ending in /api/.
            String baseUrl = Constants.BASE_URL.endsWith("/") ? Constants.BASE_URL : Constants.BASE_URL + "/";

            // Skips final fields in addition to Gson's default transient and static;
            // serializeNulls matters only when writing JSON.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                    .serializeNulls()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            HttpService.BestImageService service = retrofit.create(HttpService.BestImageService.class);
            Call<BestImgRes> bestImgRes = null;

            // Only creates the call; no request is sent until execute inside the try, so failures
            // from the request itself are caught.
            bestImgRes = service.bestMonthPicture(ConfigHelper.getAppRequest());
            try {
                // Blocks the calling thread; network errors arrive as IOException and take the
                // guarded fallback.
                Response<BestImgRes> res = bestImgRes.execute();
                if (res.isSuccessful()) {
                    BestImgRes body = res.body();
                    // A body without its image (getId() null) takes the fallback below.
                    if (body != null && body.getId() != null && body.getId().getId() != null && !TextUtils.isEmpty(body.getId().getId())) {
                        String sid = body.getId().getId();
                        // An unchanged sid since the last setLastID means no new notification.
                        if (!helper.isLastID(context, sid, "bestMonth")) {
                            ImgObj imgObj = new ImgObj();
                            imgObj.setId(sid);
                            imgObj.setCountLikes(body.getId().getLikes());
                            imgObj.setVote(body.getId().getVote());
                            Bitmap bitmap = null;
                            try {
                                // Loads through the ActiveAndroid Cache context; a failure is
                                // printed and bitmap stays null.
                                bitmap = GlideImageLoader.getBitmapSync(Cache.getContext(), String.format("https://i.picture-host.example/450/%s.jpg", sid));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The id and date are recorded only after the notification is posted,
                            // so a failed download lets the same sid be tried on the next run;
                            // setUnixTime is not called here.
                            if (bitmap != null) {
                                sendNotification(imgObj, bitmap);
                                helper.setLastID(context, sid, "bestMonth");
                                helper.setDate(context, "bestMonth");
                            }
                        }
                    } else {
                        // An empty inner id also lands here; the fallback appears only when both
                        // date and unix-time checks pass, and both values are then stored.
                        if (helper.isDate(context, "bestMonth") && helper.isUnixTime(context, "bestMonth")) {
                            sendOfflineNotification();
                            helper.setDate(context, "bestMonth");
                            helper.setUnixTime(context, "bestMonth");
                        }
                        return;
                    }
                } else {
                    // Unsuccessful HTTP status takes the same guarded fallback.
                    if (helper.isDate(context, "bestMonth") && helper.isUnixTime(context, "bestMonth")) {
                        sendOfflineNotification();
                        helper.setDate(context, "bestMonth");
                        helper.setUnixTime(context, "bestMonth");
                    }
                }
            } catch (IOException e) {

                // An I/O failure during the request takes the same guarded fallback.
                if (helper.isDate(context, "bestMonth") && helper.isUnixTime(context, "bestMonth")) {
                    sendOfflineNotification();
                    helper.setDate(context, "bestMonth");
                    helper.setUnixTime(context, "bestMonth");
                }

            } catch (Exception e) {

            }
        }
    }

    private void sendNotification(ImgObj imgObj, Bitmap bitmap) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // position 0 and max 1 match the single item placed under key 0 of both maps.
        notificationIntent.putExtra("position", 0);
        notificationIntent.putExtra("max", 1);
        HashMap<Integer, HashMap<Integer, ImgObj>> mItems = new HashMap<>();
        HashMap<Integer, ImgObj> mItemsWall = new HashMap<>();
        mItemsWall.put(0, imgObj);
        mItems.put(0, mItemsWall);
        notificationIntent.putExtra("sid", imgObj);
        // A static field shared with the day and week controllers; the most recent image
        // notification overwrites it.
        PreviewImageActivity.mItems = mItems;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Pressing Back from the opened screen walks the parent chain declared for
        // PreviewImageActivity.
        stackBuilder.addParentStack(PreviewImageActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // The same request code 101 is used by the other two controllers; FLAG_UPDATE_CURRENT
        // refreshes a matching pending intent's extras, and FLAG_IMMUTABLE is the mutability flag
        // Android 12 and later demand.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(101, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(context, "channel_best_month_wall");
        builder.setSmallIcon(NotificationHelper.getNotificationIcon(1))
                .setNumber(1)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setContentTitle(context.getString(R.string.title_best_picture_of_month));
        // The large icon is added only from API 27 (O_MR1).
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            builder.setLargeIcon(bitmap);
        }
        builder.setContentIntent(contentIntent);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The channel must exist before notify on Android 8 and later or the notification is
        // dropped; the id matches the builder's.
        NotificationHelper.createAndApplyChannel(mNotifyMgr, "channel_best_month_wall", context.getString(R.string.title_best_picture_of_month));

        mNotifyMgr.notify(NOTIFICATION_ID, notification);
    }

    private void sendOfflineNotification() {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // CLEAR_TASK works only together with NEW_TASK; the pair starts MainActivity in a fresh
        // task, clearing any existing one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("Notification", "bestMonth");
        // Request code 0 for MainActivity is shared with the day and week fallbacks, and
        // filterEquals ignores extras and flags, so FLAG_UPDATE_CURRENT applies this
        // "Notification" extra to each matching pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(context, "channel_best_month_wall");

        builder.setSmallIcon(NotificationHelper.getNotificationIcon(1))
                .setNumber(1)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.title_best_picture_of_month));
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo));
        }
        builder.setContentIntent(contentIntent);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationHelper.createAndApplyChannel(mNotifyMgr, "channel_best_month_wall", context.getString(R.string.title_best_picture_of_month));
        mNotifyMgr.notify(NOTIFICATION_ID, notification);
    }
}
