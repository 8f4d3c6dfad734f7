/*
 * Fetches the server's best picture of the week and shows it as a big-picture notification. When
 * the request fails, is unsuccessful or lacks an image id, it shows a text-only fallback instead.
 * execute calls bestWeekPicture synchronously, loads the image through GlideImageLoader and passes
 * it to sendNotification, with a PushHelper keyed by "bestWeek" gating the enable switch, the
 * last-sent id and the date and unix-time checks. The enable check and client setup run outside
 * the try, so their exceptions reach the caller. Both notifications share "channel_best_week_wall"
 * and NOTIFICATION_ID, so the later one replaces the earlier.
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

public class ControllerBestWeek {
    public static final String TAG = "ControllerBestWeek";
    private final Context context;
    /**
     * The day controller uses 2 and the month controller 4, so the week notification has its own
     * slot.
     */
    public static final int NOTIFICATION_ID = 3;

    public ControllerBestWeek(Context context) {
        this.context = context;
    }

    public void execute() {
        // Every branch below reads and writes PushHelper state under the "bestWeek" key.
        PushHelper helper = new PushHelper(context);
        if (helper.isEnabled(context, "bestWeek")) {
            // Retrofit's builder throws for a base URL whose path lacks a trailing slash, so one
            // is appended; a base ending in /api becomes one ending in /api/.
            String baseUrl = Constants.BASE_URL.endsWith("/") ? Constants.BASE_URL : Constants.BASE_URL + "/";

            // Final fields are excluded along with transient and static ones; serializeNulls
            // affects only serialization, not the parsed response.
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
            // Building the call sends nothing; the request happens at execute inside the try.
            bestImgRes = service.bestWeekPicture(ConfigHelper.getAppRequest());
            try {
                // Synchronous on the calling thread; connection errors arrive as IOException.
                Response<BestImgRes> res = bestImgRes.execute();
                if (res.isSuccessful()) {
                    BestImgRes body = res.body();
                    // A body without its image (getId() null) takes the fallback below.
                    if (body != null && body.getId() != null && body.getId().getId() != null && !TextUtils.isEmpty(body.getId().getId())) {
                        String sid = body.getId().getId();
                        // Does nothing further when the sid equals the one stored by the last
                        // setLastID for "bestWeek".
                        if (!helper.isLastID(context, sid, "bestWeek")) {
                            ImgObj imgObj = new ImgObj();
                            imgObj.setId(sid);
                            imgObj.setCountLikes(body.getId().getLikes());
                            imgObj.setVote(body.getId().getVote());
                            Bitmap bitmap = null;
                            try {
                                // Loads via the ActiveAndroid Cache context; a failure is printed
                                // and bitmap remains null.
                                bitmap = GlideImageLoader.getBitmapSync(Cache.getContext(), String.format("https://i.picture-host.example/450/%s.jpg", sid));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The id and date are stored only after a successful post, so a failed
                            // download leaves the same sid eligible next run; setUnixTime is not
                            // touched here.
                            if (bitmap != null) {
                                sendNotification(imgObj, bitmap);
                                helper.setLastID(context, sid, "bestWeek");
                                helper.setDate(context, "bestWeek");
                            }
                        }
                    } else {
                        // Reached for a null body, null inner object or empty inner id; the
                        // fallback appears only when both checks pass, then date and unix time are
                        // both stored.
                        if (helper.isDate(context, "bestWeek") && helper.isUnixTime(context, "bestWeek")) {
                            sendOfflineNotification();
                            helper.setDate(context, "bestWeek");
                            helper.setUnixTime(context, "bestWeek");
                        }
                        return;
                    }
                } else {
                    // A non-2xx status takes the same guarded fallback.
                    if (helper.isDate(context, "bestWeek") && helper.isUnixTime(context, "bestWeek")) {
                        sendOfflineNotification();
                        helper.setDate(context, "bestWeek");
                        helper.setUnixTime(context, "bestWeek");
                    }
                }
            } catch (IOException e) {
                // An I/O failure takes the same guarded fallback.
                if (helper.isDate(context, "bestWeek") && helper.isUnixTime(context, "bestWeek")) {
                    sendOfflineNotification();
                    helper.setDate(context, "bestWeek");
                    helper.setUnixTime(context, "bestWeek");
                }
            } catch (Exception e) {

            }
        }
    }

    private void sendNotification(ImgObj imgObj, Bitmap bitmap) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // position 0 and max 1 correspond to the single item under key 0 of both maps.
        notificationIntent.putExtra("position", 0);
        notificationIntent.putExtra("max", 1);
        HashMap<Integer, HashMap<Integer, ImgObj>> mItems = new HashMap<Integer, HashMap<Integer, ImgObj>>();
        HashMap<Integer, ImgObj> mItemsWall = new HashMap<Integer, ImgObj>();
        mItemsWall.put(0, imgObj);
        mItems.put(0, mItemsWall);
        notificationIntent.putExtra("sid", imgObj);
        // A static field also written by the day and month controllers; whichever image
        // notification came last owns it.
        PreviewImageActivity.mItems = mItems;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The back stack is PreviewImageActivity's declared parent chain with the MainActivity
        // intent on top.
        stackBuilder.addParentStack(PreviewImageActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 101 is shared with the other two controllers; FLAG_UPDATE_CURRENT replaces
        // a matching pending intent's extras, and FLAG_IMMUTABLE satisfies Android 12 and later.
        PendingIntent contentIntent = stackBuilder.getPendingIntent(101, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(context, "channel_best_week_wall");
        builder.setSmallIcon(NotificationHelper.getNotificationIcon(1))
                .setNumber(1)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                .setContentTitle(context.getString(R.string.title_best_picture_of_week));
        // The large icon is set only from API 27 (O_MR1) on.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            builder.setLargeIcon(bitmap);
        }
        builder.setContentIntent(contentIntent);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // On Android 8 and later the channel has to exist before notify or the notification is
        // dropped; the id matches the builder's.
        NotificationHelper.createAndApplyChannel(mNotifyMgr, "channel_best_week_wall", context.getString(R.string.title_best_picture_of_week));
        mNotifyMgr.notify(NOTIFICATION_ID, notification);
    }

    private void sendOfflineNotification() {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is required for CLEAR_TASK; together they open MainActivity in a fresh task,
        // clearing any existing one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("Notification", "bestWeek");
        // Request code 0 and MainActivity are shared with the day and month fallbacks, and
        // filterEquals ignores extras and flags, so FLAG_UPDATE_CURRENT hands this "Notification"
        // extra to each matching pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = NotificationHelper.createNotificationBuilder(context, "channel_best_week_wall");

        builder.setSmallIcon(NotificationHelper.getNotificationIcon(1))
                .setNumber(1)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.title_best_picture_of_week));
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo));
        }
        builder.setContentIntent(contentIntent);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationHelper.createAndApplyChannel(mNotifyMgr, "channel_best_week_wall", context.getString(R.string.title_best_picture_of_week));
        mNotifyMgr.notify(NOTIFICATION_ID, notification);
    }
}
