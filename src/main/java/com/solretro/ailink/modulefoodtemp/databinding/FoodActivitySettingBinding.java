/*
 * Exposes the views of the food_activity_setting layout as typed final fields, and builds
 * instances either by inflating that layout or by attaching to a view that already holds it. Each
 * overload without a component argument passes DataBindingUtil.getDefaultComponent() on. Every
 * path therefore ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.food_activity_setting. The class holds no bindable variable, so the view fields are its
 * whole surface, and a concrete subclass supplies them to the constructor.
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

import com.normevik.modulebase.widget.UnitSwitchView;
import com.solretro.ailink.modulefoodtemp.R;

/**
 * Binding for food_activity_setting: the settings.
 */
public abstract class FoodActivitySettingBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once in the constructor, so a binding never switches to other
   * views after it is built.
   */
  @NonNull
  public final ConstraintLayout consAlert;

  @NonNull
  public final ConstraintLayout consDevice;

  @NonNull
  public final ConstraintLayout consMode;

  @NonNull
  public final ConstraintLayout consTop;

  @NonNull
  public final ConstraintLayout consVersion;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvAlert;

  @NonNull
  public final TextView tvDeviceMac;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvMode;

  @NonNull
  public final TextView tvRemoveDevice;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final UnitSwitchView unitTemp;

  /**
   * _localFieldCount goes to ViewDataBinding unchanged. The thirteen views arrive in alphabetical
   * order of field name. Several share a type, so a subclass that passes two of them swapped still
   * compiles but wires the wrong view.
   */
  protected FoodActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout consAlert,
      ConstraintLayout consDevice,
      ConstraintLayout consMode,
      ConstraintLayout consTop,
      ConstraintLayout consVersion,
      ImageView ivBack,
      TextView tvAlert,
      TextView tvDeviceMac,
      TextView tvDeviceName,
      TextView tvMode,
      TextView tvRemoveDevice,
      TextView tvVersion,
      UnitSwitchView unitTemp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.consAlert = consAlert;
    this.consDevice = consDevice;
    this.consMode = consMode;
    this.consTop = consTop;
    this.consVersion = consVersion;
    this.ivBack = ivBack;
    this.tvAlert = tvAlert;
    this.tvDeviceMac = tvDeviceMac;
    this.tvDeviceName = tvDeviceName;
    this.tvMode = tvMode;
    this.tvRemoveDevice = tvRemoveDevice;
    this.tvVersion = tvVersion;
    this.unitTemp = unitTemp;
  }

  /**
   * With attachToParent true the inflated root is added to parent. With parent null the layout is
   * inflated without a parent's layout params.
   */
  @NonNull
  public static FoodActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated. Here component is the DataBindingComponent given to the new binding, or
   * null for none.
   */
  @NonNull
  @Deprecated
  public static FoodActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FoodActivitySettingBinding>inflateInternal(inflater, R.layout.food_activity_setting, parent, attachToParent, component);
  }

  @NonNull
  public static FoodActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, by way of the component overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FoodActivitySettingBinding>inflateInternal(inflater, R.layout.food_activity_setting, null, false, component);
  }

  /**
   * Reuses a view already inflated from this layout instead of creating new views.
   */
  public static FoodActivitySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FoodActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast takes on trust that the binding ViewDataBinding.bind finds for
    // R.layout.food_activity_setting is of this type.
    return (FoodActivitySettingBinding)bind(component, view, R.layout.food_activity_setting);
  }
}
