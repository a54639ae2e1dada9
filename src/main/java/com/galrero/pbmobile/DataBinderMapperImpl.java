/*
 * Connects six layout resource ids and their root-view tags to the data-binding classes that bind
 * them, and turns binding-variable ids back into names. getDataBinder first turns a resource id
 * into a local code from 1 to 6 through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's
 * tag against the single tag string expected for that layout before it constructs the matching
 * binding. getLayoutId goes the other way, from tag string to resource id, and convertBrIdToString
 * reads names that mirror the constants in BR. collectDependencies returns two more mappers, for
 * layouts that belong to other modules.
 */
package com.galrero.pbmobile;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.galrero.pbmobile.databinding.PbActivityMyEligibilityBindingImpl;
import com.galrero.pbmobile.databinding.PbEligibilityInadequecyInformDialogBindingImpl;
import com.galrero.pbmobile.databinding.PbEligibilityNormalPromptDialogBindingImpl;
import com.galrero.pbmobile.databinding.PbEligibilityRiskPromptDialogBindingImpl;
import com.galrero.pbmobile.databinding.PbPersonalInfoBindingImpl;
import com.galrero.pbmobile.databinding.PbPersonalInfoVerifyNameIdBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  public static final int LAYOUT_MY_ELIGIBILITY = 1;

  public static final int LAYOUT_INADEQUECY_INFORM_DIALOG = 2;

  public static final int LAYOUT_NORMAL_PROMPT_DIALOG = 3;

  public static final int LAYOUT_RISK_PROMPT_DIALOG = 4;

  public static final int LAYOUT_PERSONAL_INFO = 5;

  public static final int LAYOUT_PERSONALINFOVERIFYNAMEID = 6;

  /**
   * Keys are R.layout ids and values are the local codes 1 to 6. Zero is never used as a code,
   * because SparseIntArray.get returns 0 for a missing key, and getDataBinder treats 0 as "not one
   * of these layouts".
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pb_activity_my_eligibility, LAYOUT_MY_ELIGIBILITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pb_eligibility_inadequecy_inform_dialog, LAYOUT_INADEQUECY_INFORM_DIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pb_eligibility_normal_prompt_dialog, LAYOUT_NORMAL_PROMPT_DIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pb_eligibility_risk_prompt_dialog, LAYOUT_RISK_PROMPT_DIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pb_personal_info, LAYOUT_PERSONAL_INFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pb_personal_info_verify_name_id, LAYOUT_PERSONALINFOVERIFYNAMEID);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.pb_personal_info looks up to 5, so a root tagged
    // "layout/pb_personal_info_0" gets a PbPersonalInfoBindingImpl. A resource id from another
    // module looks up to 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A layout that is known here but whose root has no tag is treated as an error, not as "not
      // mine", so it fails at once instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_MY_ELIGIBILITY: {
          // The tag is compared with String.equals, so a non-String tag or a different suffix such
          // as "_1" reaches the throw below.
          if("layout/pb_activity_my_eligibility_0".equals(tag)) {
            return new PbActivityMyEligibilityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pb_activity_my_eligibility is invalid. Received: " + tag);
        }
        case  LAYOUT_INADEQUECY_INFORM_DIALOG: {
          if("layout/pb_eligibility_inadequecy_inform_dialog_0".equals(tag)) {
            return new PbEligibilityInadequecyInformDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pb_eligibility_inadequecy_inform_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_NORMAL_PROMPT_DIALOG: {
          if("layout/pb_eligibility_normal_prompt_dialog_0".equals(tag)) {
            return new PbEligibilityNormalPromptDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pb_eligibility_normal_prompt_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_RISK_PROMPT_DIALOG: {
          if("layout/pb_eligibility_risk_prompt_dialog_0".equals(tag)) {
            return new PbEligibilityRiskPromptDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pb_eligibility_risk_prompt_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONAL_INFO: {
          if("layout/pb_personal_info_0".equals(tag)) {
            return new PbPersonalInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pb_personal_info is invalid. Received: " + tag);
        }
        case  LAYOUT_PERSONALINFOVERIFYNAMEID: {
          if("layout/pb_personal_info_verify_name_id_0".equals(tag)) {
            return new PbPersonalInfoVerifyNameIdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pb_personal_info_verify_name_id is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper does not own the layout, so a caller can go on to the mappers from
    // collectDependencies.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout this only checks that the first view has a tag. It builds no binding, so
    // the method returns null for every input that does not throw.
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
    // A null tag gives 0, the same value as an unknown tag, instead of failing in the map lookup.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/pb_activity_my_eligibility_0" gives R.layout.pb_activity_my_eligibility.
    // Any other string gets null from the map and is returned as 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get returns null for an id outside 0 to 13, so unknown ids give null rather than
    // throwing.
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Each call creates two new mapper objects. One comes from the library's baseAdapters package
    // and the other from the pbmobile thirdpartydependencies module.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.pbmobile.thirdpartydependencies.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    /**
     * The entries must stay in step with the constants in BR. Each id here maps to the BR field of
     * the same name.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(14);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "Presenter");
      sKeys.put(2, "content");
      sKeys.put(3, "dialogContent");
      sKeys.put(4, "dialogHandler");
      sKeys.put(5, "idcardinfo");
      sKeys.put(6, "img_src");
      sKeys.put(7, "isEditable");
      sKeys.put(8, "presenter");
      sKeys.put(9, "testBtn");
      sKeys.put(10, "testDeadline");
      sKeys.put(11, "testHint");
      sKeys.put(12, "testResult");
      sKeys.put(13, "userinfo");
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * This is the reverse of INTERNAL_LAYOUT_ID_LOOKUP's keys. Each tag string is the same one
     * getDataBinder expects for that layout.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/pb_activity_my_eligibility_0", com.galrero.pbmobile.R.layout.pb_activity_my_eligibility);
      sKeys.put("layout/pb_eligibility_inadequecy_inform_dialog_0", com.galrero.pbmobile.R.layout.pb_eligibility_inadequecy_inform_dialog);
      sKeys.put("layout/pb_eligibility_normal_prompt_dialog_0", com.galrero.pbmobile.R.layout.pb_eligibility_normal_prompt_dialog);
      sKeys.put("layout/pb_eligibility_risk_prompt_dialog_0", com.galrero.pbmobile.R.layout.pb_eligibility_risk_prompt_dialog);
      sKeys.put("layout/pb_personal_info_0", com.galrero.pbmobile.R.layout.pb_personal_info);
      sKeys.put("layout/pb_personal_info_verify_name_id_0", com.galrero.pbmobile.R.layout.pb_personal_info_verify_name_id);
    }
  }
}
