/*
 * Shows users in a RecyclerView, one card per UserNotifyCount, and passes taps back through
 * ISelectUser. onCreateViewHolder inflates the card layout, onBindViewHolder fills it from the
 * list entry at the given position, and getItemCount gives the list size. Signed-in users get the
 * bordered drawable with white text, the others plain black text.
 */
package com.lanmedex.followapp_core.adapter.CardAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.model.User;
import com.lanmedex.followapp_core.model.UserNotifyCount;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<CardViewHolder> {
    /**
     * Held as passed in, so the list's current size and order decide which rows exist and what
     * each shows.
     */
    private List<UserNotifyCount> userList;
    private ISelectUser iSelectUser;

    /**
     * Send Users List
     * @param userList Users List
     * @param iSelectUser Interface Used for Click events
     */
    public UserAdapter(List<UserNotifyCount> userList, ISelectUser iSelectUser) {
        this.userList = userList;
        this.iSelectUser = iSelectUser;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false leaves attaching the card to the RecyclerView, which adds it when the row
        // is shown.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card, viewGroup, false);

        return new CardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder cardViewHolder, int i) {
        UserNotifyCount user = userList.get(i);
        cardViewHolder.textViewFeed.setText(user.getFullName());
        if (user.isSignIn()) {
            cardViewHolder.textViewFeed.setBackground(ContextCompat.getDrawable(cardViewHolder.itemView.getContext(), R.drawable.border_user));
            cardViewHolder.textViewFeed.setTextColor(ContextCompat.getColor(cardViewHolder.itemView.getContext(), android.R.color.white));
        } else {
            // A reused row drops the signed-in look of the user it showed before.
            cardViewHolder.textViewFeed.setBackground(null);
            cardViewHolder.textViewFeed.setTextColor(ContextCompat.getColor(cardViewHolder.itemView.getContext(), android.R.color.black));
        }

        // A count of 3 fills the new-notification string with "3"; a count of 0 or below shows the
        // no-notification text.
        cardViewHolder.textViewDate.setText(user.getNotifyCount() > 0 ?
                cardViewHolder.itemView.getContext().getString(R.string.new_notification_count, String.valueOf(user.getNotifyCount()))
                : cardViewHolder.itemView.getContext().getString(R.string.no_new_notification));

        // Setting the listener on each bind replaces the one left from the row's earlier user; the
        // entry is handed over as a User.
        cardViewHolder.cv.setOnClickListener(v -> iSelectUser.onSelectUser(user));
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    public interface ISelectUser {
        void onSelectUser(User user);
    }
}
