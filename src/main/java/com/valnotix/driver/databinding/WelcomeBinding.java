/*
 * Binds a layout whose root is a RelativeLayout containing an image, a footer layout and a button,
 * and passes those three views up to ButtonBannerBinding. The root is kept privately. There are no
 * variables, so rebinding only clears the dirty flag.
 */
package com.valnotix.driver.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnotix.driver.R;
import com.telteren.core.widget.CustomButton;

public class WelcomeBinding extends ButtonBannerBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  // binding index of each view that has an id
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivLogo, 1);
    sViewsWithIds.put(R.id.relFooter, 2);
    // Indexes 1 to 3 follow the root at 0, hence the array size of 4 passed to mapBindings.
    sViewsWithIds.put(R.id.btnContinue, 3);
  }
  private final RelativeLayout mRoot;

  public WelcomeBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private WelcomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The parent constructor takes the views in a different order from their indexes: button (3),
    // image (1), then layout (2).
    super(bindingComponent, root, 0
        , (CustomButton) bindings[3]
        , (ImageView) bindings[1]
        , (RelativeLayout) bindings[2]
        );
    this.mRoot = (RelativeLayout) bindings[0];
    this.mRoot.setTag(null);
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
    // Accepts any variable id and value without storing either, and always returns true.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
