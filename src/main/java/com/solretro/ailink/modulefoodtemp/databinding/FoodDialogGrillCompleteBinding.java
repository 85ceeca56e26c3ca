/*
 * Exposes the five TextViews of the food_dialog_grill_complete layout as final fields. It builds
 * instances by inflating that layout or by binding a view that already holds it. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent() to the ones that take one. Those
 * end in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.food_dialog_grill_complete.
 */
package com.solretro.ailink.modulefoodtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solretro.ailink.modulefoodtemp.R;

/**
 * Binding for food_dialog_grill_complete: the dialog that asks to take a probe out.
 */
public abstract class FoodDialogGrillCompleteBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTitle;

  /**
   * The five TextViews arrive in alphabetical field order: cancel, confirm, id, text, title. All
   * share one type, so a subclass that swaps two still compiles but wires the wrong view.
   */
  protected FoodDialogGrillCompleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCancel,
      TextView tvConfirm,
      TextView tvId,
      TextView tvText,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvId = tvId;
    this.tvText = tvText;
    this.tvTitle = tvTitle;
  }

  /**
   * attachToParent true adds the inflated root to parent. A null parent inflates without a
   * parent's layout params.
   */
  @NonNull
  public static FoodDialogGrillCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated. The component may be null.
   */
  @NonNull
  @Deprecated
  public static FoodDialogGrillCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FoodDialogGrillCompleteBinding>inflateInternal(inflater, R.layout.food_dialog_grill_complete, parent, attachToParent, component);
  }

  @NonNull
  public static FoodDialogGrillCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodDialogGrillCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach. inflate(inflater) reaches here with the default
    // component.
    return ViewDataBinding.<FoodDialogGrillCompleteBinding>inflateInternal(inflater, R.layout.food_dialog_grill_complete, null, false, component);
  }

  public static FoodDialogGrillCompleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FoodDialogGrillCompleteBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding ViewDataBinding.bind returns for R.layout.food_dialog_grill_complete.
    return (FoodDialogGrillCompleteBinding)bind(component, view, R.layout.food_dialog_grill_complete);
  }
}
