/*
 * Lists a question's answers as radio buttons. In selectable mode, each button's checked state
 * comes from the static aID, which a tap sets before every row is redrawn, so only the tapped
 * answer shows checked. In read-only mode the buttons are disabled, and each one shows its own
 * An's checked flag.
 */
package com.lanmedex.followapp_core.adapter.CardAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.model.An;

import java.util.List;

/**
 * The answers of a question. While selectable, a tap chooses one answer and aID holds its id;
 * otherwise the answers show read-only, the one this account chose checked.
 */
public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.AnswerViewHolder> {

    /**
     * Static, so it is shared by every AnswerAdapter and outlives any one of them; each new
     * selectable adapter resets it to null.
     */
    public static String aID;

    private final Context context;
    private final List<An> anList;
    private final boolean selectable;

    public AnswerAdapter(Context context, List<An> anList, boolean selectable) {
        this.context = context;
        this.anList = anList;
        this.selectable = selectable;
        // A question not yet voted on starts with nothing chosen.
        if (selectable) aID = null;
    }

    @NonNull
    @Override
    public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AnswerViewHolder(LayoutInflater.from(context).inflate(R.layout.card_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position) {
        An an = anList.get(position);
        holder.radioAnswer.setText(an.getContent());
        holder.radioAnswer.setEnabled(selectable);
        // When selectable, a row is checked if its id equals aID, so with aID still null nothing
        // is checked; getID must not be null here.
        holder.radioAnswer.setChecked(selectable ? an.getID().equals(aID) : an.isChecked());
        holder.radioAnswer.setOnClickListener(v -> {
            aID = an.getID();
            // A full redraw is needed because the previously chosen row must be bound again to see
            // the new aID and lose its check.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return anList.size();
    }

    static class AnswerViewHolder extends RecyclerView.ViewHolder {

        final RadioButton radioAnswer;

        AnswerViewHolder(View itemView) {
            super(itemView);
            radioAnswer = itemView.findViewById(R.id.radioAnswer);
        }
    }
}
