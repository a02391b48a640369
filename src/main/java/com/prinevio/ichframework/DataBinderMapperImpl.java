/*
 * Finds the data-binding class for each of this module's layouts. getDataBinder turns an R.layout
 * id into a local code through INTERNAL_LAYOUT_ID_LOOKUP, then picks the binding class by the
 * exact tag string on the root view; that tag also tells the default and sw600dp variants apart.
 * getLayoutId goes the other way, from such a tag to the R.layout id, and convertBrIdToString
 * turns a BR variable id into its name. Layouts it does not know give null or 0, and
 * collectDependencies adds the base-adapters mapper as a further mapper.
 */
package com.prinevio.ichframework;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prinevio.ichframework.databinding.MsgChatTemplateFragmentBindingImpl;
import com.prinevio.ichframework.databinding.MsgChatTemplateLayoutMainBindingImpl;
import com.prinevio.ichframework.databinding.MsgChatTemplateRowBindingImpl;
import com.prinevio.ichframework.databinding.PocCareplanGoalRowBindingImpl;
import com.prinevio.ichframework.databinding.PocCareplanGoalRowBindingSw600dpImpl;
import com.prinevio.ichframework.databinding.PocCareplanProblemRowBindingImpl;
import com.prinevio.ichframework.databinding.PocCareplanProblemRowBindingSw600dpImpl;
import com.prinevio.ichframework.databinding.PocCareplanRowNewBindingImpl;
import com.prinevio.ichframework.databinding.PocCareplanRowNewBindingSw600dpImpl;
import com.prinevio.ichframework.databinding.PocCareplanTitleViewRowNewBindingImpl;
import com.prinevio.ichframework.databinding.PocDiagnosisRowBindingImpl;
import com.prinevio.ichframework.databinding.PocGoalTitleRowBindingImpl;
import com.prinevio.ichframework.databinding.PocProblemGoalRowBindingImpl;
import com.prinevio.ichframework.databinding.PocProblemRowBindingImpl;
import com.prinevio.ichframework.databinding.PocTaskRowBindingImpl;
import com.prinevio.ichframework.databinding.PocTaskRowBindingSw600dpImpl;
import com.prinevio.ichframework.databinding.PocTaskTemplateRowBindingImpl;
import com.prinevio.ichframework.databinding.PocTitleViewRowBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1, not 0, because SparseIntArray.get returns 0 for a missing key and
   * getDataBinder treats a code of 0 as an unknown layout.
   */
  private static final int LAYOUT_MSGCHATTEMPLATEFRAGMENT = 1;

  private static final int LAYOUT_MSGCHATTEMPLATELAYOUTMAIN = 2;

  private static final int LAYOUT_MSGCHATTEMPLATEROW = 3;

  private static final int LAYOUT_POCCAREPLANGOALROW = 4;

  private static final int LAYOUT_POCCAREPLANPROBLEMROW = 5;

  private static final int LAYOUT_POCCAREPLANROWNEW = 6;

  private static final int LAYOUT_POCCAREPLANTITLEVIEWROWNEW = 7;

  private static final int LAYOUT_POCDIAGNOSISROW = 8;

  private static final int LAYOUT_POCGOALTITLEROW = 9;

  private static final int LAYOUT_POCPROBLEMGOALROW = 10;

  private static final int LAYOUT_POCPROBLEMROW = 11;

  private static final int LAYOUT_POCTASKROW = 12;

  private static final int LAYOUT_POCTASKTEMPLATEROW = 13;

  private static final int LAYOUT_POCTITLEVIEWROW = 14;

  /**
   * Keyed by R.layout id, with the local codes above as values; its capacity of 14 matches the 14
   * layouts put in below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.msg_chat_template_fragment, LAYOUT_MSGCHATTEMPLATEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.msg_chat_template_layout_main, LAYOUT_MSGCHATTEMPLATELAYOUTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.msg_chat_template_row, LAYOUT_MSGCHATTEMPLATEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_careplan_goal_row, LAYOUT_POCCAREPLANGOALROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_careplan_problem_row, LAYOUT_POCCAREPLANPROBLEMROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_careplan_row_new, LAYOUT_POCCAREPLANROWNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_careplan_title_view_row_new, LAYOUT_POCCAREPLANTITLEVIEWROWNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_diagnosis_row, LAYOUT_POCDIAGNOSISROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_goal_title_row, LAYOUT_POCGOALTITLEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_problem_goal_row, LAYOUT_POCPROBLEMGOALROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_problem_row, LAYOUT_POCPROBLEMROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_task_row, LAYOUT_POCTASKROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_task_template_row, LAYOUT_POCTASKTEMPLATEROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.poc_title_view_row, LAYOUT_POCTITLEVIEWROW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.poc_task_row maps to 12 and reaches the task-row case. An id that was
    // never put in reads as 0, skips the whole block and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag names the layout it was inflated from, including its resource folder.
      // A view with no tag cannot be matched, so this throws rather than returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MSGCHATTEMPLATEFRAGMENT: {
          if ("layout/msg_chat_template_fragment_0".equals(tag)) {
            return new MsgChatTemplateFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for msg_chat_template_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MSGCHATTEMPLATELAYOUTMAIN: {
          if ("layout/msg_chat_template_layout_main_0".equals(tag)) {
            return new MsgChatTemplateLayoutMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for msg_chat_template_layout_main is invalid. Received: " + tag);
        }
        case  LAYOUT_MSGCHATTEMPLATEROW: {
          if ("layout/msg_chat_template_row_0".equals(tag)) {
            return new MsgChatTemplateRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for msg_chat_template_row is invalid. Received: " + tag);
        }
        // Layouts with an sw600dp variant accept either tag and build the matching binding class.
        // Tags are compared exactly, so the order of the two checks makes no difference. A tag
        // that matches neither throws IllegalArgumentException, which includes the tag received.
        case  LAYOUT_POCCAREPLANGOALROW: {
          if ("layout-sw600dp/poc_careplan_goal_row_0".equals(tag)) {
            return new PocCareplanGoalRowBindingSw600dpImpl(component, view);
          }
          if ("layout/poc_careplan_goal_row_0".equals(tag)) {
            return new PocCareplanGoalRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_careplan_goal_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCCAREPLANPROBLEMROW: {
          if ("layout-sw600dp/poc_careplan_problem_row_0".equals(tag)) {
            return new PocCareplanProblemRowBindingSw600dpImpl(component, view);
          }
          if ("layout/poc_careplan_problem_row_0".equals(tag)) {
            return new PocCareplanProblemRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_careplan_problem_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCCAREPLANROWNEW: {
          if ("layout/poc_careplan_row_new_0".equals(tag)) {
            return new PocCareplanRowNewBindingImpl(component, view);
          }
          if ("layout-sw600dp/poc_careplan_row_new_0".equals(tag)) {
            return new PocCareplanRowNewBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_careplan_row_new is invalid. Received: " + tag);
        }
        case  LAYOUT_POCCAREPLANTITLEVIEWROWNEW: {
          if ("layout/poc_careplan_title_view_row_new_0".equals(tag)) {
            return new PocCareplanTitleViewRowNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_careplan_title_view_row_new is invalid. Received: " + tag);
        }
        case  LAYOUT_POCDIAGNOSISROW: {
          if ("layout/poc_diagnosis_row_0".equals(tag)) {
            return new PocDiagnosisRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_diagnosis_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCGOALTITLEROW: {
          if ("layout/poc_goal_title_row_0".equals(tag)) {
            return new PocGoalTitleRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_goal_title_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCPROBLEMGOALROW: {
          if ("layout/poc_problem_goal_row_0".equals(tag)) {
            return new PocProblemGoalRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_problem_goal_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCPROBLEMROW: {
          if ("layout/poc_problem_row_0".equals(tag)) {
            return new PocProblemRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_problem_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCTASKROW: {
          if ("layout-sw600dp/poc_task_row_0".equals(tag)) {
            return new PocTaskRowBindingSw600dpImpl(component, view);
          }
          if ("layout/poc_task_row_0".equals(tag)) {
            return new PocTaskRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_task_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCTASKTEMPLATEROW: {
          if ("layout/poc_task_template_row_0".equals(tag)) {
            return new PocTaskTemplateRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_task_template_row is invalid. Received: " + tag);
        }
        case  LAYOUT_POCTITLEVIEWROW: {
          if ("layout/poc_title_view_row_0".equals(tag)) {
            return new PocTitleViewRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for poc_title_view_row is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP, since each of its 14
    // codes has a case that either returns or throws.
    return null;
  }

  /**
   * For layouts whose root is several views; only the tag on views[0] is checked. A null or empty
   * array returns null at once.
   */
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
      // No case is listed, so every known layout falls through to null after the tag check; only a
      // missing tag on views[0] throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverses the tag lookup: "layout/poc_task_row_0" and "layout-sw600dp/poc_task_row_0" both give
   * R.layout.poc_task_row. A null or unknown tag gives 0, the same value that means no match in
   * INTERNAL_LAYOUT_ID_LOOKUP.
   */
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
    // Ids absent from InnerBrLookup come back as null, because SparseArray.get returns null for a
    // missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds only the androidx base-adapters mapper, so bindings it knows can also be
    // found alongside this module's.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class, so the table is built only when convertBrIdToString first uses it. Ids
   * 0 to 14 and their names match the constants in BR.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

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
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Holds 18 tags for 14 layouts: the four layouts with sw600dp variants have two tags each, and
     * both tags map to the same layout id. Like InnerBrLookup, it is built on first use, here by
     * getLayoutId.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      sKeys.put("layout/msg_chat_template_fragment_0", com.prinevio.ichframework.R.layout.msg_chat_template_fragment);
      sKeys.put("layout/msg_chat_template_layout_main_0", com.prinevio.ichframework.R.layout.msg_chat_template_layout_main);
      sKeys.put("layout/msg_chat_template_row_0", com.prinevio.ichframework.R.layout.msg_chat_template_row);
      sKeys.put("layout-sw600dp/poc_careplan_goal_row_0", com.prinevio.ichframework.R.layout.poc_careplan_goal_row);
      sKeys.put("layout/poc_careplan_goal_row_0", com.prinevio.ichframework.R.layout.poc_careplan_goal_row);
      sKeys.put("layout-sw600dp/poc_careplan_problem_row_0", com.prinevio.ichframework.R.layout.poc_careplan_problem_row);
      sKeys.put("layout/poc_careplan_problem_row_0", com.prinevio.ichframework.R.layout.poc_careplan_problem_row);
      sKeys.put("layout/poc_careplan_row_new_0", com.prinevio.ichframework.R.layout.poc_careplan_row_new);
      sKeys.put("layout-sw600dp/poc_careplan_row_new_0", com.prinevio.ichframework.R.layout.poc_careplan_row_new);
      sKeys.put("layout/poc_careplan_title_view_row_new_0", com.prinevio.ichframework.R.layout.poc_careplan_title_view_row_new);
      sKeys.put("layout/poc_diagnosis_row_0", com.prinevio.ichframework.R.layout.poc_diagnosis_row);
      sKeys.put("layout/poc_goal_title_row_0", com.prinevio.ichframework.R.layout.poc_goal_title_row);
      sKeys.put("layout/poc_problem_goal_row_0", com.prinevio.ichframework.R.layout.poc_problem_goal_row);
      sKeys.put("layout/poc_problem_row_0", com.prinevio.ichframework.R.layout.poc_problem_row);
      sKeys.put("layout-sw600dp/poc_task_row_0", com.prinevio.ichframework.R.layout.poc_task_row);
      sKeys.put("layout/poc_task_row_0", com.prinevio.ichframework.R.layout.poc_task_row);
      sKeys.put("layout/poc_task_template_row_0", com.prinevio.ichframework.R.layout.poc_task_template_row);
      sKeys.put("layout/poc_title_view_row_0", com.prinevio.ichframework.R.layout.poc_title_view_row);
    }
  }
}
