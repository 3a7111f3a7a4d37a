/*
 * Backs a text-entry preference dialog that mirrors the typed URL in a label and wires two buttons
 * to listeners supplied by the owning preference. onBindDialogView binds the label first, then
 * sets up the buttons, then keeps the label in sync through a text watcher that calls
 * updateUrlLabel after every edit.
 */
package com.tormemex.reportit.preference;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormemex.reportit.app.R;

public class UrlPreferenceView extends EditTextPreferenceDialog
{
	private TextView urlLabel;
	
	private void updateUrlLabel()
	{		
		ViewPreferenceWithButtons preferenceWithButtons = (ViewPreferenceWithButtons) getPreference();
		
		if (TextUtils.isEmpty(editText.getText()))
		{
			urlLabel.setText(preferenceWithButtons.getFirstButtonId());
		}
		else
		{
			Uri uri = Uri.parse(editText.getText().toString());
			urlLabel.setText(uri.getLastPathSegment());
		}
	}
	
	@Override
	protected void onBindDialogView(View view) 
	{
		super.onBindDialogView(view);
		
		// urlLabel must be assigned before updateUrlLabel runs, because that method writes to it.
		urlLabel = view.findViewById(R.id.text);
		updateUrlLabel();
		
		ViewPreferenceWithButtons preferenceWithButtons = (ViewPreferenceWithButtons) getPreference();
		
		Button b1 = view.findViewById(R.id.button1);
		Button b2 = view.findViewById(R.id.button2);
		
		b1.setOnClickListener(preferenceWithButtons.getFirstButtonListener());
		b2.setOnClickListener(preferenceWithButtons.getSecondButtonListener());
		
		b1.setText(preferenceWithButtons.getSecondButtonId());
		b2.setText(preferenceWithButtons.getThirdButtonId());
		
		// Automatically update URL label
		editText.addTextChangedListener(new TextWatcher() 
		{		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				updateUrlLabel();	
			}
		});
	}
}
