/*
 * Shows chat messages in a RecyclerView using two row layouts chosen per message by its isEnabled
 * flag. getItemViewType maps each entry to 0 or 1, createItemViewHolder inflates the matching
 * binding, and bindItemViewHolder fills message text and a 12-hour time from whichever binding
 * that holder carries. New messages are appended to the caller's list by addItem or addItems, each
 * reporting the inserted range.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.ChatDateMessageBinding;
import com.telteren.bookingnormal.databinding.ChatMessageBinding;
import com.telteren.bookingnormal.ui.model.AppSettings;
import com.telteren.core.utils.TimeUtils;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private List<AppSettings> items;

    class ChatViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each holder carries only one of the two bindings, set by the constructor matching its
         * view type; the other stays null.
         */
        ChatMessageBinding receiverBinding;

        ChatDateMessageBinding senderBinding;

        ChatViewHolder(final ChatDateMessageBinding chatMessageBinding) {
            super(chatMessageBinding.getRoot());
            this.senderBinding = chatMessageBinding;
            this.senderBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        ChatViewHolder(final ChatMessageBinding chatMessageBinding) {
            super(chatMessageBinding.getRoot());
            this.receiverBinding = chatMessageBinding;
            this.receiverBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public ChatAdapter(List<AppSettings> chatMessages) {
        this.items = chatMessages;
    }

    /**
     * Type 0 inflates the row_chat_sender_list layout into ChatDateMessageBinding, type 1 inflates
     * row_chat_receiver_list into ChatMessageBinding.
     */
    public ChatViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
        case 0:
            ChatDateMessageBinding chatMessageBinding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            R.layout.row_chat_sender_list, parent, false);

            return new ChatViewHolder(chatMessageBinding);
        case 1:
            ChatMessageBinding chatBinding =
                    DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                            R.layout.row_chat_receiver_list, parent, false);
            return new ChatViewHolder(chatBinding);
        // getItemViewType returns only 0 or 1, so RecyclerView never reaches this branch.
        default:
            return null;
        }
    }

    public void bindItemViewHolder(ChatViewHolder holder, int position) {
        if (items != null && position >= 0 && position < items.size()) {
            AppSettings chat = items.get(position);

            // The view type is recomputed from the entry so the binding read here is the one this
            // holder was created with.
            switch (getItemViewType(position)) {
            case 0:
                holder.senderBinding.tvMessage.setText(chat.getToken());
                // Only the clock time is shown, formatted as "hh:mm aa", with no date.
                holder.senderBinding.tvTime.setText(TimeUtils
                        .formatTimestamp(chat.getTimestamp(), "hh:mm aa"));
                break;
            case 1:
                holder.receiverBinding.tvMessage.setText(chat.getToken());
                holder.receiverBinding.tvTime.setText(TimeUtils
                        .formatTimestamp(chat.getTimestamp(), "hh:mm aa"));
                break;
            }
        }
    }

    public void addItem(AppSettings chatMessage) {
        items.add(chatMessage);
        // After the append the new message is at size minus one, e.g. index 3 in a list that held
        // 3.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<AppSettings> chatMessages) {
        int count = items.size();
        items.addAll(chatMessages);
        notifyItemRangeInserted(count, chatMessages.size());
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Enabled entries map to 0 and all others to 1; getItemCount returns 0 for a null list, so
        // this is never asked about one.
        return (!items.get(position).isEnabled()) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
