/*
 * Checks that data binding maps both preview-image layouts to their generated binding classes,
 * through setContentView for one and DataBindingUtil.bind on an inflated view for the other.
 */
package ru.pelvaFen;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.pelvaFen.databinding.ActivityPreviewImageBindingImpl;
import ru.pelvaFen.databinding.ActivityPreviewImageLeftBindingImpl;

@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void dataBindingBindsBothViewerLayouts() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ViewDataBinding binding = DataBindingUtil.setContentView(activity, R.layout.activity_preview_image);
        assertTrue(binding instanceof ActivityPreviewImageBindingImpl);
        // The same binding is found again from sliding_layout, which getBinding accepts only as a
        // binding's root view.
        assertSame(binding, DataBindingUtil.getBinding(activity.findViewById(R.id.sliding_layout)));

        // Inflated with no parent, so bind works on a detached view.
        View left = LayoutInflater.from(activity).inflate(R.layout.activity_preview_image_left, null);
        assertTrue(DataBindingUtil.bind(left) instanceof ActivityPreviewImageLeftBindingImpl);
    }
}
