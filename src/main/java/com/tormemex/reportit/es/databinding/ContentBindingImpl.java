/*
 * Binds a layout whose root is a ConstraintLayout and which has five child views with ids, handing
 * typed references to those views to the base class. The layout has no bound variables and no
 * observed fields, so a binding pass only clears the dirty state.
 */
package com.tormemex.reportit.es.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportit.app.R;

public class ContentBindingImpl extends ContentBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.button_guideline1, 1);
        sViewsWithIds.put(R.id.text, 2);
        sViewsWithIds.put(R.id.edit, 3);
        sViewsWithIds.put(R.id.button1, 4);
        sViewsWithIds.put(R.id.button2, 5);
    }

    /**
     * All bits are set at the start, so hasPendingBindings reports true until the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    private final ConstraintLayout mRoot;

    public ContentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    private ContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast follows the slot numbers in sViewsWithIds, e.g. slot 4 is button1 and slot 1
        // is the guideline. The argument order must follow the base constructor, not the slot
        // order.
        super(bindingComponent, root, 0, (Button) bindings[4], (Button) bindings[5], (Guideline) bindings[1], (EditText) bindings[3], (TextView) bindings[2]);
        mRoot = (ConstraintLayout) bindings[0];
        // Clears the root's tag before setRootTag attaches this binding to the root view.
        mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so no variable is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
