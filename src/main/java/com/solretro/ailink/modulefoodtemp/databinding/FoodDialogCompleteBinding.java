/*
 * Exposes the RecyclerView and confirm TextView of the food_dialog_complete layout as final
 * fields. It builds instances by inflating that layout or by binding a view that already holds it.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent() on, so every path ends
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.food_dialog_complete.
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
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulefoodtemp.R;

/**
 * Binding for food_dialog_complete: the dialog of the probes that are done.
 */
public abstract class FoodDialogCompleteBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvId;

  @NonNull
  public final TextView tvConfirm;

  /**
   * The views arrive as rvId, then tvConfirm, which is the alphabetical field order a subclass
   * must follow.
   */
  protected FoodDialogCompleteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvId,
      TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvId = rvId;
    this.tvConfirm = tvConfirm;
  }

  /**
   * attachToParent true adds the inflated root to parent. A null parent inflates without a
   * parent's layout params.
   */
  @NonNull
  public static FoodDialogCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated. The component may be null.
   */
  @NonNull
  @Deprecated
  public static FoodDialogCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FoodDialogCompleteBinding>inflateInternal(inflater, R.layout.food_dialog_complete, parent, attachToParent, component);
  }

  @NonNull
  public static FoodDialogCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodDialogCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach. This is the path inflate(inflater) reaches through
    // the default component.
    return ViewDataBinding.<FoodDialogCompleteBinding>inflateInternal(inflater, R.layout.food_dialog_complete, null, false, component);
  }

  public static FoodDialogCompleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FoodDialogCompleteBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts whatever binding ViewDataBinding.bind returns for this layout id.
    return (FoodDialogCompleteBinding)bind(component, view, R.layout.food_dialog_complete);
  }
}
