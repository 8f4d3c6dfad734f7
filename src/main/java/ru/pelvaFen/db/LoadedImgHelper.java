package ru.pelvaFen.db;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import com.activeandroid.Cache;
import com.activeandroid.query.Select;

import java.io.File;

import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.IOHelper;
import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.sd.DocFile;
import ru.pelvaFen.ui.fragments.MenuFragment;

/**
 * The user's downloads: ImgObj rows with is_downloaded, and their small previews for the grid.
 */
public class LoadedImgHelper {

    public static boolean isDownloaded(ImgObj img) {
        return new Select().from(ImgObj.class).where("sid = ? and is_downloaded = 1", img.getSid()).count() > 0;
    }

    public static void downloaded(FragmentActivity activity, ImgObj img) {
        ImgObj row = LikeHelper.row(img);
        row.setDownloaded(true);
        row.setFullSize(img.isFullSize());
        row.setCrop(img.getCrop());
        row.setUser(LikeHelper.owner(activity));
        row.setUpdatedDate(System.currentTimeMillis());
        row.save();
        img.setDownloaded(true);
        activity.sendBroadcast(new Intent(MenuFragment.ACTION_UPDATED_DOWNLOADING_BADGE));
    }

    /**
     * Checks the download folder: a picture "<sid>.jpg" there that no row knows of (kept from an
     * earlier install) becomes this user's download.
     */
    public static void startCheckingDownloaded(Context context) {
        for (DocumentFile file : ((DocFile) PathHelper.getDownloadedFolder()).getCurrentDir().listFiles()) {
            checkAndAddFile(file);
        }
    }

    /** Keeps the grid-size picture of a download, "<sid>.jpg" in the small downloaded previews. */
    public static void saveImage(Bitmap bitmap, String sid) {
        File dir = new File(PathHelper.getImagePreviewSmallDownloadedDir(Cache.getContext()));
        IOHelper.save(bitmap, new File(dir, sid + ".jpg"), null);
    }

    /** A picture "<sid>.jpg" no row knows of becomes this user's download. */
    public static void checkAndAddFile(DocumentFile file) {
        String name = file.getName();
        String sid = name == null || !name.endsWith(".jpg") ? "" : name.substring(0, name.length() - ".jpg".length());
        if (!sid.isEmpty() && !sid.startsWith(".") && new Select().from(ImgObj.class).where("sid = ?", sid).count() == 0) {
            ImgObj row = new ImgObj();
            row.setSid(sid);
            row.setDownloaded(true);
            row.setUser(LikeHelper.owner(Cache.getContext()));
            row.setUpdatedDate(file.lastModified());
            row.save();
        }
    }

    /** The downloads grid reloads from the (changed) download folder. */
    public static void load(Context context) {
        context.sendBroadcast(new Intent("action_downloaded_sync_finish").setPackage(context.getPackageName()));
    }
}
