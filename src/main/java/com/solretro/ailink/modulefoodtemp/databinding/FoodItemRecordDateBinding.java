/*
 * Exposes the date TextView of food_item_record_date and holds one bindable String, the
 * FoodRecordDateItem variable. Subclasses set it through the abstract setter, and callers read it
 * back through the getter. Instances come from inflating the layout or binding a view that already
 * holds it. The overloads without a component pass DataBindingUtil.getDefaultComponent() on to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind.
 */
package com.solretro.ailink.modulefoodtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solretro.ailink.modulefoodtemp.R;

/**
 * Binding for food_item_record_date: a day's header in the cooking history.
 */
public abstract class FoodItemRecordDateBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDate;

  /**
   * Protected so the subclass setter can write it. It stays null until a value is set.
   */
  @Bindable
  protected String mFoodRecordDateItem;

  protected FoodItemRecordDateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDate = tvDate;
  }

  /**
   * Each subclass decides whether setting the value also changes tvDate.
   */
  public abstract void setFoodRecordDateItem(@Nullable String FoodRecordDateItem);

  @Nullable
  public String getFoodRecordDateItem() {
    return mFoodRecordDateItem;
  }

  /**
   * attachToParent true adds the inflated root to parent. A null parent inflates without a
   * parent's layout params.
   */
  @NonNull
  public static FoodItemRecordDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodItemRecordDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FoodItemRecordDateBinding>inflateInternal(inflater, R.layout.food_item_record_date, parent, attachToParent, component);
  }

  @NonNull
  public static FoodItemRecordDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodItemRecordDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach. inflate(inflater) reaches here with the default
    // component.
    return ViewDataBinding.<FoodItemRecordDateBinding>inflateInternal(inflater, R.layout.food_item_record_date, null, false, component);
  }

  public static FoodItemRecordDateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FoodItemRecordDateBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding ViewDataBinding.bind returns for R.layout.food_item_record_date.
    return (FoodItemRecordDateBinding)bind(component, view, R.layout.food_item_record_date);
  }
}
