/*
 * Shows and edits one profile block: a free-text topics field, a search-participation switch, and
 * purpose and interest spinners, each backed by the shared ReelProfile supplied by the host.
 * onAttach takes the profile and the listeners from the host, onCreate builds the spinner
 * adapters, onCreateView binds views and handlers, and onActivityCreated fills the controls
 * through refreshAll and enables them only when connected. Each user change sends an update
 * request through getConnectedTarget(). On send success the profile field is overwritten with the
 * value read back from the sent pack and progress is shown, while on send error the control is
 * refreshed from the unchanged profile. A listener registered for response code 32 hides progress
 * and reports failure.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.data.block.NameData;
import mobi.evtalor.connector.pack.impl.data.block.PurposeData;
import mobi.evtalor.connector.pack.impl.data.block.ServiceData;
import mobi.evtalor.connector.pack.impl.resp.UpdateProfileResp;
import mobi.evtalor.profile.model.Interest;
import mobi.evtalor.profile.model.Purpose;
import mobi.evtalor.profile.model.ReelProfile;
import mobi.evtalor.view.CompoundEditText;

public final class PurposeBlockFragment extends ConnectorFragment {
    /**
     * Host callback fired by savePurposeSelection's response handler when a status of 0 comes
     * back.
     */
    private ActionListener listener;
    /**
     * Host progress indicator, shown after a request is sent and hidden when the response arrives;
     * every use is null-checked.
     */
    RequestProgressListener progressListener;
    /**
     * Shared profile that each refresh method reads from and each send-success callback writes to.
     */
    ReelProfile profile;

    private CompoundEditText topicsView;
    private SwitchCompat searchSwitch;
    private Spinner purposeSpinner,  interestSpinner;
    private IntegerSpinnerAdapter purposeAdapter,  interestAdapter;

    /**
     * True while the topics field is open for typing; toggled by the field's trailing icon.
     */
    private boolean editing;
    /**
     * Snapshot of the topics text taken on entering edit mode, compared on leaving it to decide
     * whether to send an update.
     */
    private String topicsText;

    @SuppressWarnings("all")
    private static void setTrailingIcon(final EditText view, @AttrRes final int attrId) {
        // Resolves a theme attribute such as R.attr.appIcDone to its drawable resource id, with
        // references followed, and puts that drawable in the end position with no start, top or
        // bottom drawable.
        final TypedValue typedValue = new TypedValue();
        view.getContext().getTheme().resolveAttribute(attrId, typedValue, true);
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, typedValue.resourceId, 0);
    }

    /**
     * Switches the field between editable and read-only, swapping the trailing icon and showing or
     * hiding the soft keyboard. Returns whether the current text differs from origin, e.g. origin
     * "chess" and text "chess, go" gives true.
     */
    private static boolean setEditMode(final EditText text, final boolean editing, final String origin) {
        text.setCursorVisible(editing);
        text.setFocusable(editing);
        text.setClickable(editing);
        text.setFocusableInTouchMode(editing);

        final Context context = text.getContext();
        final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editing) {
            setTrailingIcon(text, R.attr.appIcDone);
            // Places the cursor at the end of the original text; origin must not be null.
            text.setSelection(origin.length());
            text.requestFocus();

            if (imm != null) {
                imm.showSoftInput(text, 0);
            }
        } else {
            setTrailingIcon(text, R.attr.appIcEdit);

            if (imm != null) {
                imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
            }
        }

        // Compared with equals, so a change in spacing alone counts as a change here.
        return !textOf(text.getText()).equals(origin);
    }

    /**
     * Toggles all four input controls together.
     */
    private void setControlsEnabled(final boolean enabled) {
        purposeSpinner.setEnabled(enabled);
        interestSpinner.setEnabled(enabled);
        topicsView.setEnabled(enabled);
        searchSwitch.setEnabled(enabled);
    }

    /**
     * Reloads the text from the profile, retakes the snapshot and reapplies the current edit mode,
     * so the next comparison starts from the profile value.
     */
    void refreshTopics() {
        topicsView.setText(profile.getTopics());
        topicsText = textOf(topicsView.getText());
        setEditMode(topicsView, editing, topicsText);
    }

    void refreshSearchSwitch() {
        searchSwitch.setChecked(profile.isParticipateInSearch());
    }

    /**
     * The tag holds the last accepted position; writing it before setSelection makes the selection
     * listener see tag equal to position and send nothing.
     */
    void refreshPurposeSpinner() {
        // Falls back to the position of Purpose.getDefault() as findPosition's second argument.
        int pos = purposeAdapter.findPosition(profile.getPurpose(), Purpose.getDefault());
        purposeSpinner.setTag(pos);
        purposeSpinner.setSelection(pos);
    }

    void refreshInterestSpinner() {
        // Same tag-before-selection order as refreshPurposeSpinner, with Interest.getDefault() as
        // the fallback.
        int pos = interestAdapter.findPosition(profile.getInterest(), Interest.getDefault());
        interestSpinner.setTag(pos);
        interestSpinner.setSelection(pos);
    }

    /**
     * Returns without registering anything when there is no connection.
     */
    private void saveTopics() {
        if (getConnection() == null)

            return;
        // 32: profile update response
        getConnection().endpoint.handler.registerListener(32, new AsyncResponseListener<Void, UpdateProfileResp>() {
            @Override public void onResponse(final PackEvent<Void, UpdateProfileResp> event) {
                if (progressListener != null) {
                    progressListener.hideProgress();
                }

                if (event.resp.status == 1) {
                    ToastHelper.showToast(getContext(), R.string.error_executing_action);
                }
            }
        });
    }

    /**
     * Like saveTopics, but a status of 0 also notifies the host through listener.onAction().
     */
    private void savePurposeSelection() {
        if (getConnection() == null)

            return;
        // 32: profile update response
        getConnection().endpoint.handler.registerListener(32, new AsyncResponseListener<Void, UpdateProfileResp>() {
            @Override public void onResponse(final PackEvent<Void, UpdateProfileResp> event) {
                if (progressListener != null) {
                    progressListener.hideProgress();
                }

                // Statuses other than 0 and 1 only hide progress.
                switch (event.resp.status) {
                    case 0:
                        if (listener != null) {
                            listener.onAction();
                        }
                        break;
                    case 1:
                        ToastHelper.showToast(getContext(), R.string.error_executing_action);
                        break;
                }
            }
        });
    }

    /**
     * The online state enables the controls, and the offline and no-network states disable them,
     * as setControlsEnabled(isConnected()) in onActivityCreated does.
     */
    @Override public void setOnline() {
        setControlsEnabled(true);
    }

    @Override
    public void setOffline() {
        setControlsEnabled(false);
    }

    @Override
    public void refreshOnline() {
        setControlsEnabled(false);
    }

    /**
     * Reads profile, so onAttach must have set it and onCreateView must have bound the views
     * before this runs.
     */
    public void refreshAll() {
        refreshTopics();
        refreshSearchSwitch();
        refreshPurposeSpinner();
        refreshInterestSpinner();
    }




    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fills the controls before enabling them, so the state shown first matches the profile.
        refreshAll();
        setControlsEnabled(isConnected());
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Casting happens here only below Android M; from M on, the host is taken by the Context
        // overload below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                listener = (ActionListener)activity;
                progressListener = (RequestProgressListener)activity;
                // The profile is taken once at attach; later updates mutate this same object.
                profile = ((ReelProfileProvider)activity).getReelProfile();
            } catch (final ClassCastException e) {
                // Rethrows with the host's description so a host lacking any of the three types
                // fails at attach, not at first use.
                throw new ClassCastException(activity.toString() + " must implement OnProfileChangedListener, " +
                        "OnRequestProgressListener, " +
                        "ReelProfileProvider");
            }
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            listener = (ActionListener)context;
            progressListener = (RequestProgressListener)context;
            profile = ((ReelProfileProvider)context).getReelProfile();
        } catch (final ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnProfileChangedListener, " +
                    "OnRequestProgressListener, " +
                    "ReelProfileProvider");
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adapters stay null without a context, and onCreateView then hands null adapters to the
        // spinners.
        if (getContext() != null) {
            // Each adapter maps spinner positions to integer keys taken from the model's map;
            // getKeyAt later turns a position back into the id that is sent.
            purposeAdapter = new IntegerSpinnerAdapter(getContext(), new Purpose(getContext()).getMap());
            interestAdapter = new IntegerSpinnerAdapter(getContext(), new Interest(getContext()).getMap());
        }
    }

    @Nullable @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.profile_block_purpose, container, false);

        topicsView = view.findViewById(R.id.topics_view);
        searchSwitch = view.findViewById(R.id.participate_in_search);
        purposeSpinner = view.findViewById(R.id.purpose_button);
        interestSpinner = view.findViewById(R.id.interest_button);

        topicsView.setHint(R.string.no_info);
        // The trailing icon acts as the edit/done button for the topics field.
        topicsView.setRightCompoundOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                editing = !editing;
                // Snapshot is taken on entry, before setEditMode compares against it on exit.
                if (editing)
                    topicsText = textOf(topicsView.getText());

                final boolean changed = setEditMode(topicsView, editing, topicsText);
                // Sends only when leaving edit mode with changed text; entering edit mode or
                // leaving unchanged sends nothing.
                if (!editing && changed) {
                    saveTopics();
                    // With no connected target the text typed stays in the field, unlike the
                    // spinners and switch, which are rolled back.
                    if (getConnectedTarget() == null) {
                        ToastHelper.showToast(getContext(), R.string.error_executing_action);

                        return;
                    }

                    final String topics = textOf(topicsView.getText()).trim();
                    final String name = topicsView.getHint().toString().trim();
                    final NameData.Builder nameBuilder = new NameData.Builder();
                    // An empty trimmed value is replaced by the trimmed hint text, e.g. text "   "
                    // sends the R.string.no_info hint rather than an empty string.
                    NameData.setTopics(nameBuilder.data, topics.isEmpty() ? name : topics);
                    getConnectedTarget().sendRequest(new UpdateProfileRequest.Builder().setNameData(
                            nameBuilder.data
                    ), new SendListener() {
                        @Override public void onSuccess(final Object pack) {
                            // Stores the topics as read back from the sent request body, then
                            // refreshTopics runs on the UI thread because this callback may arrive
                            // on another thread.
                            profile.setTopics(((UpdateProfilePack)pack).getRequestBody().nameData.topics);
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        refreshTopics();
                                        if (progressListener != null) {
                                            progressListener.showProgress();
                                        }
                                    }
                                });
                            }
                        }

                        @Override public void onError(final Object pack) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        // Restores the field from the unchanged profile,
                                        // discarding the edit.
                                        refreshTopics();
                                    }
                                });
                            }
                        }
                    });

                }}
        });
        searchSwitch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // Registers the same response-32 handler as the topics path, so the response hides
                // progress and reports status 1.
                saveTopics();
                if (getConnectedTarget() == null) {
                    // The switch has already toggled on click, so this puts it back to the profile
                    // value.
                    refreshSearchSwitch();
                    ToastHelper.showToast(getContext(), R.string.error_executing_action);

                    return;
                }

                final UpdateProfileRequest.Builder serviceBuilder = new UpdateProfileRequest.Builder();
                // Sends the new checked state as the ready-to-chat flag in the service data.
                serviceBuilder.request.serviceData = new ServiceData.Builder().setReadyToChat(searchSwitch.isChecked()).serviceData;
                getConnectedTarget().sendRequest(serviceBuilder, new SendListener() {
                    @Override public void onSuccess(final Object pack) {
                        profile.setParticipateInSearch(
                                ((UpdateProfilePack)pack).getRequestBody().serviceData.isReadyToChat()
                        );
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    if (progressListener != null) {
                                        progressListener.showProgress();
                                    }
                                }
                            });
                        }
                    }

                    @Override public void onError(final Object pack) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    // Reverts the switch to the profile value after a failed send.
                                    refreshSearchSwitch();
                                }
                            });
                        }
                    }
                });
            }
        });
        purposeSpinner.setAdapter(purposeAdapter);
        purposeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                                                 final long id) {
                // Skips the request when the position equals the stored tag, which filters the
                // callbacks that refreshPurposeSpinner's setSelection causes. Example: tag 2, user
                // picks 3, tag becomes 3 and a request goes out; if it fails, refresh resets tag
                // and selection to 2 and the resulting callback with 2 sends nothing.
                if ((Integer)purposeSpinner.getTag() != position) {
                    // The tag is updated before sending so a repeated callback for the same
                    // position does not send twice.
                    purposeSpinner.setTag(position);
                    savePurposeSelection();
                    if (getConnectedTarget() == null) {
                        refreshPurposeSpinner();
                        ToastHelper.showToast(getContext(), R.string.error_executing_action);

                        return;
                    }
                    // Converts the selected position to the purpose id that goes into the request.
                    final Integer purposeId = purposeAdapter.getKeyAt(purposeSpinner.getSelectedItemPosition());
                    final PurposeData.Builder purposeBuilder = new PurposeData.Builder();
                    PurposeData.setPurpose(purposeBuilder.data, purposeId);
                    getConnectedTarget().sendRequest(new UpdateProfileRequest.Builder().setPurposeData(
                            purposeBuilder.data
                    ), new SendListener() {
                        @Override public void onSuccess(final Object pack) {
                            profile.setPurpose(
                                    ((UpdateProfilePack)pack).getRequestBody().purposeData.getPurpose()
                            );
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        if (progressListener != null) {
                                            progressListener.showProgress();
                                        }
                                    }
                                });
                            }
                        }

                        @Override public void onError(final Object pack) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        // Moves tag and selection back to the profile's purpose,
                                        // which the tag check then ignores.
                                        refreshPurposeSpinner();
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override public void onNothingSelected(final AdapterView<?> parent) {
                // NOP
            }
        });
        interestSpinner.setAdapter(interestAdapter);
        interestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
                                                 final long id) {
                // Same tag guard as the purpose spinner, comparing against the last accepted
                // interest position.
                if ((Integer)interestSpinner.getTag() != position) {
                    interestSpinner.setTag(position);
                    // Uses the purpose response handler, so a successful interest update also
                    // notifies the host through onAction.
                    savePurposeSelection();
                    if (getConnectedTarget() == null) {
                        refreshInterestSpinner();
                        ToastHelper.showToast(getContext(), R.string.error_executing_action);

                        return;
                    }
                    final Integer interestId = interestAdapter.getKeyAt(interestSpinner.getSelectedItemPosition());
                    final PurposeData.Builder interestBuilder = new PurposeData.Builder();
                    // Only the interest is set on this PurposeData, so this request carries the
                    // interest change alone.
                    PurposeData.setInterest(interestBuilder.data, interestId);
                    getConnectedTarget().sendRequest(new UpdateProfileRequest.Builder().setPurposeData(
                            interestBuilder.data), new SendListener() {
                        @Override public void onSuccess(final Object pack) {
                            // Stores the interest read back from the sent request body into the
                            // profile.
                            profile.setInterest(
                                    ((UpdateProfilePack)pack).getRequestBody().purposeData.getInterest()
                            );
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        if (progressListener != null) {
                                            progressListener.showProgress();
                                        }
                                    }
                                });
                            }
                        }

                        @Override public void onError(final Object pack) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override public void run() {
                                        // Resets tag and selection to the profile's interest after
                                        // a failed send.
                                        refreshInterestSpinner();
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override public void onNothingSelected(final AdapterView<?> parent) {
                // NOP
            }
        });
        return view;
    }
}
