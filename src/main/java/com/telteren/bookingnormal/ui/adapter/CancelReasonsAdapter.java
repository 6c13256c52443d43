/*
 * Shows cancel reasons as a single-choice checkbox list, where each reason's own selected flag
 * drives its checkbox. A tap clears the flag on the previously chosen reason, sets it on the
 * tapped one and rebinds every row, so exactly one visible box follows the model.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.CheckboxItemBindingBase;
import com.telteren.bookingnormal.ui.model.CancelReasons;

import java.util.ArrayList;
import java.util.List;

public class CancelReasonsAdapter extends RecyclerView.Adapter<CancelReasonsAdapter.CancelReasonViewHolder> {

    /**
     * Index of the reason whose flag was last set by a tap; starts at 0 without setting any flag,
     * so the first tap clears reason 0 even if it was never marked.
     */
    private int selectedPosition = 0;

    class CancelReasonViewHolder extends RecyclerView.ViewHolder {
        CheckboxItemBindingBase binding;

        CancelReasonViewHolder(CheckboxItemBindingBase checkboxItemBindingBase) {
            super(checkboxItemBindingBase.getRoot());
            this.binding = checkboxItemBindingBase;

            this.binding.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters: clearing the old flag before setting the new one keeps a
                    // re-tap on the chosen row selected, e.g. tapping row 2 twice leaves
                    // reasons[2] true.
                    reasons.get(selectedPosition).setSelected(false);
                    reasons.get(getLayoutPosition()).setSelected(true);
                    selectedPosition = getLayoutPosition();
                    // The click has already toggled the checkbox itself; the full rebind restores
                    // every box from the model flags.
                    notifyDataSetChanged();
                }
            });
        }
    }

    private ArrayList<CancelReasons.CancelReason> reasons;

    private Activity activity;

    public CancelReasonsAdapter(ArrayList<CancelReasons.CancelReason> reasons, Activity activity) {
        this.reasons = reasons;
        this.activity = activity;
    }

    public CancelReasonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        CheckboxItemBindingBase checkboxItemBindingBase =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.row_item_cancel_reasons, parent, false);
        return new CancelReasonViewHolder(checkboxItemBindingBase);
    }

    /**
     * Returns the live list, so callers read the selected flags that taps have set.
     */
    public ArrayList<CancelReasons.CancelReason> getReasons() {
        return reasons;
    }

    public void addReasons(List<CancelReasons.CancelReason> cancelReasons) {
        int count = reasons.size();
        reasons.addAll(cancelReasons);
        notifyItemRangeInserted(count, cancelReasons.size());
    }

    public void bindItemViewHolder(CancelReasonViewHolder holder, int position) {
        // Out-of-range or missing data leaves the row as it was.
        if (reasons != null && position >= 0 && position < reasons.size()) {
            CancelReasons.CancelReason cancelReason = reasons.get(position);
            holder.binding.checkbox.setText(cancelReason.getTitle());
            holder.binding.checkbox.setChecked(cancelReason.isSelected());
        }
    }

    @Override
    public int getItemCount() {
        return (reasons != null) ? reasons.size() : 0;
    }

    @Override
    public void onBindViewHolder(CancelReasonViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public CancelReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
