/*
 * Edits one FtpSettings object through a form and then sends it off to be created or saved. Text
 * fields write into the settings on every change, and the sample-rate and format spinners write on
 * selection. For the "NETIA" and "BURLI" types, an extra options panel is inflated from a view
 * stub, and its values are read only when the form is submitted. The settings come from the
 * fragment arguments on first creation and from saved state after a restart, so onCreate must run
 * before onCreateView reads them. The done menu item runs createShare when the settings have no id
 * and saveSettings otherwise; each registers its task with MainMenuActivity before executing it.
 */
package com.tormemex.reportitee.admin.share;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.model.AudioEncodeFormat;
import app.model.FtpSettings;
import app.model.UserNameSource;

import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.databinding.AbstractShareSettingsBinding;
import com.tormemex.reportitee.admin.databinding.CustomTagBindingBase;
import com.tormemex.reportitee.admin.databinding.SpinnerSettingBinding;
import com.tormemex.reportitee.admin.share.SaveShareTask.SaveShareParams;

import timber.log.Timber;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class EditShareFragment extends Fragment
{
	/**
	 * Key used for the settings in both the arguments bundle and the saved instance state, so
	 * onCreate can read either source the same way.
	 */
	private static final String SETTINGS = "SETTINGS";

	// Data model
	private FtpSettings settings;

	// Binding
	private AbstractShareSettingsBinding formBinding;

	// Netia specific
	private CustomTagBindingBase netiaBinding;

	// Burli specific
	private SpinnerSettingBinding burliBinding;

	/**
	 * Used for the encode-format spinner; getView builds the closed spinner's view, so only the
	 * shown selection is clipped to one line, while the dropdown rows come from getDropDownView
	 * and keep their normal layout.
	 */
	private class SingleLineAdapter extends ArrayAdapter<String>
	{
		SingleLineAdapter(Context ctx, int layoutRes, int textViewRes, String[] values)
		{
			super(ctx, layoutRes, textViewRes, values);
		}

		@NonNull
		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent)
		{
			View v = super.getView(position, convertView, parent);
			TextView tv = v.findViewById(android.R.id.text1);
			tv.setLines(1);
			tv.setMaxLines(1);
			return v;
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// Helper methods
	// /////////////////////////////////////////////////////////////////////////

	private void bindBurliOptions()
	{
		// An empty or null option2 is replaced with TIESERVER_USERNAME and written back into the
		// settings, so the valueOf call below never sees an empty name; any other name not in
		// UserNameSource makes valueOf throw.
		if( settings.getOption2() == null || settings.getOption2()
				.length() == 0 )
		{
			settings.setOption2(UserNameSource.TIESERVER_USERNAME.name());
		}
		UserNameSource source = UserNameSource.valueOf(settings.getOption2());
		burliBinding.containerLayout
				.setVisibility(source == UserNameSource.SITE_CUSTOM ? View.VISIBLE : View.GONE);
		burliBinding.editText.setText(settings.getOption3());
		// Spinner positions are treated as UserNameSource ordinals here and in the listener, so
		// the spinner entries must be in the enum's declaration order.
		burliBinding.spinner.setSelection(source.ordinal(), true);
		// The listener only shows or hides the custom field; the chosen source and text are not
		// stored in settings here but read from the widgets in shareParams.
		burliBinding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				if( i == UserNameSource.SITE_CUSTOM.ordinal() )
				{
					burliBinding.containerLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					burliBinding.containerLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});
	}

	private void bindNetiaOptions()
	{
		if( settings.getOption1() == null || settings.getOption1()
				.length() == 0 )
		{
			// With no stored time zone, the device's default zone ID is used and written back into
			// the settings.
			settings.setOption1(TimeZone.getDefault().getID());
		}

		List<String> availTimeZones = Arrays.asList(
				getResources().getStringArray(R.array.timezone_values));
		// binarySearch is only correct if timezone_values is sorted ascending; an ID missing from
		// the array gives a negative result, not a valid position.
		int index = Collections.binarySearch(availTimeZones, settings.getOption1());
		netiaBinding.timeZoneSpinner.setSelection(index, true);

		if( settings.getOption2() == null || settings.getOption2()
				.length() == 0 )
		{
			settings.setOption2(UserNameSource.TIESERVER_USERNAME.name());
		}
		UserNameSource source = UserNameSource.valueOf(settings.getOption2());
		netiaBinding.customTagLayout
				.setVisibility(source == UserNameSource.SITE_CUSTOM ? View.VISIBLE : View.GONE);
		netiaBinding.customTagField.setText(settings.getOption3());
		netiaBinding.userDataSpinner.setSelection(source.ordinal(), true);
		netiaBinding.userDataSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				if( i == UserNameSource.SITE_CUSTOM.ordinal() )
				{
					netiaBinding.customTagLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					netiaBinding.customTagLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});
	}

	/**
	 * New shares go through CreateShareTask with the settings themselves, after withOptions has
	 * copied the panel values into option1 to option3.
	 */
	private void createShare()
	{
		CreateShareTask task = new CreateShareTask();
		((MainMenuActivity) getActivity()).registerTask(task);
		task.execute(shareParams().withOptions());
	}

	/**
	 * The arguments hold settings.copy(), so the form's edits go to the copied object rather than
	 * to the object passed in.
	 */
	public static EditShareFragment newInstance(FtpSettings settings)
	{
		Bundle args = new Bundle();
		args.putSerializable(SETTINGS, settings.copy());
		EditShareFragment fragment = new EditShareFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void saveSettings()
	{
		SaveShareTask task = new SaveShareTask();
		((MainMenuActivity) getActivity()).registerTask(task);
		task.execute(shareParams());
	}

	/**
	 * Builds the extra values per type: FTP passes all three as null. NETIA passes the selected
	 * time-zone text, the UserNameSource name at the user-data spinner's position and the custom
	 * tag text. BURLI passes no time zone, the name at the spinner's position and the edit text.
	 * For example, with the BURLI spinner on the SITE_CUSTOM position, authType is "SITE_CUSTOM"
	 * and siteUrl is the typed text.
	 */
	private SaveShareParams shareParams()
	{
		SaveShareParams params = null;

		if( "FTP".equals(settings.getType()) )
		{
			params = new SaveShareParams(settings, null, null, null);
		}
		else if( "NETIA".equals(settings.getType()) )
		{
			params = new SaveShareParams(settings,
					netiaBinding.timeZoneSpinner.getSelectedItem()
							.toString(),
					UserNameSource.values()[netiaBinding.userDataSpinner
							.getSelectedItemPosition()].name(),
					netiaBinding.customTagField.getText()
							.toString());
		}
		else if( "BURLI".equals(settings.getType()) )
		{
			params = new SaveShareParams(settings, null, UserNameSource.values()[burliBinding.spinner
					.getSelectedItemPosition()].name(),
					burliBinding.editText.getText()
							.toString());
		}

		return params;
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The current edited settings are stored, and onCreate prefers them over the arguments
		// after a restart, so unsaved edits survive.
		outState.putSerializable(SETTINGS, settings);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		getActivity().setTitle(R.string.share_settings_title);

		ActionBar actionBar = ((MainMenuActivity) getActivity()).getSupportActionBar();
		if( actionBar != null )
		{
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// Lifecycle Methods
	// ///////////////////////////////////////////////////////////////////////

	public int indexOfRate(float sampleRate)
	{
		// Linear search of encode_rates that compares each value with the sample rate truncated to
		// int. It returns the first matching position or 0 when none match; for example, 22050.7f
		// truncates to 22050. The position is used on a spinner filled from encode_rates_display,
		// so both arrays must have the same order.
		int[] rates = getResources().getIntArray(R.array.encode_rates);
		int index = 0;
		for( int rate : rates )
		{
			if( rate == (int) sampleRate )
			{
				return index;
			}
			index++;
		}
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		setHasOptionsMenu(true);

		if( savedInstance != null )
		{
			settings = (FtpSettings) savedInstance.getSerializable(SETTINGS);
		}
		else
		{
			settings = (FtpSettings) getArguments().getSerializable(SETTINGS);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.cancel_done_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state)
	{
		formBinding = DataBindingUtil.inflate(inflater, R.layout.edit_share_form, container, false);
		ViewStub stub = formBinding.additionalViewStub.getViewStub();

		if( "FTP".equals(settings.getType()) )
		{
			// A plain FTP share has no extra options, so the stub is hidden and never inflated.
			stub.setVisibility(View.GONE);
			formBinding.hostLabel.setText(R.string.host);
		}
		else if( "NETIA".equals(settings.getType()) )
		{
			// The inflate listener must be set before stub.inflate(), because netiaBinding is
			// assigned inside it and bindNetiaOptions uses it right afterwards.
			formBinding.additionalViewStub.setOnInflateListener(new ViewStub.OnInflateListener()
			{
				@Override
				public void onInflate(ViewStub stub, View inflated)
				{
					netiaBinding = DataBindingUtil.bind(inflated);
					formBinding.additionalViewStub.setContainingBinding(netiaBinding);
				}
			});

			stub.setLayoutResource(R.layout.netia_share_options);
			stub.inflate();
			stub.setVisibility(View.VISIBLE);

			bindNetiaOptions();
			formBinding.hostLabel.setText(R.string.site);
		}
		else if( "BURLI".equals(settings.getType()) )
		{
			// As for NETIA: burliBinding is assigned during inflate, so the listener must be set
			// before bindBurliOptions runs.
			formBinding.additionalViewStub.setOnInflateListener(new ViewStub.OnInflateListener()
			{
				@Override
				public void onInflate(ViewStub stub, View inflated)
				{
					burliBinding = DataBindingUtil.bind(inflated);
					formBinding.additionalViewStub.setContainingBinding(burliBinding);
				}
			});

			stub.setLayoutResource(R.layout.burli_share_options);
			stub.inflate();
			stub.setVisibility(View.VISIBLE);

			bindBurliOptions();
			formBinding.hostLabel.setText(R.string.host);
		}

		// directory
		formBinding.directory.setText(settings.getDirectory());
		formBinding.directory.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Every keystroke is written straight into settings; there is no separate step
				// that copies the form fields on submit.
				settings.setDirectory(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// host / site
		formBinding.hostName.setText(settings.getHost());
		formBinding.hostName.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				settings.setHost(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// share/settings name
		formBinding.shareName.setText(settings.getSettingsName());
		formBinding.shareName.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				settings.setSettingsName(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// user name
		formBinding.userName.setText(settings.getUserName());
		formBinding.userName.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				settings.setUserName(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		// password
		if( settings.getEncryption() == FtpSettings.EncryptionType.NONE )
		{
			formBinding.password.setText(settings.getEncryptedPassword());
		}
		else
		{
			// If reading the password throws, the error is logged and the field is left empty so
			// the form still opens.
			try
			{
				formBinding.password.setText(settings.getPassword());
			}
			catch( Exception e )
			{
				Timber.e(e, "Unable to retrieve encrypted password");
				formBinding.password.setText("");
			}
		}
		formBinding.password.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
			{
				if( settings.getEncryption() != FtpSettings.EncryptionType.NONE )
				{
					try
					{
						settings.setEncryptedPassword(charSequence.toString());
					}
					catch( Exception e )
					{
						Timber.e(e, "Unable to set Encrypted Password");
					}
				}
				else
				{
					settings.setPassword(charSequence.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
			}
		});

		// sample rate
		formBinding.sampleRateSpinner.setAdapter(
				new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
						android.R.id.text1, getResources().getStringArray(
						R.array.encode_rates_display)));

		// encode format
		formBinding.formatSpinner.setAdapter(
				new SingleLineAdapter(getContext(), android.R.layout.simple_list_item_1,
						android.R.id.text1, getResources().getStringArray(
						R.array.encoder_types_display)));
		// The format spinner's position is the AudioEncodeFormat ordinal, so encoder_types_display
		// must follow the enum order.
		if( settings.getEncodeFormat() != null )
		{
			formBinding.formatSpinner
					.setSelection(settings.getEncodeFormat().ordinal(), true);
		}
		// set default sample rate
		if( settings.getEncodeSampleRate() != null )
		{
			formBinding.sampleRateSpinner
					.setSelection(indexOfRate(settings.getEncodeSampleRate()), true);
		}
		else
		{
			// standard audio rate
			formBinding.sampleRateSpinner.setSelection(indexOfRate(44100f), true);
		}
		formBinding.sampleRateSpinner.setOnItemSelectedListener(rateSelectedListener);
		formBinding.formatSpinner.setOnItemSelectedListener(encoderSelectedListener);

		// file transfer advanced view
		formBinding.advancedView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				((MainMenuActivity) getActivity()).showAdvancedShareSettings(settings);
			}
		});
		// The summary shows the encryption label, or the no-encryption string when encryption is
		// null, followed by ", ", the port string, ":" and the port number.
		String encryptMode = settings.getEncryption() == null ? getString(
				R.string.ftp_no_encryption) : getString(settings.getEncryption().labelRes);
		encryptMode += ", " + getString(R.string.port) + ":" + settings.getPort();
		formBinding.advancedSummaryLabel.setText(encryptMode);

		return formBinding.getRoot();
	}

	/**
	 * Maps the spinner position to the same index in encode_rates and stores it as a float; for
	 * example, position 2 stores audioRates[2].
	 */
	AdapterView.OnItemSelectedListener rateSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
		{
			// get encode rate
			int[] audioRates = getResources().getIntArray(R.array.encode_rates);
			int rate = audioRates[position];
			settings.setEncodeSampleRate((float) rate);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView)
		{
		}
	};

	/**
	 * The code at the chosen position must match an AudioEncodeFormat constant's name exactly, or
	 * valueOf throws.
	 */
	AdapterView.OnItemSelectedListener encoderSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
		{
			// get encoder code
			String encoder = getResources().getStringArray(R.array.encoder_types_codes)[position];
			settings.setEncodeFormat(AudioEncodeFormat.valueOf(encoder));
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView)
		{
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;
		// A null settings id means the share has not been created yet.
		if( item.getItemId() == R.id.done )
		{
			handled = true;
			if( settings.getSettingsId() == null )
			{
				createShare();
			}
			else
			{
				saveSettings();
			}
		}
		else
		{
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
