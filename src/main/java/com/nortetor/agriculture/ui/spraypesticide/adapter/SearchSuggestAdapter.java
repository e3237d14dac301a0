/*
 * Shows stored search keywords in a RecyclerView using one-line platform rows. getFilter() returns
 * one cached Filter. On the filter's worker thread it reads every item from SearchHistoryTable and
 * keeps those whose text contains the trimmed keyword, ignoring case. On the main thread it swaps
 * the new list in, redraws the rows and notifies the filter listener. Row taps go to every
 * registered click listener.
 */
package com.nortetor.agriculture.ui.spraypesticide.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.nortetor.agriculture.db.SearchHistoryTable;
import com.nortetor.agriculture.db.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The field-search history as suggestions: filtering with a keyword lists the stored keywords
 * that contain it (all of them for an empty keyword), newest first. A tap on one is reported with
 * its item.
 */
public class SearchSuggestAdapter extends RecyclerView.Adapter<SearchSuggestAdapter.ViewHolder> implements Filterable {

    /**
     * Called with the new list after each filtering pass, even when the list is empty.
     */
    public interface OnFilterListener {
        void onFilterFinish(List<SearchItem> dataList);
    }

    /**
     * Gets the tapped row, its adapter position at tap time and the item bound to it.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, SearchItem searchItem);
    }

    private final Context mContext;
    private final SearchHistoryTable mSearchHistoryTable;
    /**
     * Empty until the first filter runs. Each filter result replaces the list rather than
     * modifying it.
     */
    private List<SearchItem> mDataList = new ArrayList<>();
    private OnFilterListener mFilterListener;
    /**
     * Several listeners may register; each tap calls all of them in the order they were added.
     */
    private final List<OnItemClickListener> mItemClickListeners = new ArrayList<>();
    private Filter mFilter;

    public SearchSuggestAdapter(Context context) {
        mContext = context;
        mSearchHistoryTable = new SearchHistoryTable(context);
    }

    public void setFilterListener(OnFilterListener listener) {
        mFilterListener = listener;
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        mItemClickListeners.add(listener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the platform's single-line list row, whose text1 view the holder looks up.
        View view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SearchItem item = mDataList.get(position);
        holder.mTvText.setText(item.get_text());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the bind-time position can go stale
                // after changes. It can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed.
                int pos = holder.getAdapterPosition();
                for (OnItemClickListener listener : mItemClickListeners) {
                    listener.onItemClick(v, pos, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and reused. Starting a new filtering request cancels earlier
        // requests that have not run yet.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<SearchItem> found = new ArrayList<>();
                    // For example, "  Rice " becomes "rice" and matches a stored "Rice field".
                    // Null or blank input matches every stored item.
                    String keyword = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                    for (SearchItem item : mSearchHistoryTable.getAllItems()) {
                        if (TextUtils.isEmpty(keyword) || item.get_text().toString().toLowerCase().contains(keyword)) {
                            found.add(item);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = found;
                    results.count = found.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A null result becomes an empty list, so getItemCount and the listener still
                    // get a valid list.
                    mDataList = results.values == null ? new ArrayList<SearchItem>() : (List<SearchItem>) results.values;
                    notifyDataSetChanged();
                    if (mFilterListener != null) {
                        mFilterListener.onFilterFinish(mDataList);
                    }
                }
            };
        }
        return mFilter;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvText;

        ViewHolder(View itemView) {
            super(itemView);
            mTvText = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
