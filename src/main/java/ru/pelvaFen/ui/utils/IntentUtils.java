package ru.pelvaFen.ui.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    /**
     * Opens the app's page in the store app, or the store's web page when no store app is
     * installed. newTask is for a context that is not an activity.
     */
    public static void openAppInMarket(Context context, String packageName, boolean newTask) {
        Intent intent = getIntentForOpenAppInMarket(packageName);
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    /** The app's page in the store app. */
    public static Intent getIntentForOpenAppInMarket(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    /**
     * Asks the apps that set wallpapers (the system's own, a launcher, a gallery) to set the image.
     */
    public static Intent createIntentSetWallpaper(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("mimeType", "image/*");
        return intent;
    }

    /**
     * The system's share chooser for an image and a text.
     */
    public static Intent createShareIntent(Uri image, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return Intent.createChooser(intent, null);
    }

    public static void openInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
