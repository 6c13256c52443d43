/*
 * Shows language options as a single-choice list, marking the chosen row with a tick. The choice
 * is kept as a row index, not on the items; a tap moves that index, rebinds all rows so only the
 * new row shows the tick, then reports the item to the subclass through onItemSelected.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telteren.bookingnormal.databinding.TitleTickItemBindingBase;
import com.telteren.bookingnormal.ui.model.SettingOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleChoiceAdapter extends RecyclerView.Adapter<SingleChoiceAdapter.SingleChoiceViewHolder> {

    /**
     * Starts at 0, so the first row shows the tick until a tap or setSelectedPosition changes it.
     */
    private int selectedPosition = 0;

    private ArrayList<SettingOptions.Language> items;

    /**
     * Inflated for every row, so its layout must produce a TitleTickItemBindingBase with title and
     * tick views.
     */
    private int layoutId;

    class SingleChoiceViewHolder extends RecyclerView.ViewHolder {
        TitleTickItemBindingBase binding;

        SingleChoiceViewHolder(TitleTickItemBindingBase titleTickItemBindingBase) {
            super(titleTickItemBindingBase.getRoot());
            this.binding = titleTickItemBindingBase;
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is updated before the rebind so bind sees the new choice, and
                    // before the callback so the subclass observes the adapter already in its new
                    // state.
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                    onItemSelected(items.get(getLayoutPosition()));
                }
            });
        }

        public void bind(SettingOptions.Language language, int position) {
            binding.title.setText(language.getName());
            // INVISIBLE rather than GONE keeps the tick's space, so titles stay aligned whether
            // ticked or not.
            binding.tick.setVisibility(
                    (position == selectedPosition) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    protected SingleChoiceAdapter(ArrayList<SettingOptions.Language> items, int layout) {
        this.items = items;
        this.layoutId = layout;
    }

    public SingleChoiceViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        TitleTickItemBindingBase titleTickItemBindingBase =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId,
                        parent, false);
        return new SingleChoiceViewHolder(titleTickItemBindingBase);
    }

    /**
     * Sends no change notice, so rows already on screen keep their old tick until they are
     * rebound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void bindItemViewHolder(SingleChoiceViewHolder holder, int position) {
        if (items != null && position >= 0 && position < items.size()) {
            holder.bind(items.get(position), position);
        }
    }

    public abstract void onItemSelected(SettingOptions.Language language);

    /**
     * New languages are appended; the old size is the first inserted index, e.g. 4 existing plus 2
     * added reports positions 4 and 5.
     */
    public void addItems(List<SettingOptions.Language> langs) {
        int count = items.size();
        items.addAll(langs);
        notifyItemRangeInserted(count, langs.size());
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(SingleChoiceViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public SingleChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
