/*
 * Shows the sign-in screen. It fills a grid with the stored profiles, and tapping one that is not
 * removed stores its position as the default profile and opens the main screen. The create and
 * restore buttons start activities for a result. On success, the returned profileIndex becomes the
 * default and the main screen opens. A long press on a removed profile offers to delete it from
 * the store. The store comes from the application in onCreate, and button enablement is recomputed
 * on start, after each button tap and after a deletion.
 */
package mobi.evtalor.fragment.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import mobi.evtalor.ChatApplication;
import mobi.evtalor.CreateProfileActivity;
import mobi.evtalor.MainActivity;
import mobi.evtalor.R;
import mobi.evtalor.RestoreProfileActivity;
import mobi.evtalor.profile.model.Profile;
import mobi.evtalor.view.Grid;

import unnamed.AboutDialog;
import unnamed.Links;
import unnamed.ListDialog;
import unnamed.ProfileStore;
import unnamed.ReelProfileAdapter;
import unnamed.ReelProfileStore;
import unnamed.WebViewDialog;

public class LogInFragment extends Fragment {

  private AboutDialog aboutDialog;
  private WebViewDialog privacyDialog;
  private WebViewDialog termsDialog;
  private Button createProfileButton;
  private Button restoreProfileButton;

  /**
   * Set in onCreate, which the fragment lifecycle runs before onCreateView, so the listeners and
   * updateButtonStates can read it.
   */
  ReelProfileStore profileManager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    profileManager = ((ChatApplication) getActivity().getApplication()).profileStore;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_log_in, container, false);

    createProfileButton = rootView.findViewById(R.id.create_profile_view);
    createProfileButton.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // When the store cannot take another profile, nothing opens, and the refresh below
        // disables the button that was still enabled.
        if (profileManager.canAddProfile()) {
          Intent intent = new Intent(getContext(), CreateProfileActivity.class);
          // Request code 6 is matched in onActivityResult.
          startActivityForResult(intent, 6);
        }
        updateButtonStates();
      }
    });

    restoreProfileButton = rootView.findViewById(R.id.restore_profile_view);
    restoreProfileButton.setOnClickListener(new android.view.View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (profileManager.canAddProfile()) {
          Intent intent = new Intent(getContext(), RestoreProfileActivity.class);
          // Request code 3 is handled by the same branch as profile creation.
          startActivityForResult(intent, 3);
        }
        updateButtonStates();
      }
    });

    TextView aboutEvtaLor = rootView.findViewById(R.id.about);
    TextView termsOfUse = rootView.findViewById(R.id.terms_of_use);
    TextView privacyPolicy = rootView.findViewById(R.id.privacy_policy);

    // Each link keeps its own flags and gains the underline.
    aboutEvtaLor.setPaintFlags(aboutEvtaLor.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    termsOfUse.setPaintFlags(termsOfUse.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    privacyPolicy.setPaintFlags(privacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    aboutEvtaLor.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A new dialog is built on each tap, and the field keeps the latest one so
        // onSaveInstanceState can dismiss it.
        aboutDialog = new AboutDialog(getContext());
        aboutDialog.show();
      }
    });

    termsOfUse.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        termsDialog = new WebViewDialog(getContext(), R.string.terms_of_use, Links.getTermsUrl());
        termsDialog.show();
      }
    });

    privacyPolicy.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Privacy text loads from a bundled asset page, while the terms use a URL supplied by
        // Links.
        privacyDialog = new WebViewDialog(getContext(), R.string.privacy_policy,
            "file:///android_asset/evtalor-privacy-policy.htm");
        privacyDialog.show();
      }
    });

    Grid profilesView = rootView.findViewById(R.id.profiles_grid_layout);
    final ReelProfileAdapter adapter = new ReelProfileAdapter(getContext(), profileManager);
    profilesView.setAdapter(adapter);
    profilesView.setOnItemClickListener(new Grid.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {
        // Removed profiles cannot be opened, and the grid position itself is saved as the default
        // profile id.
        if (!adapter.getProfile(position).isRemoved()) {
          ProfileStore.ProfilePreferences.setDefaultProfileId(getContext(), position);
          openMainActivity();
        }
      }
    });
    profilesView.setOnLongItemClickListener(new Grid.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(final int position) {
        // Only removed profiles offer deletion, and returning true consumes every long press
        // either way.
        if (adapter.getProfile(position).isRemoved()) {
          ListDialog deleteDialog =
              new ListDialog(getContext(), new ListDialog.ListBuilder().addItem(getString(R.string.delete),
                  new ListDialog.ListBuilder.ItemAction() {

                    @Override
                    public void run() {
                      ProfileStore store = profileManager;
                      // The profile is looked up again by position when the menu item runs.
                      Profile profile = adapter.getProfile(position);
                      store.profiles.remove(profile);
                      // Saved before notifying, so listeners see the persisted list, and the
                      // button refresh follows because a freed slot may re-enable creation.
                      store.save();
                      store.notifyChanged();
                      updateButtonStates();
                    }
                  }));
          deleteDialog.dialog.show();
        }
        return true;
      }
    });
    return rootView;
  }
  /**
   * Finishing the hosting activity keeps this screen out of the back stack once a profile is open.
   */
  private void openMainActivity(){
    Intent intent = new Intent(getContext(), MainActivity.class);
    startActivity(intent);
    getActivity().finish();
  }

  final void updateButtonStates() {
    createProfileButton.setEnabled(profileManager.canAddProfile());
    restoreProfileButton.setEnabled(profileManager.canAddProfile());
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored.
    if (resultCode != Activity.RESULT_OK)
      return;
    // 6: profile created, 3: profile restored
    switch (requestCode) {
      case 6:
      case 3: {
        if (data == null) {
          return;
        }
        // -1 marks a missing extra, in which case no profile is chosen and the screen stays.
        int profileIndex = data.getIntExtra("profileIndex", -1);
        if (profileIndex == -1) {
          return;
        }
        ProfileStore.ProfilePreferences.setDefaultProfileId(getContext(), profileIndex);
        openMainActivity();
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Any dialog still showing is dismissed as state is saved, and none is reopened afterward.
    if (aboutDialog != null && aboutDialog.dialog.isShowing()) {
      aboutDialog.dialog.dismiss();
    }
    if (termsDialog != null && termsDialog.dialog.isShowing()) {
      termsDialog.dialog.dismiss();
    }
    if (privacyDialog != null && privacyDialog.dialog.isShowing()) {
      privacyDialog.dialog.dismiss();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Refreshing on start picks up profiles added or removed while the screen was away.
    updateButtonStates();
  }
}
