/*
 * Lets an admin pick, from two spinners, the default codec and the default SIP contact for one
 * user or for the whole domain. onResume starts background load tasks, each registered with the
 * hosting MainMenuActivity, and task results arrive in onTaskResult. There the matching spinner is
 * rebuilt from the lists and defaults the activity holds. Picking an entry starts a task that
 * stores the new default, and that task's result rebuilds the spinner once more. The binding and
 * username set in onCreateView must exist before onResume or any task result uses them.
 */
package com.tormemex.reportitee.admin.sipcontacts;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.model.TiePhoneContact;
import app.sip.config.SipContact;
import app.task.ProgressTask;
import app.task.TaskResultHandler;
import app.tasks.remote.LoadCodecListTask;
import app.tasks.remote.LoadCodecTask;
import app.tasks.remote.LoadDefaultSipContactTask;
import app.tasks.remote.LoadSipContactListTask;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.codecs.DefaultCodecTask;
import com.tormemex.reportitee.admin.databinding.SipSettingsBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Default contact screen: the codec and the SIP contact that the domain's users, or one user,
 * call by default. Choosing in a spinner stores the default on the server.
 */
public class DefaultContactFragment extends Fragment implements TaskResultHandler {

    /**
     * Set in onCreateView; onResume and onTaskResult reach the spinners and headers through it.
     */
    private SipSettingsBinding binding;

    /**
     * The user whose defaults are shown, or {@code null} for the domain's.
     */
    private String username;

    /**
     * The name travels in the fragment's arguments under the "USERNAME" key, which onCreateView
     * reads back; Android keeps the arguments when it re-creates the fragment.
     */
    public static DefaultContactFragment newInstance(final String username) {
        Bundle args = new Bundle();
        args.putString("USERNAME", username);
        DefaultContactFragment fragment = new DefaultContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here, before onResume starts the tasks that take it; the fragment expects its
        // arguments to come from newInstance.
        username = getArguments().getString("USERNAME");
        binding = DataBindingUtil.inflate(inflater, R.layout.default_contact_fragment, container, false);
        binding.secondText.textView.setText(R.string.default_codec_section_title);
        binding.firstText.textView.setText(R.string.sip_contact);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(R.string.default_contact);
        // The host must be a MainMenuActivity; the casts here, in onResume and in onTaskResult
        // depend on it.
        ActionBar actionBar = ((MainMenuActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        MainMenuActivity activity = (MainMenuActivity) getActivity();
        // The tasks run in parallel on the thread pool, so their results arrive in any order. Each
        // result rebuilds its spinner from what the activity holds at that moment, so a spinner is
        // complete only after both its list and its default have loaded.
        LoadCodecListTask codecs = new LoadCodecListTask();
        activity.registerTask(codecs);
        codecs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        LoadCodecTask defaultCodec = new LoadCodecTask();
        activity.registerTask(defaultCodec);
        defaultCodec.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username);

        // Only a SIP admin manages SIP contacts
        boolean sipEnabled = AppContext.getWebService().isSipEnabled();
        // When SIP is off, the contact header, spinner and help text are hidden and no contact
        // tasks start, so that spinner is never filled.
        binding.firstText.getRoot().setVisibility(sipEnabled ? View.VISIBLE : View.GONE);
        binding.firstSpinner.getRoot().setVisibility(sipEnabled ? View.VISIBLE : View.GONE);
        binding.defaultSipContactHelpText.setVisibility(sipEnabled ? View.VISIBLE : View.GONE);
        if (sipEnabled) {
            LoadSipContactListTask contacts = new LoadSipContactListTask();
            activity.registerTask(contacts);
            contacts.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            LoadDefaultSipContactTask defaultContact = new LoadDefaultSipContactTask();
            activity.registerTask(defaultContact);
            defaultContact.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username);
        }
    }

    @Override
    public void onTaskResult(ProgressTask task) {
        final MainMenuActivity activity = (MainMenuActivity) getActivity();
        // A task can finish after the fragment is detached, when getActivity returns null; its
        // result is then ignored.
        if (activity == null || !isAdded()) {
            return;
        }
        if (task instanceof LoadCodecListTask || task instanceof LoadCodecTask || task instanceof DefaultCodecTask) {
            // Labels are built in the list's order, so label i names activity.getCodecs().get(i),
            // which showChoices relies on.
            List<String> labels = new ArrayList<>();
            for (TiePhoneContact codec : activity.getCodecs()) {
                labels.add(codec.getCodec().getAlias());
            }
            showChoices(binding.secondSpinner.spinner, labels, activity.getCodecs(), activity.getDefaultCodec(),
                    new Choice<TiePhoneContact>() {
                        @Override
                        public void chosen(TiePhoneContact codec) {
                            // The store runs through execute rather than the thread pool; it sends
                            // the codec's default endpoint contact id, or null when "none" was
                            // picked.
                            DefaultCodecTask defaultCodec = new DefaultCodecTask();
                            activity.registerTask(defaultCodec);
                            defaultCodec.execute(new DefaultCodecTask.DefaultCodecParams(username, codec,
                                    codec == null ? null : codec.getDefaultEndpoint().getContactId()));
                        }
                    });
        } else if (task instanceof LoadSipContactListTask || task instanceof LoadDefaultSipContactTask
                || task instanceof UpdateDefaultContactTask) {
            List<String> labels = new ArrayList<>();
            for (SipContact contact : activity.getSipContacts()) {
                labels.add(contact.getContactName());
            }
            showChoices(binding.firstSpinner.spinner, labels, activity.getSipContacts(), activity.getDefaultSipContact(),
                    new Choice<SipContact>() {
                        @Override
                        public void chosen(SipContact contact) {
                            // Its result comes back here as an UpdateDefaultContactTask and
                            // rebuilds this spinner.
                            UpdateDefaultContactTask defaultContact = new UpdateDefaultContactTask();
                            activity.registerTask(defaultContact);
                            defaultContact.execute(new UpdateDefaultContactTask.ContactUpdateParams(username, contact));
                        }
                    });
        }
    }

    /**
     * What is done with the choice made in a spinner ({@code null} for "none").
     */
    private interface Choice<T> {
        void chosen(T choice);
    }

    /**
     * Shows "none" and the choices, with the current default selected; choosing another one is handed on.
     */
    private <T> void showChoices(Spinner spinner, List<String> labels, final List<T> choices, T current, final Choice<T> choice) {
        // Entry 0 is "none", so choice i sits at spinner position i + 1.
        List<String> entries = new ArrayList<>();
        entries.add(getString(R.string.none));
        entries.addAll(labels);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The old listener is removed so that setting the adapter and the selection does not
        // report the current default as a new choice.
        spinner.setOnItemSelectedListener(null);
        spinner.setAdapter(adapter);
        // indexOf compares with equals and gives -1 for a null or unlisted default, so -1 + 1
        // selects "none"; a default at index 1 selects position 2.
        final int selected = choices.indexOf(current) + 1;
        spinner.setSelection(selected, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner can still report the selection made above once it is laid out, after
                // this listener is set; comparing with selected skips that report. With selected
                // 2, picking 0 passes null and picking 3 passes choices.get(2).
                if (position != selected) {
                    choice.chosen(position == 0 ? null : choices.get(position - 1));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
