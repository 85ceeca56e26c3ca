/*
 * Concrete binding for food_item_degree: mapBindings finds the one id-bearing TextView, and the
 * root ConstraintLayout serves as consContent. A dirty-flag word tracks pending work, and this
 * object's lock guards it. setVariable routes the FoodDegreeItem variable id to setFoodDegreeItem
 * and rejects any other id. executeBindings clears the flags without writing to any view.
 */
package com.solretro.ailink.modulefoodtemp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.solretro.ailink.modulefoodtemp.BR;
import com.solretro.ailink.modulefoodtemp.R;

public class FoodItemDegreeBindingImpl extends FoodItemDegreeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only tv_text gets an id mapping. Slot 0 holds the root, which gives the 2-slot array
        // requested in the constructor.
        sViewsWithIds.put(R.id.tv_text, 1);
    }
    /**
     * Every bit is set at first so the binding is pending before the constructor runs
     * invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FoodItemDegreeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FoodItemDegreeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root, so consContent and the root view are the same object;
        // bindings[1] is tv_text.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // Removes the root's tag before setRootTag stores this binding on it.
        this.consContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is nonzero, so hasPendingBindings returns true until executeBindings clears
                // the flags.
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
        // Example: when variableId equals BR.FoodDegreeItem, the value is cast, stored, and true
        // is returned. Any other id returns false and changes nothing. A value of another class
        // fails the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.FoodDegreeItem == variableId) {
            setFoodDegreeItem((com.solretro.ailink.modulefoodtemp.model.FoodDegreeBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFoodDegreeItem(@Nullable com.solretro.ailink.modulefoodtemp.model.FoodDegreeBean FoodDegreeItem) {
        // Only stores the bean; it sets no dirty bit and requests no rebind.
        this.mFoodDegreeItem = FoodDegreeItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags under the lock; no view is updated.
            mDirtyFlags = 0;
        }
    }
}
