/*
 * Serves the downloads grid by reusing the favourites grid's list and binding, changing only where
 * each picture comes from and what a tap does. It hands the base no item listener, so taps are
 * handled here rather than forwarded. A tap passes this adapter's own list to the viewer through a
 * static field before starting it, so the viewer sees the same order and positions.
 */
package ru.pelvaFen.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.List;

import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.interfaces.LoadImagesListener;

/**
 * The downloads grid: the downloaded images whose files are in the download folder, shown from
 * their small previews (else the file itself). A tap opens the viewer on this list.
 */
public class DownloadedAdapter extends FavoriteAdapter {

    public DownloadedAdapter(Activity activity, LoadImagesListener listener) {
        super(activity, null, listener);
    }

    /**
     * The base keeps only the items and ignores pos, max and scrollState, so 0 and the list's size
     * only fill its signature.
     */
    public void initData(List<ImgObj> items, int scrollState) {
        initData(items, 0, items.size(), scrollState);
    }

    @Override
    public void onItemSelected(int position, View view) {
        // This must be set before the viewer starts, since the viewer reads it. getItems returns
        // the adapter's live list, not a copy.
        PreviewImageActivity.mItemsArray = getItems();
        Intent intent = new Intent(mActivity, PreviewImageActivity.class);
        intent.putExtra(PreviewImageActivity.EXTRA_TYPE, PreviewImageActivity.TYPE_DOWNLOAD);
        intent.putExtra(PreviewImageActivity.EXTRA_POSITION, position);
        intent.putExtra(PreviewImageActivity.EXTRA_MAX, getItemCount());
        mActivity.startActivityForResult(intent, PreviewImageActivity.REQUEST_PREVIEW_ID);
    }

    @Override
    protected Object file(ImgObj image) {
        // The small preview is used when it exists; otherwise the full file is taken from the
        // download folder under the same sid name.
        File preview = new File(PathHelper.getImagePreviewSmallDownloadedDir(mActivity), image.getSid() + ".jpg");
        return preview.exists() ? Uri.fromFile(preview) : PathHelper.getDownloadedFolder().getFile(image.getSid() + ".jpg").getUri();
    }
}
