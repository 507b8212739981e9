/*
 * A CardAdapter that accepts only a list of Qu, showing each question's title and date on a card.
 */
package com.lanmedex.followapp_core.adapter.CardAdapter;

import android.content.Context;

import com.lanmedex.followapp_core.model.Qu;

import java.util.List;

/**
 * The cards of the voting questions.
 */
public class CardQuestionAdapter extends CardAdapter {

    public CardQuestionAdapter(Context context, List<Qu> list) {
        super(context, list);
    }
}
