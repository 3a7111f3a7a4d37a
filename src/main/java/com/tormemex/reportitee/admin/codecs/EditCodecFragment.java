/*
 * Edits one codec contact. populateFields copies the contact's type, name, phone number, ports and
 * interfaces into a data-bound form, and saveFields copies the form back into the contact. The
 * primary end point's type code drives the form: codes 2, 5 and 0 map to spinner positions 0, 1
 * and 2, and any other code maps to position 3 with a free-text type field. updateViews shows or
 * hides the custom-type and secondary end point sections to match. The contact comes from saved
 * state or the arguments in onCreate, the form is bound in onCreateView and filled in onStart.
 * Done and state saving both run saveFields first.
 */
package com.tormemex.reportitee.admin.codecs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.model.TiePhoneContact;
import app.model.TiePhoneContactEndPoint;

import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.databinding.AbstractCodecSettingsBinding;
import util.logging.Logger;

/**
 * Fragment for editing a codec contact.
 */
public class EditCodecFragment extends Fragment
{
  /**
   * Set in onAttach and cleared in onDetach; onCreate and onStart rely on it being set.
   */
  private MainMenuActivity activity;
  private TiePhoneContact contact;
  private AbstractCodecSettingsBinding binding;
  /**
   * When true, updateViews forces spinner position 3 and shows the type text field, even for a
   * standard type code.
   */
  private boolean customCodecMode;

