/*
 * Holds the views of one card row, looked up once when the row is created, so that binding only
 * has to set text and colour.
 */
package com.lanmedex.followapp_core.adapter.CardAdapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedex.followapp_core.R;

/**
 * One row of the layout card: the card, its title and its date.
 */
public class CardViewHolder extends RecyclerView.ViewHolder {

    /**
     * The card itself is kept so ChatCardAdapter can colour each message's background.
     */
    final CardView cv;
    final TextView textViewFeed;
    final TextView textViewDate;

    public CardViewHolder(View itemView) {
        super(itemView);
        cv = itemView.findViewById(R.id.cv);
        textViewFeed = itemView.findViewById(R.id.textViewFeed);
        textViewDate = itemView.findViewById(R.id.textViewDate);
    }
}
