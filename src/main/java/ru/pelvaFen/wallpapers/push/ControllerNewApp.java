/*
 * Asks the server whether another app should be promoted and, if so, posts a notification that
 * opens that app's market page. execute sends the installed version code, the package name, tip
 * "new", the market and the user id through a Retrofit client it builds itself, and the reply
 * arrives later in an asynchronous callback. A reply naming some other package that
 * PushHelper.isNeedNewApp accepts leads to sendNotification, after which the "newApp" date and the
 * promoted name are stored. Failed calls are ignored, and exceptions thrown while building the
 * request are only printed.
 */
package ru.pelvaFen.wallpapers.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Base64;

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
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.ui.utils.IntentUtils;
import ru.pelvaFen.utils.Constants;
import ru.pelvaFen.wallpapers.entities.NeedNew;

public class ControllerNewApp {

	/**
	 * Held for the whole request, because the callback and sendNotification use it after execute
	 * has returned.
	 */
	private final Context context;
	/**
	 * Each controller posts under its own id (5 here, 6 and 7 in the others), so a new
	 * notification replaces only this controller's earlier one.
	 */
	public static final int NOTIFICATION_ID = 5;

	public ControllerNewApp(Context context) {
		super();
		this.context = context;
	}

	public void execute() {
		try {
			final String app = context.getPackageName();
			HashMap<String, String> map = new HashMap<>();
			PackageManager packageManager = context.getPackageManager();
			// Throws NameNotFoundException if the package is not found; the catch at the end of
			// execute absorbs it and no request is sent.
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int ver = packageInfo.versionCode;
			map.put("ver", String.valueOf(ver));
			map.put("app", app);
			map.put("tip", "new");
			map.put("market", ConfigHelper.getMarket());
			map.put("user", RequestHelper.getIdentificator(context));

			String baseUrl = Constants.BASE_URL;
			// Retrofit rejects a base URL that does not end in "/", so one is added when it is
			// missing.
			if (!baseUrl.endsWith("/")) {
				baseUrl += "/";
			}
			// Fields declared final, transient or static are neither read from nor written to JSON
			// by this Gson, so a reply field declared that way stays at its default.
			Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
					.serializeNulls().create();
			GsonConverterFactory gsonConverterFactory = GsonConverterFactory.create(gson);
			Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
					.addConverterFactory(gsonConverterFactory)
					.build();

			HttpService.NewService service = retrofit.create(HttpService.NewService.class);
			Call<NeedNew> call = service.getNew(map);
			// enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on
			// the main thread by default.
			call.enqueue(new Callback<NeedNew>() {
                @Override
                public void onResponse(@NonNull Call<NeedNew> call, @NonNull Response<NeedNew> response) {
					// body() is null for a non-2xx status or an empty body, and then nothing is
					// shown.
					final NeedNew needNew = response.body();
					if (needNew != null) {
						if (needNew.getName() != null) {
							PushHelper pushHelper = new PushHelper(context);
							// The app never promotes its own package, and PushHelper decides
							// whether this name should be shown.
							if (!needNew.getName().equals(app) && pushHelper.isNeedNewApp(context, needNew.getName())) {
								sendNotification(context.getString(R.string.new_wallpaper_app),
                                        needNew.getName(),
                                        needNew.getIcon());
								// The date and name are stored only after a notification is
								// posted, so an empty or refused reply changes no stored state.
								pushHelper.setDate(context, "newApp");
								pushHelper.setNeedNewApp(context, needNew.getName());
							}
						}
					}
				}

                @Override
                public void onFailure(@NonNull Call<NeedNew> call, @NonNull Throwable t) {
                }
            });
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds a notification whose tap opens the market page of the named package and posts it on
	 * "channel_new_app".
	 */
	private void sendNotification(String message, String needNew_app, String icon) {
		NotificationManager manager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intentMain = IntentUtils.getIntentForOpenAppInMarket(needNew_app);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(getBaseContext());
		// The parent chain declared for MainActivity goes ahead of the market intent, so the stack
		// the tap creates holds those parents first.
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(intentMain);
		// FLAG_IMMUTABLE is required on API 31 and later, where every PendingIntent must state
		// whether it is mutable.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0x7A, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder mBuilder = NotificationHelper.createNotificationBuilder(getBaseContext(), "channel_new_app");
		mBuilder.setSmallIcon(NotificationHelper.getNotificationIcon(3))
				.setNumber(1).setAutoCancel(true).setContentTitle(message);

		// The large icon comes from the Base64 string in the reply and is only set on API 27 or
		// later, when the reply carries one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && icon != null) {
			byte[] decodedString = Base64.decode(icon, Base64.DEFAULT);
			Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			mBuilder.setLargeIcon(decodedByte);
		}
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		Notification notification = mBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The channel is set up with the same id the builder was given, before notify is called,
		// because on API 26 and later a notification on a channel that does not exist is not
		// shown.
		NotificationHelper.createAndApplyChannel(manager, "channel_new_app", message);

		manager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Returns the stored context; all the system services and resources used here come from it.
	 */
	private Context getBaseContext() {
		return context;
	}
}
