/*
 * Lists emergency contacts as swipeable rows showing a name and a number, and passes edit and
 * delete taps to the subclass by adapter position. Each row's swipe listener keeps track of the
 * one row that is open. When a row starts opening, the row recorded as open is closed, and when
 * the row finishes opening it becomes the recorded one. The contact list is stored by reference
 * and must not be null, since getItemCount reads its size directly.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SwipeLayout;
import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.SwipeRowBinding;
import com.telteren.bookingnormal.ui.model.ContactList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class EmergencyContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements com.daimajia.swipe.b.a_2 {
    private com.daimajia.swipe.a.a_2 swipeManager;
    private ArrayList<ContactList.Contact> contacts;
    /**
     * Weak, so the recorded row does not keep a detached view from being collected.
     */
    private WeakReference<SwipeLayout> openLayout;

    protected EmergencyContactsAdapter(ArrayList<ContactList.Contact> contacts) {
        this.contacts = contacts;
        swipeManager = new com.daimajia.swipe.a.a_2(this) {
            @Override
            public void a(View view, int i) {

            }
        };
    }

    // Closes the row that was swiped open before, so only one stays open
    private void closeOpenLayout() {
        // Clearing the record afterwards makes the next onStartOpen do nothing until another row
        // finishes opening.
        if (openLayout != null) {
            openLayout.get().close();
            openLayout = null;
        }
    }

    private void setOpenLayout(SwipeLayout layout) {
        this.openLayout = new WeakReference<>(layout);
    }

    private class EmergencyContactHolder extends RecyclerView.ViewHolder {
        SwipeRowBinding binding;

        EmergencyContactHolder(SwipeRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            this.binding.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                    // Runs before this row is recorded in onOpen, so it closes the row that was
                    // open before, not the one now opening.
                    closeOpenLayout();
                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    // Recorded only once opening completes, so a swipe that is abandoned partway
                    // never becomes the open row.
                    setOpenLayout(swipeLayout);
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {

                }
            });
        }
    }

    /**
     * The position is the holder's adapter position at the moment of the tap.
     */
    public abstract void onEditContact(int position);

    /**
     * Called with the row's adapter position read when the delete view is tapped.
     */
    public abstract void onDeleteContact(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Always uses the same row layout, whatever view type is passed.
        SwipeRowBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.row_emergency_contacts, parent, false);
        return new EmergencyContactHolder(binding);
    }

    @Override
    public int getItemCount() {
        // Throws if the list is null, unlike the null checks in the other list adapters.
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmergencyContactHolder) {
            swipeManager.a(holder.itemView, position);

            EmergencyContactHolder contactHolder = (EmergencyContactHolder) holder;
            // Name and number are read from the contact at the bound position.
            contactHolder.binding.tvName.setText(contacts.get(position).getContactName());
            contactHolder.binding.tvNumber.setText(contacts.get(position).getPhoneNo());

            // The llCall view triggers onEditContact. The listeners are replaced on every bind, so
            // a recycled row never keeps a listener from an earlier contact, and both read the
            // position when tapped.
            contactHolder.binding.llCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        onEditContact(holder.getAdapterPosition());
                }
            });

            contactHolder.binding.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        onDeleteContact(holder.getAdapterPosition());
                }
            });
        }
    }

}
