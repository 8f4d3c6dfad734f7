/*
 * Builds the side menu from sections the caller adds and renders each one as an icon, a title and
 * an optional count. The selected row is tracked by position. Sorting finds the selected row's
 * Section first and then looks up its new index, so the highlight stays on the same entry. The
 * update row is not stored in mItems. It is one extra position past the sections, counted only
 * while mNewVersion is set, and it opens the app's market page instead of selecting anything.
 */
package ru.pelvaFen.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.pelvaFen.R;
import ru.pelvaFen.net.entities.Section;
import ru.pelvaFen.ui.interfaces.SectionListener;
import ru.pelvaFen.ui.utils.IntentUtils;

/**
 * Rows of the side menu. The fixed entries (PRO, premium, favourites, downloads) and the local
 * ones ("best", "new") lead the list; sorting reorders only the server's sections (type 0) below
 * them. While a newer app version exists, a last row offers the update.
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The type comes from position alone: indexes below mItems.size() are sections, and the one
     * index after them is the update row.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_NEW_VERSION = 1;

    private final Context mContext;
    private final Activity mActivity;
    private final SectionListener mListener;
    private final LinearLayoutManager mLayoutManager;
    private final View.OnClickListener mItemClickListener;
    private final List<Section> mItems = new ArrayList<>();
    /**
     * This is an index into mItems. It is never cleared by clear(), so after new data it points at
     * whatever row now sits there.
     */
    private int mSelectedPosition;
    private boolean mNewVersion;

    public SectionAdapter(Context context, Activity activity, SectionListener listener, int selectedPosition,
                          LinearLayoutManager layoutManager, View.OnClickListener itemClickListener) {
        mContext = context;
        mActivity = activity;
        mListener = listener;
        mSelectedPosition = selectedPosition;
        mLayoutManager = layoutManager;
        mItemClickListener = itemClickListener;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Unlike the addData methods, this notifies the list straight away.
     */
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * This does not notify the list. New rows appear only after a later call that does, such as a
     * sort, a selection or clear.
     */
    public void addData(Section section) {
        mItems.add(section);
    }

    public void addData(List<Section> sections) {
        mItems.addAll(sections);
    }

    public void sortByAZ() {
        // String.valueOf turns a null title into the text "null", so such rows sort as that word
        // instead of throwing.
        sortSections((a, b) -> String.valueOf(a.getTitle()).compareToIgnoreCase(String.valueOf(b.getTitle())));
    }

    public void sortByCount() {
        // Arguments are reversed (b before a), so larger counts come first.
        sortSections((a, b) -> Integer.compare(b.getCount(), a.getCount()));
    }

    /** Sorts the server's sections in place after the leading rows; the selection follows its row. */
    private void sortSections(Comparator<Section> order) {
        // When the selection is outside mItems (for example the update row), it is left unchanged.
        Section selected = mSelectedPosition < mItems.size() ? mItems.get(mSelectedPosition) : null;
        int first = 0;
        while (first < mItems.size() && mItems.get(first).getType() != 0) first++;
        // subList is a view, so sorting it reorders mItems in place.
        Collections.sort(mItems.subList(first, mItems.size()), order);
        if (selected != null) mSelectedPosition = mItems.indexOf(selected);
        notifyDataSetChanged();
    }

    /**
     * getItemCount changes at once, but the list is not notified here.
     */
    public void setNewVersion(boolean newVersion) {
        mNewVersion = newVersion;
    }

    /** Selects the row, hands its section to the listener and the row's view to the host. */
    public void onItemClick(int position, View view) {
        // This rejects NO_POSITION (-1) and the update row's index, which equals mItems.size().
        if (position < 0 || position >= mItems.size()) return;
        setSelectedPosition(position);
        mListener.sectionSelect(mItems.get(position));
        mItemClickListener.onClick(view);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mItems.size() ? TYPE_SECTION : TYPE_NEW_VERSION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both row types share one layout, so the cast in onBindViewHolder always holds.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section, parent, false);
        return new SectionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SectionHolder row = (SectionHolder) holder;
        if (getItemViewType(position) == TYPE_NEW_VERSION) {
            row.icon.setImageResource(R.drawable.ic_action_premium_white);
            row.title.setText(R.string.new_version_available);
            row.count.setText("");
            // The update row always uses the plain background and is never highlighted.
            row.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_pane_dark));
            row.itemView.setOnClickListener(v ->
                    IntentUtils.openAppInMarket(mActivity, mActivity.getPackageName(), false));
            return;
        }
        Section section = mItems.get(position);
        row.icon.setImageResource(section.getIcon());
        // Server sections carry a title; the fixed entries carry their label as rzr.
        row.title.setText(TextUtils.isEmpty(section.getTitle()) ? section.getRzr() : section.getTitle());
        int type = section.getType();
        // Only types 0, 3 and 4 show a count; every other type shows an empty count.
        row.count.setText(type == 0 || type == 3 || type == 4 ? String.valueOf(section.getCount()) : "");
        row.itemView.setBackgroundColor(ContextCompat.getColor(mContext,
                position == mSelectedPosition ? R.color.bg_menu_dark_pressed : R.color.bg_pane_dark));
        // The position is read at click time rather than captured at bind time, so it stays
        // correct after rows move.
        row.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition(), v));
    }

    @Override
    public int getItemCount() {
        return mItems.size() + (mNewVersion ? 1 : 0);
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView count;

        SectionHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            count = itemView.findViewById(R.id.count);
        }
    }
}
