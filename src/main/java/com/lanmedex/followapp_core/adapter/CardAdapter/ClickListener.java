package com.lanmedex.followapp_core.adapter.CardAdapter;

import android.view.View;

/**
 * A tap or a long press on the row at position.
 */
public interface ClickListener {

    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
