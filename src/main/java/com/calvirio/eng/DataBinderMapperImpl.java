/*
 * Data-binding mapper for the app module. Its layout table and tag-requirement table are both
 * empty, so every getDataBinder call returns null and getLayoutId returns 0 for any tag.
 * convertBrIdToString resolves the 23 binding ids 0 to 22 to property names. collectDependencies
 * returns the mappers of the data-binding base adapters library and the image picker library.
 */
package com.calvirio.eng;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Created empty, so get returns the default 0 for every layout id and the tag check below never
   * fires.
   */
  private static final SparseIntArray viewTagRequirements = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get yields 0 for an absent key, and 0 skips the tag check.
    int localizedLayoutId = viewTagRequirements.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, which avoids an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = viewTagRequirements.get(layoutId);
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
    // Ids 0 to 22 map to names, for example 1 gives "album" and 22 gives "uri"; any other id
    // returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new gun0912.tedimagepicker.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Id 0 is the "_all" entry. Ids 1 to 22 are in alphabetical order of property name.
     */
    static final SparseArray<String> sKeys = new SparseArray(23);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "album");
      sKeys.put(2, "background");
      sKeys.put(3, "buttonBackground");
      sKeys.put(4, "buttonDrawableOnly");
      sKeys.put(5, "buttonGravity");
      sKeys.put(6, "buttonText");
      sKeys.put(7, "buttonTextColor");
      sKeys.put(8, "imageCountFormat");
      sKeys.put(9, "isAlbumOpened");
      sKeys.put(10, "isOpened");
      sKeys.put(11, "isSelected");
      sKeys.put(12, "items");
      sKeys.put(13, "media");
      sKeys.put(14, "mediaCountText");
      sKeys.put(15, "selectType");
      sKeys.put(16, "selectedAlbum");
      sKeys.put(17, "selectedNumber");
      sKeys.put(18, "showButton");
      sKeys.put(19, "showZoom");
      sKeys.put(20, "text");
      sKeys.put(21, "textColor");
      sKeys.put(22, "uri");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Empty map, so getLayoutId cannot find any tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap(0);
  }
}
