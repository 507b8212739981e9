/*
 * Binds a list of ALBTEMV rows, or of any subclass, to the card layout, writing each row's title
 * and date into its CardViewHolder. The list is held by reference, so changes made to it appear
 * once the adapter is notified.
 */
package com.lanmedex.followapp_core.adapter.CardAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.model.ALBTEMV;

import java.util.List;

/**
 * Shows each row's title and date on a card.
 */
public class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {

    private final Context context;
    /**
     * The wildcard lets the subclasses pass lists of Qu or NEN; the adapter only reads from the
     * list and never adds to it.
     */
    private final List<? extends ALBTEMV> list;

    public CardAdapter(Context context, List<? extends ALBTEMV> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        holder.textViewFeed.setText(list.get(position).getTitle());
        holder.textViewDate.setText(list.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
