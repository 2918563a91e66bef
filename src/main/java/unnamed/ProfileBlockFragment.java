/*
 * Shows toggle buttons for gender and four age values, plus a language spinner, and sends each
 * change the user makes to the connected server as a profile update request. In onAttach the host
 * context supplies the callbacks and the shared CriteriaProfile. The views are bound in
 * onCreateView and filled from that profile in onActivityCreated. Each change first registers a
 * response listener and then sends the request. On success the profile is updated from the sent
 * request and the host is notified on the UI thread; on error the controls are re-read from the
 * profile, undoing the change.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.data.block.PrefData;
import mobi.evtalor.connector.pack.impl.data.block.ProfileData;
import mobi.evtalor.connector.pack.impl.resp.UpdateProfileResp;
import mobi.evtalor.profile.model.CriteriaProfile;

public final class ProfileBlockFragment extends ConnectorFragment {
    /**
     * Profile model taken from the host in onAttach; it is read to set the controls and written
     * after successful update requests.
     */
    CriteriaProfile criteriaProfile;
    /**
     * Host callback for the progress indicator; onDetach nulls it, so every use checks for null
     * first.
     */
    RequestProgressListener progressListener;

    private ToggleButton maleButton;
    private ToggleButton femaleButton;
    private ToggleButton age1Button;
    private ToggleButton age2Button;
    private ToggleButton age3Button;
    private ToggleButton age4Button;
    private Spinner languageSpinner;

    /**
     * Host callbacks set in onAttach and cleared in onDetach. mainOptListener gets the submit and
     * loading state after successful updates, and profileListener is told when the server answers
     * an update with status 0.
     */
    private EnabledStateListener mainOptListener;
    private ActionListener profileListener;

    /**
     * Built in onCreate from the language names; the key set of its labels gives the language
     * codes in spinner order.
     */
    private StringSpinnerAdapter languageAdapter;

    /**
     * Casts the host context to each required callback interface and takes the profile from it, so
     * a host that lacks any of them fails at attach time with a ClassCastException.
     */
    @Override public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mainOptListener = (EnabledStateListener) context;
            profileListener = (ActionListener) context;
            progressListener = (RequestProgressListener) context;
            criteriaProfile = ((CriteriaProvider) context).getCriteriaProfile();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnMainOptProfileChangedListener, OnProfileChangedListener, OnRequestProgressListener, CriteriaProfileProvider");
        }
    }

    /**
     * Repeats the wiring from the Context overload, but only below API 23, so on newer levels the
     * Context overload alone does it.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                mainOptListener = (EnabledStateListener) activity;
                profileListener = (ActionListener) activity;
                progressListener = (RequestProgressListener) activity;
                criteriaProfile = ((CriteriaProvider) activity).getCriteriaProfile();
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnMainOptProfileChangedListener, OnProfileChangedListener, OnRequestProgressListener, CriteriaProfileProvider");
            }
        }
    }

    /**
     * Drops the callbacks so that responses arriving after detach do not reach the host;
     * criteriaProfile is kept.
     */
    @Override public void onDetach() {
        super.onDetach();
        mainOptListener = null;
        profileListener = null;
        progressListener = null;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a context the adapter stays null, and the spinner later receives a null adapter.
        if (getContext() != null) {
            languageAdapter = new StringSpinnerAdapter(getContext(),
                    new LanguageNames(getContext()).names);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.profile_block_main, container, false);

        maleButton = root.findViewById(R.id.male_button);
        femaleButton = root.findViewById(R.id.female_button);
        age1Button = root.findViewById(R.id.age1_button);
        age2Button = root.findViewById(R.id.age2_button);
        age3Button = root.findViewById(R.id.age3_button);
        age4Button = root.findViewById(R.id.age4_button);
        languageSpinner = root.findViewById(R.id.language_button);

        // Male and female act as a pair: checking one clears the other, but either can be
        // unchecked to leave none, and each click sends the resulting gender at once.
        maleButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (maleButton.isChecked()) {
                    femaleButton.setChecked(false);
                }
                saveGenderSelection();
            }
        });
        femaleButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (femaleButton.isChecked()) {
                    maleButton.setChecked(false);
                }
                saveGenderSelection();
            }
        });

        // Each age button delegates to its onAgeNSelected method, which keeps at most one age
        // checked before saving.
        age1Button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onAge1Selected();
            }
        });
        age2Button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onAge2Selected();
            }
        });
        age3Button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onAge3Selected();
            }
        });
        age4Button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onAge4Selected();
            }
        });

        languageSpinner.setAdapter(languageAdapter);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // the tag holds the last applied position, so programmatic selections are not sent again
                if ((int) languageSpinner.getTag() != position) {
                    languageSpinner.setTag(position);
                    int selectedPosition = languageSpinner.getSelectedItemPosition();
                    // Maps the position to a language code by taking the key at the same index in
                    // the adapter's label key set; if no index matches, selectedLang stays null.
                    // Example: position 2 picks the third key.
                    List languages = new ArrayList<>(languageAdapter.labels.keySet());
                    String selectedLang = null;
                    for (int index = 0; index < languages.size(); index++) {
                        if (index == selectedPosition) {
                            selectedLang = (String) languages.get(index);
                            break;
                        }
                    }
                    // The chosen code goes into both the profile data and the preference data of a
                    // single request.
                    ProfileData.Builder profileData = new ProfileData.Builder();
                    ProfileData.setLang(profileData.data, selectedLang);
                    PrefData.Builder prefData = new PrefData.Builder();
                    PrefData.setLang(prefData.data, selectedLang);
                    final UpdateProfileRequest.Builder profileReq = new UpdateProfileRequest.Builder()
                            .setProfileData(profileData.data)
                            .setPrefData(prefData.data);
                    // The response listener is registered before the request is sent, so it is in
                    // place when the answer arrives.
                    requestProfileUpdate();
                    // With no connected target only an error toast is shown, and the spinner keeps
                    // the new selection and tag.
                    if (getConnectedTarget() == null) {
                        ToastHelper.showToast(getContext(), R.string.error_executing_action);
                    } else {
                        getConnectedTarget().sendRequest(profileReq, new SendListener() {
                            @Override public void onSuccess(Object result) {
                                UpdateProfilePack pack = (UpdateProfilePack) result;
                                // The language is taken from the request carried in the result
                                // pack and stored in the shared profile before switching to the UI
                                // thread.
                                criteriaProfile.setLang(pack.getRequest().profileData.lang);
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            if (progressListener != null)
                                                progressListener.showProgress();
                                        }
                                    });
                                }
                            }
                            // On failure the spinner is reset from the profile;
                            // updateLanguageSpinner sets the tag first, so this reset does not
                            // send another request.
                            @Override public void onError(Object result) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            updateLanguageSpinner();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return root;
    }

    /**
     * Builds a gender update from the two buttons and sends it; when neither button is checked,
     * the same request also resets the search gender preference to "u".
     */
    private void saveGenderSelection() {
        ProfileData.Builder profileData = new ProfileData.Builder();
        ProfileData.setGender(profileData.data, getSelectedCriteria(maleButton.isChecked(), femaleButton.isChecked()));
        final UpdateProfileRequest.Builder profileReq = new UpdateProfileRequest.Builder()
                .setProfileData(profileData.data);
        if (!hasGenderSelected()) {
            profileReq.setPrefData(new PrefData.Builder().setGender("u").data);
        }
        requestProfileUpdate();
        if (getConnectedTarget() == null) {
            ToastHelper.showToast(getContext(), R.string.error_executing_action);
        } else {
            getConnectedTarget().sendRequest(profileReq, new SendListener() {
                @Override public void onSuccess(Object result) {
                    UpdateProfilePack pack = (UpdateProfilePack) result;
                    // The own gender always comes from the sent request; the search gender is
                    // written only when the request carried preference data, which happens only
                    // when no gender was checked.
                    criteriaProfile.setGender(pack.getRequest().profileData.gender);
                    if (pack.getRequest().prefData != null) {
                        criteriaProfile.setSearchGender(pack.getRequest().prefData.gender);
                    }
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                notifyGenderChanged();
                                if (progressListener != null)
                                    progressListener.showProgress();
                            }
                        });
                    }
                }
                // Re-reads the buttons from the unchanged profile, which reverts the toggle the
                // user just made.
                @Override public void onError(Object result) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                updateGenderButtons();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Same flow as saveGenderSelection, but for age: the value of the checked button becomes the
     * profile age, and with none checked the same request resets the search age range to 0 to 0.
     */
    private void saveAgeSelection() {
        ProfileData.Builder profileData = new ProfileData.Builder();
        ProfileData.setAge(profileData.data, getSelectedCriteria(age1Button.isChecked(), age2Button.isChecked(), age3Button.isChecked(), age4Button.isChecked()));
        final UpdateProfileRequest.Builder profileReq = new UpdateProfileRequest.Builder()
                .setProfileData(profileData.data);
        if (!hasAgeSelected()) {
            profileReq.setPrefData(new PrefData.Builder().setAgeStart(0).setAgeEnd(0).data);
        }
        requestProfileUpdate();
        if (getConnectedTarget() == null) {
            ToastHelper.showToast(getContext(), R.string.error_executing_action);
        } else {
            getConnectedTarget().sendRequest(profileReq, new SendListener() {
                @Override public void onSuccess(Object result) {
                    UpdateProfilePack pack = (UpdateProfilePack) result;
                    criteriaProfile.setAge(pack.getRequest().profileData.age);
                    // The search range is written back only when the request reset it, that is,
                    // when no age button was checked.
                    if (pack.getRequest().prefData != null) {
                        criteriaProfile.setSearchAgeStart(pack.getRequest().prefData.ageStart);
                        criteriaProfile.setSearchAgeEnd(pack.getRequest().prefData.ageEnd);
                    }
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                notifyAgeChanged();
                                if (progressListener != null)
                                    progressListener.showProgress();
                            }
                        });
                    }
                }
                @Override public void onError(Object result) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                updateAgeButtons();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Registers an UpdateProfileResp listener under key 32 on the connection's handler. It hides
     * the progress indicator; then status 0 tells the host the action completed, status 1 shows an
     * error toast, and any other status does nothing more.
     */
    private void requestProfileUpdate() {
        // Without a connection no listener is registered, but the callers still try to send
        // through getConnectedTarget.
        if (getConnection() == null) {
            return;
        }
        // wait for the server's answer to the profile update
        getConnection().endpoint.handler.registerListener(32, new AsyncResponseListener<Void, UpdateProfileResp>() {
            @Override public void onResponse(PackEvent<Void, UpdateProfileResp> event) {
                if (progressListener != null) {
                    progressListener.hideProgress();
                }
                switch (event.resp.status) {
                    case 0:
                        if (profileListener != null) {
                            profileListener.onAction();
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
     * Applies one enabled state to all seven controls; used whenever the connection state changes.
     */
    private void setControlsEnabled(boolean enabled) {
        maleButton.setEnabled(enabled);
        femaleButton.setEnabled(enabled);
        age1Button.setEnabled(enabled);
        age2Button.setEnabled(enabled);
        age3Button.setEnabled(enabled);
        age4Button.setEnabled(enabled);
        languageSpinner.setEnabled(enabled);
    }

    @Override public void setOffline() {
        setControlsEnabled(false);
    }

    @Override public void setOnline() {
        setControlsEnabled(true);
    }

    /**
     * A refresh of the online state disables the controls just as going offline does, until
     * setOnline or onActivityCreated enables them again.
     */
    @Override public void refreshOnline() {
        setControlsEnabled(false);
    }

    /**
     * The views exist by now, so the controls are filled from the profile and then enabled only if
     * a connection is present.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshFromProfile();
        setControlsEnabled(isConnected());
    }

    /**
     * Public so the host can push profile changes into the controls; the views must already be
     * bound.
     */
    public void refreshFromProfile() {
        updateGenderButtons();
        updateAgeButtons();
        updateLanguageSpinner();
    }

    /**
     * Maps the two gender buttons to a code: both checked gives "b", male only "m", female only
     * "w", neither "u".
     */
    private String getSelectedCriteria(boolean male, boolean female) {
        return male && female ? "b" : male ? "m" : female ? "w" : "u";
    }

    /**
     * Turns the age buttons into one age value of 18, 26, 36 or 46, where 0 means none. A later
     * checked button replaces a 0 or takes the smaller of the two values. The click handlers and
     * updateAgeButtons leave at most one button checked, so the result is that button's value.
     * Example: with only age3 checked the value goes from 0 to 36.
     */
    private int getSelectedCriteria(boolean age1, boolean age2, boolean age3, boolean age4) {
        int age;
        if (age1) {
            age = 18;
        } else {
            age = 0;
        }
        if (age2) {
            if (age == 0) {
                age = 26;
            } else {
                age = Math.min(18, 26);
            }
        }
        if (age3) {
            if (age == 0) {
                age = 36;
            } else {
                age = Math.min(age, 36);
            }
        }
        if (age4) {
            if (age == 0) {
                age = 46;
            } else {
                age = Math.min(age, 46);
            }
        }
        return age;
    }

    /**
     * Sets both gender buttons straight from the profile; setChecked does not fire the click
     * listeners, so no request is sent.
     */
    final void updateGenderButtons() {
        maleButton.setChecked(criteriaProfile.isMale());
        femaleButton.setChecked(criteriaProfile.isFemale());
    }

    /**
     * Checks the one button whose value equals the profile age; any other age, including 0, leaves
     * all four unchecked.
     */
    final void updateAgeButtons() {
        int age = criteriaProfile.getAge();
        age1Button.setChecked(age == 18);
        age2Button.setChecked(age == 26);
        age3Button.setChecked(age == 36);
        age4Button.setChecked(age == 46);
    }

    /**
     * Finds the spinner position whose language code equals the profile language.
     */
    final void updateLanguageSpinner() {
        String lang = criteriaProfile.getLang();
        List languages = new ArrayList<>(languageAdapter.labels.keySet());
        int position = -1;
        for (int index = 0; index < languages.size(); index++) {
            if (((String) languages.get(index)).equals(lang)) {
                position = index;
                break;
            }
        }
        if (position == -1) {
            // unknown profile language: fall back to English, else the first entry
            position = 0;
            for (int index = 0; index < languages.size(); index++) {
                if (((String) languages.get(index)).equals("en")) {
                    position = index;
                    break;
                }
            }
        }
        // The tag is set before setSelection, so the resulting onItemSelected call sees an equal
        // position and sends nothing. Example: if the profile language is not listed and "en" is
        // at index 4, both the tag and the selection become 4; with no "en" both are 0.
        languageSpinner.setTag(position);
        languageSpinner.setSelection(position);
    }

    /**
     * True when either gender button is checked; it decides whether the search gender is reset and
     * whether submitting is allowed.
     */
    private boolean hasGenderSelected() {
        return maleButton.isChecked() || femaleButton.isChecked();
    }

    /**
     * True when any age button is checked; it decides whether the search age range is reset and
     * what is passed to setLoading.
     */
    private boolean hasAgeSelected() {
        return age1Button.isChecked() || age2Button.isChecked() ||
                age3Button.isChecked() || age4Button.isChecked();
    }

    /**
     * Checking age1 clears the other three buttons; unchecking it leaves none checked, which saves
     * age 0 and resets the search range.
     */
    public void onAge1Selected() {
        if (age1Button.isChecked()) {
            age2Button.setChecked(false);
            age3Button.setChecked(false);
            age4Button.setChecked(false);
        }
        saveAgeSelection();
    }

    /**
     * Mirrors onAge1Selected for the age2 button.
     */
    public void onAge2Selected() {
        if (age2Button.isChecked()) {
            age1Button.setChecked(false);
            age3Button.setChecked(false);
            age4Button.setChecked(false);
        }
        saveAgeSelection();
    }

    /**
     * Mirrors onAge1Selected for the age3 button.
     */
    public void onAge3Selected() {
        if (age3Button.isChecked()) {
            age1Button.setChecked(false);
            age2Button.setChecked(false);
            age4Button.setChecked(false);
        }
        saveAgeSelection();
    }

    /**
     * Mirrors onAge1Selected for the age4 button.
     */
    public void onAge4Selected() {
        if (age4Button.isChecked()) {
            age1Button.setChecked(false);
            age2Button.setChecked(false);
            age3Button.setChecked(false);
        }
        saveAgeSelection();
    }

    /**
     * Tells the host whether submitting is allowed, which here requires a gender to be checked;
     * called after a successful gender update.
     */
    public void notifyGenderChanged() {
        if (mainOptListener != null) {
            mainOptListener.setSubmitEnabled(hasGenderSelected());
        }
    }

    /**
     * Passes whether an age is checked to the host's setLoading; called after a successful age
     * update.
     */
    public void notifyAgeChanged() {
        if (mainOptListener != null) {
            mainOptListener.setLoading(hasAgeSelected());
        }
    }
}
