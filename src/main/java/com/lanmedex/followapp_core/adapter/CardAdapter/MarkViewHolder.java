/*
 * Keeps the card and its three text views for one row, found once when the row is created so that
 * later binding can set them without searching the row's layout again.
 */
package com.lanmedex.followapp_core.adapter.CardAdapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedex.followapp_core.R;

class MarkViewHolder extends RecyclerView.ViewHolder {

    final CardView cardView;
    final TextView txtMarkName;
    final  TextView txtMarkHigh;
    final  TextView txtMark;

    public MarkViewHolder(View itemView) {
        super(itemView);
        cardView = itemView.findViewById(R.id.cv);
        txtMarkName = itemView.findViewById(R.id.txtMarkName);
        txtMarkHigh = itemView.findViewById(R.id.txtMarkHigh);
        txtMark = itemView.findViewById(R.id.txtMark);

    }


}
