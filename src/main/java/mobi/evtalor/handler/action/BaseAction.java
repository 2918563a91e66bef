/*
 * Base for chat actions: holds the sender id, the message id and the creation time, and turns the
 * whole runtime object into JSON with Gson. Subclasses add their own fields, and data() picks them
 * up because it serializes by getClass().
 */
package mobi.evtalor.handler.action;

import unnamed.ChatAction;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public abstract class BaseAction implements ChatAction {

    @SerializedName("userId")
    protected long userId;
    @SerializedName("messageId")
    protected String messageId;
    @SerializedName("timestamp")
    protected Long timestamp;

    /**
     * Leaves timestamp null; used where the fields are filled in afterwards, as by Gson or by a
     * subclass's copy().
     */
    protected BaseAction() {

    }

    protected BaseAction(long userId, String messageId) {
        this.userId = userId;
        this.messageId = messageId;
        // Stamped once, in epoch milliseconds, at construction.
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String data() {
        // Passing getClass() makes Gson write subclass fields too; transient fields are skipped.
        return new Gson().toJson(this, getClass());
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public Long getTimestamp() {
        return timestamp;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public String name() {
        // Canonical class name of the runtime type, e.g.
        // mobi.evtalor.handler.action.SendTextAction.
        return getClass().getCanonicalName();
    }
}
