/*
 * Exposes the image and text views of food_item_type and holds one bindable FoodTypeBean, the
 * FoodTypeItem variable. Subclasses set it through the abstract setter, and callers read it back
 * through the getter. Instances come from inflating the layout or binding a view that already
 * holds it. The overloads without a component pass DataBindingUtil.getDefaultComponent() on to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind.
 */
package com.solretro.ailink.modulefoodtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.model.FoodTypeBean;

/**
 * Binding for food_item_type: one food type of the choice.
 */
public abstract class FoodItemTypeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final TextView tvText;

  /**
   * Protected so the subclass setter can write it. It stays null until a bean is set.
   */
  @Bindable
  protected FoodTypeBean mFoodTypeItem;

  /**
   * The views arrive as ivImg, then tvText, which is the alphabetical field order a subclass must
   * follow.
   */
  protected FoodItemTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivImg,
      TextView tvText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImg = ivImg;
    this.tvText = tvText;
  }

  /**
   * Each subclass decides whether setting the bean also changes ivImg or tvText.
   */
  public abstract void setFoodTypeItem(@Nullable FoodTypeBean FoodTypeItem);

  @Nullable
  public FoodTypeBean getFoodTypeItem() {
    return mFoodTypeItem;
  }

  /**
   * attachToParent true adds the inflated root to parent. A null parent inflates without a
   * parent's layout params.
   */
  @NonNull
  public static FoodItemTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodItemTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FoodItemTypeBinding>inflateInternal(inflater, R.layout.food_item_type, parent, attachToParent, component);
  }

  @NonNull
  public static FoodItemTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodItemTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach. inflate(inflater) reaches here with the default
    // component.
    return ViewDataBinding.<FoodItemTypeBinding>inflateInternal(inflater, R.layout.food_item_type, null, false, component);
  }

  public static FoodItemTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FoodItemTypeBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding ViewDataBinding.bind returns for R.layout.food_item_type.
    return (FoodItemTypeBinding)bind(component, view, R.layout.food_item_type);
  }
}
