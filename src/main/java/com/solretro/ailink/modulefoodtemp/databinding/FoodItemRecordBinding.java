/*
 * Exposes the 14 views of the food_item_record layout, two ConstraintLayout groups, an ImageView,
 * nine TextViews and two plain Views, along with a bindable FoodRecordBean slot. Every static
 * inflate and bind overload ends in a ViewDataBinding helper keyed by R.layout.food_item_record.
 * Subclasses pass the found views to the protected constructor and must implement
 * setFoodRecordItem, because the class is abstract.
 */
package com.solretro.ailink.modulefoodtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.model.FoodRecordBean;

public abstract class FoodItemRecordBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout consData;

  @NonNull
  public final ConstraintLayout consType;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvId;

  /**
   * The target reading is a title, value and unit triple, and the time reading below is a title
   * and value pair.
   */
  @NonNull
  public final TextView tvTargetTitle;

  @NonNull
  public final TextView tvTargetUnit;

  @NonNull
  public final TextView tvTargetValue;

  @NonNull
  public final TextView tvTimeTitle;

  @NonNull
  public final TextView tvTimeValue;

  @NonNull
  public final TextView tvTypeDegree;

  @NonNull
  public final TextView tvTypeName;

  /**
   * Plain View type, so only base View methods are available without a cast.
   */
  @NonNull
  public final View viewLine1;

  @NonNull
  public final View viewLine2;

  /**
   * Protected so a subclass setter can write it. It stays null until set, and getFoodRecordItem
   * returns it as is.
   */
  @Bindable
  protected FoodRecordBean mFoodRecordItem;

  /**
   * The parameters follow alphabetical field order. A subclass must pass the views in exactly this
   * order, because views of the same type would otherwise swap without any cast failing.
   */
  protected FoodItemRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout consData, ConstraintLayout consType, ImageView ivType, TextView tvDate,
      TextView tvId, TextView tvTargetTitle, TextView tvTargetUnit, TextView tvTargetValue,
      TextView tvTimeTitle, TextView tvTimeValue, TextView tvTypeDegree, TextView tvTypeName,
      View viewLine1, View viewLine2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.consData = consData;
    this.consType = consType;
    this.ivType = ivType;
    this.tvDate = tvDate;
    this.tvId = tvId;
    this.tvTargetTitle = tvTargetTitle;
    this.tvTargetUnit = tvTargetUnit;
    this.tvTargetValue = tvTargetValue;
    this.tvTimeTitle = tvTimeTitle;
    this.tvTimeValue = tvTimeValue;
    this.tvTypeDegree = tvTypeDegree;
    this.tvTypeName = tvTypeName;
    this.viewLine1 = viewLine1;
    this.viewLine2 = viewLine2;
  }

  /**
   * Abstract, so each concrete subclass defines how the bean is stored.
   */
  public abstract void setFoodRecordItem(@Nullable FoodRecordBean FoodRecordItem);

  @Nullable
  public FoodRecordBean getFoodRecordItem() {
    return mFoodRecordItem;
  }

  @NonNull
  public static FoodItemRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fills in DataBindingUtil's default component and delegates to the four-argument overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodItemRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the inflated root is added to parent; with false, parent only
    // supplies layout parameters.
    return ViewDataBinding.<FoodItemRecordBinding>inflateInternal(inflater, R.layout.food_item_record, parent, attachToParent, component);
  }

  @NonNull
  public static FoodItemRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodItemRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root is detached and gets no container layout parameters.
    return ViewDataBinding.<FoodItemRecordBinding>inflateInternal(inflater, R.layout.food_item_record, null, false, component);
  }

  public static FoodItemRecordBinding bind(@NonNull View view) {
    // Uses the default component, like the short inflate forms.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FoodItemRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a food_item_record layout, since the helper
    // picks the binding class by that layout id.
    return (FoodItemRecordBinding)bind(component, view, R.layout.food_item_record);
  }
}
