/*
 * A screen for editing a tie-phone contact's codec, its default endpoint and a list of additional
 * endpoints, each of which can have a redundant path. onCreate loads the contact and derives
 * gatewayIndex, which sets how many additional endpoints may be added. onCreateView fills the form
 * and keeps one inflated view per additional endpoint in endpointViews, matched to the model list
 * by index. Add, remove, state saving and Done all first copy the visible views back into the
 * contact (saveEndpoints/saveContact), so the model and the views stay in step before a list
 * changes. Done then hands the contact to a SaveCodecTask run through the host activity.
 */
package com.tormemex.reportitee.admin.codecs;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.model.BasicCodec;
import app.model.TiePhoneContact;
import app.model.TiePhoneContactEndPoint;
import app.model.ViaType;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.databinding.EndpointFormBinding;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CodecEditFragment extends Fragment {

    /**
     * Base for the UDP hints: the default endpoint shows 9000, and additional endpoint n (counting
     * from 1) shows 9000 + 10n, so the first is 9010; redundant hints add 1.
     */
    private static final int ALT_UDP_START_PORT = 9000;
    /**
     * Every endpoint shows this TCP hint; the redundant session hint instead uses 9002 + 10 + 10 ×
     * (index + 1).
     */
    private static final int ALT_TCP_START_PORT = 9002;

    /**
     * Set in onCreateView; every populate and save method reads the form through it, so none may
     * run before that.
     */
    private EndpointFormBinding binding;
    /**
     * Loaded in onCreate; the save methods write the form into it in place, and it is both the
     * saved-state value and the object sent on Done.
     */
    private TiePhoneContact contact;
    /**
     * Entry i is the view for additional endpoint i. populateEndpoints appends entries,
     * removeListener drops them, and RedundantToggleListener, saveEndpoints and
     * createRedundantView all rely on this index match.
     */
    private final ArrayList<View> endpointViews = new ArrayList<>(15);
    /**
     * Set in onCreate and used as the maximum number of additional endpoints; 0 hides the add
     * button and the default endpoint name. For one codec kind it also numbers the type label as
     * gatewayIndex + 1.
     */
    private int gatewayIndex;

    /**
     * The order of this list fixes the spinner positions; setupViaSpinner selects the stored type
     * by its position here.
     */
    private static final List<ViaType> VIA_OPTIONS = Arrays.asList(
            ViaType.VIA_ANY,
            ViaType.VIA_WIFI_ONLY,
            ViaType.VIA_CELLULAR_ONLY
    );

    /**
     * Fills the header fields from the codec and the default endpoint, wires the redundant toggle
     * and the add button, and picks the type icon and label.
     */
    private void populateFields() {

        // Populate textviews
        binding.codecName.setText(contact.getCodec().getAlias());
        binding.serialNumber.setText(contact.getCodec().getSerialNumber());
        binding.displayCodecName.setChecked(contact.getDisplayContactName());
        binding.defaultCodecAddress.setText(contact.getDefaultEndpoint().getCodecAddress());
        String defaultEndpointName = contact.getDefaultEndpoint().getEndPointName();
        // A missing endpoint name shows as an empty field rather than the text "null".
        binding.defaultEndpointName.setText(defaultEndpointName == null ? "" : defaultEndpointName);

        binding.defaultUdpPort.setText(String.valueOf(contact.getDefaultEndpoint().getUdpAudioPort()));
        // The hint is also the value used when the field is left empty, because the save methods
        // parse the hint in that case.
        binding.defaultUdpPort.setHint(String.valueOf(ALT_UDP_START_PORT));

        binding.defaultTcpPort.setText(String.valueOf(contact.getDefaultEndpoint().getTcpSessionPort()));
        binding.defaultTcpPort.setHint(String.valueOf(ALT_TCP_START_PORT));

        // While the redundant section is shown, keeps its audio port one above the main UDP port
        // as the user types.
        binding.defaultUdpPort.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // no code needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // no code needed
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(binding.redundantEnabledCheck.isChecked()) {
                    // The search is limited to the default wrapper, so it finds the redundant view
                    // that createRedundantView put there.
                    TextView redundantUdpPort = binding.defaultRedundantWrapper.findViewById(R.id.redundant_audio_port);
                    int udp;
                    // An emptied field falls back to its hint: clearing it gives 9000, so the
                    // redundant port shows 9001.
                    if(binding.defaultUdpPort.getText().length() > 0) {
                        udp = Integer.valueOf(binding.defaultUdpPort.getText().toString());
                    } else {
                        udp = Integer.valueOf(binding.defaultUdpPort.getHint().toString());
                    }
                    redundantUdpPort.setText(String.valueOf(udp + 1));
                }
            }
        });


        setupViaSpinner(binding.viaSpinner, contact.getDefaultEndpoint().getVia());

        // Redundant endpoint
        binding.redundantEnabledCheck.setOnCheckedChangeListener(new RedundantToggleListener(-1));
        // The listener is attached first, so that turning the switch on here fires it and inflates
        // the redundant section for a stored true. A stored false leaves the switch unchanged, so
        // nothing is added.
        binding.redundantEnabledCheck.setChecked(contact.getDefaultEndpoint().getRedundantEnabled());

        // Additional Endpoints
        binding.addEndpointView.setOnClickListener(this::onAddClick);

        // Read up front, but only used when none of the three model checks below match.
        BasicCodec.SubPlatformType subType = contact.getCodec().getSubPlatform();
        // These model checks take priority over the sub-platform switch.
        if(contact.getCodec().isTlf5300()) {
            binding.codecTypeCell.icon.setImageResource(R.drawable.ic_via);
            binding.codecTypeCell.label.setText(R.string.via);
        } else if (contact.getCodec().isTlr6200()) {
            binding.codecTypeCell.icon.setImageResource(R.drawable.ic_gateway);
            // Label text followed by gatewayIndex + 1; for example, gatewayIndex 2 shows the
            // number 3.
            binding.codecTypeCell.label.setText(AppContext.getString(R.string.gateway) + ' ' + (gatewayIndex + 1));
        } else if (contact.getCodec().isTlb5100()) {
            binding.codecTypeCell.icon.setImageResource(R.drawable.ic_bridge_it);
            binding.codecTypeCell.label.setText(R.string.bridge_it);
        } else {
            switch(subType) {
                case MERLIN_GATEWAY:
                case MERLIN_GATEWAY_WNET:
                    binding.codecTypeCell.icon.setImageResource(R.drawable.ic_merlin);
                    binding.codecTypeCell.label.setText(R.string.merlin_gateway);
                    break;
                case DISTRIBUTION:
                case DISTRIBUTION_WNET:
                    binding.codecTypeCell.icon.setImageResource(R.drawable.ic_genie);
                    binding.codecTypeCell.label.setText(R.string.genie_distribution);
                    break;

                case MERLIN:
                case MERLIN_WNET:
                    binding.codecTypeCell.icon.setImageResource(R.drawable.ic_merlin);
                    binding.codecTypeCell.label.setText(R.string.merlin);
                    break;

                case STL:
                case STL_WNET:
                    binding.codecTypeCell.icon.setImageResource(R.drawable.ic_genie);
                    binding.codecTypeCell.label.setText(R.string.genie_stl);
                    break;

                case GATEWAY:
                case GATEWAY_WNET:
                    binding.codecTypeCell.icon.setImageResource(R.drawable.ic_genie);
                    binding.codecTypeCell.label.setText(R.string.genie_gateway);
                    break;

                // Any sub-platform not listed above gets the unknown icon and label.
                default:
                    binding.codecTypeCell.icon.setImageResource(R.drawable.ic_unknown);
                    binding.codecTypeCell.label.setText(R.string.unknown);
                    break;
            }
        }
    }

    /**
     * Sets the add button's state from the gatewayIndex limit, then fills one view per additional
     * endpoint. It reuses the view already at that index, or inflates a new one. It runs on
     * creation, after an add and after a remove; each run renumbers titles, hints and remove tags,
     * so they match the current list.
     */
    private void populateEndpoints() {
        // A limit of zero means no additional endpoints at all.
        if(this.gatewayIndex == 0) {
            // Bridgeit
            binding.addEndpointView.setVisibility(View.GONE);
            binding.defaultEndpointName.setVisibility(View.GONE);
            binding.defaultEndpointNameLabel.setVisibility(View.GONE);
        } else if(contact.getAdditionalEndpoints().size() >= this.gatewayIndex) {
            // Disable add button if at a limit
            binding.addEndpointView.setEnabled(false);
            // Example: with gatewayIndex 2, two existing endpoints disable the button, while one
            // leaves it enabled.
            binding.addEndpointLabel.setEnabled(false);
        } else {
            // Re-enable add button
            binding.addEndpointView.setEnabled(true);
            binding.addEndpointLabel.setEnabled(true);
        }

        // Used both as the model index and as the index into endpointViews.
        int count = 0;
        for(TiePhoneContactEndPoint endpoint : contact.getAdditionalEndpoints()) {
            Timber.d("Populating endpoint: " + endpoint.getEndPointName() + ". count:" + count);
            // Add view if it's empty
            if(endpointViews.size() <= count || endpointViews.get(count) == null) {
                // Views are only inflated for positions past the end of the list. Because
                // positions are filled in order, append keeps index and position equal.
                // headerLayout only supplies layout parameters; the view is attached to
                // alternativeEndpointWrapper.
                View v = getActivity().getLayoutInflater().inflate(R.layout.alt_endpoint_layout, binding.headerLayout, false);
                endpointViews.add(v);
                binding.alternativeEndpointWrapper.addView(v);
                // Makes the new endpoint's own layout scroll its redundant section into view when
                // that section appears.
                enableScrollOnTransition((ViewGroup)v.findViewById(R.id.alt_endpoint_layout));
            }

            View endpointView = endpointViews.get(count);
            ((TextView)endpointView.findViewById(R.id.endpoint_title)).setText(getString(R.string.alternate_section_header).toUpperCase() + " " + (count + 1));
            ((EditText)endpointView.findViewById(R.id.endpoint_name)).setText(endpoint.getEndPointName() == null ? "" : endpoint.getEndPointName());
            ((EditText)endpointView.findViewById(R.id.endpoint_address)).setText(endpoint.getCodecAddress());

            EditText udpPort = endpointView.findViewById(R.id.endpoint_udp_port);
            udpPort.setText(endpoint.getUdpAudioPort().toString());
            // Hint grows by 10 per slot: the first slot shows 9010 and the second 9020, the same
            // as the port addEndpoint assigns.
            udpPort.setHint(String.valueOf(ALT_UDP_START_PORT + (10 * (count + 1))));

            EditText tcpPort = endpointView.findViewById(R.id.endpoint_tcp_port);
            tcpPort.setText(endpoint.getTcpSessionPort().toString());
            tcpPort.setHint(String.valueOf(ALT_TCP_START_PORT));

            Spinner viaSpinner = endpointView.findViewById(R.id.via_spinner);
            setupViaSpinner(viaSpinner, endpoint.getVia());

            Switch redundantEnabled = endpointView.findViewById(R.id.redundantEnabledCheck);
            // The index lets the listener find this endpoint's model and view. The switch is set
            // after the listener so that a stored true inflates the redundant section.
            redundantEnabled.setOnCheckedChangeListener(new RedundantToggleListener(count));
            redundantEnabled.setChecked(endpoint.getRedundantEnabled());

            // Same rule as for the default endpoint: the redundant audio port follows this
            // endpoint's UDP port + 1, with the hint used when the field is empty.
            udpPort.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // no code needed
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // no code needed
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (redundantEnabled.isChecked()) {
                        TextView redundantUdpPort = endpointView.findViewById(R.id.redundant_audio_port);
                        int udp;
                        if (udpPort.getText().length() > 0) {
                            udp = Integer.valueOf(udpPort.getText().toString());
                        } else {
                            udp = Integer.valueOf(udpPort.getHint().toString());
                        }
                        redundantUdpPort.setText(String.valueOf(udp + 1));
                    }
                }
            });

            ImageButton removeButton = endpointView.findViewById(R.id.removeButton);
            // The tag carries the current index to removeListener. It is re-set on every run, so
            // it stays right after earlier removals shift the list.
            removeButton.setTag(count);
            removeButton.setOnClickListener(removeListener);

            // saveEndpoints skips views that aren't visible, so every filled view has to be
            // visible.
            if(endpointView.getVisibility() != View.VISIBLE)
                endpointView.setVisibility(View.VISIBLE);
            count++;
        }
    }

    // Show redundant view below relevant endpoint view
    private View createRedundantView(TiePhoneContactEndPoint endpoint, int endpointIndex) {
        // Inflated without attaching; RedundantToggleListener adds it to the endpoint's group.
        View view = getActivity().getLayoutInflater().inflate(R.layout.redundant_fragment, binding.headerLayout, false);

        String redundantAddress = endpoint.getRedundantCodecAddress();
        // An empty or missing redundant address shows the endpoint's main address instead.
        String address = endpoint.getCodecAddress();
        ((EditText)view.findViewById(R.id.redundant_address)).setText((redundantAddress == null || redundantAddress.isEmpty()) ? address : redundantAddress);

        TextView mainUdpPort;
        // -1 selects the default endpoint's port field. Any other index reads the endpoint view
        // already stored in endpointViews, which populateEndpoints adds before it attaches the
        // toggle listener.
        if(endpointIndex == -1) {
            mainUdpPort = binding.defaultUdpPort;
        } else {
            mainUdpPort = endpointViews.get(endpointIndex).findViewById(R.id.endpoint_udp_port);
        }

        // An empty port field falls back to its hint
        int mainPort;
        if(mainUdpPort.getText().length() > 0) {
            mainPort = Integer.parseInt(mainUdpPort.getText().toString());
        } else {
            mainPort = Integer.parseInt(mainUdpPort.getHint().toString());
        }

        // The redundant UDP port is always derived, never read from the model: main 9010 gives
        // 9011.
        mainPort += 1;

        // The default endpoint shares the hints of the first slot
        if(endpointIndex == -1) {
            endpointIndex = 0;
        }

        TextView redundantPort = view.findViewById(R.id.redundant_audio_port);
        redundantPort.setText(String.valueOf(mainPort));
        // Example hints: index 0 (and the default endpoint) gives 9011, and index 1 gives 9021.
        redundantPort.setHint(String.valueOf(ALT_UDP_START_PORT + 1 + (10 * (endpointIndex + 1))));

        Integer sessionPort = endpoint.getRedundantTcpSessionPort();
        int endpointSessionPort = endpoint.getTcpSessionPort();
        // A missing or non-positive stored session port falls back to the endpoint's own TCP port;
        // for example, null with TCP 9002 shows 9002.
        if(sessionPort == null || sessionPort <= 0) {
            sessionPort = endpointSessionPort;
        }

        EditText redundantSessionPort = view.findViewById(R.id.redundant_session_port);
        redundantSessionPort.setText(String.valueOf(sessionPort));
        // Example: index 0 gives a hint of 9022, and index 1 gives 9032.
        redundantSessionPort.setHint(String.valueOf(ALT_TCP_START_PORT + 10 + (10 * (endpointIndex + 1))));

        Spinner spinner = view.findViewById(R.id.redundant_via_spinner);
        setupViaSpinner(spinner, endpoint.getRedundantVia());

        return view;
    }

    /**
     * Adds v's top to the tops of each ancestor, up to the child of the scroll view, which gives
     * v's vertical position inside the scrolled content. v must lie inside binding.scrollView,
     * because the recursion only stops there.
     */
    private int getViewOffset(View v) {
        if(v.getParent().equals(binding.scrollView)) {
            return v.getTop();
        } else {
            return v.getTop() + getViewOffset((View)v.getParent());
        }
    }

    /**
     * Builds a fresh adapter over VIA_OPTIONS for each spinner and selects currentType by its
     * position in that list.
     */
    private void setupViaSpinner(Spinner spinner, ViaType currentType) {
        ArrayAdapter<ViaType> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, VIA_OPTIONS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(adapter.getPosition(currentType));
    }

    private void onAddClick(View v) {
        addEndpoint();
    }

    public static CodecEditFragment newInstance(TiePhoneContact contact) {
        Bundle args = new Bundle();
        // Stored under the key CONTACT, the same key onCreate and onSaveInstanceState use. The
        // value is the contact rebuilt from its own SOAP form.
        args.putSerializable("CONTACT", TiePhoneContact.fromSoapObject(contact.toSoapObject()));
        CodecEditFragment fragment = new CodecEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The group must already have a LayoutTransition. This enables CHANGING animations and, once a
     * newly appearing child ends its animation fully outside the visible scroll area, smoothly
     * scrolls to it.
     */
    private void enableScrollOnTransition(ViewGroup viewGroup) {
        LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {}
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                if (transitionType == LayoutTransition.APPEARING) {
                    Rect scrollBounds = new Rect();
                    binding.scrollView.getHitRect(scrollBounds);
                    // getLocalVisibleRect returns false only when no part of the view is visible,
                    // so partly visible views don't trigger a scroll.
                    if (!view.getLocalVisibleRect(scrollBounds)) {
                        int height = view.getHeight();
                        int offset = getViewOffset(view);
                        Rect r = new Rect();
                        binding.scrollView.getGlobalVisibleRect(r);
                        int screenHeight = r.height();
                        // Example: a scroll view 800 tall and a view 300 tall at offset 1500
                        // scrolls to 1000, which puts the view's bottom on the screen's bottom. A
                        // view taller than the screen keeps its offset, so its top is aligned
                        // instead.
                        if (screenHeight - height >= 0) {
                            offset -= screenHeight - height; // view fits on screen, align it to the bottom edge
                        }
                        // Animates the scrollY property to the target over 300 ms.
                        ObjectAnimator.ofInt(binding.scrollView, "scrollY", new int[]{offset}).setDuration(300).start();
                    }
                }
            }
        });
    }

    /**
     * Adds or removes the redundant section for one endpoint; the index is -1 for the default
     * endpoint and otherwise the position in both the model list and endpointViews.
     */
    private class RedundantToggleListener implements CompoundButton.OnCheckedChangeListener {
        private final int endpointIndex;

        RedundantToggleListener(int endpointIndex) {
            this.endpointIndex = endpointIndex;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Get endpoint model and view
            TiePhoneContactEndPoint endpoint;
            ViewGroup viewGroup;
            if(endpointIndex == -1) { // Default endpoint
                endpoint = contact.getDefaultEndpoint();
                viewGroup = binding.defaultRedundantWrapper;
            } else { // Alternative endpoint
                // Uses the index captured when the listener was made; populateEndpoints replaces
                // the listener on each run, so the index follows removals.
                endpoint = contact.getAdditionalEndpoints().get(endpointIndex);
                viewGroup = (ViewGroup)endpointViews.get(endpointIndex);
            }

            if(isChecked) {
                // Appended as the group's last child, so it appears below that endpoint's fields.
                viewGroup.addView(createRedundantView(endpoint, endpointIndex));
            } else {
                // Finds the previously added section by its id and removes it.
                viewGroup.removeView(viewGroup.findViewById(R.id.redundant_fragment));
            }
        }
    }

    /**
     * Removes the endpoint whose button was pressed. Form values are saved first, so edits in the
     * other views reach their models before the indices shift. The model and the view are then
     * removed at the same index, and the list is refilled.
     */
    private final View.OnClickListener removeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int)v.getTag();
            saveEndpoints();
            contact.getAdditionalEndpoints().remove(index);
            View view = endpointViews.get(index);
            // Hidden before detaching, so saveEndpoints would skip it even if it were still held
            // anywhere.
            view.setVisibility(View.GONE);
            binding.alternativeEndpointWrapper.removeView(view);
            endpointViews.remove(view);
            populateEndpoints();
        }
    };

    /**
     * Copies the whole form into the contact. The additional endpoints go first, then the name,
     * the address, the ports and the via of the default endpoint, then its redundant settings.
     */
    private void saveContact() {

        saveEndpoints();

        contact.setContactName(null);
        // An empty name field leaves the stored alias unchanged.
        if(binding.codecName.getText().length() != 0)
            contact.getCodec().setAlias(binding.codecName.getText().toString());

        contact.setDisplayContactName(binding.displayCodecName.isChecked());
        contact.setCodecAddress(binding.defaultCodecAddress.getText().toString());

        // Empty port fields fall back to their hints, 9000 and 9002.
        int udp;
        if(binding.defaultUdpPort.getText().length() > 0) {
            udp = Integer.parseInt(binding.defaultUdpPort.getText().toString());
        } else {
            udp = Integer.parseInt(binding.defaultUdpPort.getHint().toString());
        }

        int tcp;
        if(binding.defaultTcpPort.getText().length() > 0) {
            tcp = Integer.parseInt(binding.defaultTcpPort.getText().toString());
        } else {
            tcp = Integer.parseInt(binding.defaultTcpPort.getHint().toString());
        }
        // The same UDP and TCP values are written to both the contact and its default endpoint.
        contact.setUdpAudioPort(udp);
        contact.setTcpSessionPort(tcp);

        contact.getDefaultEndpoint().setVia((ViaType) binding.viaSpinner.getSelectedItem());

        contact.getDefaultEndpoint().setRedundantEnabled(binding.redundantEnabledCheck.isChecked());
        contact.getDefaultEndpoint().setCodecAddress(binding.defaultCodecAddress.getText().toString());
        contact.getDefaultEndpoint().setUdpAudioPort(udp);
        contact.getDefaultEndpoint().setTcpSessionPort(tcp);
        contact.getDefaultEndpoint().setEndPointName(binding.defaultEndpointName.getText().toString());

        // Clear secondary endpoint and store the default endpoint's redundant settings, if enabled
        contact.setSecondaryEndpoint(null);
        // These stay null when the redundant section isn't inflated; the null check below covers
        // that case.
        View redundant = binding.headerLayout.findViewById(R.id.redundant_address);
        EditText redundantSessionPort = binding.headerLayout.findViewById(R.id.redundant_session_port);
        Spinner redundantVia = binding.headerLayout.findViewById(R.id.redundant_via_spinner);
        // When the redundant path is off, only the enabled flag changes, and the default
        // endpoint's earlier redundant values are left as they were.
        if(binding.redundantEnabledCheck.isChecked() && redundant != null) {
            int redundantUdpPort;
            if(binding.defaultUdpPort.getText().length() > 0) {
                redundantUdpPort = Integer.parseInt(binding.defaultUdpPort.getText().toString());
            } else {
                redundantUdpPort = Integer.parseInt(binding.defaultUdpPort.getHint().toString());
            }
            // Taken from the main UDP field plus one, not from the redundant port field: 9000
            // becomes 9001.
            redundantUdpPort++;
            int redundantTcpPort;
            if(redundantSessionPort.getText().length() > 0) {
                redundantTcpPort = Integer.valueOf(redundantSessionPort.getText().toString());
            } else {
                redundantTcpPort = Integer.valueOf(redundantSessionPort.getHint().toString());
            }

            contact.getDefaultEndpoint().setRedundantCodecAddress(((EditText)redundant).getText().toString());
            contact.getDefaultEndpoint().setRedundantUdpAudioPort(redundantUdpPort);
            contact.getDefaultEndpoint().setRedundantTcpSessionPort(redundantTcpPort);
            contact.getDefaultEndpoint().setRedundantVia((ViaType)redundantVia.getSelectedItem());
        }
    }

    /**
     * Writes each visible endpoint view into the additional endpoint at the same index, relying on
     * endpointViews and the model list staying aligned.
     */
    private void saveEndpoints() {
        // Populate additional endpoints
        for(int count = 0; count < endpointViews.size(); count++) {
            View endpointView = endpointViews.get(count);
            if (endpointView.getVisibility() != View.VISIBLE) {
                continue;
            }

            EditText endpointName = endpointView.findViewById(R.id.endpoint_name);
            EditText endpointAddress = endpointView.findViewById(R.id.endpoint_address);
            EditText endpointUdpPort = endpointView.findViewById(R.id.endpoint_udp_port);
            EditText endpointTcpPort = endpointView.findViewById(R.id.endpoint_tcp_port);
            Spinner via = endpointView.findViewById(R.id.via_spinner);
            Switch redundantEnabled = endpointView.findViewById(R.id.redundantEnabledCheck);
            EditText redundantAddress = endpointView.findViewById(R.id.redundant_address);
            EditText redundantSessionPort = endpointView.findViewById(R.id.redundant_session_port);
            Spinner redundantVia = endpointView.findViewById(R.id.redundant_via_spinner);

            int udp;
            if(endpointUdpPort.getText().length() > 0) {
                udp = Integer.parseInt(endpointUdpPort.getText().toString());
            } else {
                udp = Integer.parseInt(endpointUdpPort.getHint().toString());
            }
            int tcp;
            if(endpointTcpPort.getText().length() > 0) {
                tcp = Integer.parseInt(endpointTcpPort.getText().toString());
            } else {
                tcp = Integer.parseInt(endpointTcpPort.getHint().toString());
            }

            TiePhoneContactEndPoint endpoint = contact.getAdditionalEndpoints().get(count);

            // Set the endpoint values
            endpoint.setCodecAddress(endpointAddress.getText().toString());
            endpoint.setEndPointName(endpointName.getText().toString());
            endpoint.setUdpAudioPort(udp);
            endpoint.setTcpSessionPort(tcp);
            endpoint.setVia((ViaType)via.getSelectedItem());
            // Fixed values per position: the first endpoint gets weight 10 and the second 11, with
            // channel mask -1 and profile 0.
            endpoint.setWeight(10 + count);
            endpoint.setChannelMask(-1);
            endpoint.setProfileNumber(0);
            endpoint.setRedundantEnabled(redundantEnabled.isChecked());

            // The redundant fields are null when no redundant section was inflated in this view.
            if(redundantEnabled.isChecked() && redundantAddress != null) {
                // Redundant UDP port is the primary port + 1
                int redundantUdpPort;
                if(endpointUdpPort.getText().length() > 0) {
                    redundantUdpPort = Integer.parseInt(endpointUdpPort.getText().toString());
                } else {
                    redundantUdpPort = Integer.parseInt(endpointUdpPort.getHint().toString());
                }
                redundantUdpPort++;
                int redundantTcpPort;
                if(redundantSessionPort.getText().length() > 0) {
                    redundantTcpPort = Integer.valueOf(redundantSessionPort.getText().toString());
                } else {
                    redundantTcpPort = Integer.valueOf(redundantSessionPort.getHint().toString());
                }

                endpoint.setRedundantCodecAddress(redundantAddress.getText().toString());
                endpoint.setRedundantUdpAudioPort(redundantUdpPort);
                endpoint.setRedundantTcpSessionPort(redundantTcpPort);
                endpoint.setRedundantVia((ViaType)redundantVia.getSelectedItem());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The form is copied into the contact before it is stored, so that onCreate gets the
        // user's edits back after recreation.
        saveContact();
        outState.putSerializable("CONTACT", contact);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Toolbar menu
        getActivity().setTitle(R.string.codec_contact);
        // Assumes the host is a MainMenuActivity; the bar settings are skipped when the activity
        // has no action bar.
        ActionBar supportActionBar = ((MainMenuActivity)getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowHomeEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setDisplayUseLogoEnabled(false);
        }
    }

    public void addEndpoint() {
        // populateEndpoints refills every view from the models, so unsaved edits in the shown
        // views would be lost without this.
        saveEndpoints(); // keep what the shown end points hold
        // The new endpoint's port and number come from the current count: with one existing
        // endpoint, it gets 9020 and the number 2.
        int primaryPort = ALT_UDP_START_PORT + (10 * (contact.getAdditionalEndpoints().size() + 1));
        String endpointName = getString(R.string.alternate_section_header) + " " + (contact.getAdditionalEndpoints().size() + 1);

        String defaultAddress = contact.getCodecAddress();
        TiePhoneContactEndPoint newEndpoint = new TiePhoneContactEndPoint();
        newEndpoint.setCodecAddress(defaultAddress);
        newEndpoint.setUdpAudioPort(primaryPort);
        newEndpoint.setTcpSessionPort(ALT_TCP_START_PORT);
        newEndpoint.setEndPointName(endpointName);

        contact.getAdditionalEndpoints().add(newEndpoint);
        populateEndpoints(); // Refresh the ui
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps the soft keyboard in its current state when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        // The arguments set in newInstance are used on first creation, and the saved state after
        // recreation.
        if(savedInstanceState == null) {
            contact = (TiePhoneContact)getArguments().get("CONTACT");
        } else {
            contact = (TiePhoneContact)savedInstanceState.get("CONTACT");
        }

        // With no contact or codec, gatewayIndex stays at its default of 0.
        if(contact != null && contact.getCodec() != null) {
            if (contact.getCodec().isTlr6200()) {
                try {
                    // Takes the second underscore-separated part of the sub-platform name, minus
                    // one; a name of the form A_3 gives 2.
                    gatewayIndex = Integer.parseInt(contact.getCodec().getSubPlatform().name().split("_")[1]) - 1;
                } catch (Exception e) {
                    Timber.e(e, "Expecting Gateway subtype to have a number");
                    gatewayIndex = 1;
                }
            } else if (contact.getCodec().isTlf5300()) {
                gatewayIndex = 2;
            } else if (contact.getCodec().isTlb5100()) {
                gatewayIndex = 0;
            } else {
                BasicCodec.SubPlatformType subType = contact.getCodec().getSubPlatform();
                switch (subType) {
                    case MERLIN_GATEWAY:
                    case MERLIN_GATEWAY_WNET:
                        // Both of these sub-platform pairs get a limit of 5; every other
                        // sub-platform gets 2.
                        gatewayIndex = 5;
                        break;
                    case DISTRIBUTION:
                    case DISTRIBUTION_WNET:
                        gatewayIndex = 5;
                        break;
                    default:
                        gatewayIndex = 2;
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.cancel_done_menu, menu);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.edit_codec_form, container, false);

        // Dereferences the contact and its codec, so both must have been loaded in onCreate.
        Timber.d("Editing codec type: " + this.contact.getCodec().getPlatform().name());

        // The binding must exist before these run. populateFields comes first because the default
        // toggle it wires can inflate the redundant view that the transitions below then animate.
        populateFields();
        populateEndpoints();
        enableScrollOnTransition(binding.headerLayout);
        enableScrollOnTransition(binding.defaultRedundantWrapper);
        enableScrollOnTransition(binding.alternativeEndpointWrapper);

        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only Done is handled here. The form is saved into the contact, and the task is attached
        // to the activity before it starts. Every item, Done included, is still passed to the
        // superclass.
        if (item.getItemId() == R.id.done) {
            saveContact();
            SaveCodecTask task = new SaveCodecTask();
            ((MainMenuActivity)getActivity()).attachTask(task);
            task.execute(new TiePhoneContact[] {contact});
        }

        return super.onOptionsItemSelected(item);
    }
}
