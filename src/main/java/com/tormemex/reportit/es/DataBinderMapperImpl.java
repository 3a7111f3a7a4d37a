package com.tormemex.reportit.es;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Normally generated for the reportit.es library module. None of this app's layouts belongs to it,
 * so it maps nothing.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * This mapper binds none of the app's layouts, so null is returned for every layout id.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * 0 stands for no layout with this tag.
     */
    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
