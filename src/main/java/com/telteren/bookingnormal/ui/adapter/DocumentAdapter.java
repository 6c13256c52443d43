/*
 * Backs a RecyclerView of documents, inflating each row through data binding from a caller-chosen
 * layout and passing row taps to the subclass's onDocumentClicked. The adapter keeps the caller's
 * list object itself, and updateDocument and replaceItems change that list in place before
 * refreshing every row. Each row shows the title, and its image area shows one of three things: a
 * placeholder wrapper when no file is attached, the file loaded through Glide when it is uploaded,
 * or a generic document icon when it is not.
 */
package com.telteren.bookingnormal.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telteren.bookingnormal.R;
import com.telteren.bookingnormal.databinding.DocumentItemBindingBase;
import com.telteren.bookingnormal.ui.model.DocumentsResponse;
import com.telteren.core.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class DocumentAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, kept without copying. getItemCount and bindItem accept null, but
     * updateDocument, replaceItems and the click handler need it non-null.
     */
    private ArrayList<DocumentsResponse.Document> items;
    /**
     * Must be a layout whose generated binding is a DocumentItemBindingBase, because
     * inflateViewHolder assigns the inflated binding to that type.
     */
    private int layoutResId;

    private android.support.v7.app.AppCompatActivity activity;

    protected DocumentAdapter(ArrayList<DocumentsResponse.Document> items, int layoutResId, android.support.v7.app.AppCompatActivity activity) {
        this.items = items;
        this.layoutResId = layoutResId;
        this.activity = activity;
    }

    // For inflating the layout based on the chosen view_type
    public DocumentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        DocumentItemBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutResId, parent, false);
        return new DocumentViewHolder(binding);
    }

    public ArrayList<DocumentsResponse.Document> getItems() {
        return items;
    }

    public abstract void onDocumentClicked(DocumentsResponse.Document document);

    // For binding the data on the bind list
    public void bindItem(DocumentViewHolder holder, final int position) {

        if (items != null) {
            if (position >= 0 && position < items.size()) {
                holder.bind(items.get(position));
            }
        }
    }

    /**
     * Matches ids ignoring case and updates only the first match. With ids "a1" then "A1" in the
     * list, updateDocument("a1", ...) changes the first entry only. With no match, nothing changes
     * and no refresh is sent.
     */
    public void updateDocument(String documentId, File file, boolean isResult) {

        int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getDocumentId().equalsIgnoreCase(documentId)) {
                // Attach the file
                items.get(i).setFile(file);
                items.get(i).setUploaded(isResult);
                // Refreshes every row, so bind runs again and the row switches between
                // placeholder, icon and loaded image.
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Copies the new entries into the existing list instead of swapping the reference, so a list
     * obtained from getItems stays in step with the adapter.
     */
    public void replaceItems(List<DocumentsResponse.Document> items) {
        // Clear all
        this.items.clear();
        // Add new data
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return items == null ? 0 : items.size();
    }

    // Use to bind your data here
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((DocumentViewHolder) viewHolder, position);
    }

    // Use to inflate the desired layout
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    // Child Class for using and accessing the content of the layout
    class DocumentViewHolder extends RecyclerView.ViewHolder {

        DocumentItemBindingBase binding;

        // This is for the item layout
        DocumentViewHolder(DocumentItemBindingBase itemBinding) {
            super(itemBinding.getRoot());
            this.binding = itemBinding;

            // Set once when the holder is created, and the item is looked up at click time, so a
            // recycled holder reports the document it currently shows.
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the adapter position so the click maps to the current data; a click
                    // without a known position (layout change pending) is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && position < items.size()) {
                        onDocumentClicked(items.get(position));
                    }
                }
            });
        }

        public void bind(DocumentsResponse.Document document) {
            binding.title.setText(document.getTitle());

            // A null file shows the placeholder wrapper, and the image view is not touched in this
            // branch.
            if (document.getFile() == null) {
                binding.documentWrapper.setVisibility(View.VISIBLE);
            } else {

                binding.documentWrapper.setVisibility(View.GONE);

                // Uploaded files are drawn from the file itself and cropped to fill. Files not yet
                // uploaded show the generic icon, centred and only scaled down.
                if (document.isUploaded()) {
                    ImageLoader.loadFileImage(com.bumptech.glide.Glide.with(activity), document.getFile(), binding.document);
                    binding.document.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    binding.document.setImageResource(R.drawable.ic_vector_docs);
                    binding.document.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            }
        }
    }
}
