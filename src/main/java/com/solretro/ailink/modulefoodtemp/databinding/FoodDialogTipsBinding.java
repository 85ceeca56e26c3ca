/*
 * Exposes the four TextViews of the food_dialog_tips layout as public final fields and offers
 * static ways to get a binding, either by inflating the layout or by binding a view that is
 * already inflated. Every overload ends in a ViewDataBinding helper keyed by
 * R.layout.food_dialog_tips. The concrete subclass finds the views and hands them to the protected
 * constructor.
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

public abstract class FoodDialogTipsBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the views the subclass has already located; the fields are final, so each binding keeps
   * the same views for its whole lifetime.
   */
  protected FoodDialogTipsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvCancel, TextView tvConfirm, TextView tvText, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvText = tvText;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FoodDialogTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses DataBindingUtil's process-wide default component, so callers need not pass one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodDialogTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // When attachToParent is false, parent only supplies layout parameters and the inflated root
    // is not added to it; when true, the root is added to parent.
    return ViewDataBinding.<FoodDialogTipsBinding>inflateInternal(inflater, R.layout.food_dialog_tips, parent, attachToParent, component);
  }

  @NonNull
  public static FoodDialogTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodDialogTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent, so the root gets no container layout parameters and is attached
    // nowhere.
    return ViewDataBinding.<FoodDialogTipsBinding>inflateInternal(inflater, R.layout.food_dialog_tips, null, false, component);
  }

  public static FoodDialogTipsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FoodDialogTipsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds if view is the root of a food_dialog_tips layout, since the helper picks
    // the binding class by that layout id.
    return (FoodDialogTipsBinding)bind(component, view, R.layout.food_dialog_tips);
  }
}