  private void populateFields()
  {
    // This requires the contact to have a primary end point.
    int codecType = contact.getPrimaryEndPoint().getType();
    // End point types: 0 = G3g, 5 = telephone line, 2 = IP.
    boolean isStandardCodec = codecType == 0
        || codecType == 5
        || codecType == 2;
    // A code outside 0, 5 and 2, such as 7, switches to custom mode; a standard code leaves the
    // flag as it is.
    if (!isStandardCodec)
    {
      customCodecMode = true;
    }

    // Runs before the listener is installed, so the spinner is first set from the contact's type.
    updateViews();

    binding.codecTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
      {
        // Every pick clears custom mode; only position 3 sets it again.
        customCodecMode = false;

        // Spinner positions 0, 1 and 2 map to type codes 2, 5 and 0; for example, position 1
        // stores 5, and updateViews then shows the secondary sections. Position 3 keeps the
        // current code, which updateViews writes into the custom field.
        switch (position)
        {
          case 0:
            // IP
            contact.getPrimaryEndPoint()
                   .setType(2);
            break;
          case 1:
            // Telephone line
            contact.getPrimaryEndPoint()
                   .setType(5);
            break;
          case 2:
            // G3g
            contact.getPrimaryEndPoint()
                   .setType(0);
            break;
          case 3:
            // Custom mode
            customCodecMode = true;
            break;
        }

        updateViews();

      }

      public void onNothingSelected(AdapterView<?> arg0)
      {
      }
    });

    binding.nameEdit.setText(contact.getCodec()
                                    .getName());
    binding.detailsText.setText(contact.getCodec()
                                       .getDetails());
    binding.phoneNumberEdit.setText(contact.getPhoneNumber());
    binding.udpPortEdit.setText(String.valueOf(contact.getPrimaryEndPoint()
                                                      .getUdpPort()));
    // The hint shows 9000, the value saveFields uses when the field is empty.
    binding.udpPortEdit.setHint(String.valueOf(9000));
    binding.tcpPortEdit.setText(String.valueOf(contact.getPrimaryEndPoint()
                                                      .getTcpPort()));
    binding.tcpPortEdit.setHint(String.valueOf(9002));

    // Secondary end point.
    if (contact.getSecondaryEndPoint() != null)
    {
      binding.secondaryUdpPortEdit.setText(String.valueOf(contact.getSecondaryEndPoint()
                                                                 .getUdpPort()));
      binding.secondaryTcpPortEdit.setText(String.valueOf(contact.getSecondaryEndPoint()
                                                                 .getTcpPort()));
    }
    else
    {
      // With no secondary end point, the fields are prefilled with 9010 and 9012, the same
      // defaults saveFields falls back to.
      binding.secondaryUdpPortEdit.setText(String.valueOf(9010));
      binding.secondaryTcpPortEdit.setText(String.valueOf(9012));
    }
    binding.secondaryUdpPortEdit.setHint(String.valueOf(9010));
    binding.secondaryTcpPortEdit.setHint(String.valueOf(9012));
  }

  public static EditCodecFragment newInstance(TiePhoneContact contact)
  {
    Bundle args = new Bundle();
    // Stored under "CONTACT", the key onCreate reads when there is no saved state.
    args.putSerializable("CONTACT", TiePhoneContact.fromSoapObject(contact.toSoapObject()));

    EditCodecFragment fragment = new EditCodecFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /** Set the edit fields from the UI. */
  private void saveFields()
  {
    // Name
    if (binding.nameEdit.length() != 0)
    {
      // An empty name field leaves the existing name unchanged.
      contact.getCodec()
             .setName(binding.nameEdit.getText()
                                      .toString());
    }

    // Password
    contact.setPassword(null);

    // Phone number
    contact.setPhoneNumber(binding.phoneNumberEdit.getText()
                                                  .toString());

    // Type (codec type)
    int type = binding.codecTypeSpinner.getSelectedItemPosition();
    // Uses the same position-to-code mapping as the spinner listener. Telephone line and G3g also
    // enable the secondary end point.
    switch (type)
    {
      case 0:
        // IP
        contact.getPrimaryEndPoint()
               .setType(2);
        break;
      case 1:
        // Telephone line
        contact.getPrimaryEndPoint()
               .setType(5);
        contact.setSecondaryEndPointEnabled(true);
        break;
      case 2:
        // G3g
        contact.getPrimaryEndPoint()
               .setType(0);
        contact.setSecondaryEndPointEnabled(true);
        break;
      case 3:
        // Other
        if (binding.customTypeEdit.length() > 0)
        {
          // An empty custom field keeps the current code. Non-numeric text makes Integer.valueOf
          // throw NumberFormatException.
          contact.getPrimaryEndPoint()
                 .setType(Integer.valueOf(binding.customTypeEdit.getText()
                                                                .toString()));
        }
        break;
    }

    // UDP port
    int udpPort = 9000;
    // An empty field falls back to 9000; text "9100" gives 9100. The TCP port below works the same
    // way with 9002.
    if (binding.udpPortEdit.getText()
                           .length() > 0)
    {
      udpPort = Integer.valueOf(binding.udpPortEdit.getText()
                                                   .toString());
    }
    contact.setUdpPort(udpPort);

    // TCP port
    int tcpPort = 9002;
    if (binding.tcpPortEdit.length() > 0)
    {
      tcpPort = Integer.valueOf(binding.tcpPortEdit.getText()
                                                   .toString());
    }
    contact.setTcpPort(tcpPort);

    // The ports are written both on the contact and on its primary end point.
    contact.getPrimaryEndPoint()
           .setUdpPort(udpPort);
    contact.getPrimaryEndPoint()
           .setTcpPort(tcpPort);
    // Interface spinner position p becomes interface number p + 1. Position 0 gives address "IP1",
    // and any other position gives "IP2"; for example, position 1 gives 2 and "IP2".
    contact.getPrimaryEndPoint()
           .setInterfaceNumber(binding.interfaceSpinner.getSelectedItemPosition() + 1);
    if (binding.interfaceSpinner.getSelectedItemPosition() == 0)
    {
      contact.getPrimaryEndPoint()
             .setInterfaceAddress("IP1");
    }
    else
    {
      contact.getPrimaryEndPoint()
             .setInterfaceAddress("IP2");
    }
    contact.getPrimaryEndPoint()
           .setPhoneNumber(binding.phoneNumberEdit.getText()
                                                  .toString());

    //Set the Secondary End points
    if (contact.getPrimaryEndPoint()
               .getType() != 2)
    {
      // Any primary type other than 2, including a custom code, gets a secondary end point,
      // created here if the contact lacks one.
      if (contact.getSecondaryEndPoint() == null)
      {
        contact.setSecondaryEndPoint(new TiePhoneContactEndPoint());
      }
      // Defaults 9010 and 9012 apply when the secondary port fields are empty.
      int udpPort2 = 9010;
      if (binding.secondaryUdpPortEdit.getText()
                                      .length() > 0)
      {
        udpPort2 = Integer.valueOf(binding.secondaryUdpPortEdit.getText()
                                                               .toString());
      }
      int tcpPort2 = 9012;
      if (binding.secondaryTcpPortEdit.length() > 0)
      {
        tcpPort2 = Integer.valueOf(binding.secondaryTcpPortEdit.getText()
                                                               .toString());
      }

      contact.getSecondaryEndPoint()
             .setTcpPort(tcpPort2);
      contact.getSecondaryEndPoint()
             .setUdpPort(udpPort2);
      contact.getSecondaryEndPoint()
             .setInterfaceNumber(binding.secondaryInterfaceSpinner.getSelectedItemPosition() + 1);
      // The secondary end point shares the primary's phone number.
      contact.getSecondaryEndPoint()
             .setPhoneNumber(binding.phoneNumberEdit.getText()
                                                    .toString());
      if (binding.secondaryInterfaceSpinner.getSelectedItemPosition() == 0)
      {
        contact.getSecondaryEndPoint()
               .setInterfaceAddress("IP1");
      }
      else
      {
        contact.getSecondaryEndPoint()
               .setInterfaceAddress("IP2");
      }
    }

    // Spinner position 0 (IP), or -1 when nothing is selected, removes the secondary end point. It
    // also clears the primary's interface address and sets its interface number to -1.
    if (type != 1 && type != 2 && type != 3)
    {
      contact.setSecondaryEndPoint(null);
      contact.getPrimaryEndPoint()
             .setInterfaceAddress(null);
      contact.getPrimaryEndPoint()
             .setInterfaceNumber(-1);
    }
    // These are the same values set above, written again at the end.
    contact.setTcpPort(tcpPort);
    contact.setUdpPort(udpPort);
  }

  private void updateViews()
  {
    if (customCodecMode)
    {
      // Shows the current code, so choosing custom mode starts from the existing type.
      binding.customTypeEdit.setText(String.valueOf(contact.getPrimaryEndPoint()
                                                           .getType()));
      binding.codecTypeSpinner.setSelection(3);
      binding.customTypeLayout.setVisibility(View.VISIBLE);
      binding.secondaryPortsLayout.setVisibility(View.VISIBLE);
      binding.secondaryInterfaceLayout.setVisibility(View.VISIBLE);
    }
    else
    {
      switch (contact.getPrimaryEndPoint()
                     .getType())
      {
        case 2:
          // IP
          binding.codecTypeSpinner.setSelection(0);
          binding.customTypeLayout.setVisibility(View.GONE);
          binding.secondaryPortsLayout.setVisibility(View.GONE);
          binding.secondaryInterfaceLayout.setVisibility(View.GONE);
          break;
        case 5:
          // Telephone line
          binding.codecTypeSpinner.setSelection(1);
          binding.customTypeLayout.setVisibility(View.GONE);
          binding.secondaryPortsLayout.setVisibility(View.VISIBLE);
          binding.secondaryInterfaceLayout.setVisibility(View.VISIBLE);
          break;
        case 0:
          // G3g
          binding.codecTypeSpinner.setSelection(2);
          binding.customTypeLayout.setVisibility(View.GONE);
          binding.secondaryPortsLayout.setVisibility(View.VISIBLE);
          binding.secondaryInterfaceLayout.setVisibility(View.VISIBLE);
          break;
        // Reached only outside custom mode, for a code other than 2, 5 or 0; it gives the same
        // layout as custom mode.
        default:
          binding.codecTypeSpinner.setSelection(3);
          binding.customTypeLayout.setVisibility(View.VISIBLE);
          binding.secondaryPortsLayout.setVisibility(View.VISIBLE);
          binding.secondaryInterfaceLayout.setVisibility(View.VISIBLE);
      }
    }

    // Interface number n selects spinner position n - 1, the reverse of saveFields.
    binding.interfaceSpinner.setSelection(contact.getPrimaryEndPoint()
                                                 .getInterfaceNumber() - 1);

    if (contact.getSecondaryEndPoint() != null)
    {
      binding.secondaryInterfaceSpinner.setSelection(contact.getSecondaryEndPoint()
                                                            .getInterfaceNumber() - 1);
    }
    else
    {
      // With no secondary end point, position 1 is selected, which saveFields turns into interface
      // number 2 and "IP2".
      binding.secondaryInterfaceSpinner.setSelection(1);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // The form is copied into the contact before the contact is serialised, so edits made since
    // the last start are kept in the saved state.
    saveFields();
    // Save UI state changes to the savedInstanceState.
    outState.putSerializable("CONTACT", contact);
  }

  @Override
  public void onStart()
  {
    super.onStart();
    activity.setTitle(R.string.codec_contact);

    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayUseLogoEnabled(false);
    }

    // Logs the name of the codec's type enum, not the end point type code.
    Logger.info("Editing codec type: " + contact.getCodec()
                                                .getType()
                                                .name());

    // Runs on every start and refills the form from the contact. Because onSaveInstanceState runs
    // saveFields first, a restored contact already holds the user's edits.
    populateFields();

    binding.header.iconImage.setImageResource(R.drawable.ic_g3);
    binding.header.titleText.setText(getString(R.string.g3));
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    // Kept for onCreate and onStart, which run after attach.
    activity = (MainMenuActivity) context;
    if (activity == null)
    {
      Logger.warn("This fragment must be attached to the MainMenuActivity");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);

    // Leave the soft keyboard state unchanged.
    activity.getWindow()
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

    // Take the contact from the saved state if there is one, otherwise from the arguments.
    if (savedInstanceState != null)
    {
      // Restore UI state from the savedInstanceState.
      contact = (TiePhoneContact) savedInstanceState.get("CONTACT");
    }
    else if (getArguments() != null)
    {
      // Used only when there is no saved state, so a recreated fragment keeps the edited contact,
      // not the original argument.
      contact = (TiePhoneContact) getArguments().get("CONTACT");
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.cancel_done_menu, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // populateFields and updateViews need this binding, so they can only run after onCreateView.
    binding = DataBindingUtil.inflate(inflater, R.layout.edit_g3_codec_form, container, false);
    return binding.getRoot();
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    activity = null;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Only Done is handled: the form is copied into the contact and the contact is handed to
    // SaveCodecTask. The superclass result is still returned afterwards.
    switch (item.getItemId())
    {
      case R.id.done:
        saveFields();

        SaveCodecTask saveCodecTask = new SaveCodecTask();

        MainMenuActivity activity = (MainMenuActivity) this.getActivity();
        activity.attachTask(saveCodecTask);

        saveCodecTask.execute(contact);
    }
    return super.onOptionsItemSelected(item);
  }
}
