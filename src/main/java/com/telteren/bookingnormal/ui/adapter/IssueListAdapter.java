/*
 * Shows a single-choice list of issue names with a tick on the chosen row. selectedPosition starts
 * at 0, so the first row is ticked before any tap. A tap disables the previously chosen item,
 * enables the tapped one, refreshes both rows and reports the position to onIssueSelected.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.IssueItemBindingBase;
import com.telteren.bookingnormal.ui.model.Session;

import java.util.ArrayList;

public abstract class IssueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Session> items;

    /**
     * Index of the ticked row; the tick is drawn from this index, not from each item's enabled
     * flag.
     */
    private int selectedPosition = 0;

    public IssueListAdapter(Context context, ArrayList<Session> items) {
        this.context = context;
        this.items = items;
    }

    public abstract void onIssueSelected(int position);


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof IssueViewHolder) {
            final IssueViewHolder holder = (IssueViewHolder) viewHolder;
            Session issue = items.get(position);
            holder.binding.issue.setText(issue.getName());
            holder.binding.done.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the old choice before storing the new one keeps at most one item
                    // enabled. Example: moving from row 0 to row 2 disables item 0, enables item 2
                    // and redraws rows 0 and 2.
                    if (selectedPosition > -1) {
                        items.get(selectedPosition).setEnabled(false);
                        notifyItemChanged(selectedPosition);
                    }
                    // position is the value captured when this row was bound, not a fresh adapter
                    // position.
                    selectedPosition = position;
                    items.get(selectedPosition).setEnabled(true);
                    notifyItemChanged(position);
                    onIssueSelected(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses row_issues; viewType is ignored.
        IssueItemBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.row_issues, parent, false);
        IssueViewHolder viewHolder = new IssueViewHolder(binding);
        return viewHolder;
    }

    private class IssueViewHolder extends RecyclerView.ViewHolder {
        IssueItemBindingBase binding;

        IssueViewHolder(IssueItemBindingBase itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }
    }
}
