/*
 * Shows the user's avatar and display name, and lets the user replace or remove the avatar and
 * edit the name, sending each change to the server over the shared connection. The host context
 * supplies the profile and a progress indicator in onAttach, the file cache is created in
 * onCreate, views are bound in onCreateView, and onActivityCreated first fills them from the
 * profile and cache. Each server action registers a response listener on the connection's handler
 * and then sends a request; the send callback shows progress and the response listener hides it.
 * The cached avatar file is kept in step with the server: it is written before an upload and
 * deleted when the upload or the connection fails, the server rejects it, or the avatar is
 * removed.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.data.block.NameData;
import mobi.evtalor.connector.pack.impl.resp.AddAvatarResp;
import mobi.evtalor.connector.pack.impl.resp.GetAvatarResp;
import mobi.evtalor.connector.pack.impl.resp.RemoveAvatarResp;
import mobi.evtalor.connector.pack.impl.resp.UpdateProfileResp;
import mobi.evtalor.profile.model.AvatarStatus;
import mobi.evtalor.profile.model.Profile;
import mobi.evtalor.profile.model.ReelProfile;
import mobi.evtalor.view.AvatarImageView;
import mobi.evtalor.view.KisCompoundEditText;

public final class ProfileAvatarFragment extends ConnectorFragment implements KisCompoundEditText.CompoundInputCallback {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; they
     * only need to differ from each other and from other codes this fragment handles.
     */
    private static final int GALLERY = 4;
    private static final int CAMERA = 5;
    /**
     * Set icon for editText
     * @param editText      target editText
     * @param icon          icon attr
     */
    private static void setIconAttr(EditText editText, int icon) {
        // Resolves a theme attribute to a drawable resource id, so the icon follows the current
        // theme, and places it on the right of the field.
        TypedValue resId = new TypedValue();
        editText.getContext().getTheme().resolveAttribute(icon, resId, true);
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId.resourceId, 0);
    }
    /**
     * Toggle {@code editText} editable
     * @param editText  target editText
     * @param editing   editable
     * @param name      old name
     * @return true if name changed else false
     */
    private static boolean setEditMode(EditText editText, boolean editing, String name) {
        // Turns editing on or off, shows the done icon and keyboard when editing and the edit icon
        // with the keyboard hidden otherwise, and returns whether the field's text now differs
        // from name. For example, with name "Ann" and text "Anna" it returns true. When editing,
        // name must be no longer than the field's text or setSelection fails; both callers read
        // name from the field just before, so the cursor lands at the end.
        editText.setCursorVisible(editing);
        editText.setFocusable(editing);
        editText.setClickable(editing);
        editText.setFocusableInTouchMode(editing);

        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (editing) {
            setIconAttr(editText, R.attr.appIcDone);
            editText.setSelection(name.length());
            editText.requestFocus();
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        } else {
            setIconAttr(editText, R.attr.appIcEdit);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }

        return !textOf(editText.getText()).equals(name);
    }

    /**
     * Taken from the host context in onAttach; read for the user id, name and avatar status.
     */
    ReelProfile profile;
    /**
     * Host context cast in onAttach; each null check around it guards only against its being
     * unset.
     */
    RequestProgressListener progressListener;

    /**
     * Current edit mode
     */
    private boolean editing;
    /**
     * Field text captured when editing starts, or after loadName; setEditMode compares against it
     * to decide whether the name changed.
     */
    private String originalName;

    /**
     * Created in onCreate and owns the cached avatar file for each user id.
     */
    FileStorage fileStorage;

    /**
     * Kept so onSaveInstanceState can dismiss it if it is still showing.
     */
    ConfirmDialog confirmDialog;

    AvatarImageView avatarView;
    private TextView statusView;
    /**
     * Output Uri created when the camera is launched; onActivityResult reads the photo from here
     * because the camera writes to this Uri.
     */
    Uri photoUri;
    private KisCompoundEditText nameView;

    /**
     * Decodes a scaled copy of source, crops it to a circle, caches that circular bitmap as the
     * user's avatar file and uploads it as JPEG bytes with the given type. Keyboard-inserted
     * images use type 1, gallery and camera images type 0. A null source or any exception shows an
     * error toast; a null decoded bitmap does nothing.
     */
    private void uploadAvatar(File source, final int avatarType) {
        if (source != null) {
            try {
                Bitmap bitmap = BitmapUtils.decodeScaledFile(source, 160, 120);
                if (bitmap != null) {
                    RoundedBitmapDrawable avatar = BitmapUtils.toCircularDrawable(getResources(), bitmap);

                    // The file is written before sending so that loadAvatar, called when the
                    // server accepts the upload, shows the new image from the cache.
                    File avatarFile = fileStorage.getAvatarFile(profile.getUserId());

                    BitmapUtils.saveBitmap(avatar.getBitmap(), avatarFile);

                    // From here on the circular bitmap is the one encoded and sent, so the server
                    // gets the same image as the cache.
                    bitmap = avatar.getBitmap();

                    if (getConnection() == null) {
                        // Without a connection the image cannot be sent, so the file just written
                        // is deleted to keep the cache from holding an avatar the server never
                        // received.
                        fileStorage.deleteAvatarFile(profile.getUserId());
                        ToastHelper.showToast(getContext(), R.string.error_executing_action);
                        return;
                    }

                    getConnection().endpoint.handler.registerListener(52, new AsyncResponseListener<Void, AddAvatarResp>() {
                        @Override
                        public void onResponse(PackEvent<Void, AddAvatarResp> event) {
                            if (progressListener != null) {
                                progressListener.hideProgress();
                            }
                            // Status 0 is treated as success and the cached file is shown; any
                            // other status deletes it, so the previous view stays until the next
                            // load.
                            if(event.resp.status == 0){
                                loadAvatar();
                            } else {
                                fileStorage.deleteAvatarFile(profile.getUserId());
                            }
                        }
                    });

                    ChatClient client = getConnection().client;

                    // Progress is shown only once the request is sent and is posted to the UI
                    // thread because the callback may arrive elsewhere; getActivity is checked
                    // since the fragment may be detached by then.
                    client.sendLater(new AddAvatarPack(new AddAvatarRequest(client.userId, avatarType, BitmapUtils.toJpegBytes(bitmap))), new SendListener() {
                        @Override
                        public void onSuccess(Object data) {
                            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressListener != null) {
                                        progressListener.showProgress();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Object error) {
                            // A failed send deletes the cached file for the same reason as the
                            // missing-connection case above.
                            fileStorage.deleteAvatarFile(profile.getUserId());
                        }
                    });
                }
            } catch (Exception e) {
                ToastHelper.showLongToast(getContext(), R.string.error_insert_image);
            }
        } else {
            ToastHelper.showLongToast(getContext(), R.string.error_insert_image);
        }
    }

    private void setEditing(boolean editing) {
        // Enables or disables both the avatar and name views together; called with the connection
        // state.
        avatarView.setEnabled(editing);
        nameView.setEnabled(editing);
    }
    /**
     * Load avatar from cache, or show initials if there is none.
     * @return true if image is exist.
     */
    boolean loadAvatar() {
        // Returns true when a cached file exists and shows it as a circle; otherwise the view
        // shows initials and its drawable is cleared. Several callers check getDrawable() != null
        // to know whether an image is currently shown.
        File avatar = fileStorage.getAvatarFile(profile.getUserId());
        boolean isExist = avatar.exists();
        if (isExist) {
            avatarView.setImageDrawable(BitmapUtils.toCircularDrawable(getResources(), BitmapUtils.decodeFilePath(avatar.getAbsolutePath())));
        } else {
            showInitials();
            avatarView.setImageDrawable(null);
        }
        return isExist;
    }
    /**
     * Set initials on default avatar
     */
    void showInitials() {
        // Uses the first symbol of the name field's current text, so it reflects an edited name
        // once loadName has run.
        avatarView.setText(Profile.getFirstSymbol(textOf(nameView.getText())));
    }

    void loadName(){
        // Resets the field to the profile's name and reapplies the current edit mode, so a
        // rejected edit is undone and the icon matches the editing flag.
        nameView.setText(profile.getName());
        originalName = textOf(nameView.getText());
        setEditMode(nameView, editing, originalName);
    }

    @Override
    public void setOnline() {
        // setOnline enables the views; setOffline and refreshOnline below disable them.
        setEditing(true);
    }

    @Override
    public void onKeyboardInput(InputContentInfoCompat inputContentInfoCompat) {
        // Without storage permission the image is not used; permission is requested and the user
        // must insert the image again.
        if (PermissionUtils.hasStoragePermission(getContext())) {
            final Uri uri = inputContentInfoCompat.getContentUri();
            if (uri != null) {
                try {
                    uploadAvatar(fileStorage.saveFromUri(uri), 1);
                } catch (Exception e) {
                    ToastHelper.showLongToast(getContext(), R.string.error_insert_image);
                }
            }
        } else {
            PermissionUtils.requestStoragePermission(getActivity());
        }
    }

    @Override
    public void setOffline() {
        setEditing(false);
    }

    @Override
    public void refreshOnline() {
        setEditing(false);
    }

    /**
     * Reloads name and avatar from the profile and cache, asks the server for the avatar when
     * nothing is cached, and updates the publication status label.
     */
    public void refreshProfile() {
        loadName();
        if (!loadAvatar()) {
            if (getConnection() == null) {
                ToastHelper.showToast(getContext(), R.string.error_executing_action);
            } else {
                getConnection().endpoint.handler.registerListener(27, new AsyncResponseListener<Void, GetAvatarResp>() {
                    @Override
                    public void onResponse(PackEvent<Void, GetAvatarResp> event) {
                        // The reply names its own user id, so the file is written to that user's
                        // cache slot rather than profile's.
                        long userId = event.resp.toUserId;
                        FileData fileData = event.resp.fileData;
                        if (fileData != null && fileData.data != null) {
                            byte[] avatarBytes = fileData.data;
                            File avatar = fileStorage.getAvatarFile(userId);
                            FileOutputStream fos = null;
                            try {
                                // An existing file is overwritten by FileOutputStream; a write
                                // failure deletes the partial file so loadAvatar falls back to
                                // initials.
                                if (!avatar.exists() && !avatar.createNewFile()) {
                                }
                                fos = new FileOutputStream(avatar);
                                fos.write(avatarBytes);
                                fos.flush();
                            } catch (IOException e) {
                                avatar.delete();
                            } finally {
                                BitmapUtils.closeQuietly(fos);
                            }
                            loadAvatar();
                        } else {
                            // A reply without image data means there is no avatar, so any stale
                            // cache is dropped; loadAvatar is rerun only if an image is currently
                            // showing, to replace it with initials.
                            fileStorage.deleteAvatarFile(userId);
                            if (avatarView.getDrawable() != null) loadAvatar();
                        }
                    }
                });

                getConnection().client.sendGetAvatar(profile.getUserId());
            }
        }
        final AvatarStatus avatarStatus = profile.getAvatarStatus();
        // NO_AVATAR hides the label; PUBLISHED and UNDER_REVIEW get their own text and every other
        // status reads as unpublished.
        if (avatarStatus == AvatarStatus.NO_AVATAR) {
            statusView.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            int id = R.string.unpublished;
            switch (avatarStatus) {
                case PUBLISHED:
                    id = R.string.published;
                    break;
                case UNDER_REVIEW:
                    id = R.string.under_review;
                    break;
            }
            statusView.setText(id);
            // The listener captures avatarStatus, so a later status change takes effect only after
            // refreshProfile runs again.
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id;
                    switch (avatarStatus) {
                        case PUBLISHED:
                            id = R.string.avatar_hint_published;
                            break;
                        case UNDER_REVIEW:
                            id = R.string.avatar_hint_under_review;
                            break;
                        default:
                            id = R.string.avatar_hint_unpublished;
                    }
                    ToastHelper.showToast(view.getContext(), id);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view used by refreshProfile is already bound.
        refreshProfile();
        setEditing(isConnected());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are ignored entirely, including for request codes handed to super.
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode){
                    case GALLERY:
                        // Gallery picks return the image in the intent's data; a null intent or
                        // Uri raises an exception that the catch below turns into a toast.
                        uploadAvatar(fileStorage.saveFromUri(data.getData()), 0);
                        break;
                    case CAMERA:
                        uploadAvatar(fileStorage.saveFromUri(photoUri), 0);
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                }

            } catch (Exception e) {
                ToastHelper.showLongToast(getContext(), R.string.error_insert_image);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement both RequestProgressListener and ReelProfileProvider; a
            // failed cast is rethrown with a message naming the required interfaces.
            progressListener = (RequestProgressListener) context;

            profile = ((ReelProfileProvider) context).getReelProfile();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnRequestProgressListener, ReelProfileProvider");
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // This overload assigns the same fields only on releases below M; on M and later the
        // Context overload does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                progressListener = (RequestProgressListener) context;

                profile = ((ReelProfileProvider) context).getReelProfile();
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement OnRequestProgressListener, ReelProfileProvider");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onActivityCreated, which reads the cache through refreshProfile.
        fileStorage = new FileStorage(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_block_name, container, false);

        avatarView = view.findViewById(R.id.avatar_view);
        statusView = view.findViewById(R.id.avatar_status);

        nameView = view.findViewById(R.id.name_view);

        // Tapping the avatar opens a list of actions: gallery, camera, and delete when allowed.
        // Each action first checks storage permission and, when it is missing, only requests it.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getContext() == null) return;;

                final ListDialog.ListBuilder builder = new ListDialog.ListBuilder();
                builder.addItem(ProfileAvatarFragment.this.getString(R.string.photo_from_gallery), new ListDialog.ListBuilder.ItemAction() {
                    @Override
                    public void run() {
                        if (PermissionUtils.hasStoragePermission(getContext())) {
                            boolean isError = false;
                            try {
                                // Tries the internal image store first and falls back to the
                                // external one when no activity handles the first intent; if
                                // neither works a toast is shown.
                                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI), GALLERY);
                            } catch (ActivityNotFoundException actNotFoundEx) {
                                isError = true;
                            }
                            if (isError) {
                                try {
                                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
                                } catch (ActivityNotFoundException actNotFoundEx) {
                                    ToastHelper.showToast(getContext(), R.string.gallery_not_available);
                                }
                            }
                        } else {
                            PermissionUtils.requestStoragePermission(getActivity());
                        }
                    }
                });
                builder.addItem(ProfileAvatarFragment.this.getString(R.string.photo_from_camera), new ListDialog.ListBuilder.ItemAction() {
                    @Override
                    public void run() {
                        if (PermissionUtils.hasStoragePermission(getContext())) {
                            if (getContext() != null) {
                                try {
                                    ContentValues values = new ContentValues();
                                    // Inserting an empty MediaStore row yields the Uri the camera
                                    // writes to, kept in photoUri for onActivityResult.
                                    photoUri = getContext().getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                    startActivityForResult(intent, CAMERA);
                                } catch (Exception e) {
                                    ToastHelper.showToast(getContext(), R.string.camera_not_available);
                                }
                            }
                        } else {
                            PermissionUtils.requestStoragePermission(getActivity());
                        }
                    }
                });

                // Delete is offered only when the avatar view is enabled (online) and currently
                // shows an image rather than initials.
                if (avatarView.isEnabled() && avatarView.getDrawable() != null) {
                    builder.addItem(ProfileAvatarFragment.this.getString(R.string.delete), new ListDialog.ListBuilder.ItemAction() {
                        @Override
                        public void run() {
                            if (PermissionUtils.hasStoragePermission(getContext())) {
                                if (getContext() != null) {
                                    confirmDialog = new ConfirmDialog(getContext(), getString(R.string.do_you_want_to_remove_avatar));
                                    confirmDialog.listener = new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirmed() {
                                            if (getConnection() == null) {
                                                ToastHelper.showToast(getContext(), R.string.error_executing_action);
                                                return;
                                            }

                                            getConnection().endpoint.handler.registerListener(29, new AsyncResponseListener<Void, RemoveAvatarResp>() {
                                                @Override
                                                public void onResponse(PackEvent<Void, RemoveAvatarResp> event) {
                                                    if (progressListener != null) {
                                                        progressListener.hideProgress();
                                                    }
                                                    long userId = event.resp.fromUserId;
                                                    // Only status 0 clears the cache, using the user id
                                                    // from the reply; reloading then replaces the image
                                                    // with initials.
                                                    if(event.resp.status == 0){
                                                        fileStorage.deleteAvatarFile(userId);
                                                        if (avatarView.getDrawable() != null) loadAvatar();
                                                    }
                                                }
                                            });

                                            ChatClient client = getConnection().client;

                                            client.sendLater(new RemoveAvatarPack(new RemoveAvatarRequest(client.userId)), new SendListener() {
                                                @Override
                                                public void onSuccess(Object data) {
                                                    if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (progressListener != null) {
                                                                progressListener.showProgress();
                                                            }
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onError(Object error) {

                                                }
                                            });
                                        }
                                    };
                                    confirmDialog.show();
                                }
                            } else {
                                PermissionUtils.requestStoragePermission(getActivity());
                            }
                        }
                    });
                }

                new ListDialog(getContext(), builder).dialog.show();
            }
        });
        // Underlines the status label, which the code makes clickable to show a hint.
        statusView.setPaintFlags(statusView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        nameView.setHint(ReelProfile.defaultName());

        // The right icon toggles edit mode. Entering snapshots the text; leaving with a change
        // sends a name update, and leaving without one only restores the read-only state.
        nameView.setRightCompoundOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editing = !editing;

                if (editing) {
                    originalName = textOf(nameView.getText());
                }

                boolean changed = setEditMode(nameView, editing, originalName);

                if (!editing && changed) {
                    if (getConnection() == null) {
                        ToastHelper.showToast(getContext(), R.string.error_executing_action);
                        return;
                    }

                    getConnection().endpoint.handler.registerListener(32, new AsyncResponseListener<Void, UpdateProfileResp>() {
                        @Override
                        public void onResponse(PackEvent<Void, UpdateProfileResp> event) {
                            if (progressListener != null) {
                                progressListener.hideProgress();
                            }
                            // Status 1 is reported as an error; other statuses show nothing here.
                            if (event.resp.status == 1) {
                                ToastHelper.showToast(getContext(), R.string.error_executing_action);
                            }
                        }
                    });

                    UpdateProfileRequest.Builder builder = new UpdateProfileRequest.Builder();
                    NameData.Builder nameDataBuilder = new NameData.Builder();
                    // The trimmed text goes through ReelProfile.chooseName before being sent, so
                    // the stored name may differ from what was typed.
                    final String name = ReelProfile.chooseName(textOf(nameView.getText()).trim());
                    NameData.setName(nameDataBuilder.data, name);
                    UpdateProfileRequest.Builder request = builder.setNameData(nameDataBuilder.data);

                    ChatClient client = getConnection().client;
                    client.sendRequest(request, new SendListener() {
                        @Override
                        public void onSuccess(Object data) {
                            UpdateProfilePack pack = (UpdateProfilePack) data;
                            UpdateProfileRequest req = pack.getRequest();
                            // The profile takes the name from the request actually sent, then the
                            // field, originalName and initials are refreshed from it on the UI
                            // thread.
                            profile.setName(req.nameData.name);
                            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadName();
                                    showInitials();
                                    if (progressListener != null) {
                                        progressListener.showProgress();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Object error) {
                            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On a send error the field is reset to the profile's
                                    // unchanged name, discarding the edit.
                                    loadName();
                                }
                            });
                        }
                    });
                }
            }
        });
        // Images inserted through the keyboard arrive in onKeyboardInput and are uploaded as an
        // avatar.
        nameView.setKeyBoardInputCallbackListener(this);

        // The avatar title becomes an underlined, clickable hint only on N_MR1 and later.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N_MR1) {
            final TextView avatarTitle = view.findViewById(R.id.avatar_title);
            avatarTitle.setPaintFlags(avatarTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            avatarTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastHelper.showToast(view.getContext(), R.string.avatar_hint);
                }
            });
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A confirm dialog still showing when state is saved is dismissed, so it is not left tied
        // to a fragment being torn down.
        if (confirmDialog!= null && confirmDialog.dialog.isShowing()) confirmDialog.dialog.dismiss();
    }

}
