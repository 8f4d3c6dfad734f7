package ru.pelvaFen.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.pelvaFen.R;
import ru.pelvaFen.db.entities.ImgObj;
import ru.pelvaFen.net.HttpHelper;
import ru.pelvaFen.net.RequestHelper;
import ru.pelvaFen.net.entities.ReqImages;
import ru.pelvaFen.net.responses.ImagesRes;
import ru.pelvaFen.ui.activities.PreviewImageActivity;
import ru.pelvaFen.ui.adapters.WeakRecyclerAdapter;
import ru.pelvaFen.ui.helpers.QualityImage;
import ru.pelvaFen.ui.interfaces.IItemListener;

/**
 * The server's catalogue as a grid: a section (rzr), a search text (tip "sch"), a colour (tip
 * "color") or the images similar to one (tip "similar"), in the sort order top. Pages of
 * WeakRecyclerAdapter.size images are requested as the grid reaches them.
 */
public class ImageGridFragment extends AbstractGridFragment implements IItemListener {

    /** Set while the best wallpapers are shown: every sort tab loads at once. */
    public static boolean isBestWallpaper;

    public int top;
    /** The random tab (top 3) loads only once this is set. */
    public boolean isRandStart;

    private String tip;
    private String sch;
    private String rzr;
    private String color;
    private WeakRecyclerAdapter mAdapter;

    public static Fragment getInstance(int type, String tip, int top, String sch, int spn, String rzr, String color) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("tip", tip);
        bundle.putInt("top", top);
        bundle.putString("sch", sch);
        bundle.putInt("spn", spn);
        bundle.putString("rzr", rzr);
        bundle.putString("color", color);
        Fragment fragment = new ImageGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        tip = args.getString("tip");
        top = args.getInt("top");
        sch = args.getString("sch");
        rzr = args.getString("rzr");
        color = args.getString("color");
    }

    @Override
    protected void setupAdapterWithViewPager() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        QualityImage.getImageQuality(getContext(), Math.min(metrics.widthPixels, metrics.heightPixels));
        mAdapter = new WeakRecyclerAdapter(getContext(), this);
        mAdapter.setItemListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Opens the viewer on the tapped image, over this list: the pages loaded so far go to its page
     * cache, and it asks for the others with this grid's request.
     */
    @Override
    public void onItemSelected(int position, View view) {
        PreviewImageActivity.mItems.clear();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            ImgObj image = mAdapter.getItem(i);
            if (image != null) {
                PreviewImageActivity.mItems.computeIfAbsent(i / WeakRecyclerAdapter.size, page -> new HashMap<>()).put(i, image);
            }
        }
        Intent intent = new Intent(getActivity(), PreviewImageActivity.class);
        intent.putExtra(PreviewImageActivity.EXTRA_TYPE, PreviewImageActivity.TYPE_ALL);
        intent.putExtra(PreviewImageActivity.EXTRA_POSITION, position);
        intent.putExtra(PreviewImageActivity.EXTRA_MAX, mAdapter.getItemCount());
        intent.putExtra(PreviewImageActivity.EXTRA_REQUEST_PARAMS, new ReqImages(tip, top, sch, 0, rzr, color, 0));
        if ("color".equals(tip)) {
            String[] rgb = color.split(",");
            intent.putExtra("color", Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
        }
        requireActivity().startActivityForResult(intent, PreviewImageActivity.REQUEST_PREVIEW_ID);
    }

    private Map<String, String> request(int page) {
        return RequestHelper.getSearchData(tip, top, sch, page * WeakRecyclerAdapter.size, rzr, color, 0, "0", "0", "0");
    }

    /** Page 0 (re)loads the whole list; later pages fill in. */
    @Override
    public void loadData(final int page) {
        if (page == 0) {
            mPending.clear();
            mLoadedBox.load();
        }
        HttpHelper.getInstance().getHttpService().getImages(request(page)).enqueue(new Callback<ImagesRes>() {
            @Override
            public void onResponse(Call<ImagesRes> call, Response<ImagesRes> response) {
                if (!isAdded()) return;
                ImagesRes body = response.body();
                if (body == null || !TextUtils.isEmpty(body.getMass()) || body.getId() == null) {
                    failed(page, body == null ? null : body.getMass());
                    return;
                }
                if (page == 0) mAdapter.clear();
                if (page == 0 && body.getId().isEmpty()) {
                    mLoadedBox.empty();
                } else {
                    mAdapter.setPage(page, body.getId());
                    mLoadedBox.result();
                }
                refreshDone();
            }

            @Override
            public void onFailure(Call<ImagesRes> call, Throwable t) {
                if (isAdded()) failed(page, null);
            }
        });
    }

    /** A failed first page shows the error box; a failed later page may be asked for again. */
    private void failed(int page, String message) {
        mPending.remove(page);
        refreshDone();
        if (page == 0) {
            mLoadedBox.error(TextUtils.isEmpty(message) ? getString(R.string.error_loading) : message);
        }
    }

    /** Runs off the main thread: fetches the next page ahead, so it comes from the HTTP cache. */
    @Override
    public void loadNext(int page) {
        try {
            HttpHelper.getInstance().getHttpService().getImages(request(page)).execute();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The scroll handle was let go: load the page it stopped on. */
    @Override
    protected void trackUp() {
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position >= 0) loadImages(position);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadData(0);
    }

    /** Nothing is deleted from the server's catalogue. */
    @Override
    public void deleteImage() {
    }
}
