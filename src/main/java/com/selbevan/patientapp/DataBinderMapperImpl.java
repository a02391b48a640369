package com.selbevan.patientapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selbevan.patientapp.databinding.CignaVitalItemBindingImpl;
import com.selbevan.patientapp.databinding.DashboardYourFoucusItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps layout resource ids and root-view tags of the patient app to their generated binding
 * classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_CIGNAVITALITEM = 1;

  private static final int LAYOUT_DASHBOARDYOURFOUCUSITEM = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cigna_vital_item, LAYOUT_CIGNAVITALITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dashboard_your_foucus_item, LAYOUT_DASHBOARDYOURFOUCUSITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CIGNAVITALITEM: {
          if ("layout/cigna_vital_item_0".equals(tag)) {
            return new CignaVitalItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cigna_vital_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DASHBOARDYOURFOUCUSITEM: {
          if ("layout/dashboard_your_foucus_item_0".equals(tag)) {
            return new DashboardYourFoucusItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dashboard_your_foucus_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.prinevio.ichframework.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(16);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "goalData");
      sKeys.put(3, "heading");
      sKeys.put(4, "itemClickListener");
      sKeys.put(5, "msgChatTemplateViewModel");
      sKeys.put(6, "msgTemplateAdapter");
      sKeys.put(7, "msgTemplateObj");
      sKeys.put(8, "pocTaskData");
      sKeys.put(9, "problem");
      sKeys.put(10, "problemData");
      sKeys.put(11, "selected");
      sKeys.put(12, "showAdd");
      sKeys.put(13, "taskData");
      sKeys.put(14, "titleWithCount");
      sKeys.put(15, "vitalData");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/cigna_vital_item_0", com.selbevan.patientapp.R.layout.cigna_vital_item);
      sKeys.put("layout/dashboard_your_foucus_item_0", com.selbevan.patientapp.R.layout.dashboard_your_foucus_item);
    }
  }
}
