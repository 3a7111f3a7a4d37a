/*
 * Retained fragment that stores settings: one default settings entry and a map of settings keyed
 * by username. onTaskResult applies only finished, dismissed tasks. A default-settings result sets
 * the selection, and a user-settings result stores that user's settings. Callers can also read or
 * insert map entries by name.
 */
package com.tormemex.reportitee.admin.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.model.SettingsStore;
import app.task.ProgressTask;
import app.task.TaskResultHandler;

import com.tormemex.reportitee.admin.settings2.DefaultSettingsTask;
import com.tormemex.reportitee.admin.settings2.UserSettingsTask;

import java.util.HashMap;
import java.util.Map;

/**
 * A Fragment that handles tasks and returns data items that have keys
 */
public class KeyedValueFragment extends Fragment implements TaskResultHandler {

    /**
     * HashMap, so each name has one entry and a later put replaces the earlier one.
     */
    private Map<String, SettingsStore> values = new HashMap<>();
    private SettingsStore selectedItem;

    public static KeyedValueFragment newInstance() {
        Bundle bundle = new Bundle();
        KeyedValueFragment fragment;
        fragment = new KeyedValueFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public SettingsStore getSelectedItem() {
        return selectedItem;
    }

    public SettingsStore getValue(String name) {
        // Returns null for a name that has no stored settings.
        return values.get(name);
    }

    public void putValue(String name, SettingsStore store) {
        values.put(name, store);
    }

    @Override
    public void onTaskResult(ProgressTask task) {
        if (task.isCancelled() || !task.isDismissed()) return;

        if (task instanceof DefaultSettingsTask) {
            SettingsStore result =
                    ((DefaultSettingsTask) task).getResult();
            // The default settings result is exposed through getSelectedItem.
            selectedItem = result;

        } else if (task instanceof UserSettingsTask) {
            UserSettingsTask.UserSettings result =
                    ((UserSettingsTask) task).getResult();
            // Keyed by the result's username. Loading the same user twice keeps only the newer
            // settings.
            values.put(result.getUsername(), result.getSettings());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the map and the selection across configuration changes.
        setRetainInstance(true);
    }
}
