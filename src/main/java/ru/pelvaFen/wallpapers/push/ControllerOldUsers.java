/*
 * Reminds a returning user that the app has new wallpapers. execute stops at once unless
 * PushHelper.isDate allows the "OldUser" slot. It then sends the package name, tip "old" and the
 * user id through the shared HttpService from the HttpHelper singleton, instead of building its
 * own Retrofit client. When the reply's getOld is true, it posts a notification that opens
 * MainActivity and stamps the "OldUser" date.
 */
package ru.pelvaFen.wallpapers.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.pelvaFen.R;
import ru.pelvaFen.helpers.NotificationHelper;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.HttpService;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.ui.activities.MainActivity;
import ru.pelvaFen.wallpapers.entities.NeedOld;

public class ControllerOldUsers {

	private final Context context;
	/**
	 * Notification id 6, apart from the new-app (5) and update (7) controllers, so these
	 * notifications do not replace each other.
	 */
	public static final int NOTIFICATION_ID = 6;

	public ControllerOldUsers(Context context) {
		super();
		this.context = context;
	}

	public void execute() {
		try {
		final PushHelper mPushHelper = new PushHelper(context);
		// The date gate is checked before any network call, so a run that is not due costs no
		// request.
		if (!mPushHelper.isDate(context, "OldUser")) return;

		final String app = context.getPackageName();
		HashMap<String, String> map = new HashMap<>();
		map.put("app", app);
		map.put("tip", "old");
		map.put("user", RequestHelper.getIdentificator(context));

		HttpService service = HttpHelper.getInstance().getHttpService();
		Call<NeedOld> call = service.getOld(map);
		call.enqueue(new Callback<NeedOld>() {
            @Override
            public void onResponse(@NonNull Call<NeedOld> call, @NonNull Response<NeedOld> response) {
				final NeedOld needOld = response.body();
				// A null body, which covers an error status or an empty reply, counts the same as
				// a false flag.
				if (needOld != null && needOld.getOld()) {
					sendNotification(context.getString(R.string.new_wallpapers_in_application));
					// The date is stamped only when a notification was posted, so a false or
					// failed reply leaves the gate open for the next run.
					mPushHelper.setDate(context, "OldUser");
				}
			}

            @Override
            public void onFailure(@NonNull Call<NeedOld> call, @NonNull Throwable t) {
            }
        });

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void sendNotification(String message) {
		NotificationManager manager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// An explicit intent to MainActivity, so a tap opens this app rather than a market page.
		Intent intentMain = new Intent(getBaseContext(), MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(getBaseContext());
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(intentMain);
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0x7A, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder mBuilder = NotificationHelper.createNotificationBuilder(getBaseContext(), "channel_old_app");
		mBuilder.setSmallIcon(NotificationHelper.getNotificationIcon(1))
				.setNumber(1).setAutoCancel(true).setContentTitle(message);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			// From API 27 on, the large icon is the bundled app logo instead of a picture sent by
			// the server.
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.ic_logo));
		}
		mBuilder.setContentIntent(resultPendingIntent);
		mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		Notification notification = mBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		NotificationHelper.createAndApplyChannel(manager, "channel_old_app", message);

		manager.notify(NOTIFICATION_ID, notification);
	}

	private Context getBaseContext() {
		return context;
	}
}
