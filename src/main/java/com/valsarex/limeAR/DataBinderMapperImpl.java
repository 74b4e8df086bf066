/*
 * Maps inflated views to generated binding classes for the two layouts that use data binding,
 * activity_text and content_text. A layout resource id is first turned into a local constant
 * through a lookup table. The root view's tag is then checked against the expected tag string
 * before the matching binding is built. Reverse tables turn a tag back into a layout id and a
 * property id back into its name. collectDependencies adds the base adapters mapper so that its
 * bindings are consulted too.
 */
package com.valsarex.limeAR;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.valsarex.limeAR.databinding.ActivityTextBindingImpl;
import com.valsarex.limeAR.databinding.ContentTextBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYTEXT = 1;

  private static final int LAYOUT_CONTENTTEXT = 2;

  /**
   * Keys are R.layout ids and values are the local constants above. SparseIntArray.get yields 0
   * for an unknown id, which is why the constants start at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valsarex.limeAR.R.layout.activity_text, LAYOUT_ACTIVITYTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.valsarex.limeAR.R.layout.content_text, LAYOUT_CONTENTTEXT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A value of 0 means the layout is not one of these two, so null is returned.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is the only marker of which layout produced the view; without it no binding can be
      // matched, so this fails loudly.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYTEXT: {
          // Only the "_0" tag is accepted. Any other tag on a known layout throws rather than
          // building a binding over the wrong view tree.
          if ("layout/activity_text_0".equals(tag)) {
            return new ActivityTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_text is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTTEXT: {
          if ("layout/content_text_0".equals(tag)) {
            return new ContentTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_text is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array gives null. For known layouts the first view's tag is still checked,
    // but every path here ends in null or an exception.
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
    // Null and unknown tags both map to 0, the same "not found" value the lookup table above uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids not in the table, such as 5.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The JVM initializes nested holder classes on first access only, so these tables are built when
   * a reverse lookup is first made.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "textRes");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_text_0", com.valsarex.limeAR.R.layout.activity_text);
      sKeys.put("layout/content_text_0", com.valsarex.limeAR.R.layout.content_text);
    }
  }
}
