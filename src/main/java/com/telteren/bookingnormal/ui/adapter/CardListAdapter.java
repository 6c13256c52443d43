/*
 * Shows a list of payment cards, each row with a masked number, an expiry and a tick on the
 * selected card, and leaves the reaction to taps to a subclass. Cards come in through setCards. A
 * tap on the row body or on the date calls selectCard with that card's id, which rewrites every
 * card's selected flag, redraws the list and reports through onSelectionChanged; onCardChecked is
 * then called. A tap on the delete area goes only to onCardTapped. setCards must be called before
 * the list is laid out, because the count and binding read the list with no null check.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.SwipeCardBinding;
import com.telteren.bookingnormal.ui.model.PaymentCard;

import java.text.MessageFormat;
import java.util.ArrayList;

public abstract class CardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to setCards is kept as given, so changes the caller makes to it show here
     * after a notify.
     */
    private ArrayList<PaymentCard> cards;

    public abstract void onCardTapped(int position);

    public abstract void onCardChecked(int position, PaymentCard card);

    /**
     * A null id or the literal text "null" clears every card's selection and reports true. Any
     * other id selects each card whose id equals it and reports false, even when no card matches.
     * Example: id "b" over cards a, b, c leaves only b selected.
     */
    public void selectCard(String id) {
        if (id == null || id.equals("null")) {
            for (int i = 0; cards != null && i < cards.size(); i++) {
                cards.get(i).setSelected(false);
            }
            notifyDataSetChanged();
            onSelectionChanged(true);
            return;
        }

        // Each card is cleared first and set again only if its id matches, so no earlier selection
        // survives.
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).setSelected(false);
            if (id.equals(cards.get(i).getId())) {
                cards.get(i).setSelected(true);
            }
        }
        notifyDataSetChanged();
        onSelectionChanged(false);
    }


    public void setCards(ArrayList<PaymentCard> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }


    /**
     * Receives true after the selection was cleared by a null id, and false after a selection by
     * id.
     */
    public abstract void onSelectionChanged(boolean b);

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PaymentCard card = cards.get(position);
        if (viewHolder instanceof CardViewHolder) {
            final CardViewHolder holder = (CardViewHolder) viewHolder;
            holder.binding.ivDone.setVisibility(card.isSelected() ? View.VISIBLE : View.GONE);
            // Example: last4 "4242" shows as "**** **** ****4242", with no space before the
            // digits.
            holder.binding.tvCardNo.setText(MessageFormat.format("**** **** ****{0}", card.getLast4()));
            // The year goes through String.valueOf so MessageFormat prints it as plain digits,
            // without the grouping it applies to numbers, e.g. 1234 rather than 1,234.
            holder.binding.tvDate.setText(MessageFormat.format("{0}/{1}", card.getExpMonth(), String.valueOf(card.getExpYear())));

            // The bound position is stored in the tag and read back on click, so each listener
            // uses the position from this recycled view's latest bind.
            holder.binding.llDelete.setTag(position);
            holder.binding.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPos = (int) v.getTag();
                    onCardTapped(adapterPos);
                }
            });

            holder.binding.linCard.setTag(position);
            holder.binding.linCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPos = (int) v.getTag();
                    // Selecting first means the card passed to onCardChecked already has its
                    // selected flag set.
                    selectCard(cards.get(adapterPos).getId());
                    onCardChecked(adapterPos, cards.get(adapterPos));
                }
            });

            // Taps on the date do the same as taps on the card body.
            holder.binding.tvDate.setTag(position);
            holder.binding.tvDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPos = (int) v.getTag();
                    selectCard(cards.get(adapterPos).getId());
                    onCardChecked(adapterPos, cards.get(adapterPos));
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses row_cards; viewType is ignored.
        SwipeCardBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.row_cards, parent, false);
        CardViewHolder viewHolder = new CardViewHolder(binding);
        return viewHolder;
    }

    private class CardViewHolder extends RecyclerView.ViewHolder {
        SwipeCardBinding binding;

        CardViewHolder(SwipeCardBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }
    }
}
