/*
 * Settings screen for the logo, with a display on/off switch, a logo image and a short byline,
 * each written straight into a SettingsStore obtained from MainMenuActivity. The store is chosen
 * in onCreateView, so every listener and background task depends on that having run first. Picking
 * an image passes through a storage permission check, a system content picker, a background read
 * that keeps the bytes only if they decode as a bitmap, and a background preview refresh that
 * draws the result on the image button. When the fragment shows defaults, all three controls are
 * disabled.
 */
package com.tormemex.reportitee.admin.settings2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.model.SettingsStore;
import app.ui.util.IconHelper;
import app.ui.util.UiUtils;

import com.tormemex.reportit.es.permission.PermissionRequester;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.databinding.AbstractSettingsGroupBinding;

import common.permission.PermissionGroups;

import java.io.IOException;

public class LogoSettingsFragment extends Fragment {

    private AbstractSettingsGroupBinding binding;
    private SettingsStore settings;
    /**
     * Read from the arguments in onCreate. True makes the screen read-only and forces the default
     * settings store.
     */
    private Boolean usingDefaults;
    private String userName;

    /**
     * The values go into the arguments Bundle so they outlive fragment recreation; onCreate reads
     * them back under the same keys.
     */
    public static LogoSettingsFragment newInstance(String username, boolean isUserAndUsingDefaults) {
        Bundle args = new Bundle();
        args.putBoolean("IS_USER_AND_USING_DEFAULTS", isUserAndUsingDefaults);
        args.putString("USER_NAME", username);

        LogoSettingsFragment fragment = new LogoSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        usingDefaults = getArguments().getBoolean("IS_USER_AND_USING_DEFAULTS");
        userName = getArguments().getString("USER_NAME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.logo_fragment, container, false);
        MainMenuActivity mainActivity = (MainMenuActivity) getActivity();
        // A missing username also falls back to the defaults, yet the controls stay editable in
        // that case because they only check usingDefaults.
        if (usingDefaults || userName == null) {
            settings = mainActivity.getDefaultSettings();
        } else {
            settings = mainActivity.getUserSettings(userName);
        }

        binding.onOffSetting.labelView.setText(R.string.display_logo);
        final CompoundButton onOffSwitch = binding.onOffSetting.switchView;
        onOffSwitch.setChecked(settings.isDisplayLogo());
        onOffSwitch.setEnabled(!usingDefaults);
        // The whole row is clickable, not just the switch. The new value is computed before
        // toggle() so the stored value matches the switch after it flips; for example, an
        // unchecked switch gives newVal true and then becomes checked.
        binding.onOffSetting.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!usingDefaults) {
                    boolean newVal = !onOffSwitch.isChecked();
                    onOffSwitch.toggle();
                    settings.setDisplayLogo(newVal);
                }
            }
        });

        binding.logoSetting.titleView.setText(R.string.logo_image);
        final ImageButton imageButton = binding.logoSetting.imageButton;
        imageButton.setEnabled(!usingDefaults);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogoSettingsFragment.this.pickLogoImage();
            }
        });
        refreshLogoPreview();

        binding.editableTextSetting.titleView.setText(R.string.logo_byline);
        final EditText byline = binding.editableTextSetting.editText;
        // The stored text is set before the watcher is added, so loading it does not write it back
        // to the store.
        byline.setText(settings.getLogoByline());
        byline.setSingleLine(true);
        byline.setEnabled(!usingDefaults);
        // Caps the byline at 15 characters, so longer pasted text is cut before it reaches the
        // store.
        byline.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        byline.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes to the store on every change rather than when the field loses focus.
                settings.setLogoByline(byline.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(R.string.logo);
        setHasOptionsMenu(true);
    }

    private void pickLogoImage() {
        // Without read access, the permission request goes out with request code 0 and no picker
        // is shown; onRequestPermissionsResult calls back into this method once access is granted.
        if (!PermissionRequester.hasPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionRequester.requestPermissions(this, 0, PermissionGroups.STORAGE);
        }

        else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Request code 1 is the only one onActivityResult acts on.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant array are not consulted. The permission is checked again, so
        // a grant leads to a second pickLogoImage call, which now opens the picker.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            pickLogoImage();
        }
        else {
            Toast.makeText(getActivity(), getString(R.string.permission_missing_storage_permissions) + ". " + getString(R.string.permission_please_enable_with_procedure, getString(R.string.app_name)) + ".", Toast.LENGTH_LONG).show();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void saveLogoFromIntent(final Intent data) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Uri inputUri = data.getData();
                try {
                    // Reading the content URI is kept off the main thread. The decode only serves
                    // to reject data that is not an image; the raw bytes, not the bitmap, are what
                    // get stored.
                    byte[] imageBytes = UiUtils.readUriBytes(inputUri, LogoSettingsFragment.this.getContext());
                    Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    // Non-image data is dropped without a message, and the previous logo stays in
                    // place.
                    if (image == null)
                        return null;
                    settings.setLogoImage(imageBytes);
                } catch (IOException ex) {
                    timber.log.Timber.w(ex, "Unable To Set Logo Image");
                    // Toasts have to be shown on the main thread
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), getString(R.string.error_saving), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs after success, rejection or an IOException alike, so the preview shows
                // whatever the store now holds.
                LogoSettingsFragment.this.refreshLogoPreview();
            }
        }.execute(new Void[] { null });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are only passed on to super.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                saveLogoFromIntent(data);
            } else {
                timber.log.Timber.w("Unable To Set Logo Image. Result code: " + resultCode);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshLogoPreview() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap image;
                // With no stored bytes, the bundled default drawable is shown instead. Decoding
                // and IconHelper.toRoundedBitmap both run off the main thread; only setting the
                // bitmap on the button happens in onPostExecute.
                if (settings.getLogoImage() != null) {
                    image = IconHelper.toRoundedBitmap(BitmapFactory.decodeByteArray(settings.getLogoImage(), 0, settings.getLogoImage().length));
                } else {
                    image = IconHelper.toRoundedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_logo));
                }
                return image;
            }

            @Override
            protected void onPostExecute(Bitmap image) {
                binding.logoSetting.imageButton.setImageBitmap(image);
            }
        }.execute(new Void [] { null });
    }
}
