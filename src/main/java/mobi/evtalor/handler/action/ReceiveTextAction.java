/*
 * Incoming text message: the text, edit and delete fields from BaseTextAction, with isMine() false
 * and no status of its own.
 */
package mobi.evtalor.handler.action;

import unnamed.ChatAction;

public class ReceiveTextAction extends BaseTextAction {

    private ReceiveTextAction() {

    }

    public ReceiveTextAction(long userId, String messageId, String text) {
        super(userId, messageId, text);
    }

    @Override
    public ChatAction copy() {
        // Copies every serialized field, so the copy's data() output matches the original's.
        ReceiveTextAction action = new ReceiveTextAction();
        action.userId = userId;
        action.messageId = messageId;
        action.timestamp = timestamp;
        action.text = text;
        action.edited = edited;
        action.deleted = deleted;
        return action;
    }

    @Override
    public boolean isMine() {
        return false;
    }

    /**
     * Prints the text as is and leaves out the edited and deleted flags.
     */
    @Override
    public String toString() {
        return "ReceiveTextAction{" +
                "userId=" + userId +
                ", messageId='" + messageId + '\'' +
                ", timestamp=" + timestamp +
                ", text='" + text + '\'' +
                '}';
    }
}
