/*
 * Binds food_item_record. It finds fourteen views that carry ids, plus the root, and passes them
 * to FoodItemRecordBinding. It accepts one variable, a FoodRecordBean, through setVariable or
 * setFoodRecordItem. The id table feeds mapBindings, and the private constructor casts the
 * resulting array slot by slot into the parent's parameters. The dirty flags use bit 0x2, but
 * executeBindings only clears them and setFoodRecordItem only stores the bean, so nothing here
 * fills views from the bean.
 */
package com.solretro.ailink.modulefoodtemp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.solretro.ailink.modulefoodtemp.BR;
import com.solretro.ailink.modulefoodtemp.R;

public class FoodItemRecordBindingImpl extends FoodItemRecordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The ids take slots 1 to 14 and slot 0 is the root, so mapBindings gets a size of 15.
        sViewsWithIds.put(R.id.tv_date, 1);
        sViewsWithIds.put(R.id.tv_id, 2);
        sViewsWithIds.put(R.id.cons_type, 3);
        sViewsWithIds.put(R.id.iv_type, 4);
        sViewsWithIds.put(R.id.tv_type_name, 5);
        sViewsWithIds.put(R.id.tv_type_degree, 6);
        sViewsWithIds.put(R.id.view_line_1, 7);
        sViewsWithIds.put(R.id.cons_data, 8);
        sViewsWithIds.put(R.id.tv_time_title, 9);
        sViewsWithIds.put(R.id.tv_time_value, 10);
        sViewsWithIds.put(R.id.view_line_2, 11);
        sViewsWithIds.put(R.id.tv_target_title, 12);
        sViewsWithIds.put(R.id.tv_target_value, 13);
        sViewsWithIds.put(R.id.tv_target_unit, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * All bits are set until the constructor's invalidateAll sets the single 0x2 flag.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FoodItemRecordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FoodItemRecordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast into the parent's parameter order. For example, bindings[8] is cons_data
        // and bindings[3] is cons_type, while the two plain Views at slots 7 and 11 are
        // view_line_1 and view_line_2.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[11]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's own tag before setRootTag attaches this binding to root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Here the flag set by invalidateAll is 0x2, not 0x1. hasPendingBindings only
                // checks for nonzero, so either value reads as pending.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings resets the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.FoodRecordItem is accepted. A value that is not a FoodRecordBean makes the cast
        // throw ClassCastException, while null passes as a null item. Any other id leaves the item
        // as it is and returns false.
        if (BR.FoodRecordItem == variableId) {
            setFoodRecordItem((com.solretro.ailink.modulefoodtemp.model.FoodRecordBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFoodRecordItem(@Nullable com.solretro.ailink.modulefoodtemp.model.FoodRecordBean FoodRecordItem) {
        // Stores the bean only. No dirty bit is set and no rebind is requested, so the views keep
        // what they already show.
        this.mFoodRecordItem = FoodRecordItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable is watched and this never asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags ends the pending state. No view is written from the stored bean.
            mDirtyFlags = 0;
        }
    }
}
