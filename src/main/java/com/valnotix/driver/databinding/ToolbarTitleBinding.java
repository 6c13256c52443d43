/*
 * Binds a layout whose root view is itself the Toolbar and whose only id-mapped child is the title
 * view. Construction maps the views, clears the root's tag, registers the binding on the root and
 * schedules a rebind. With no variables, executeBindings just resets the dirty flag.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.valnotix.driver.R;
import com.telteren.core.widget.CustomTextView;

public class ToolbarTitleBinding extends ToolbarTitleBase {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  // binding index of each view that has an id
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The root takes index 0 without an id entry, so mapBindings gets an array size of 2.
    sViewsWithIds.put(R.id.tvTitle, 1);
  }

  public ToolbarTitleBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ToolbarTitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Toolbar) bindings[0]
        , (CustomTextView) bindings[1]
        );
    // The root is the toolbar, so its tag is cleared through the inherited field rather than
    // through a separate root field.
    this.toolbar.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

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
