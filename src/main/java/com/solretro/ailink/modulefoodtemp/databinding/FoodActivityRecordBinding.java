/*
 * Gives typed access to the five identified views of food_activity_record and the factories that
 * create or attach the binding. The inflate overloads build a fresh view tree, while bind wraps
 * one that already exists. All of them reach ViewDataBinding with R.layout.food_activity_record,
 * and the final fields are fixed once in the constructor.
 */
package com.solretro.ailink.modulefoodtemp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulefoodtemp.R;

/**
 * Binding for food_activity_record: the cooking history.
 */
public abstract class FoodActivityRecordBinding extends ViewDataBinding {
  /**
   * Both consHasData and consNoData are held at once; the binding itself never sets which of them
   * is shown.
   */
  @NonNull
  public final ConstraintLayout consHasData;

  @NonNull
  public final ConstraintLayout consNoData;

  @NonNull
  public final ConstraintLayout consTop;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvRecord;

  /**
   * Takes the views in declaration order. Because three parameters are ConstraintLayouts, a mix-up
   * among consHasData, consNoData and consTop would compile silently.
   */
  protected FoodActivityRecordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout consHasData,
      ConstraintLayout consNoData,
      ConstraintLayout consTop,
      ImageView ivBack,
      RecyclerView rvRecord) {
    super(_bindingComponent, _root, _localFieldCount);
    this.consHasData = consHasData;
    this.consNoData = consNoData;
    this.consTop = consTop;
    this.ivBack = ivBack;
    this.rvRecord = rvRecord;
  }

  /**
   * Uses the default component. parent gives layout parameters, and attachToParent decides whether
   * the root is also added to parent.
   */
  @NonNull
  public static FoodActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FoodActivityRecordBinding>inflateInternal(inflater, R.layout.food_activity_record, parent, attachToParent, component);
  }

  /**
   * Inflates detached, with no parent, so the caller must add the root to a container itself.
   */
  @NonNull
  public static FoodActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FoodActivityRecordBinding>inflateInternal(inflater, R.layout.food_activity_record, null, false, component);
  }

  /**
   * Wraps an existing food_activity_record tree with the default component.
   */
  public static FoodActivityRecordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FoodActivityRecordBinding bind(@NonNull View view, @Nullable Object component) {
    // The general result of the base bind is narrowed to this type.
    return (FoodActivityRecordBinding)bind(component, view, R.layout.food_activity_record);
  }
}
