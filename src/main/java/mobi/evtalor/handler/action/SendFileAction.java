/*
 * Outgoing file message, like the received one but with a message status set by the caller and an
 * in-memory sending flag. Path, items, status, state and file type are serialized; preview,
 * sending and the block counters are transient. Status and state are separate values, each changed
 * by its own update method, from MessageStatusHolder and MessageStateListener.
 */
package mobi.evtalor.handler.action;

import unnamed.ChatAction;
import com.google.gson.annotations.SerializedName;
import unnamed.MessageStateListener;
import unnamed.MessageStatusHolder;

@SuppressWarnings("WeakerAccess")
public class SendFileAction extends BaseFileAction implements FileTypeAction, MessageStateListener, MessageStatusHolder {

    /**
     * Transient, so it never reaches the JSON from data() and is false in a copy.
     */
    protected transient boolean sending;

    @SerializedName("path")
    private String path;
    @SerializedName("items")
    private int items;
    @SerializedName("messageStatus")
    private int messageStatus;
    @SerializedName("messageState")
    private int messageState;
    /**
     * Transient; setPreview can replace it after construction.
     */
    private transient byte[] preview;
    @SerializedName("fileType")
    private FileType fileType;

    private SendFileAction() {

    }

    public SendFileAction(long userId, String messageId, String path, int items, int messageStatus,
                          byte[] preview, FileType fileType) {
        super(userId, messageId);
        this.path = path;
        this.items = items;
        // The initial status comes from the caller, while messageState always starts at 0.
        this.messageStatus = messageStatus;
        this.messageState = 0;
        this.preview = preview;
        this.fileType = fileType;
    }

    @Override
    public ChatAction copy() {
        // Copies only the serialized fields; preview, sending and the block counters stay at their
        // defaults.
        SendFileAction action = new SendFileAction();
        action.userId = userId;
        action.messageId = messageId;
        action.timestamp = timestamp;
        action.path = path;
        action.items = items;
        action.messageStatus = messageStatus;
        action.messageState = messageState;
        action.fileType = fileType;
        return action;
    }

    @Override
    public FileType getFileType() {
        // A null fileType reads as IMAGE.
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

    @Override
    public int getMessageStatus() {
        return messageStatus;
    }

    public byte[] getPreview() {
        return preview;
    }

    /**
     * Returns the path, so callers that read text get the file location.
     */
    @Override
    public String getText() {
        return path;
    }

    /**
     * Marks the action as the user's own, unlike ReceiveFileAction.
     */
    @Override
    public boolean isMine() {
        return true;
    }

    public boolean isSending() {
        return sending;
    }

    public void setPreview(byte[] preview) {
        this.preview = preview;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    @Override
    public String toString() {
        return "SendFileAction{" +
                "userId=" + userId +
                ", messageId='" + messageId + '\'' +
                ", timestamp=" + timestamp +
                ", path='" + path + '\'' +
                ", items=" + items +
                ", messageStatus=" + messageStatus +
                ", messageState=" + messageState +
                ", fileType=" + fileType +
                ", totalBlocks=" + totalBlocks +
                ", currentBlock=" + currentBlock +
                ", sending=" + sending +
                '}';
    }

    @Override
    public void updateMessageState(int messageState) {
        this.messageState = messageState;
    }

    /**
     * Overwrites the status without touching messageState.
     */
    @Override
    public void updateMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }
}
