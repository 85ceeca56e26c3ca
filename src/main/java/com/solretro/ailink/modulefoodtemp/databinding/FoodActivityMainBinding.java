/*
 * Gives typed access to the thirteen identified views of the food_activity_main layout, along with
 * static factories that produce the binding. A caller either inflates the layout through an
 * inflate overload or wraps an already inflated root through bind. Each path ends in a
 * ViewDataBinding call keyed by R.layout.food_activity_main. The fields are final and set once in
 * the constructor, so they keep pointing at the same view objects for the whole life of the
 * binding.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulefoodtemp.R;

/**
 * Binding for food_activity_main: the home screen: its state bar, probe list and start button.
 */
public abstract class FoodActivityMainBinding extends ViewDataBinding {
  /**
   * Filled from the view whose id is cons_device; every field below is likewise matched to the id
   * written the same way in snake case.
   */
  @NonNull
  public final ConstraintLayout consDevice;

  @NonNull
  public final ConstraintLayout consTop;

  @NonNull
  public final ImageView ivAlert;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDeviceBattery;

  @NonNull
  public final ImageView ivDeviceState;

  @NonNull
  public final ImageView ivRecord;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final RecyclerView rvDevice;

  @NonNull
  public final TextView tvAlertNum;

  @NonNull
  public final TextView tvBtn;

  @NonNull
  public final TextView tvDeviceBattery;

  @NonNull
  public final TextView tvDeviceState;

  /**
   * Views are positional, so each must arrive in the slot of the field it fills. Two ImageViews
   * swapped here, such as ivAlert and ivBack, would still compile and would quietly trade places.
   */
  protected FoodActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout consDevice,
      ConstraintLayout consTop,
      ImageView ivAlert,
      ImageView ivBack,
      ImageView ivDeviceBattery,
      ImageView ivDeviceState,
      ImageView ivRecord,
      ImageView ivSetting,
      RecyclerView rvDevice,
      TextView tvAlertNum,
      TextView tvBtn,
      TextView tvDeviceBattery,
      TextView tvDeviceState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.consDevice = consDevice;
    this.consTop = consTop;
    this.ivAlert = ivAlert;
    this.ivBack = ivBack;
    this.ivDeviceBattery = ivDeviceBattery;
    this.ivDeviceState = ivDeviceState;
    this.ivRecord = ivRecord;
    this.ivSetting = ivSetting;
    this.rvDevice = rvDevice;
    this.tvAlertNum = tvAlertNum;
    this.tvBtn = tvBtn;
    this.tvDeviceBattery = tvDeviceBattery;
    this.tvDeviceState = tvDeviceState;
  }

  /**
   * Uses the default binding component. parent supplies layout parameters for the root, and
   * attachToParent decides whether the inflated root is also added to parent.
   */
  @NonNull
  public static FoodActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the overload above, but the caller passes its own component instead of the default
   * one.
   */
  @NonNull
  @Deprecated
  public static FoodActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FoodActivityMainBinding>inflateInternal(inflater, R.layout.food_activity_main, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent and attachToParent false, so the root stays detached until the caller
   * adds it somewhere.
   */
  @NonNull
  public static FoodActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FoodActivityMainBinding>inflateInternal(inflater, R.layout.food_activity_main, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from food_activity_main instead of inflating a new one,
   * using the default component.
   */
  public static FoodActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FoodActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general ViewDataBinding for this layout id, and the result is
    // narrowed to this type here.
    return (FoodActivityMainBinding)bind(component, view, R.layout.food_activity_main);
  }
}
