package mobi.evtalor.handler.action;

import com.google.gson.annotations.SerializedName;

/**
 * One stored chat action: the action's class name and its own JSON.
 */
public class AnyAction {

    @SerializedName("name")
    private String name;
    @SerializedName("action")
    private String action;

    public AnyAction() {
    }

    public AnyAction(String name, String action) {
        this.name = name;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public String getAction() {
        return action;
    }
}
