/*
 * Binds the codec header layout's icon and title to public fields. It declares no variables and
 * observes no fields, so a rebind only clears the dirty flag. mDirtyFlags starts at -1 and
 * invalidateAll sets it to 1, so hasPendingBindings stays true until executeBindings sets it back
 * to 0.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportitee.admin.R;

/**
 * The codec_type_cell included as the header of edit_g3_codec_form. The app's mapper binds
 * codec_type_cell to CodecItemBinding, so CodecSettingsBinding creates this binding itself.
 */
public class CodecHeaderBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; the root layout takes
     * slot 0, so the ids start at 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.codecIcon, 1);
        sViewsWithIds.put(R.id.codecDescription, 2);
    }

    public final ImageView iconImage;

    public final TextView titleText;

    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public CodecHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root at 0 plus the two ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }

        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every set is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private CodecHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        iconImage = (ImageView)bindings[1];
        titleText = (TextView)bindings[2];
        rootLayout = (LinearLayout)bindings[0];
        // Clears the tag that marked the root for mapBindings; setRootTag then marks the root as
        // belonging to this binding.
        rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests its first rebind.
        invalidateAll();
    }
}
