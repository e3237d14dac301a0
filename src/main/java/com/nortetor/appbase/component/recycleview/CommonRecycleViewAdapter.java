/*
 * Serves a RecyclerView whose rows all use one layout. onCreateViewHolder inflates mLayoutId and
 * attaches click and long-click handlers that read the row's current position from the holder.
 * onBindViewHolder passes the item at that position to the subclass's convert. mDatas is the one
 * source of items for binding, counting and clicks.
 */
package com.nortetor.appbase.component.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with one row layout: subclasses fill a row in convert(). A list given to
 * the constructor is used as the adapter's data itself, so the caller may change it and notify.
 */
public abstract class CommonRecycleViewAdapter<T> extends RecyclerView.Adapter<ViewHolderHelper> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected OnItemClickListener<T> mOnItemClickListener;

    /**
     * With no list given, an empty ArrayList is used, so addAll works from the start.
     */
    public CommonRecycleViewAdapter(Context context, int layoutId) {
        this(context, layoutId, new ArrayList<T>());
    }

    public CommonRecycleViewAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public abstract void convert(ViewHolderHelper helper, T t);

    @Override
    public ViewHolderHelper onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        final ViewHolderHelper holder = new ViewHolderHelper(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at creation because the holder is
                // reused for other rows. It is NO_POSITION while the layout is being updated, and
                // such clicks are dropped.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(parent, v, mDatas.get(position), position);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // A long click is consumed only when the listener returns true. Without a
                    // listener it returns false, so the platform carries on handling it.
                    return mOnItemClickListener.onItemLongClick(parent, v, mDatas.get(position), position);
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderHelper holder, int position) {
        // position indexes mDatas directly, so the list must not change without the adapter being
        // notified.
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void addAll(List<T> datas) {
        // Appends the items and redraws every row. The list passed to the constructor, if any, is
        // the one that grows.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
}
