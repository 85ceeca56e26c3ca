/*
 * Concrete binding for food_item_device. A static table gives each of 29 view ids a slot from 1 to
 * 29, and mapBindings fills a 30-slot array with the root in slot 0. The private constructor then
 * casts each slot to its field type. setVariable accepts only the FoodDeviceItem id. A dirty-flag
 * word, guarded by this object's lock, tracks pending work, and executeBindings clears it without
 * touching any view.
 */
package com.solretro.ailink.modulefoodtemp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.solretro.ailink.modulefoodtemp.BR;
import com.solretro.ailink.modulefoodtemp.R;

public class FoodItemDeviceBindingImpl extends FoodItemDeviceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The slot numbers here must match the indexes the constructor reads. If an id moves to a
        // new slot without the matching cast changing, the wrong view lands in a field or the cast
        // throws ClassCastException.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_id, 1);
        sViewsWithIds.put(R.id.sw, 2);
        sViewsWithIds.put(R.id.cons_type, 3);
        sViewsWithIds.put(R.id.iv_type, 4);
        sViewsWithIds.put(R.id.tv_type_name, 5);
        sViewsWithIds.put(R.id.tv_type_degree, 6);
        sViewsWithIds.put(R.id.iv_type_arrow, 7);
        sViewsWithIds.put(R.id.food_device_view, 8);
        sViewsWithIds.put(R.id.cons_time, 9);
        sViewsWithIds.put(R.id.iv_time, 10);
        sViewsWithIds.put(R.id.tv_time, 11);
        sViewsWithIds.put(R.id.iv_edit, 12);
        sViewsWithIds.put(R.id.cons_data, 13);
        sViewsWithIds.put(R.id.view_line_1, 14);
        sViewsWithIds.put(R.id.view_line_2, 15);
        sViewsWithIds.put(R.id.cons_internal, 16);
        sViewsWithIds.put(R.id.tv_internal_title, 17);
        sViewsWithIds.put(R.id.tv_internal_value, 18);
        sViewsWithIds.put(R.id.tv_internal_unit, 19);
        sViewsWithIds.put(R.id.cons_target, 20);
        sViewsWithIds.put(R.id.tv_target_title, 21);
        sViewsWithIds.put(R.id.tv_target_value, 22);
        sViewsWithIds.put(R.id.tv_target_unit, 23);
        sViewsWithIds.put(R.id.cons_ambient, 24);
        sViewsWithIds.put(R.id.tv_ambient_title, 25);
        sViewsWithIds.put(R.id.tv_ambient_value, 26);
        sViewsWithIds.put(R.id.tv_ambient_unit, 27);
        sViewsWithIds.put(R.id.tv_cooking_is_complete, 28);
        sViewsWithIds.put(R.id.iv_bottom_arrow, 29);
    }
    /**
     * Every bit is set at first so the binding is pending before invalidateAll narrows the flags
     * to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FoodItemDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 is the 29 mapped ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    private FoodItemDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's alphabetical parameter order. Example: cons_ambient was
        // put at slot 24, so bindings[24] becomes consAmbient, the first view argument, while
        // bindings[0], the root, becomes consContent.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.solretro.ailink.modulefoodtemp.widget.FoodDeviceView) bindings[8]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.Switch) bindings[2]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[15]
            );
        // Removes the root's tag, then setRootTag stores this binding on the root so it can be
        // found from the view.
        this.consContent.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, which later runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value keeps hasPendingBindings true until executeBindings runs.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Example: when variableId equals BR.FoodDeviceItem, the value is cast to FoodDeviceBean,
        // stored, and true is returned. Any other id returns false with nothing stored. A value of
        // another class throws ClassCastException.
        boolean variableSet = true;
        if (BR.FoodDeviceItem == variableId) {
            setFoodDeviceItem((com.solretro.ailink.modulefoodtemp.model.FoodDeviceBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFoodDeviceItem(@Nullable com.solretro.ailink.modulefoodtemp.model.FoodDeviceBean FoodDeviceItem) {
        // Only stores the bean; no dirty bit is set and no rebind is requested.
        this.mFoodDeviceItem = FoodDeviceItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags under the lock; no view is written.
            mDirtyFlags = 0;
        }
    }
}
