/*
 * Outgoing text message that adds a serialized message status to the text, edit and delete fields;
 * isMine() is true, and the status changes through updateMessageStatus.
 */
package mobi.evtalor.handler.action;

import unnamed.ChatAction;
import com.google.gson.annotations.SerializedName;
import unnamed.MessageStatusHolder;

public class SendTextAction extends BaseTextAction implements MessageStatusHolder {

    @SerializedName("messageStatus")
    private int messageStatus;

    private SendTextAction() {

    }

    public SendTextAction(long userId, String messageId, String text, int messageStatus) {
        super(userId, messageId, text);
        // The status is taken as given; no range is checked here.
        this.messageStatus = messageStatus;
    }

    @Override
    public ChatAction copy() {
        // Copies every serialized field, including the edit and delete flags, so the copy's data()
        // output matches the original's.
        SendTextAction action = new SendTextAction();
        action.userId = userId;
        action.messageId = messageId;
        action.timestamp = timestamp;
        action.text = text;
        action.edited = edited;
        action.deleted = deleted;
        action.messageStatus = messageStatus;
        return action;
    }

    @Override
    public int getMessageStatus() {
        return messageStatus;
    }

    @Override
    public boolean isMine() {
        return true;
    }

    @Override
    public String toString() {
        return "SendTextAction{" +
                "userId=" + userId +
                ", messageId='" + messageId + '\'' +
                ", timestamp=" + timestamp +
                ", text='" + text + '\'' +
                ", messageStatus=" + messageStatus +
                '}';
    }

    /**
     * Overwrites the status with no check and no notification.
     */
    @Override
    public void updateMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }
}
