/*
 * Binds the preview layout's root view, which has no variables or expressions. The public
 * constructor collects the tagged root through mapBindings. The private one clears that tag, marks
 * the root as this binding's and requests a rebind, after which executeBindings has nothing to
 * apply.
 */
package ru.pelvaFen.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * What the data binding compiler makes of layout/activity_preview_image: the binding of its root,
 * tagged "layout/activity_preview_image_0". The layout binds no expression.
 */
public class ActivityPreviewImageBindingImpl extends ViewDataBinding {

    public final View root;

    public ActivityPreviewImageBindingImpl(DataBindingComponent component, View root) {
        // The 1 is the number of tagged views to collect, so bindings[0] is the root.
        this(component, root, mapBindings(component, root, 1, null, null));
    }

    private ActivityPreviewImageBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        this.root = (View) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // There are no variables or observed fields, so nothing is ever pending.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
