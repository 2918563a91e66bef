/*
 * Adds text with edited and deleted flags to chat actions; delete() and edit(String) change the
 * text and set the matching flag, and data() serializes all three fields.
 */
package mobi.evtalor.handler.action;

import com.google.gson.annotations.SerializedName;

public abstract class BaseTextAction extends BaseAction {

    @SerializedName("deleted")
    protected boolean deleted;
    @SerializedName("edited")
    protected boolean edited;
    @SerializedName("text")
    protected String text;

    protected BaseTextAction() {

    }

    protected BaseTextAction(long userId, String messageId, String text) {
        super(userId, messageId);
        this.text = text;
    }

    /**
     * The text is cleared as well as flagged, so a deleted message carries no content.
     */
    public void delete() {
        this.text = "";
        this.deleted = true;
    }

    public void edit(String text) {
        this.text = text;
        this.edited = true;
    }

    @Override
    public String getText() {
        return text;
    }

    public boolean isDeleted() {
        // Empty text also counts as deleted, so edit("") makes isDeleted() true while the deleted
        // flag stays false.
        return deleted || text.isEmpty();
    }

    public boolean isEdited() {
        return edited;
    }
}
