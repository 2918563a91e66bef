/*
 * Writes one user's chat actions to a JSON file named cht- plus the user id in the saver's
 * directory, after converting each action into a name-and-data pair.
 */
package unnamed;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.evtalor.handler.action.AnyAction;

final class SaveActionsTask implements Runnable {
    final Long userId;
    final List<ChatAction> actions;
    final ActionSaver actionSaver;

    SaveActionsTask(ActionSaver actionSaver, Long userId,
                    List<ChatAction> actions) {
        this.actionSaver = actionSaver;
        this.userId = userId;
        this.actions = actions;
    }

    @Override
    public final void run() {
        ActionSaver saver = actionSaver;
        // For example, user id 7 writes to cht-7, and a null id gives cht-null.
        File file = new File(saver.dir, "cht-" + userId);
        // Iterates the caller's list on the running thread, so the caller must not change it
        // meanwhile.
        List items = new ArrayList(actions.size());
        for (ChatAction actionItem : actions) {
            items.add(new AnyAction(actionItem.name(), actionItem.data()));
        }
        // Serialized with the raw ArrayList class, so Gson writes each element by its runtime
        // fields, and the whole file is overwritten.
        FileUtils.writeText(file, new Gson().toJson(items, items.getClass()));
    }
}
