package ru.pelvaFen.ui.adapters;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.helpers.GlideImageLoader;
import ru.pelvaFen.helpers.PathHelper;
import ru.pelvaFen.ui.interfaces.IItemListener;
import ru.pelvaFen.ui.interfaces.LoadImagesListener;
import ru.pelvaFen.ui.settings.DomainHelper;

/**
 * The favourites grid: the liked images the fragment read from the database, all at once. A
 * picture comes from the favourite's file when it is kept, else from the server.
 */
public class FavoriteAdapter extends RecyclerView.Adapter<WeakRecyclerAdapter.ImageHolder> implements IItemListener {

    protected final Activity mActivity;
    private final IItemListener mItemListener;
    private ArrayList<ImgObj> mItems = new ArrayList<>();

    public FavoriteAdapter(Activity activity, IItemListener itemListener, LoadImagesListener listener) {
        mActivity = activity;
        mItemListener = itemListener;
    }

    /** Shows the list read from the database: every call carries all the rows. */
    public void initData(List<ImgObj> items, int pos, int max, int scrollState) {
        mItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /** Off the main thread the grid is not told. */
    public void clear() {
        mItems = new ArrayList<>();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        }
    }

    /** The images shown, in their order: the viewer's list. */
    public ArrayList<ImgObj> getItems() {
        return mItems;
    }

    /** The kept file of the image (a Uri), or null. */
    protected Object file(ImgObj image) {
        DocumentFile file = PathHelper.getFavoriteFolder().getFile(image.getSid() + ".jpg");
        return file != null && file.exists() ? file.getUri() : null;
    }

    /** A tap goes to the listener. */
    @Override
    public void onItemSelected(int position, View view) {
        mItemListener.onItemSelected(position, view);
    }

    @NonNull
    @Override
    public WeakRecyclerAdapter.ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WeakRecyclerAdapter.ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WeakRecyclerAdapter.ImageHolder holder, int position) {
        ImgObj image = mItems.get(position);
        holder.itemView.setOnClickListener(v -> onItemSelected(holder.getBindingAdapterPosition(), v));
        Object file = file(image);
        GlideImageLoader.loadWithCache(mActivity, file != null ? file
                : DomainHelper.getUrl(mActivity, FonApplication.imageQuality, image.getSid()), holder.image);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
