/*
 * Binds a layout whose root is a CardView holding a toolbar and a title view. The public
 * constructor maps the inflated views into an array, and the private one hands them to
 * CardToolbarBase and marks everything dirty. The layout has no variables, so a rebind only clears
 * the dirty flag.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.valnotix.driver.R;
import com.telteren.core.widget.CustomTextView;

public class CardToolbarBinding extends CardToolbarBase {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  // binding index of each view that has an id
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Index 0 is left for the root view and the two ids take 1 and 2, which is why mapBindings
    // gets an array size of 3.
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.tvTitle, 2);
  }
  private final CardView cardView;

  public CardToolbarBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private CardToolbarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (Toolbar) bindings[1]
        , (CustomTextView) bindings[2]
        );
    this.cardView = (CardView) bindings[0];
    // Clears the root's view tag after mapBindings has read it, and setRootTag then attaches this
    // binding to root.
    this.cardView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is used; the all-ones initial value is overwritten here when the constructor
        // calls this method.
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
