/*
 * Holds direct references to the 30 views of the food_item_device layout: seven ConstraintLayout
 * groups, a FoodDeviceView, five ImageViews, a Switch, fourteen TextViews and two plain Views. It
 * also holds a bindable FoodDeviceBean. Callers get an instance by inflating the layout or by
 * binding an existing root, and every path ends in a ViewDataBinding helper keyed by
 * R.layout.food_item_device. The concrete subclass casts the found views and passes them to the
 * protected constructor, in the order of its parameters.
 */
package com.solretro.ailink.modulefoodtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.model.FoodDeviceBean;
import com.solretro.ailink.modulefoodtemp.widget.FoodDeviceView;

public abstract class FoodItemDeviceBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout consAmbient;

  /**
   * The layout root; the subclass takes it from slot 0 of its bindings array.
   */
  @NonNull
  public final ConstraintLayout consContent;

  @NonNull
  public final ConstraintLayout consData;

  @NonNull
  public final ConstraintLayout consInternal;

  @NonNull
  public final ConstraintLayout consTarget;

  @NonNull
  public final ConstraintLayout consTime;

  @NonNull
  public final ConstraintLayout consType;

  @NonNull
  public final FoodDeviceView foodDeviceView;

  @NonNull
  public final ImageView ivBottomArrow;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivTime;

  @NonNull
  public final ImageView ivType;

  @NonNull
  public final ImageView ivTypeArrow;

  @NonNull
  public final Switch sw;

  /**
   * The ambient, internal and target readings each come as a title, value and unit TextView
   * triple.
   */
  @NonNull
  public final TextView tvAmbientTitle;

  @NonNull
  public final TextView tvAmbientUnit;

  @NonNull
  public final TextView tvAmbientValue;

  @NonNull
  public final TextView tvCookingIsComplete;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvInternalTitle;

  @NonNull
  public final TextView tvInternalUnit;

  @NonNull
  public final TextView tvInternalValue;

  @NonNull
  public final TextView tvTargetTitle;

  @NonNull
  public final TextView tvTargetUnit;

  @NonNull
  public final TextView tvTargetValue;

  @NonNull
  public final TextView tvTime;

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
   * Filled by the subclass through setFoodDeviceItem. It is null until then, and getFoodDeviceItem
   * returns it as is.
   */
  @Bindable
  protected FoodDeviceBean mFoodDeviceItem;

  /**
   * The parameters follow alphabetical field order, not layout order. The subclass maps each array
   * slot onto one parameter, so adding or removing a view means changing the parameter list, the
   * assignments and that mapping together.
   */
  protected FoodItemDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout consAmbient, ConstraintLayout consContent, ConstraintLayout consData,
      ConstraintLayout consInternal, ConstraintLayout consTarget, ConstraintLayout consTime,
      ConstraintLayout consType, FoodDeviceView foodDeviceView, ImageView ivBottomArrow,
      ImageView ivEdit, ImageView ivTime, ImageView ivType, ImageView ivTypeArrow, Switch sw,
      TextView tvAmbientTitle, TextView tvAmbientUnit, TextView tvAmbientValue,
      TextView tvCookingIsComplete, TextView tvId, TextView tvInternalTitle, TextView tvInternalUnit,
      TextView tvInternalValue, TextView tvTargetTitle, TextView tvTargetUnit,
      TextView tvTargetValue, TextView tvTime, TextView tvTypeDegree, TextView tvTypeName, View viewLine1,
      View viewLine2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.consAmbient = consAmbient;
    this.consContent = consContent;
    this.consData = consData;
    this.consInternal = consInternal;
    this.consTarget = consTarget;
    this.consTime = consTime;
    this.consType = consType;
    this.foodDeviceView = foodDeviceView;
    this.ivBottomArrow = ivBottomArrow;
    this.ivEdit = ivEdit;
    this.ivTime = ivTime;
    this.ivType = ivType;
    this.ivTypeArrow = ivTypeArrow;
    this.sw = sw;
    this.tvAmbientTitle = tvAmbientTitle;
    this.tvAmbientUnit = tvAmbientUnit;
    this.tvAmbientValue = tvAmbientValue;
    this.tvCookingIsComplete = tvCookingIsComplete;
    this.tvId = tvId;
    this.tvInternalTitle = tvInternalTitle;
    this.tvInternalUnit = tvInternalUnit;
    this.tvInternalValue = tvInternalValue;
    this.tvTargetTitle = tvTargetTitle;
    this.tvTargetUnit = tvTargetUnit;
    this.tvTargetValue = tvTargetValue;
    this.tvTime = tvTime;
    this.tvTypeDegree = tvTypeDegree;
    this.tvTypeName = tvTypeName;
    this.viewLine1 = viewLine1;
    this.viewLine2 = viewLine2;
  }

  /**
   * Abstract, so each concrete subclass defines how the bean is stored.
   */
  public abstract void setFoodDeviceItem(@Nullable FoodDeviceBean FoodDeviceItem);

  @Nullable
  public FoodDeviceBean getFoodDeviceItem() {
    return mFoodDeviceItem;
  }

  @NonNull
  public static FoodItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fills in DataBindingUtil's default component and delegates to the four-argument overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the inflated root is added to parent; with false, parent only
    // supplies layout parameters.
    return ViewDataBinding.<FoodItemDeviceBinding>inflateInternal(inflater, R.layout.food_item_device, parent, attachToParent, component);
  }

  @NonNull
  public static FoodItemDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodItemDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root is detached and gets no container layout parameters.
    return ViewDataBinding.<FoodItemDeviceBinding>inflateInternal(inflater, R.layout.food_item_device, null, false, component);
  }

  public static FoodItemDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FoodItemDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a food_item_device layout.
    return (FoodItemDeviceBinding)bind(component, view, R.layout.food_item_device);
  }
}
