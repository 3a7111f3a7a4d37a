/*
 * Maps this module's layout resource ids to the binding classes that wrap their inflated views,
 * and maps view tags back to layout ids, for Android data binding. getDataBinder turns a resource
 * id into a small index through layoutIdMap, checks the root view's tag against the one expected
 * for that layout, and constructs the matching binding. getLayoutId goes the other way through
 * LayoutTagMap. Layouts this module does not know give null or 0, and collectDependencies names
 * the other mappers that cover them.
 */
package com.tormemex.reportitee.admin;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.tormemex.reportitee.admin.databinding.CheckBoxRowBinding;
import com.tormemex.reportitee.admin.databinding.CodecItemBinding;
import com.tormemex.reportitee.admin.databinding.CodecSettingsBinding;
import com.tormemex.reportitee.admin.databinding.CustomTagBinding;
import com.tormemex.reportitee.admin.databinding.CustomTagBindingImpl;
import com.tormemex.reportitee.admin.databinding.EditableTextSettingBinding;
import com.tormemex.reportitee.admin.databinding.EndpointBinding;
import com.tormemex.reportitee.admin.databinding.FrameTextBinding;
import com.tormemex.reportitee.admin.databinding.ListBindingImpl;
import com.tormemex.reportitee.admin.databinding.ListsBinding;
import com.tormemex.reportitee.admin.databinding.LogoSettingBinding;
import com.tormemex.reportitee.admin.databinding.LoginFormBindingImpl;
import com.tormemex.reportitee.admin.databinding.MacAddressBindingImpl;
import com.tormemex.reportitee.admin.databinding.PasswordFormBinding;
import com.tormemex.reportitee.admin.databinding.PortEncryptionBinding;
import com.tormemex.reportitee.admin.databinding.SettingsButtonsBinding;
import com.tormemex.reportitee.admin.databinding.SettingsGroupBinding;
import com.tormemex.reportitee.admin.databinding.ShareSettingsBinding;
import com.tormemex.reportitee.admin.databinding.SipSettingsBinding;
import com.tormemex.reportitee.admin.databinding.SpinnerItemBinding;
import com.tormemex.reportitee.admin.databinding.UserNameBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//region DataBinderMapperImpl
public class DataBinderMapperImpl extends DataBinderMapper {
  //region DataBinderMapperImpl
  private static final SparseIntArray layoutIdMap = new SparseIntArray(21);

  static {
    // Maps each resource id to a case index from 1 to 21, and each index must match a switch case
    // in getDataBinder. Index 0 is kept free because SparseIntArray.get returns 0 for a missing
    // key, which here means the layout is not one of this module's. The capacity of 21 equals the
    // number of entries.
    layoutIdMap.put(R.layout.add_codec_fragment, 1);
    layoutIdMap.put(R.layout.admin_list_with_default_fragment, 2);
    layoutIdMap.put(R.layout.admin_password_form, 3);
    layoutIdMap.put(R.layout.advanced_sharing_form, 4);
    layoutIdMap.put(R.layout.burli_share_options, 5);
    layoutIdMap.put(R.layout.codec_type_cell, 6);
    layoutIdMap.put(R.layout.default_contact_fragment, 7);
    layoutIdMap.put(R.layout.edit_codec_form, 8);
    layoutIdMap.put(R.layout.edit_g3_codec_form, 9);
    layoutIdMap.put(R.layout.edit_share_form, 10);
    layoutIdMap.put(R.layout.editable_text_setting, 11);
    layoutIdMap.put(R.layout.logo_fragment, 12);
    layoutIdMap.put(R.layout.logo_setting, 13);
    layoutIdMap.put(R.layout.logon_dialog, 14);
    layoutIdMap.put(R.layout.netia_share_options, 15);
    layoutIdMap.put(R.layout.new_user_form, 16);
    layoutIdMap.put(R.layout.on_off_setting, 17);
    layoutIdMap.put(R.layout.section_header, 18);
    layoutIdMap.put(R.layout.settings_screen, 19);
    layoutIdMap.put(R.layout.sip_answer_whitelist_blacklist, 20);
    // Adding a layout takes three steps: a new index here, a new case in getDataBinder and a new
    // tag entry in LayoutTagMap. If any step is left out, lookups for that layout return null or
    // 0.
    layoutIdMap.put(R.layout.spinner_setting_with_full_width, 21);
  }

