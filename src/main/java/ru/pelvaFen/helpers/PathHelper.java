/*
 * Builds folder paths for the app's files: the app-specific external folder with its preview
 * subfolders, and the folder downloads go to. The download folder is chosen from a numeric place
 * value and from the storage that is present. Apart from setting FOLDER_NAME_GALLERY, the getters
 * only build strings; createNoMedia is the one method here that writes to disk.
 */
package ru.pelvaFen.helpers;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.sd.FHelper;
import ru.pelvaFen.sd.IFile;
import ru.pelvaFen.utils.ExternalStorage;

@SuppressWarnings("unused")
public class PathHelper
{
    public static final String APP_NAME="fon";
    public static final String DEF_PATH = "/storage/emulated/0/Android/data/ru.pelvaFen/files/fon";
    /**
     * Set as a side effect of getInternalSDCardPath and null until that runs.
     */
    public static String FOLDER_NAME_GALLERY;

    /**
     * Tries the application context first, then the given context, then
     * FonApplication.sPathFolder. Each source is reached only when the one before it is null, not
     * when it yields no folder. For example, a non-null application context whose
     * getExternalFilesDir returns null skips the given context and ends with DEF_PATH. Because the
     * finally block returns, a thrown exception is printed and replaced by that same fallback.
     */
    public static String getAppFolder(Context context)
    {
        FonApplication app=FonApplication.getInstance();
        Context c=app.getApplicationContext();
        String path=null;
        try
        {
            if (c != null)
            {
                File file = c.getExternalFilesDir(APP_NAME);
                if (file != null)
                    path = file.getAbsolutePath();
            }
            else if (context != null)
            {
                File f = context.getExternalFilesDir(APP_NAME);
                if (f != null)
                    path = f.getAbsolutePath();
            }
            else
            {
                if (!TextUtils.isEmpty(FonApplication.sPathFolder))
                    path = FonApplication.sPathFolder;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if(TextUtils.isEmpty(path))
                path=DEF_PATH;
            return path;
        }
    }

    /**
     * Needs a non-null context.
     */
    private static String getInternalPath(Context context)
    {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Builds the shared Pictures folder plus a subfolder named by the app_folder_name string, or
     * "7Fon" when no context is given.
     */
    private static String getInternalSDCardPath(Context context)
    {
        if(context!=null)
            FOLDER_NAME_GALLERY=context.getString(R.string.app_folder_name);
        else FOLDER_NAME_GALLERY="7Fon";
        File file=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),FOLDER_NAME_GALLERY);
        return file.getAbsolutePath();
    }

    /**
     * places picks the location. 1 is the app's internal files folder. 0 is the shared Pictures
     * subfolder when ExternalStorage reports it available, otherwise internal. 2 prefers the app
     * folder on a removable card, then the Pictures subfolder, then internal. Any other value
     * gives internal storage. The internal paths need a non-null context.
     */
    public static String getFolderDownload(Context context,int places)
    {
        if(places==1)
            return getInternalPath(context);
        if(places==0)
        {
            if (ExternalStorage.isAvailableInternalSDCard())
               return getInternalSDCardPath(context);
            else return getInternalPath(context);
        }
        if(places==2)
        {
            if(ExternalStorage.isExternalSDCard())
            {
                //external sdcard
                File file=ExternalStorage.getExternalSDCard();
                if(file!=null)
                {
                    // Example: a card root of /mnt/card gives
                    // /mnt/card/Android/data/ru.pelvaFen/files/fon. File drops the trailing slash.
                    String top=file.toString()+"/Android/data/ru.pelvaFen/files/fon";
                    return new File(top+"/")
                            .getAbsolutePath();
                }
                else return getInternalStorage(context);
            }
            else if (ExternalStorage.isAvailableInternalSDCard())
                return getInternalSDCardPath(context);
            else return getInternalPath(context);
        }
        else return getInternalStorage(context);
    }


    /**
     * Gives the same result as getInternalPath. It is the fallback for unknown place values and
     * for a card whose root is null.
     */
    private static String getInternalStorage(Context context)
    {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Parses whatever FonApplication.sPathFolder holds at call time. getFavoriteFolder returns
     * this same folder.
     */
    public static IFile getDownloadedFolder()
    {
        return FHelper.parse(FonApplication.sPathFolder);
    }

    /**
     * Example: with an app folder of /a/fon this gives /a/fon/preview/small/favorite. The three
     * methods below swap small/big and favorite/downloaded. Each call resolves getAppFolder again.
     */
    public static String getImagePreviewSmallFavoriteDir(Context context)
    {
        return getAppFolder(context) +
        File.separator +
                "preview" +
                File.separator +
                "small" +
                File.separator +
                "favorite";
    }
    public static String getImagePreviewBigFavoriteDir(Context context)
    {
        return getAppFolder(context) +
                File.separator +
                "preview" +
                File.separator +
                "big" +
                File.separator +
                "favorite";
    }
    public static String getImagePreviewSmallDownloadedDir(Context context)
    {
        return getAppFolder(context)+
        File.separator +
                "preview" +
                File.separator +
                "small"+
                File.separator +
                "downloaded";
    }
    public static String getImagePreviewBigDownloadedDir(Context context)
    {
        return getAppFolder(context) +
                File.separator +
                "preview" +
                File.separator +
                "big" +
                File.separator +
                "downloaded";
    }
    public static IFile getFavoriteFolder()
    {
        return getDownloadedFolder();
    }

    /**
     *
     * @param dirFile - dir where need to create file
     */
    public static void createNoMedia(String dirFile)
    {
        // Creates dirFile if needed and then an empty .nomedia file in it, which tells Android's
        // media scanner to skip that folder. An existing file is left as it is, and failures are
        // only printed.
        try
        {
            File f= new File(dirFile,".nomedia");
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
