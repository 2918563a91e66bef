/*
 * Incoming file message: path, item count, message state and file type are serialized, while the
 * preview bytes and block counters live only in memory. getText() returns the path, isMine() is
 * false, and the state changes only through updateMessageState.
 */
package mobi.evtalor.handler.action;

import unnamed.ChatAction;
import com.google.gson.annotations.SerializedName;
import unnamed.MessageStateListener;

@SuppressWarnings("WeakerAccess")
public class ReceiveFileAction extends BaseFileAction implements FileTypeAction, MessageStateListener {

    @SerializedName("name")
    @Deprecated
    private String name;
    @SerializedName("path")
    private String path;
    @SerializedName("items")
    private int items;
    @SerializedName("messageState")
    private int messageState;
    /**
     * Transient, so data() omits it and copy() does not carry it.
     */
    private transient byte[] preview;
    @SerializedName("fileType")
    private FileType fileType;

    /**
     * Used by copy() and by Gson, which then fills the fields.
     */
    private ReceiveFileAction() {

    }

    public ReceiveFileAction(long userId, String messageId, String path, int items, byte[] preview,
                             FileType fileType) {
        super(userId, messageId);
        this.path = path;
        this.items = items;
        // A new received file starts in state 0 until updateMessageState changes it.
        this.messageState = 0;
        this.preview = preview;
        this.fileType = fileType;
    }

    @Override
    public ChatAction copy() {
        // Copies only the serialized fields; in the copy, preview stays null and the block
        // counters stay 0.
        ReceiveFileAction action = new ReceiveFileAction();
        action.userId = userId;
        action.messageId = messageId;
        action.timestamp = timestamp;
        action.name = name;
        action.path = path;
        action.items = items;
        action.messageState = messageState;
        action.fileType = fileType;
        return action;
    }

    @Override
    public FileType getFileType() {
        // Falls back to IMAGE when fileType is null, as after parsing JSON with no fileType key.
        if (fileType != null) {
            return fileType;
        } else {
            return FileType.IMAGE;
        }
    }

    public int getItems() {
        return items;
    }

    public int getMessageState() {
        return messageState;
    }

    @Deprecated
    public String getName() {
        return name;
    }

    public byte[] getPreview() {
        return preview;
    }

    /**
     * For file actions the text is the file path.
     */
    @Override
    public String getText() {
        return path;
    }

    @Override
    public boolean isMine() {
        return false;
    }

    @Override
    public String toString() {
        return "ReceiveFileAction{" +
                "userId=" + userId +
                ", messageId='" + messageId + '\'' +
                ", timestamp=" + timestamp +
                ", path='" + path + '\'' +
                ", items=" + items +
                ", messageState=" + messageState +
                ", fileType=" + fileType +
                ", totalBlocks=" + totalBlocks +
                ", currentBlock=" + currentBlock +
                '}';
    }

    /**
     * Called as a MessageStateListener; stores the value with no check and no notification.
     */
    @Override
    public void updateMessageState(int messageState) {
        this.messageState = messageState;
    }
}
