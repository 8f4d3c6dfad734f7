package ru.pelvaFen.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding of layout/activity_preview_image_left, the same views with the download button on
 * the left.
 */
public class ActivityPreviewImageLeftBindingImpl extends ActivityPreviewImageBindingImpl {

    public ActivityPreviewImageLeftBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
