/*
 * Builds the rows of a chat list from an ActionList, where each row is a text or file message sent
 * or received by the user, and wires the row actions back to the network client and the file
 * controller. getView picks one of four layouts from getItemViewType, caches its child views in a
 * ViewHolder and then binds the row from the action's message state, calling the bind helpers for
 * text, audio and image content. Taps on rows open dialogs or intents, and their results go out
 * through ChatClient calls whose callbacks update message state or status through
 * controller.actionsManager. The public fields messages, imageCache and the show flags are shared
 * state that callers must set before the list is drawn, and updateFriendVersion must run to allow
 * editing.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;

import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.req.FileCancelReq;
import mobi.evtalor.friend.model.Friend;
import mobi.evtalor.handler.action.BaseTextAction;
import mobi.evtalor.handler.action.FileType;
import mobi.evtalor.handler.action.ReceiveFileAction;
import mobi.evtalor.handler.action.ReceiveTextAction;
import mobi.evtalor.handler.action.SendFileAction;
import mobi.evtalor.handler.action.SendTextAction;
import mobi.evtalor.view.ProgressableImageView;

public final class MessageAdapter extends BaseAdapter {
    /**
     * When true, getView shows a cached or decoded thumbnail for file messages in state 0.
     */
    public boolean showPreviews;
    /**
     * When true, outgoing file rows in states 1 and 0 show a cancel button.
     */
    public boolean showButtons;
    /**
     * Switches the timestamp line of every row between visible and GONE.
     */
    public boolean showTimestamps;
    /**
     * Thumbnail cache keyed by file path; getView dereferences it whenever showPreviews is true,
     * so it must be assigned first.
     */
    public BitmapCache imageCache;
    /**
     * Receives the view intent built when a shown image is tapped; if null, the tap does nothing.
     */
    public IntentListener intentListener;
    Context context;
    private FriendCache friends;
    private LayoutInflater inflater;
    /**
     * Source of rows and of the peer id (messages.userId); getCount treats null as empty, but the
     * other accessors need it set.
     */
    public ActionList messages;
    private BitmapLoader bitmapLoader;
    public FileSender controller;
    private LastVisitFormatter timeFormatter;
    /**
     * Style resource ids read from theme attributes in the constructor; 0 if the theme does not
     * define them.
     */
    private int removedTextStyle;
    /**
     * Peer's version, set by updateFriendVersion; it stays 0 until that call, which keeps the edit
     * and delete items hidden.
     */
    private int apiLevel;
    /**
     * Edit window in milliseconds, compared against message timestamps in bindTextAction.
     */
    private int editMaxTime;
    ChatClient connector;
    public AudioRecorder audioPlayer;
    private int textStyle;

    /**
     * Lets the host start activities on the adapter's behalf, since the adapter only holds a
     * Context.
     */
    public interface IntentListener {
        void onIntent(Intent intent);
    }

    public MessageAdapter(Context context,
                          FileSender controller,
                          ChatClient connector,
                          BitmapLoader bitmapLoader,
                          FriendCache friends) {
        this.context = context;
        this.controller = controller;
        this.connector = connector;
        this.bitmapLoader = bitmapLoader;
        this.friends = friends;

        // The inflater and the theme values are fetched once here, so getView does not look them
        // up for each row.
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        timeFormatter = new LastVisitFormatter(context);
        editMaxTime = context.getResources().getInteger(R.integer.edit_max_time);
        audioPlayer = new AudioRecorder(context);

        // The attribute order fixes the indexes read below: index 0 is the removed-message style
        // and index 1 the normal text style.
        TypedArray array = context.obtainStyledAttributes(new int[] {
                R.attr.messageRemoved, R.attr.messageText
        });

        removedTextStyle = array.getResourceId(0, 0);
        textStyle = array.getResourceId(1, 0);

        // The TypedArray must be recycled after reading so the framework can reuse it; the two ids
        // are already copied into fields.
        array.recycle();
    }

    /**
     * Per-row cache of child views, stored as the row's tag. Each layout fills only its own
     * subset, so fields another type does not use stay null; for example type 3 sets no
     * messageStatus and type 2 no cancelButton.
     */
    static final class ViewHolder {
        TextView status;
        ProgressBar progress;
        ProgressableImageView image;
        ImageButton playButton;
        ImageView preview;
        Button cancelButton;
        TextView text;
        TextView timestamp;
        TextView messageStatus;
        LinearLayout layout;
        LinearLayout buttonBar;
        ImageView editImage;
    }

    /**
     * Returns a click handler for an outgoing file row; userId and messageId are captured at bind
     * time, so a recycled row gets a new handler on rebind.
     */
    private View.OnClickListener createCancelListener(final long userId, final String messageId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the button first stops a second tap before the state change redraws the
                // row.
                view.setVisibility(View.GONE);
                // State 6 is the case getView renders with the interrupted text, and the row no
                // longer offers cancel.
                controller.actionsManager.updateMessageState(userId, messageId, 6);
                controller.fileOptions.removeImageEntry(messageId);

                // Queues a cancel request carrying own id, peer id and message id; the null
                // listener means no callback follows.
                connector.sendLater(
                        new FileCancelPack(new FileCancelReq(
                                connector.userId, userId, messageId
                        )), null
                );
            }
        };
    }

    /**
     * Shows the play button when the audio file is on disk; otherwise shows a message in the
     * status view that depends on whether the permission check passes.
     */
    private void bindFileState(final ImageButton playButton, TextView textView, File file) {
        if(file.exists()) {
            playButton.setVisibility(View.VISIBLE);
            final String path = file.getAbsolutePath();
            setupPlayButton(playButton, path);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(
                    PermissionUtils.hasAudioPermission(context) ?
                            R.string.audio_not_found :
                            R.string.no_permission_microphone
            );
        }
    }

    /**
     * Puts the button in its play state. A tap switches it to a stop state, and both completion
     * and the stop listener call this method again to restore the play icon and handler.
     */
    private void setupPlayButton(final ImageButton button, final String path) {
        button.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping first ends any clip already playing; this runs before
                // audioPlayer.listener is replaced, so any stop notification it sends still
                // reaches the previously playing button.
                audioPlayer.stopPlayback();
                MediaPlayer player = audioPlayer.playAudio(path);

                if(player == null) {
                    ToastHelper.showToast(context, R.string.error_executing_action);
                } else {
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            setupPlayButton(button, path);
                        }
                    });
                }

                // The listener is shared on audioPlayer, so only the latest started clip's button
                // is reset through it; completion is handled separately on the MediaPlayer.
                audioPlayer.listener = new AudioRecorder.StopListener() {
                    @Override
                    public void onStopped() {
                        setupPlayButton(button, path);
                    }
                };

                button.setImageResource(R.drawable.ic_stop_white_24dp);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        audioPlayer.stopPlayback();
                    }
                });
            }
        });
    }

    /**
     * Binds a text message row: the text or the deleted label with matching style, the edited or
     * deleted marker icon, and a tap menu. Shared by sent and received text rows.
     */
    private void bindTextAction(LinearLayout layout, TextView textView, ImageView editImage,
                                final BaseTextAction action) {
        if(action.isDeleted()) {
            textView.setText(R.string.deleted);
            textView.setTextAppearance(context, removedTextStyle);
        } else {
            textView.setText(SmileyParser.convertText(context, action.getText()));
            textView.append("\ufeff"); // zero-width no-break space
            textView.setTextAppearance(context, textStyle);
        }

        // The marker shows the delete icon for deleted messages and the edit icon for edited ones;
        // rows with neither hide it, which also clears a recycled row's icon.
        if(action.isEdited() || action.isDeleted()) {
            editImage.setVisibility(View.VISIBLE);
            editImage.setImageResource(action.isDeleted() ?
                    R.drawable.ic_delete_grey600_18dp : R.drawable.ic_mode_edit_grey600_18dp);
        } else {
            editImage.setVisibility(View.GONE);
        }

        // A deleted message gets no tap menu; the listener is cleared because a recycled row may
        // still carry one from an earlier message.
        if(action.isDeleted()) {
            layout.setOnClickListener(null);
            return;
        }

        final long userId = messages.userId;
        Friend friend = friends.getFriend(userId);

        // editing needs a recent own message and a friend whose client version is at least 14
        final boolean editable = apiLevel >= 14 &&
                action instanceof SendTextAction &&
                userId > 0 && friend != null && !friend.isRemoved() &&
                !friend.isProfileRemoved() && action.getTimestamp() != null &&
                action.getTimestamp() > System.currentTimeMillis() - editMaxTime;

        // Id and text are read now so the dialog acts on the message bound at this moment.
        final String messageId = action.getMessageId();
        final String text = action.getText();

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListDialog.ListBuilder listBuilder = new ListDialog.ListBuilder();

                // Copy is always offered; it writes the captured text as plain-text clip data,
                // skipped if the clipboard service is unavailable.
                listBuilder.addItem(context.getString(android.R.string.copy),
                        new ListDialog.ListBuilder.ItemAction() {
                    @Override
                    public void run() {
                        ClipboardManager clipboard = (ClipboardManager)
                                context.getSystemService(Context.CLIPBOARD_SERVICE);

                        if(clipboard != null) {
                            clipboard.setPrimaryClip(ClipData.newPlainText("Text", text));
                        }
                    }
                });

                // Edit and delete appear only when the row was editable at bind time; the check is
                // not repeated when the menu opens.
                if(editable) {
                    listBuilder.addItem(context.getString(R.string.edit),
                            new ListDialog.ListBuilder.ItemAction() {
                        @Override
                        public void run() {
                            TextInputDialog inputDialog = new TextInputDialog(context,
                                    R.string.edit);

                            inputDialog.input.setInputType(
                                    InputType.TYPE_CLASS_TEXT |
                                            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                                            InputType.TYPE_TEXT_FLAG_MULTI_LINE
                            );

                            // The dialog opens prefilled with the current text, and the entered
                            // text goes to editMessage for the same message id.
                            TextInputDialog editDialog = inputDialog.setText(text);
                            editDialog.listener = new TextInputDialog.TextInputListener() {
                                @Override
                                public void onTextEntered(String text) {
                                    editMessage(messageId, text);
                                }
                            };
                            editDialog.show();
                        }
                    });

                    listBuilder.addItem(context.getString(R.string.delete),
                            new ListDialog.ListBuilder.ItemAction() {
                        @Override
                        public void run() {
                            // Deletion is sent as an edit with empty text; editMessage treats an
                            // empty string as a delete.
                            editMessage(messageId, "");
                        }
                    });
                }

                ListDialog listDialog = new ListDialog(context, listBuilder);
                listDialog.dialog.show();
            }
        });
    }

    /**
     * Maps status 0 to 3 to the four status strings; any other value leaves the view's text as it
     * was.
     */
    private static void setStateLabel(TextView textView, int state) {
        switch (state) {
            case 0:
                textView.setText(R.string.typed_msg);
                break;
            case 1:
                textView.setText(R.string.send_msg);
                break;
            case 2:
                textView.setText(R.string.sent_msg);
                break;
            case 3:
                textView.setText(R.string.received_msg);
                break;
        }
    }

    /**
     * Applies an edit or delete to a sent text message and sends it to the peer. Ids that resolve
     * to anything other than a SendTextAction are ignored.
     */
    private void editMessage(final String messageId, final String text) {
        ChatAction action = messages.getAction(messageId);

        if(action instanceof SendTextAction) {
            SendTextAction textAction = (SendTextAction) action;

            // The local action changes before the network send, so the row shows the new text or
            // deleted label at once.
            if(text.isEmpty()) {
                textAction.delete();
            } else {
                textAction.edit(text);
            }

            // The text is resent under the same message id. The callbacks read the peer and text
            // id back from the TextPack in the response and set status 0 on error and 1 on
            // success.
            connector.sendText(messages.userId, messageId, text,
                    new SendListener() {
                @Override
                public void onError(Object response) {
                    TextPack pack = (TextPack) response;
                    controller.actionsManager.updateMessageStatus(
                            pack.getRequestBody().getToUserId(),
                            pack.getRequestBody().textId, 0
                    );
                }

                @Override
                public void onSuccess(Object response) {
                    TextPack pack = (TextPack) response;
                    controller.actionsManager.updateMessageStatus(
                            pack.getRequestBody().getToUserId(),
                            pack.getRequestBody().textId, 1
                    );
                }
            });
        }
    }

    /**
     * Shows a file's image in the row and makes it open in a viewer on tap; if the file is missing
     * or only a placeholder comes back, shows a not-found or permission message instead.
     */
    private void bindImage(ProgressableImageView imageView, TextView statusView,
                                  String messageId, final File file) {
        if(file.exists()) {
            // The view is set to loading with its minimum size before loading, so the row keeps
            // its space while the bitmap is pending.
            imageView.loading = true;
            imageView.setImageDrawable(null);
            imageView.setMinimumWidth(imageView.minWidth);
            imageView.setMinimumHeight(imageView.minHeight);
            imageView.setVisibility(View.VISIBLE);

            Bitmap bitmap = bitmapLoader.load(messageId, file);
            // A null bitmap returns early, leaving the view in the loading state set above.
            if(bitmap == null) {
                return;
            }

            // sameAs compares pixel content, so a bitmap equal to the loader's placeholder counts
            // as no image and falls through to the message below.
            if(!bitmap.sameAs(bitmapLoader.placeholder)) {
                imageView.setImageBitmap(bitmap);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The tap builds a view intent from the share URI, with its MIME type
                            // found from the file extension and read permission granted to the
                            // receiver.
                            Uri uri = controller.preferences.getShareUri(file);

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                            String type = MimeTypeMap.
                                    getSingleton().getMimeTypeFromExtension(ext);

                            intent.setDataAndType(uri, type);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            if(intentListener != null) {
                                intentListener.onIntent(intent);
                            }
                        } catch (Exception e) {
                            ToastHelper.showLongToast(context, R.string.no_activity_found);
                        }
                    }
                });

                return;
            } else {
                // For a placeholder the loading state and minimum size are cleared so the row
                // shrinks around the message text.
                imageView.loading = false;
                imageView.setMinimumWidth(0);
                imageView.setMinimumHeight(0);
            }
        }

        // Reached when the file is missing or the loader returned the placeholder; the text
        // depends on whether storage permission is granted.
        statusView.setVisibility(View.VISIBLE);
        statusView.setText(
                PermissionUtils.hasStoragePermission(context) ?
                        R.string.image_not_found :
                        R.string.no_permission_storage
        );
    }

    /**
     * Resolves a list position to an action in two steps: the position indexes messageIds and that
     * id keys actionsById.
     */
    public ChatAction getAction(int position) {
        return messages.actionsById.get(messages.messageIds.get(position));
    }

    /**
     * Stores the friend's version for edit checks; an unknown friend gives 0, which hides editing.
     */
    public void updateFriendVersion(long friendId) {
        Friend friend = friends.getFriend(friendId);

        if(friend != null) {
            apiLevel = friend.getVersion();
        } else {
            apiLevel = 0;
        }
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getAction(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the range of getItemViewType, which returns 0 to 3; the list uses it to size
        // its recycled-view pools.
        return 4;
    }

    /**
     * Type 0 is an own file, 1 an own non-file action, 2 a received file and 3 a received non-file
     * action.
     */
    @Override
    public int getItemViewType(int position) {
        ChatAction action = getAction(position);

        if(action.isMine()) {
            return action instanceof SendFileAction ? 0 : 1;
        } else {
            return action instanceof ReceiveFileAction ? 2 : 3;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // The type picks both the layout to inflate and the binding branch below; recycled views
        // are always of the same type, so the tag holds a matching holder.
        int type = getItemViewType(position);

        if(view == null) {
            holder = new ViewHolder();

            switch(type) {
                case 0:
                    view = inflater.inflate(R.layout.progress_send, parent, false);

                    holder.layout = view.findViewById(R.id.message_layout);
                    holder.status = view.findViewById(R.id.status);
                    holder.progress = view.findViewById(R.id.progress);
                    holder.image = view.findViewById(R.id.image);
                    holder.playButton = view.findViewById(R.id.play);
                    holder.preview = view.findViewById(R.id.preview);
                    holder.cancelButton = view.findViewById(R.id.cancel_button);
                    holder.messageStatus = view.findViewById(R.id.message_status);
                    holder.timestamp = view.findViewById(R.id.timestamp);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.message_layout, parent, false);

                    holder.layout = view.findViewById(R.id.message_layout);
                    holder.text = view.findViewById(R.id.text);
                    holder.messageStatus = view.findViewById(R.id.message_status);
                    holder.timestamp = view.findViewById(R.id.timestamp);
                    holder.editImage = view.findViewById(R.id.edit_image_view);
                    break;
                case 2:
                    view = inflater.inflate(R.layout.progress_receive, parent, false);

                    holder.layout = view.findViewById(R.id.message_layout);
                    holder.status = view.findViewById(R.id.status);
                    holder.progress = view.findViewById(R.id.progress);
                    holder.image = view.findViewById(R.id.image);
                    holder.playButton = view.findViewById(R.id.play);
                    holder.preview = view.findViewById(R.id.preview);
                    holder.buttonBar = view.findViewById(R.id.button_bar);
                    holder.timestamp = view.findViewById(R.id.timestamp);
                    break;
                case 3:
                    view = inflater.inflate(R.layout.message_view, parent, false);

                    holder.layout = view.findViewById(R.id.message_layout);
                    holder.text = view.findViewById(R.id.text);
                    holder.timestamp = view.findViewById(R.id.timestamp);
                    holder.editImage = view.findViewById(R.id.edit_image_view);
                    break;
            }

            // The tag is set only if a layout was inflated, which happens just for types 0 to 3.
            if(view != null) {
                view.setTag(holder);
            }
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ChatAction action = getAction(position);
        final String messageId = action.getMessageId();

        switch(type) {
            case 0:
                // Recycled rows keep the visibility of their last message, so every optional child
                // is reset here before the state switch shows what applies.
                holder.messageStatus.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.preview.setVisibility(View.GONE);
                holder.cancelButton.setVisibility(View.GONE);

                SendFileAction sendAction = (SendFileAction) action;
                // For file actions the action text holds the file path.
                final File file = new File(sendAction.getText());
                FileType fileType = sendAction.getFileType();

                // Each message state shows its own set of views; states not listed keep only the
                // reset above.
                switch(sendAction.getMessageState()) {
                    case 1:
                        holder.status.setVisibility(View.VISIBLE);

                        if(sendAction.isSending()) {
                            holder.status.setText(
                                    fileType == FileType.AUDIO ?
                                            R.string.sending_audio :
                                            R.string.sending_image
                            );
                        } else {
                            holder.status.setText(context.getString(R.string.preparing_to_send));
                        }

                        holder.progress.setVisibility(View.VISIBLE);
                        // Progress runs on block counts; example: currentBlock 0 of 10 total shows
                        // 1 of 10, so the first block already shows progress.
                        holder.progress.setMax(sendAction.getTotalBlocks());
                        holder.progress.setProgress(sendAction.getCurrentBlock() + 1);

                        if(showButtons) {
                            holder.cancelButton.setVisibility(View.VISIBLE);
                            holder.cancelButton.setOnClickListener(createCancelListener(messages.userId, messageId));
                        }
                        break;
                    case 0:
                        // State 0 with the file still on disk shows the waiting text, an optional
                        // preview and cancel, and registers the file with fileOptions.
                        if(file.exists()) {
                            holder.status.setVisibility(View.VISIBLE);
                            holder.status.setText(context.getString(R.string.waiting_to_accept));

                            if(showPreviews) {
                                // The thumbnail is looked up by absolute path; on a miss the
                                // thumbnail bytes are made once, stored on the action for later
                                // binds, then decoded and cached.
                                Bitmap bitmap = imageCache.get(file.getAbsolutePath());

                                if(bitmap == null) {
                                    if(sendAction.getPreview() == null) {
                                        sendAction.setPreview(BitmapUtils.thumbnailBytes(file));
                                    }

                                    bitmap = BitmapUtils.decodeByteArray(sendAction.getPreview());
                                    imageCache.put(file.getAbsolutePath(), bitmap);
                                }

                                if(bitmap != null) {
                                    holder.preview.setVisibility(View.VISIBLE);
                                    holder.preview.setImageBitmap(bitmap);
                                }
                            }

                            if(showButtons) {
                                holder.cancelButton.setVisibility(View.VISIBLE);
                                holder.cancelButton.setOnClickListener(
                                        createCancelListener(messages.userId, messageId)
                                );
                            }

                            // Records file, media type and pack count under the message id; this
                            // runs on every bind of the row while it stays in state 0.
                            controller.fileOptions.setFile(messageId, file);
                            controller.fileOptions.setFileType(
                                    messageId,
                                    fileType == FileType.AUDIO ?
                                            MediaType.AUDIO :
                                            MediaType.IMAGE
                            );

                            controller.fileOptions.setPackCount(messageId, sendAction.getItems());
                        } else {
                            // With the file gone the fileOptions entry is dropped and the row
                            // shows a not-found message without the status label.
                            controller.fileOptions.removeImageEntry(messageId);
                            holder.status.setVisibility(View.VISIBLE);
                            holder.status.setText(
                                    fileType == FileType.AUDIO ?
                                            R.string.audio_not_found :
                                            R.string.image_not_found
                            );
                            holder.messageStatus.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        // States 2, 5 and 4 all drop the fileOptions entry before showing
                        // rejection, error or the finished content.
                        controller.fileOptions.removeImageEntry(messageId);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText(
                                fileType == FileType.AUDIO ?
                                        R.string.audio_rejected :
                                        R.string.image_rejected
                        );
                        break;
                    case 5:
                        controller.fileOptions.removeImageEntry(messageId);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText(
                                fileType == FileType.AUDIO ?
                                        R.string.error_send_audio :
                                        R.string.error_send_image
                        );
                        break;
                    case 4:
                        controller.fileOptions.removeImageEntry(messageId);

                        if(fileType == FileType.AUDIO) {
                            bindFileState(holder.playButton, holder.status, file);
                        } else {
                            bindImage(holder.image, holder.status, messageId, file);
                        }
                        break;
                    case 6:
                        // State 6 is what createCancelListener sets; the row shows the interrupted
                        // text and hides progress and status.
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText(
                                fileType == FileType.AUDIO ?
                                        R.string.sending_audio_interrupted :
                                        R.string.sending_image_interrupted
                        );
                        holder.preview.setVisibility(View.GONE);
                        holder.messageStatus.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.GONE);
                        break;
                }

                // Runs for every outgoing file row after the state switch, including states that
                // hid the label.
                setStateLabel(holder.messageStatus, sendAction.getMessageStatus());
                break;
            case 1:
                holder.messageStatus.setVisibility(View.VISIBLE);
                // The status label is reset to visible here for the same recycling reason as in
                // type 0.
                bindTextAction(holder.layout, holder.text, holder.editImage, (SendTextAction) action);
                setStateLabel(holder.messageStatus, ((MessageStatusHolder) action).getMessageStatus());
                break;
            case 2:
                // Received file rows have no status label or cancel button; the button bar is
                // hidden unless state 0 shows it.
                holder.status.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.preview.setVisibility(View.GONE);
                holder.buttonBar.setVisibility(View.GONE);

                final ReceiveFileAction receiveAction = (ReceiveFileAction) action;
                final File rcvFile = new File(receiveAction.getText());
                final FileType rcvFileType = receiveAction.getFileType();

                switch(receiveAction.getMessageState()) {
                    // Interrupted transfers show the same interrupted text as outgoing ones.
                    case 6:
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText(
                                rcvFileType == FileType.AUDIO ?
                                        R.string.sending_audio_interrupted :
                                        R.string.sending_image_interrupted
                        );
                        holder.preview.setVisibility(View.GONE);
                        holder.progress.setVisibility(View.GONE);
                        holder.buttonBar.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText(
                                rcvFileType == FileType.AUDIO ?
                                        R.string.receiving_audio :
                                        R.string.receiving_image
                        );
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.progress.setMax(receiveAction.getTotalBlocks());
                        holder.progress.setProgress(receiveAction.getCurrentBlock() + 1);
                        break;
                    case 2:
                        controller.fileOptions.removeAudioEntry(messageId);
                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText(
                                rcvFileType == FileType.AUDIO ?
                                        R.string.audio_rejected :
                                        R.string.image_rejected
                        );
                        break;
                    case 0:
                        // Stores the item count and path on the audio entry for this message id,
                        // used when the transfer is accepted.
                        controller.fileOptions.getAudioEntry(messageId).itemCount = receiveAction.getItems();
                        controller.fileOptions.getAudioEntry(messageId).path = receiveAction.getText();

                        holder.status.setVisibility(View.VISIBLE);
                        holder.status.setText(
                                rcvFileType == FileType.AUDIO ?
                                        context.getString(R.string.do_you_want_to_accept_audio) :
                                        context.getString(R.string.do_you_want_to_accept_image)
                        );

                        if(showPreviews) {
                            // Incoming previews come only from bytes sent with the offer; no
                            // thumbnail is made from the file, and the cache key is the file path.
                            Bitmap bitmap = imageCache.get(receiveAction.getText());

                            if(bitmap == null && receiveAction.getPreview() != null) {
                                bitmap = BitmapUtils.decodeByteArray(receiveAction.getPreview());
                                imageCache.put(receiveAction.getText(), bitmap);
                            }

                            if(bitmap != null) {
                                holder.preview.setVisibility(View.VISIBLE);
                                holder.preview.setImageBitmap(bitmap);
                            }
                        }

                        final long userId = receiveAction.getUserId();
                        final int items = receiveAction.getItems();
                        final TextView statusLabel = holder.status;

                        holder.buttonBar.setVisibility(View.VISIBLE);
                        final View acceptButton = holder.buttonBar.
                                findViewById(R.id.accept_receive_file_button);
                        final View rejectButton = holder.buttonBar.
                                findViewById(R.id.reject_receive_file_button);

                        // Accept and reject are enabled only while the sender is known and online.
                        Friend friend = friends.getFriend(userId);
                        boolean enabled = friend != null && friend.isOnline();

                        acceptButton.setEnabled(enabled);
                        rejectButton.setEnabled(enabled);

                        acceptButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Both buttons are disabled on the first tap so only one answer is
                                // sent for the offer.
                                acceptButton.setEnabled(false);
                                rejectButton.setEnabled(false);

                                connector.sendFileAccept(userId, messageId, true,
                                        new SendListener() {
                                    @Override
                                    public void onError(Object response) {
                                        controller.fileOptions.removeAudioEntry(messageId);
                                        statusLabel.setText(rcvFileType == FileType.AUDIO ?
                                                R.string.error_receive_audio :
                                                R.string.error_receive_image);
                                    }

                                    // After an accepted answer is delivered, the message moves to
                                    // state 1, which shows receiving progress, and the file action
                                    // is updated with the item count.
                                    @Override
                                    public void onSuccess(Object response) {
                                        controller.actionsManager.updateMessageState(userId,
                                                messageId, 1);
                                        controller.actionsManager.updateBaseFileAction(userId,
                                                messageId, items, null, false);
                                    }
                                });
                            }
                        });

                        rejectButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                acceptButton.setEnabled(false);
                                rejectButton.setEnabled(false);

                                connector.sendFileAccept(userId, messageId, false,
                                        new SendListener() {
                                    // A failed send of either answer drops the audio entry and
                                    // shows the receive error text; the buttons stay disabled.
                                    @Override
                                    public void onError(Object response) {
                                        controller.fileOptions.removeAudioEntry(messageId);
                                        statusLabel.setText(rcvFileType == FileType.AUDIO ?
                                                R.string.error_receive_audio :
                                                R.string.error_receive_image);
                                    }

                                    @Override
                                    public void onSuccess(Object response) {
                                        // A delivered rejection moves the message to state 2,
                                        // which shows the rejected text.
                                        controller.actionsManager.updateMessageState(userId,
                                                messageId, 2);
                                    }
                                });
                            }
                        });
                        break;
                    case 3:
                        // State 3 drops the entry and shows the received file as a player or
                        // image.
                        controller.fileOptions.removeAudioEntry(messageId);
                        if(rcvFileType == FileType.AUDIO) {
                            bindFileState(holder.playButton, holder.status, rcvFile);
                        } else {
                            bindImage(holder.image, holder.status, messageId, rcvFile);
                        }
                        break;
                }

                // Binding any incoming row clears the sender's new-message count, so rows count as
                // read once they are drawn.
                friends.clearNewMessages(action.getUserId());
                break;
            case 3:
                bindTextAction(holder.layout, holder.text, holder.editImage, (ReceiveTextAction) action);
                friends.clearNewMessages(action.getUserId());
                break;
        }

        if(showTimestamps) {
            holder.timestamp.setVisibility(View.VISIBLE);

            LastVisitFormatter formatter = timeFormatter;
            Long timestamp = action.getTimestamp();
            String timeText;

            // A null timestamp shows the formatter's unknown-time text instead.
            if(timestamp != null) {
                // The formatter's two shared calendars are reset on each call to the message time
                // and the current time before comparing.
                formatter.calendar.setTimeInMillis(timestamp);
                formatter.nowCalendar.setTimeInMillis(System.currentTimeMillis());

                // Example: a message on day 40 viewed on day 41 of the same year is not today but
                // is yesterday, giving the yesterday text plus time; viewed on day 40 it shows the
                // time only.
                boolean today = formatter.nowCalendar.get(Calendar.YEAR) == formatter.calendar.get(Calendar.YEAR) &&
                        formatter.nowCalendar.get(Calendar.DAY_OF_YEAR) == formatter.calendar.get(Calendar.DAY_OF_YEAR);
                boolean yesterday = formatter.nowCalendar.get(Calendar.YEAR) == formatter.calendar.get(Calendar.YEAR) &&
                        formatter.nowCalendar.get(Calendar.DAY_OF_YEAR) - 1 == formatter.calendar.get(Calendar.DAY_OF_YEAR);

                if(today) {
                    timeText = formatter.timeFormat.format(formatter.calendar.getTime());
                } else {
                    // Older messages get the formatted date in place of the yesterday text, always
                    // followed by a space and the time.
                    String day = yesterday ?
                            formatter.yesterdayText :
                            formatter.dateFormat.format(formatter.calendar.getTime());
                    timeText = day + " " + formatter.timeFormat.format(formatter.calendar.getTime());
                }
            } else {
                timeText = formatter.unknownTime;
            }

            holder.timestamp.setText(timeText);
        } else {
            holder.timestamp.setVisibility(View.GONE);
        }

        return view;
    }
}
