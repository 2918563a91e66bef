/*
 * Handles the server's reply to the create-profile request started from KeyPendingFragment's
 * button. It hides the loading indicator, acts on the reply status, then always releases the
 * session and re-enables the button that started the request.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.resp.CreateProfileResp;
import mobi.evtalor.profile.model.ReelProfile;

final class CreateProfileResponseHandler extends AsyncResponseListener<Void, CreateProfileResp>
{

    final KeyPendingFragment fragment;
    final View view;

    CreateProfileResponseHandler(KeyPendingFragment fragment, View view)
    {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onResponse(PackEvent<Void, CreateProfileResp> event)
    {
        fragment.hideLoading();
        // Statuses 1 and 6 show an error toast, 0 stores the new profile, and any other value goes
        // straight to the common cleanup below.
        switch (event.resp.status)
        {
        default:
            break;

        case 1:
            ToastHelper.showToast(fragment.getContext(), R.string.create_profile_error);
            break;

        case 0:
            // The returned device id, user id and email are written onto the default profile, and
            // its display name is derived from the email, before the profile is added to storage.
            ReelProfile profile = fragment.profileStorage.getDefaultProfile();
            profile.setDeviceId(event.resp.deviceId);
            profile.setUserId(event.resp.userId);
            profile.setEmail(event.resp.email);
            profile.setName(ReelProfile.getNameOrDefault(event.resp.email));
            fragment.profileStorage.addProfile(profile);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit();
            // These are the expiry time and email that KeyPendingFragment reads for its countdown
            // and label.
            editor.remove("creation_key_ttl");
            editor.apply();
            editor = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit();
            editor.remove("creation_email");
            editor.apply();
            if (fragment.getActivity() != null)
            {
                Intent intent = new Intent();
                // indexOf runs after addProfile so the new profile is found; the caller gets its
                // storage position under profileIndex.
                intent.putExtra("profileIndex", fragment.profileStorage.indexOf(profile));
                fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                fragment.getActivity().finish();
            }
            break;

        case 6:
            ToastHelper.showToast(fragment.getContext(), R.string.invalid_key);
            break;
        }
        // Runs for every status, including after finish() on success.
        fragment.releaseSession();
        view.setEnabled(true);
        return;
    }

}
