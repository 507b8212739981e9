/*
 * Shows chat messages on the shared card layout. Each bind picks the side and colour from the
 * message's user: 1 means sent by this account, and any other value or null means received. addMsg
 * appends to the same list the adapter reads and notifies only the new last position, so the
 * earlier rows are not bound again.
 */
package com.lanmedex.followapp_core.adapter.CardAdapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmedex.followapp_core.R;
import com.lanmedex.followapp_core.adapter.DateTimeUtils;
import com.lanmedex.followapp_core.model.Chat;

import java.util.List;

/**
 * One card per chat message: the account's own (user 1) at the end side, the school's at the
 * start side, each in its own colour, with its date.
 */
public class ChatCardAdapter extends RecyclerView.Adapter<CardViewHolder> {

    private final List<Chat> chatList;

    public ChatCardAdapter(List<Chat> chatList) {
        this.chatList = chatList;
    }

    public void addMsg(Chat chat) {
        chatList.add(chat);
        // The position is taken after the add; with 4 messages already shown, the new one lands at
        // index 4, which is 5 - 1.
        notifyItemInserted(chatList.size() - 1);
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        Chat chat = chatList.get(position);
        // getUser is boxed, so the null check must come first; otherwise unboxing for == 1 would
        // throw on null.
        boolean sent = chat.getUser() != null && chat.getUser() == 1;
        holder.textViewFeed.setText(chat.getMsgText());
        // A missing date shows as empty text; any other date is formatted as yyyy-MM-dd HH:mm:ss.
        holder.textViewDate.setText(chat.getMsgDate() == null ? "" : DateTimeUtils.getStringFromDate(chat.getMsgDate()));
        holder.cv.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), sent ? R.color.chat_sent : R.color.chat_received));
        // Colour and gravity are set on every bind, because a recycled holder still carries the
        // settings of the message it showed before.
        holder.textViewFeed.setGravity(sent ? Gravity.END : Gravity.START);
        holder.textViewDate.setGravity(sent ? Gravity.END : Gravity.START);
    }

    @Override
    public int getItemCount() {
        return chatList.size();
    }
}
