/*
 * Binds a list of string arrays to card_mark rows: index 0 goes to the name text, 1 to the high
 * text and 2 to the mark text.
 */
package com.lanmedex.followapp_core.adapter.CardAdapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedex.followapp_core.R;

import java.util.List;

/**
 * An exam's marks, one row each: subject, highest mark, mark.
 */
public class MarkAdapter extends RecyclerView.Adapter<MarkViewHolder> {

    /**
     * Each array needs at least three entries, or binding throws ArrayIndexOutOfBoundsException;
     * ExamActivity builds them from one cursor row each.
     */
    private final List<String[]> marks;

    public MarkAdapter(List<String[]> marks) {
        this.marks = marks;
    }

    @NonNull
    @Override
    public MarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MarkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_mark, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MarkViewHolder holder, int position) {
        holder.txtMarkName.setText(marks.get(position)[0]);
        holder.txtMarkHigh.setText(marks.get(position)[1]);
        holder.txtMark.setText(marks.get(position)[2]);
    }

    @Override
    public int getItemCount() {
        return marks.size();
    }
}
