/*
 * Loads the catalogue grid page by page. setPage stores a page and recomputes the item count from
 * the highest page held. Binding reads a position through getItem. If the page is missing, the row
 * stays blank and the listener is asked to load it. When the page arrives, setPage redraws the
 * whole list, filling those rows.
 */
package ru.pelvaFen.ui.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.GlideImageLoader;
import ru.pelvaFen.ui.interfaces.IItemListener;
import ru.pelvaFen.ui.interfaces.LoadImagesListener;
import ru.pelvaFen.ui.settings.DomainHelper;

/**
 * The catalogue grid: the server's images a page of {@link #size} at a time. A position whose page
 * is not loaded yet shows a placeholder and asks the listener (held weakly: the fragment) for its
 * page. While the last loaded page is full, one more page of placeholders follows it.
 */
public class WeakRecyclerAdapter extends RecyclerView.Adapter<WeakRecyclerAdapter.ImageHolder> {

    /** Images a page: the server's page size. */
    public static final int size = 100;

    private final Context mContext;
    /**
     * The weak reference keeps the adapter from holding the listener alive. Once the listener is
     * collected, placeholders simply stop requesting pages.
     */
    private final WeakReference<LoadImagesListener> mListener;
    private IItemListener mItemListener;
    /**
     * Pages are keyed by page number. SparseArray keeps its keys sorted, so keyAt(size() - 1) is
     * always the highest page held.
     */
    private final SparseArray<List<ImgObj>> mPages = new SparseArray<>();
    private int mCount;

    public WeakRecyclerAdapter(Context context, LoadImagesListener listener) {
        mContext = context;
        mListener = new WeakReference<>(listener);
    }

    public void setPage(int page, List<ImgObj> images) {
        mPages.put(page, images);
        int last = mPages.keyAt(mPages.size() - 1);
        List<ImgObj> lastPage = mPages.valueAt(mPages.size() - 1);
        // The count depends only on the highest page. With pages 0 and 1 full, a 40-image page 2
        // gives 2*100+40+0 = 240. A full page 2 gives 300+100 = 400, so positions 300 to 399
        // become placeholders. Any earlier page that is missing stays as placeholders too.
        mCount = last * size + lastPage.size() + (lastPage.size() == size ? size : 0);
        notifyDataSetChanged();
    }

    /** Taps on loaded images go to this listener. */
    public void setItemListener(IItemListener itemListener) {
        mItemListener = itemListener;
    }

    public void clear() {
        mPages.clear();
        mCount = 0;
        notifyDataSetChanged();
    }

    public ImgObj getItem(int position) {
        List<ImgObj> page = mPages.get(position / size);
        // For example, position 250 maps to page 2, index 50. An index past a short page returns
        // null, just like a missing page.
        int index = position % size;
        return page != null && index < page.size() ? page.get(index) : null;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        ImgObj image = getItem(position);
        // Clears the recycled view so a placeholder never shows an older image.
        holder.image.setImageDrawable(null);
        // Placeholders get no click listener, and neither does any row while mItemListener is
        // unset.
        holder.itemView.setOnClickListener(image == null || mItemListener == null ? null
                : v -> mItemListener.onItemSelected(holder.getBindingAdapterPosition(), v));
        if (image == null) {
            LoadImagesListener listener = mListener.get();
            // This runs for every placeholder that is bound, so several calls can name the same
            // page.
            if (listener != null) listener.loadImages(position);
            return;
        }
        GlideImageLoader.loadWithCache(mContext,
                DomainHelper.getUrl(mContext, FonApplication.imageQuality, image.getSid()), holder.image);
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
