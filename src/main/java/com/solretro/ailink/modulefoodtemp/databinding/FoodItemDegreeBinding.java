/*
 * Exposes the two views of the food_item_degree layout, the root ConstraintLayout and one
 * TextView. It also holds a bindable FoodDegreeBean slot, which the subclass fills through
 * setFoodDegreeItem. Every static inflate and bind overload ends in a ViewDataBinding helper keyed
 * by R.layout.food_item_degree. The short forms pass DataBindingUtil's default component.
 */
package com.solretro.ailink.modulefoodtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.model.FoodDegreeBean;

public abstract class FoodItemDegreeBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout consContent;

  @NonNull
  public final TextView tvText;

  /**
   * Protected so the subclass setter can write it. It stays null until set, and getFoodDegreeItem
   * returns it as is.
   */
  @Bindable
  protected FoodDegreeBean mFoodDegreeItem;

  protected FoodItemDegreeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout consContent, TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.consContent = consContent;
    this.tvText = tvText;
  }

  /**
   * Abstract, so each concrete subclass defines how the bean is stored.
   */
  public abstract void setFoodDegreeItem(@Nullable FoodDegreeBean FoodDegreeItem);

  @Nullable
  public FoodDegreeBean getFoodDegreeItem() {
    return mFoodDegreeItem;
  }

  @NonNull
  public static FoodItemDegreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fills in the default component and delegates to the four-argument overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodItemDegreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the inflated root is added to parent; with false, parent only
    // supplies layout parameters.
    return ViewDataBinding.<FoodItemDegreeBinding>inflateInternal(inflater, R.layout.food_item_degree, parent, attachToParent, component);
  }

  @NonNull
  public static FoodItemDegreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodItemDegreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the root is neither attached nor given container layout parameters.
    return ViewDataBinding.<FoodItemDegreeBinding>inflateInternal(inflater, R.layout.food_item_degree, null, false, component);
  }

  public static FoodItemDegreeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FoodItemDegreeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a food_item_degree layout.
    return (FoodItemDegreeBinding)bind(component, view, R.layout.food_item_degree);
  }
}
