package com.lanmedex.followapp_core.adapter.CardAdapter;

import android.content.Context;

import com.lanmedex.followapp_core.model.NEN;

import java.util.List;

/**
 * The cards of news, advice, notes and messages.
 */
public class CardViewAdapter extends CardAdapter {

    public CardViewAdapter(Context context, List<NEN> list) {
        super(context, list);
    }
}
