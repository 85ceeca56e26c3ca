/*
 * Turns a layout resource id and its inflated root view into the matching generated binding
 * object, for the thirteen layouts of this module. A layout id is first translated through
 * INTERNAL_LAYOUT_ID_LOOKUP into a small local code. The root view's tag is then compared with the
 * expected tag string before the matching binding class is built. getLayoutId runs the reverse
 * path, from a tag string to the resource id, and convertBrIdToString maps a BR variable id to its
 * name. Layouts not listed here give null or 0, and collectDependencies returns one further
 * mapper, from the data-binding base adapters library.
 */
package com.solretro.ailink.modulefoodtemp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solretro.ailink.modulefoodtemp.databinding.FoodActivityMainBindingImpl;
import com.solretro.ailink.modulefoodtemp.databinding.FoodActivityRecordBindingImpl;
import com.solretro.ailink.modulefoodtemp.databinding.FoodActivityRecordDetailBindingImpl;
import com.solretro.ailink.modulefoodtemp.databinding.FoodActivitySelectBindingImpl;
import com.solretro.ailink.modulefoodtemp.databinding.FoodActivitySettingBindingImpl;
import com.solretro.ailink.modulefoodtemp.databinding.FoodDialogCompleteBindingImpl;
import com.solretro.ailink.modulefoodtemp.databinding.FoodDialogGrillCompleteBindingImpl;
import com.solretro.ailink.modulefoodtemp.databinding.FoodDialogTipsBindingImpl;
import com.solretro.ailink.modulefoodtemp.databinding.FoodItemDegreeBindingImpl;
import com.solretro.ailink.modulefoodtemp.databinding.FoodItemDeviceBindingImpl;
import com.solretro.ailink.modulefoodtemp.databinding.FoodItemRecordBindingImpl;
import com.solretro.ailink.modulefoodtemp.databinding.FoodItemRecordDateBindingImpl;
import com.solretro.ailink.modulefoodtemp.databinding.FoodItemTypeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as a layout that is not listed.
   */
  private static final int LAYOUT_FOODACTIVITYMAIN = 1;

  private static final int LAYOUT_FOODACTIVITYRECORD = 2;

  private static final int LAYOUT_FOODACTIVITYRECORDDETAIL = 3;

  private static final int LAYOUT_FOODACTIVITYSELECT = 4;

  private static final int LAYOUT_FOODACTIVITYSETTING = 5;

  private static final int LAYOUT_FOODDIALOGCOMPLETE = 6;

  private static final int LAYOUT_FOODDIALOGGRILLCOMPLETE = 7;

  private static final int LAYOUT_FOODDIALOGTIPS = 8;

  private static final int LAYOUT_FOODITEMDEGREE = 9;

  private static final int LAYOUT_FOODITEMDEVICE = 10;

  private static final int LAYOUT_FOODITEMRECORD = 11;

  private static final int LAYOUT_FOODITEMRECORDDATE = 12;

  private static final int LAYOUT_FOODITEMTYPE = 13;

  /**
   * Maps each R.layout id to its local code; the capacity of 13 holds every entry below without
   * growing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(13);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.food_activity_main, LAYOUT_FOODACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.food_activity_record, LAYOUT_FOODACTIVITYRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.food_activity_record_detail, LAYOUT_FOODACTIVITYRECORDDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.food_activity_select, LAYOUT_FOODACTIVITYSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.food_activity_setting, LAYOUT_FOODACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.food_dialog_complete, LAYOUT_FOODDIALOGCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.food_dialog_grill_complete, LAYOUT_FOODDIALOGGRILLCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.food_dialog_tips, LAYOUT_FOODDIALOGTIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.food_item_degree, LAYOUT_FOODITEMDEGREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.food_item_device, LAYOUT_FOODITEMDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.food_item_record, LAYOUT_FOODITEMRECORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.food_item_record_date, LAYOUT_FOODITEMRECORDDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.food_item_type, LAYOUT_FOODITEMTYPE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not in the table reads as 0 here, so the whole switch is skipped and the method
    // returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the root view's tag is checked, and a known layout whose root has no tag throws
      // instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FOODACTIVITYMAIN: {
          // The tag must equal this exact string, including the _0 suffix; any other tag on a
          // food_activity_main view throws below rather than falling through.
          if ("layout/food_activity_main_0".equals(tag)) {
            return new FoodActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for food_activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_FOODACTIVITYRECORD: {
          if ("layout/food_activity_record_0".equals(tag)) {
            return new FoodActivityRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for food_activity_record is invalid. Received: " + tag);
        }
        case  LAYOUT_FOODACTIVITYRECORDDETAIL: {
          if ("layout/food_activity_record_detail_0".equals(tag)) {
            return new FoodActivityRecordDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for food_activity_record_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FOODACTIVITYSELECT: {
          if ("layout/food_activity_select_0".equals(tag)) {
            return new FoodActivitySelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for food_activity_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FOODACTIVITYSETTING: {
          if ("layout/food_activity_setting_0".equals(tag)) {
            return new FoodActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for food_activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FOODDIALOGCOMPLETE: {
          if ("layout/food_dialog_complete_0".equals(tag)) {
            return new FoodDialogCompleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for food_dialog_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_FOODDIALOGGRILLCOMPLETE: {
          if ("layout/food_dialog_grill_complete_0".equals(tag)) {
            return new FoodDialogGrillCompleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for food_dialog_grill_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_FOODDIALOGTIPS: {
          if ("layout/food_dialog_tips_0".equals(tag)) {
            return new FoodDialogTipsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for food_dialog_tips is invalid. Received: " + tag);
        }
        case  LAYOUT_FOODITEMDEGREE: {
          if ("layout/food_item_degree_0".equals(tag)) {
            return new FoodItemDegreeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for food_item_degree is invalid. Received: " + tag);
        }
        case  LAYOUT_FOODITEMDEVICE: {
          if ("layout/food_item_device_0".equals(tag)) {
            return new FoodItemDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for food_item_device is invalid. Received: " + tag);
        }
        case  LAYOUT_FOODITEMRECORD: {
          if ("layout/food_item_record_0".equals(tag)) {
            return new FoodItemRecordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for food_item_record is invalid. Received: " + tag);
        }
        case  LAYOUT_FOODITEMRECORDDATE: {
          if ("layout/food_item_record_date_0".equals(tag)) {
            return new FoodItemRecordDateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for food_item_record_date is invalid. Received: " + tag);
        }
        case  LAYOUT_FOODITEMTYPE: {
          if ("layout/food_item_type_0".equals(tag)) {
            return new FoodItemTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for food_item_type is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not one of this module's layouts, since every case above
    // either returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so for a known layout whose first view is tagged the method falls
      // through to null; an untagged first view still throws above.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value the map gives for an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives 0 here instead of unboxing null into a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for any id outside 0 to 5.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Reverse of BR, from variable id to variable name; as a nested class it is initialised only
   * when convertBrIdToString first reads sKeys.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(1, "FoodDegreeItem");
      sKeys.put(2, "FoodDeviceItem");
      sKeys.put(3, "FoodRecordDateItem");
      sKeys.put(4, "FoodRecordItem");
      sKeys.put(5, "FoodTypeItem");
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag string to layout resource id, the inverse of the tag checks in getDataBinder; initialised
   * on the first getLayoutId call with a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(13);

    static {
      sKeys.put("layout/food_activity_main_0", R.layout.food_activity_main);
      sKeys.put("layout/food_activity_record_0", R.layout.food_activity_record);
      sKeys.put("layout/food_activity_record_detail_0", R.layout.food_activity_record_detail);
      sKeys.put("layout/food_activity_select_0", R.layout.food_activity_select);
      sKeys.put("layout/food_activity_setting_0", R.layout.food_activity_setting);
      sKeys.put("layout/food_dialog_complete_0", R.layout.food_dialog_complete);
      sKeys.put("layout/food_dialog_grill_complete_0", R.layout.food_dialog_grill_complete);
      sKeys.put("layout/food_dialog_tips_0", R.layout.food_dialog_tips);
      sKeys.put("layout/food_item_degree_0", R.layout.food_item_degree);
      sKeys.put("layout/food_item_device_0", R.layout.food_item_device);
      sKeys.put("layout/food_item_record_0", R.layout.food_item_record);
      sKeys.put("layout/food_item_record_date_0", R.layout.food_item_record_date);
      sKeys.put("layout/food_item_type_0", R.layout.food_item_type);
    }
  }
}
