package ru.pelvaFen.db;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import com.activeandroid.query.Select;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.IOHelper;
import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.net.entities.User;
import ru.pelvaFen.ui.fragments.MenuFragment;

/**
 * The user's favourites: ImgObj rows with is_liked, and their image files in the favourites folder.
 */
public class LikeHelper {

    /** The images liked or unliked in this run, by sid. */
    public static final Map<String, ImgObj> mItems = new HashMap<>();

    public static boolean isLiked(String sid) {
        return new Select().from(ImgObj.class).where("sid = ? and is_liked = 1", sid).count() > 0;
    }

    /** Stores the like; the server learns of it (and of an unlike) with the next favourites sync. */
    public static void like(FragmentActivity activity, ImgObj img) {
        ImgObj row = row(img);
        row.setIs_liked(true);
        row.setLike_sync_status(ImgObj.LIKE_NOT_SENT);
        row.setCrop(img.getCrop());
        row.setUser(owner(activity));
        row.setUpdatedDate(System.currentTimeMillis());
        row.save();
        img.setIs_liked(true);
        mItems.put(img.getSid(), row);
        activity.sendBroadcast(new Intent(MenuFragment.ACTION_UPDATED_FAVORITE_BADGE));
    }

    public static void unLike(FragmentActivity activity, ImgObj img) {
        ImgObj row = row(img);
        row.setIs_liked(false);
        row.setLike_sync_status(ImgObj.LIKE_NOT_SENT);
        row.setUpdatedDate(System.currentTimeMillis());
        row.save();
        img.setIs_liked(false);
        mItems.put(img.getSid(), row);
        activity.sendBroadcast(new Intent(MenuFragment.ACTION_UPDATED_FAVORITE_BADGE));
    }

    /** Keeps the picture shown as the favourite's file, "<sid>.jpg" in the favourites folder. */
    public static void saveImage(ImageView imageView, String sid, Context context) {
        Drawable drawable = imageView.getDrawable();
        DocumentFile file = PathHelper.getFavoriteFolder().getFile(sid + ".jpg");
        if (drawable instanceof BitmapDrawable && file != null && "file".equals(file.getUri().getScheme())) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            IOHelper.save(bitmap, new File(file.getUri().getPath()), null);
        }
    }

    /** Deletes the favourite's file unless it is also a download. */
    public static void deleteImage(String sid) {
        ImgObj row = new Select().from(ImgObj.class).where("sid = ?", sid).executeSingle();
        DocumentFile file = PathHelper.getFavoriteFolder().getFile(sid + ".jpg");
        if (file != null && file.exists() && (row == null || !row.isDownloaded())) {
            file.delete();
        }
    }

    /** The stored row of the image, or the image itself when it has none yet. */
    public static ImgObj row(ImgObj img) {
        ImgObj row = new Select().from(ImgObj.class).where("sid = ?", img.getSid()).executeSingle();
        return row != null ? row : img;
    }

    /** The logged-in user's email, else this install's id. */
    public static String owner(Context context) {
        User user = User.init(context);
        return user != null ? user.getEmail() : FonApplication.getInstance().getIdentificator();
    }
}
