/*
 * Builds a ChatBinding from an inflated view tree and drives its binding pass. mapBindings fills a
 * seven-slot array using the id map for four views and the include table for the toolbar. The
 * private constructor then casts the slots into the base fields. Synchronized dirtyFlags records
 * pending work. invalidateAll marks it and the toolbar, executeBindings clears it and runs the
 * toolbar's pass, and hasPendingBindings checks both.
 */
package com.telteren.bookingnormal.databinding;

import com.telteren.bookingnormal.R;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telteren.core.widget.CustomEditText;

public class ChatBindingImpl extends ChatBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public ChatBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Seven slots: 0 is the root, 1 is linBody, 2 is the included toolbar, and 3 to 6 are the
        // four views listed in sViewsWithIds.
        this(bindingComponent, view,
                mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    private ChatBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Argument order follows ChatBinding's constructor. For example, the send button is taken
        // from slot 6 and the list from slot 3.
        super(bindingComponent, view, 1
                , (CustomEditText) bindings[5]
                , (FloatingActionButton) bindings[6]
                , (FrameLayout) bindings[4]
                , (RecyclerView) bindings[3]
                , (AbstractCardToolbarBinding) bindings[2]
                , (LinearLayout) bindings[1]
        );
        // linBody has no entry in sViewsWithIds because it holds the include, so it was located by
        // its tag; that tag is cleared here once mapping is done.
        this.linBody.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    static {
        sIncludes = new IncludedLayouts(7);
        // The include sits inside slot 1, linBody, rather than inside the root, and its binding
        // fills slot 2.
        sIncludes.setIncludes(1, new String[]{"layout_toolbar_with_elevation"},
                new int[]{2}, new int[]{R.layout.layout_toolbar_with_elevation});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.chat_rvList, 3);
        sViewsWithIds.put(R.id.chat_relFooter, 4);
        sViewsWithIds.put(R.id.chat_etMessage, 5);
        sViewsWithIds.put(R.id.chat_ivSend, 6);
    }

    // fields
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the toolbar's pending bindings after the flags have been taken and zeroed under the
        // lock.
        executeBindingsOn(layoutToolbar);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 sets bit 1 only, leaving bit 0 clear; the base was given a local field count
            // of 1.
            dirtyFlags = 2L;
        }
        layoutToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the included toolbar also makes this binding report pending work.
        if (layoutToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
