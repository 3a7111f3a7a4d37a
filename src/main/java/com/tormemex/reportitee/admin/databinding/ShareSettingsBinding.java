/*
 * Maps the eleven id'd views of the share settings form plus the root ScrollView. The view at
 * additionalViewStub is a ViewStub, which is wrapped in a ViewStubProxy; its binding exists only
 * after the stub is inflated. executeBindings rebinds that binding when it exists. There are no
 * variables or observed fields, so a rebind only clears the flag and refreshes the stub's binding.
 * hasPendingBindings looks only at this binding's own flag.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.tormemex.reportitee.admin.R;

public class ShareSettingsBinding extends AbstractShareSettingsBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.shareName, 1);
        sViewsWithIds.put(R.id.hostLabel, 2);
        sViewsWithIds.put(R.id.hostName, 3);
        sViewsWithIds.put(R.id.additionalViewStub, 4);
        sViewsWithIds.put(R.id.userName, 5);
        sViewsWithIds.put(R.id.password, 6);
        sViewsWithIds.put(R.id.directory, 7);
        sViewsWithIds.put(R.id.sampleRateSpinner, 8);
        sViewsWithIds.put(R.id.formatSpinner, 9);
        sViewsWithIds.put(R.id.advancedView, 10);
        sViewsWithIds.put(R.id.advancedSummaryLabel, 11);
    }

    private final ScrollView rootLayout;

    private long mDirtyFlags = -1L;

    public ShareSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // Twelve slots: the root at 0 plus the ids 1 to 11.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }

        // The proxy's binding is null until the stub is inflated, and it is skipped while null.
        if (additionalViewStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(additionalViewStub.getBinding());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }

        // The stub's binding is not asked, so a change pending only there still gives false.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private ShareSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields. Slot 4 holds the raw ViewStub, which is wrapped in a proxy here; the
        // other slots follow the base's alphabetical argument order.
        super(bindingComponent, root, 0, new ViewStubProxy((ViewStub)bindings[4]), (TextView)bindings[11], (View)bindings[10], (EditText)bindings[7], (Spinner)bindings[9], (TextView)bindings[2], (EditText)bindings[3], (EditText)bindings[6], (Spinner)bindings[8], (EditText)bindings[1], (EditText)bindings[5]);
        // Must be set before the stub inflates, since the proxy binds the inflated layout through
        // this containing binding.
        additionalViewStub.setContainingBinding(this);
        rootLayout = (ScrollView)bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