  /**
   * Lists further mappers for the base adapters library and the com.tormemex.reportit.es module,
   * so the data binding framework can also resolve layouts that are not registered here.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.tormemex.reportit.es.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns null for an unknown layout id. It throws when the view has no tag, or has a tag other
   * than the layout's expected one. Otherwise it builds a new binding over the view with the given
   * component.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id from another module gives 0 and falls through to the null return; a known id gives its
    // index, for example 14 for R.layout.logon_dialog.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view with no tag cannot be matched against any case, so it fails here before the switch
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag, the layout name written as layout/<name>_0, and maps it
      // to one fixed binding class. This switch is the only place that pairs a layout with its
      // class.
      switch(localizedLayoutId) {
        case  1: {
          // Example: a view from add_codec_fragment with the tag layout/add_codec_fragment_0 gets
          // a MacAddressBindingImpl; the same view with any other tag throws on the next line.
          if ("layout/add_codec_fragment_0".equals(tag)) {
            return new MacAddressBindingImpl(component, view);
          }
          // The message names both the layout and the tag received, which shows where a layout's
          // tag and this table differ.
          throw new IllegalArgumentException("The tag for add_codec_fragment is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/admin_list_with_default_fragment_0".equals(tag)) {
            return new ListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for admin_list_with_default_fragment is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/admin_password_form_0".equals(tag)) {
            return new PasswordFormBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for admin_password_form is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/advanced_sharing_form_0".equals(tag)) {
            return new PortEncryptionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for advanced_sharing_form is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/burli_share_options_0".equals(tag)) {
            return new CustomTagBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for burli_share_options is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/codec_type_cell_0".equals(tag)) {
            return new CodecItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for codec_type_cell is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/default_contact_fragment_0".equals(tag)) {
            return new SipSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for default_contact_fragment is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/edit_codec_form_0".equals(tag)) {
            return new EndpointBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_codec_form is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/edit_g3_codec_form_0".equals(tag)) {
            return new CodecSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_g3_codec_form is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/edit_share_form_0".equals(tag)) {
            return new ShareSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_share_form is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/editable_text_setting_0".equals(tag)) {
            return new EditableTextSettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for editable_text_setting is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/logo_fragment_0".equals(tag)) {
            return new SettingsGroupBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for logo_fragment is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/logo_setting_0".equals(tag)) {
            return new LogoSettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for logo_setting is invalid. Received: " + tag);
        }
        case  14: {
          // Trace: R.layout.logon_dialog maps to 14, the tag layout/logon_dialog_0 matches, and a
          // new LoginFormBindingImpl is returned.
          if ("layout/logon_dialog_0".equals(tag)) {
            return new LoginFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for logon_dialog is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/netia_share_options_0".equals(tag)) {
            return new CustomTagBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for netia_share_options is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/new_user_form_0".equals(tag)) {
            return new UserNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for new_user_form is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/on_off_setting_0".equals(tag)) {
            return new CheckBoxRowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for on_off_setting is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/section_header_0".equals(tag)) {
            return new FrameTextBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for section_header is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/settings_screen_0".equals(tag)) {
            return new SettingsButtonsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for settings_screen is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/sip_answer_whitelist_blacklist_0".equals(tag)) {
            return new ListsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for sip_answer_whitelist_blacklist is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/spinner_setting_with_full_width_0".equals(tag)) {
            // This is the last of the 21 cases, so a new layout would take index 22, both here and
            // in layoutIdMap.
            return new SpinnerItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for spinner_setting_with_full_width is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from layoutIdMap, because every known index either
    // returns or throws inside its case.
    return null;
  }

  /**
   * Multi-root variant. A null or empty array gives null, and for a known layout only the first
   * view's tag is checked. This method builds no binding for any layout, so it either throws or
   * returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    if(layoutIdMap.get(layoutId) > 0) {
      if(views.length > 0) {
        final Object tag = views[0].getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a view tag to the layout resource id. A null tag, or a tag not in
   * LayoutTagMap, gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    {
      // Unboxes the stored resource id; for example, layout/section_header_0 gives
      // R.layout.section_header.
      final Integer tmpVal = LayoutTagMap.layoutTags.get(tag);
      return tmpVal == null ? 0 : tmpVal;
    }
  }

  /**
   * Returns null for every id, so this mapper gives no names for binding variable ids.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }
  //endregion

  //region LayoutTagMap
  private static class LayoutTagMap {
    /**
     * Kept in a nested class so that, under Java class initialization rules, the table is built
     * the first time getLayoutId uses it rather than when DataBinderMapperImpl loads. Its keys are
     * the exact tags that getDataBinder checks.
     */
    final static HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(21);

    static {
      // Each tag here must be the same string as in the matching getDataBinder case, or
      // getLayoutId and getDataBinder will treat the same view differently.
      layoutTags.put("layout/add_codec_fragment_0", (R.layout.add_codec_fragment));
      layoutTags.put("layout/admin_list_with_default_fragment_0", (R.layout.admin_list_with_default_fragment));
      layoutTags.put("layout/admin_password_form_0", (R.layout.admin_password_form));
      layoutTags.put("layout/advanced_sharing_form_0", (R.layout.advanced_sharing_form));
      layoutTags.put("layout/burli_share_options_0", (R.layout.burli_share_options));
      layoutTags.put("layout/codec_type_cell_0", (R.layout.codec_type_cell));
      layoutTags.put("layout/default_contact_fragment_0", (R.layout.default_contact_fragment));
      layoutTags.put("layout/edit_codec_form_0", (R.layout.edit_codec_form));
      layoutTags.put("layout/edit_g3_codec_form_0", (R.layout.edit_g3_codec_form));
      layoutTags.put("layout/edit_share_form_0", (R.layout.edit_share_form));
      layoutTags.put("layout/editable_text_setting_0", (R.layout.editable_text_setting));
      layoutTags.put("layout/logo_fragment_0", (R.layout.logo_fragment));
      layoutTags.put("layout/logo_setting_0", (R.layout.logo_setting));
      layoutTags.put("layout/logon_dialog_0", (R.layout.logon_dialog));
      layoutTags.put("layout/netia_share_options_0", (R.layout.netia_share_options));
      layoutTags.put("layout/new_user_form_0", (R.layout.new_user_form));
      layoutTags.put("layout/on_off_setting_0", (R.layout.on_off_setting));
      layoutTags.put("layout/section_header_0", (R.layout.section_header));
      layoutTags.put("layout/settings_screen_0", (R.layout.settings_screen));
      layoutTags.put("layout/sip_answer_whitelist_blacklist_0", (R.layout.sip_answer_whitelist_blacklist));
      // This makes 21 entries, matching layoutIdMap and the capacity given above.
      layoutTags.put("layout/spinner_setting_with_full_width_0", (R.layout.spinner_setting_with_full_width));
    }
  }
  //endregion
}
//endregion
