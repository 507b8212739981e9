/*
 * Passes creating, binding, view types and the item count to the wrapped adapter, and adds an
 * animation when a row is bound. lastPosition records the highest position bound so far. A row
 * therefore slides up from the list's full measured height only the first time its position is
 * reached while scrolling down. Rows bound again when scrolling back up appear without animation.
 */
package com.lanmedex.followapp_core.ui.Animation;

import android.animation.ObjectAnimator;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps an adapter so that each row slides in from the bottom of the list the first time it is
 * shown.
 */
public class SlideInBottomAnimatorAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final RecyclerView.Adapter<T> adapter;
    private final RecyclerView recyclerView;
    private int lastPosition = -1;

    public SlideInBottomAnimatorAdapter(RecyclerView.Adapter<T> adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        // Only onChanged is forwarded, so the inner adapter must call notifyDataSetChanged for the
        // list to refresh.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        adapter.onBindViewHolder(holder, position);
        if (position > lastPosition) {
            lastPosition = position;
            // For example, in a list 800 px tall the row starts 800 px below its place and moves
            // to 0 over 300 ms.
            ObjectAnimator.ofFloat(holder.itemView, "translationY", recyclerView.getMeasuredHeight(), 0).setDuration(300).start();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }
}
