/*
 * Asks the server for the newest version of the app and tells the user to update when it is newer
 * than the installed one. execute sends the installed version code, the package name, tip "up" and
 * the market, but no user id, through a Retrofit client built in the same way as in
 * ControllerNewApp. The callback compares the reply with the installed version and with the last
 * version the user was told about, which PushHelper stores. After a notification that opens the
 * market page, it stores the new version and stamps the "Update" date.
 */
package ru.pelvaFen.wallpapers.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.pelvaFen.R;
import ru.pelvaFen.helpers.ConfigHelper;
import ru.pelvaFen.helpers.NotificationHelper;
import ru.pelvaFen.net.HttpService;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.utils.IntentUtils;
import ru.pelvaFen.utils.Constants;
import ru.pelvaFen.wallpapers.entities.NeedUpdate;

public class ControllerUpdateApp {

	private final Context context;
	public static final int NOTIFICATION_ID = 7;

	public ControllerUpdateApp(Context context) {
		super();
		this.context = context;
	}

	public void execute() {
		try {
			final String app = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Declared final so the anonymous callback can read it when it compares versions.
			final int ver = packageInfo.versionCode;
			HashMap<String, String> map = new HashMap<>();
			map.put("ver", String.valueOf(ver));
			map.put("app", app);
			map.put("tip", "up");
			map.put("market", ConfigHelper.getMarket());

			String baseUrl = Constants.BASE_URL;
			// Retrofit requires the base URL to end in "/".
			if (!baseUrl.endsWith("/")) {
				baseUrl += "/";
			}
			Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
					.serializeNulls().create();
			GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(gson);
			Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
					.addConverterFactory(gsonConverterFactory)
					.build();

			HttpService.UpdateService service = retrofit.create(HttpService.UpdateService.class);
			Call<NeedUpdate> call = service.getUpdate(map);
			call.enqueue(new Callback<NeedUpdate>() {
                @Override
                public void onResponse(@NonNull Call<NeedUpdate> call, @NonNull Response<NeedUpdate> response) {
					final NeedUpdate needUpdate = response.body();
					if (needUpdate != null) {
						PushHelper pushHelper = new PushHelper(context);
						// Example: with 12 installed, a reply of 14 and 13 stored as the last
						// notified version, the user is notified and 14 is stored; a later reply
						// of 14 then matches the stored value and is skipped.
						if (needUpdate.getName() != null && ver < needUpdate.getVer() && needUpdate.getVer() != pushHelper.getLastVersion(context)) {
							sendNotification(context.getString(R.string.please_update_the_application),
                                    !needUpdate.getName().equals(app) ? needUpdate.getName() : app);
							// Storing the notified version is what stops the same server version
							// from being announced again.
							pushHelper.setLastVersion(context, needUpdate.getVer());
							pushHelper.setDate(context, "Update");
						}
					}
				}

                @Override
                public void onFailure(@NonNull Call<NeedUpdate> call, @NonNull Throwable t) {
                }
            });
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void sendNotification(String message, String updateApp) {
		NotificationManager manager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intentMain = IntentUtils.getIntentForOpenAppInMarket(updateApp);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(getBaseContext());
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(intentMain);
		// Request code 0x7A is also used by the other two controllers; with FLAG_UPDATE_CURRENT,
		// an existing PendingIntent is updated only when its intent also matches.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0x7A, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder mBuilder = NotificationHelper.createNotificationBuilder(getBaseContext(), "channel_update_app");
		mBuilder.setSmallIcon(NotificationHelper.getNotificationIcon(2))
				.setNumber(1).setAutoCancel(true).setContentTitle(message);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.ic_logo));
		}
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		Notification notification = mBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		NotificationHelper.createAndApplyChannel(manager, "channel_update_app", message);

		// Notification id 7 keeps update notices apart from the other controllers' notifications.
		manager.notify(NOTIFICATION_ID, notification);
	}

	private Context getBaseContext() {
		return context;
	}
}
