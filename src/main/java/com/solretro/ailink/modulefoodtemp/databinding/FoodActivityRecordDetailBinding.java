/*
 * Gives typed access to the sixteen identified views of food_activity_record_detail, including one
 * widget of the module's own FoodRecordView class. The static inflate overloads create the layout,
 * and bind attaches to an existing root. Each path hands the layout id
 * R.layout.food_activity_record_detail to ViewDataBinding and returns the binding cast to this
 * type. The fields are final, so the view references never change after construction.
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

import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.widget.FoodRecordView;

/**
 * Binding for food_activity_record_detail: one cook: its summary and its curve.
 */
public abstract class FoodActivityRecordDetailBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout consTop;

  /**
   * Declared as FoodRecordView, so the view with id food_record_view must be of that class or a
   * subclass, or the cast in the implementing constructor throws ClassCastException.
   */
  @NonNull
  public final FoodRecordView foodRecordView;

  @NonNull
  public final ImageView ivAmbient;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivType;

  /**
   * Eleven of the fields are TextViews. Their order in the constructor is the only thing tying
   * each one to its id, so a swap among them would not be caught by the compiler.
   */
  @NonNull
  public final TextView tvAmbient;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvInternal;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvTargetTitle;

  @NonNull
  public final TextView tvTargetUnit;

  @NonNull
  public final TextView tvTargetValue;

  @NonNull
  public final TextView tvTimeValue;

  @NonNull
  public final TextView tvTypeDegree;

  @NonNull
  public final TextView tvTypeName;

  /**
   * Arguments are stored in declaration order; _localFieldCount is passed straight to the base
   * class.
   */
  protected FoodActivityRecordDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout consTop,
      FoodRecordView foodRecordView,
      ImageView ivAmbient,
      ImageView ivBack,
      ImageView ivType,
      TextView tvAmbient,
      TextView tvEndTime,
      TextView tvId,
      TextView tvInternal,
      TextView tvStartTime,
      TextView tvTargetTitle,
      TextView tvTargetUnit,
      TextView tvTargetValue,
      TextView tvTimeValue,
      TextView tvTypeDegree,
      TextView tvTypeName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.consTop = consTop;
    this.foodRecordView = foodRecordView;
    this.ivAmbient = ivAmbient;
    this.ivBack = ivBack;
    this.ivType = ivType;
    this.tvAmbient = tvAmbient;
    this.tvEndTime = tvEndTime;
    this.tvId = tvId;
    this.tvInternal = tvInternal;
    this.tvStartTime = tvStartTime;
    this.tvTargetTitle = tvTargetTitle;
    this.tvTargetUnit = tvTargetUnit;
    this.tvTargetValue = tvTargetValue;
    this.tvTimeValue = tvTimeValue;
    this.tvTypeDegree = tvTypeDegree;
    this.tvTypeName = tvTypeName;
  }

  /**
   * Uses the default component. parent provides layout parameters, and attachToParent controls
   * whether the root is added to parent.
   */
  @NonNull
  public static FoodActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets the caller supply a component in place of the default one.
   */
  @NonNull
  @Deprecated
  public static FoodActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FoodActivityRecordDetailBinding>inflateInternal(inflater, R.layout.food_activity_record_detail, parent, attachToParent, component);
  }

  /**
   * Inflates with a null parent and no attachment.
   */
  @NonNull
  public static FoodActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FoodActivityRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FoodActivityRecordDetailBinding>inflateInternal(inflater, R.layout.food_activity_record_detail, null, false, component);
  }

  /**
   * Binds to a tree already inflated from food_activity_record_detail, using the default
   * component.
   */
  public static FoodActivityRecordDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FoodActivityRecordDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the general binding from the base bind to this type.
    return (FoodActivityRecordDetailBinding)bind(component, view, R.layout.food_activity_record_detail);
  }
}
