/*
 * Connects app image files to Android's MediaStore: it inserts, finds and deletes image rows,
 * lists the app's downloaded images, and resolves the download folder. On Android 10 and later
 * that folder is the shared Pictures folder named after the app. Earlier versions pick it from
 * settings through PathHelper, and a custom folder takes precedence. getAllShownImagesPath filters
 * MediaStore rows by that folder, and getDownUri swaps document Uris for MediaStore Uris where
 * needed.
 */
package ru.pelvaFen.helpers;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.activeandroid.Cache;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.sd.DocFile;
import ru.pelvaFen.sd.FHelper;
import ru.pelvaFen.sd.IFile;
import ru.pelvaFen.ui.utils.StorageUtil;

@SuppressWarnings("unused")
public class PathUtils
{


    /**
     * Inserts a new JPEG row named fileName under Pictures/<app name>/ in external images and
     * returns its Uri, or null if the resolver rejects it. Only the row is created here; no image
     * data is written. The RELATIVE_PATH column exists from API 29.
     */
    public static Uri setImageContentUri(Context context, String fileName)
    {
        String path = Environment.DIRECTORY_PICTURES +"/"+ context.getString(R.string.app_name)+"/";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH,path );

        Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);

        return context.getContentResolver().insert(collection, values);
    }
    /**
     * Returns true only when at least one row was deleted. A thrown exception counts as nothing
     * deleted.
     */
    public static boolean delImageContentUri(Context context, Uri uri)
    {
        int del=0;
        try
        {
            del= context.getContentResolver().delete(uri, null, null);
        }
        catch (Exception e){e.printStackTrace();}
        return del>0;
    }

    /**
     * Looks the file up by its DATA path. Example: a match with _ID 42 gives EXTERNAL_CONTENT_URI
     * with /42 appended. With no match, a file that exists is inserted as a new row and that Uri
     * is returned. A missing file or an IllegalArgumentException gives null.
     */
    public static Uri getImageContentUri(Context context, File imageFile)
    {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ",
                    new String[]{filePath}, null);

            if (cursor != null && cursor.moveToFirst())
            {
                int id = cursor
                        .getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                cursor.close();
                return Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
            else
            {
                if (cursor != null) cursor.close();
                if (imageFile.exists())
                {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
        }
        catch (IllegalArgumentException ex)
        {
            return null;
        }
        return null;
    }

    /**
     * On API 29 and later, when onTop or isSet is true, the document Uri's path is treated as a
     * file path and swapped for its MediaStore image Uri, which may be null. Otherwise the
     * document Uri is returned unchanged. A null context or Uri path makes requireNonNull throw.
     */
    public static Uri getDownUri(Context context,DocumentFile documentFile,boolean isSet,boolean onTop)
    {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q &&(onTop || isSet))
        {
            return getImageContentUri(Objects.requireNonNull(context),
                    new File(Objects.requireNonNull(documentFile.getUri().getPath())));
        }
        else return documentFile.getUri();
    }

    /**
     * Returns the DATA paths of images whose RELATIVE_PATH contains the app name, newest
     * DATE_TAKEN first, keeping only those inside getDownloadedPath(). A null context falls back
     * to "7Fon" for the name lookup. Any later failure, such as a null cursor, yields an empty
     * list.
     */
    @SuppressLint("Recycle")
    public static ArrayList<String> getAllShownImagesPath(Context context)
    {
        ArrayList<String>listOfAllImages = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor;
        int column_index_data;
        String folder;
        try
        {
            folder=context.getString(R.string.app_name);
        }
        catch (java.lang.NullPointerException e)
        {
            folder="7Fon";
        }

        String selection =  MediaStore.Images.Media.RELATIVE_PATH + " like ? " ;

        String[] selectionArgs={"%"+folder+"%"};

        String[] projection = { MediaStore.MediaColumns.DATA,MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try{
            cursor = context.getContentResolver().query(uri,
                    projection, selection,
                    selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            while (cursor.moveToNext())
            {
                String absolutePathOfImage = cursor.getString(column_index_data);
                // The trailing slash keeps a sibling folder with the same prefix from matching.
                // With a downloaded path of /x/Pictures/App, /x/Pictures/AppOld/a.jpg is rejected
                // and /x/Pictures/App/a.jpg is kept. A row with null DATA throws here and makes
                // the whole result empty.
                if(absolutePathOfImage.contains(getDownloadedPath()+"/"))
                {
                    listOfAllImages.add(absolutePathOfImage);

                }
            }
            cursor.close();

            return listOfAllImages;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return new ArrayList<>();
        }


    }

    /**
     *
     * @return path
     */
    public static String getDownloadedPath()
    {
        // Android 10 and later use the fixed Pictures/<app name> folder through ActiveAndroid's
        // Cache context and ignore the place and custom-path settings.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q)
        {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/"+Cache.getContext().getString(R.string.app_name);
        }
        else
        {
            // The place setting gives the default folder through PathHelper.getFolderDownload, and
            // the custom path may override it below.
            int placeStorage=SettingsPref.placeDownload(FonApplication.getInstance());
            String folder = PathHelper.getFolderDownload(FonApplication.getInstance(), placeStorage);
            String customPath = SettingsPref.getCustomPathFolder(FonApplication.getInstance());
            // A custom path wins over the place setting. A removable custom path wins only if it
            // opens as a DocFile dir that is both readable and writable.
            if(!TextUtils.isEmpty(customPath))
            {
                if (StorageUtil.isRemovable(customPath))
                {
                    IFile temp = FHelper.parse(customPath);
                    if (temp instanceof DocFile)
                    {
                        @SuppressLint("RestrictedApi")
                        DocumentFile documentFile = ((DocFile) temp).getCurrentDir();
                        if (documentFile.canWrite() && documentFile.canRead())
                        {
                            folder = customPath;
                        }
                    }

                }
                else
                    folder = customPath;
            }
            // Creates the folder before returning it. If mkdirs throws, spaces are replaced by
            // dashes and that changed path is returned even if the retry fails. Example:
            // /sdcard/My Pics becomes /sdcard/My-Pics. A false result from mkdirs is not checked.
            try
            {
                    new File(folder).mkdirs();
            }
            catch (Exception e)
            {
                try
                {
                    folder = folder.replace(" ", "-");
                    new File(folder).mkdirs();
                }
                catch (Exception e1){e1.printStackTrace();}
            }
            return folder;
        }
    }
}
