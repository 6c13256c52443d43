/*
 * Shows service types as rows with a switch, and keeps each type's selection as a "Y"/"N" flag on
 * the model entry. Tapping a row flips that flag unless the type's default flag is "Y". The tap
 * then rebinds only that row and hands the subclass, through onSelectionChanged, the comma-joined
 * ids of every selected type. In bind the switch is made non-clickable and disabled, so it only
 * mirrors the model and taps land on the row view.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.databinding.ServiceTypeBinding;
import com.telteren.bookingnormal.ui.model.ServiceTypeList;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiChoiceAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, kept without copying. addItems, the click handler and getSelectedValues
     * need it non-null.
     */
    private ArrayList<ServiceTypeList.ServiceType> items;
    private int layoutResId;

    protected MultiChoiceAdapter(ArrayList<ServiceTypeList.ServiceType> items, int layoutResId) {

        this.items = items;
        this.layoutResId = layoutResId;
    }

    // Comma-separated ids of the selected types
    private String getSelectedValues() {

        // Builds the ids with a trailing comma and then strips it. Selected ids 3 and 7 give
        // "3,7," and then "3,7"; nothing selected gives "". A flag counts as selected when it
        // equals "Y" in any case.
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {

            if ("Y".equalsIgnoreCase(items.get(i).getSelected())) {
                value.append(items.get(i).getTypeId());
                value.append(",");
            }
        }

        if (TextUtils.isEmpty(value.toString()) || value.length() == 0) {
            return "";
        } else {
            return (!TextUtils.isEmpty(value.toString())) ? value.substring(0, value.length() - 1) : "";
        }
    }

    // For inflating the layout based on the chosen view_type
    public MultiChoiceAdapter.CheckableViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        ServiceTypeBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutResId, parent, false);
        return new MultiChoiceAdapter.CheckableViewHolder(binding);
    }

    public abstract void onSelectionChanged(String selectedItems);

    // For binding the data on the bind list
    public void bindItem(MultiChoiceAdapter.CheckableViewHolder holder, final int position) {

        if (items != null) {
            if (position >= 0 && position < items.size()) {
                holder.bind(items.get(position));
            }
        }
    }

    // This method is called when we need to add a new list of item
    public void addItems(List<ServiceTypeList.ServiceType> items) {

        // Announces only the appended range. With 4 rows and 3 new items, positions 4 to 6 are
        // reported as inserted.
        int prevSize = this.items.size();
        this.items.addAll(items);
        // Notify the change of items on the specific position of the list
        notifyItemRangeInserted(prevSize, items.size());
    }

    @Override
    public int getItemCount() {

        return items == null ? 0 : items.size();
    }

    // Use to bind your data here
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((MultiChoiceAdapter.CheckableViewHolder) viewHolder, position);
    }

    // Use to inflate the desired layout
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    // Child Class for using and accessing the content of the layout
    class CheckableViewHolder extends RecyclerView.ViewHolder {

        ServiceTypeBinding binding;

        // This is for the item layout
        CheckableViewHolder(ServiceTypeBinding itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;

            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Rows whose default flag is "Y" ignore taps, so their selected flag is never
                    // changed here.
                    if (!"Y".equalsIgnoreCase(items.get(getLayoutPosition()).getDefault())) {

                        if ("Y".equalsIgnoreCase(items.get(getLayoutPosition()).getSelected())) {
                            items.get(getLayoutPosition()).setSelected("N");
                        } else {
                            items.get(getLayoutPosition()).setSelected("Y");
                        }

                        // Only the tapped row is rebound, while the reported selection string is
                        // rebuilt from the whole list.
                        notifyItemChanged(getLayoutPosition());
                        // Notify the subclass of the new selection
                        onSelectionChanged(getSelectedValues());
                    }

                }
            });
        }

        public void bind(ServiceTypeList.ServiceType serviceType) {

            binding.tvServiceType.setText(serviceType.getTitle());
            // A non-clickable switch does not consume the touch, so taps reach the row listener
            // set in the constructor.
            binding.swServiceType.setClickable(false);

            // Default types always show checked, whatever their selected flag holds.
            if ("Y".equalsIgnoreCase(serviceType.getDefault())) {

                binding.swServiceType.setChecked(true);
            } else {
                // Reads the selected flag from the list entry at this holder's layout position.
                if ("Y".equalsIgnoreCase(items.get(getLayoutPosition()).getSelected())) {

                    binding.swServiceType.setEnabled(true);
                    binding.swServiceType.setChecked(true);
                } else {
                    binding.swServiceType.setEnabled(true);
                    binding.swServiceType.setChecked(false);
                }
            }

            // Every branch ends with the switch disabled, leaving it display-only.
            binding.swServiceType.setEnabled(false);
        }
    }

}
