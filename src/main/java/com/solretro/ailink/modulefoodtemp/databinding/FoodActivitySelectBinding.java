/*
 * Gives typed access to the eleven identified views of food_activity_select, including the
 * module's RulerSelectView widget and two RecyclerViews. The inflate overloads create the layout,
 * and bind attaches to an existing root. Each path reaches ViewDataBinding with
 * R.layout.food_activity_select and returns the binding cast to this type. The fields are assigned
 * once and never change.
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
import com.solretro.ailink.modulefoodtemp.widget.RulerSelectView;

/**
 * Binding for food_activity_select: the choice of food, doneness and target temperature.
 */
public abstract class FoodActivitySelectBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout consTop;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivTempNext;

  @NonNull
  public final ImageView ivTempPrev;

  /**
   * Declared as RulerSelectView, so the layout's ruler_select_view element must be that class or a
   * subclass, or the cast in the implementing constructor fails.
   */
  @NonNull
  public final RulerSelectView rulerSelectView;

  @NonNull
  public final RecyclerView rvDegree;

  @NonNull
  public final RecyclerView rvType;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvIll;

  @NonNull
  public final TextView tvTemp;

  @NonNull
  public final TextView tvTempUnit;

  /**
   * Positional parameters: rvDegree and rvType share a type, as do ivTempNext and ivTempPrev, so
   * swapping either pair would compile and bind the wrong view.
   */
  protected FoodActivitySelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout consTop,
      ImageView ivBack,
      ImageView ivTempNext,
      ImageView ivTempPrev,
      RulerSelectView rulerSelectView,
      RecyclerView rvDegree,
      RecyclerView rvType,
      TextView tvConfirm,
      TextView tvIll,
      TextView tvTemp,
      TextView tvTempUnit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.consTop = consTop;
    this.ivBack = ivBack;
    this.ivTempNext = ivTempNext;
    this.ivTempPrev = ivTempPrev;
    this.rulerSelectView = rulerSelectView;
    this.rvDegree = rvDegree;
    this.rvType = rvType;
    this.tvConfirm = tvConfirm;
    this.tvIll = tvIll;
    this.tvTemp = tvTemp;
    this.tvTempUnit = tvTempUnit;
  }

  /**
   * Default component. parent supplies layout parameters, and attachToParent decides whether the
   * root is also added to parent.
   */
  @NonNull
  public static FoodActivitySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes a caller-chosen component instead of the default one.
   */
  @NonNull
  @Deprecated
  public static FoodActivitySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FoodActivitySelectBinding>inflateInternal(inflater, R.layout.food_activity_select, parent, attachToParent, component);
  }

  /**
   * Inflates with a null parent, leaving the root detached.
   */
  @NonNull
  public static FoodActivitySelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodActivitySelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FoodActivitySelectBinding>inflateInternal(inflater, R.layout.food_activity_select, null, false, component);
  }

  /**
   * Wraps an existing food_activity_select tree using the default component.
   */
  public static FoodActivitySelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FoodActivitySelectBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base bind result to this type.
    return (FoodActivitySelectBinding)bind(component, view, R.layout.food_activity_select);
  }
}
