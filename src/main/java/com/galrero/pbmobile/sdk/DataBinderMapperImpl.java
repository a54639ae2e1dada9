/*
 * Data-binding mapper for this module that resolves no layouts itself. Its layout tables are
 * empty, so binding lookups end in null or 0. It still names the binding-variable ids and gives
 * the framework three other mappers to search in turn. The variable-name table and the layout
 * table are static and shared by every instance.
 */
package com.galrero.pbmobile.sdk;

import android.databinding.DataBinderMapper;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends android.databinding.DataBinderMapper {
  public static final SparseIntArray INNER_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray.get yields 0 for a missing key, and nothing in this class adds entries, so
    // the tag check is skipped and the method ends with null.
    int localizedLayoutId = com.galrero.pbmobile.sdk.DataBinderMapperImpl.INNER_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
  @Override
  public ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty view array returns null before views[0] is read, which would otherwise
    // throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = com.galrero.pbmobile.sdk.DataBinderMapperImpl.INNER_LAYOUT_ID_LOOKUP.get(layoutId);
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
    // Unknown tags also map to 0; the unboxing on return runs only after the null test.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }
  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 13, the keys filled in below.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A fresh list and fresh mapper instances are built on every call; the capacity of 3 matches
    // the three entries added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.pbmobile.thirdpartydependencies.DataBinderMapperImpl());
    result.add(new com.galrero.pbmobile.DataBinderMapperImpl());
    return result;
  }
  public static class InnerBrLookup {
    /**
     * Indexes are the binding-variable ids: convertBrIdToString(8) gives "presenter" and 1 gives
     * "Presenter", so those two names differ only by case.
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
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
