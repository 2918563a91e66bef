/*
 * Rebuilds a user's ActionList from the JSON chat file cht-<id> in dir. The file holds a list of
 * AnyAction wrappers, each naming a class and carrying that action's own JSON, which is decoded by
 * reflection into a ChatAction. loadActions sets the user id on the result.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import mobi.evtalor.handler.action.AnyAction;
import mobi.evtalor.handler.action.SendTextAction;

/**
 * Парсер действий.
 */
public final class ActionsParser {

    /**
     * Директория с данными.
     */
    private final File dir;

    /**
     * Направление обновления данных.
     */
    private final boolean reversed;

    /**
     * Создает парсер действий.
     */
    public ActionsParser(File dir, boolean reversed) {
        this.dir = dir;
        this.reversed = reversed;
    }

    private ActionList parseActions(Long userId) {
        List<AnyAction> anyActions;

        File file = new File(dir, "cht-" + userId.longValue());
        // A missing file or JSON that does not parse yields an empty list instead of an error.
        String actionsData = FileUtils.readText(file);
        if (actionsData != null) {
            try {
                Gson jsonCodec = new Gson();
                Type type = new TypeToken<List<AnyAction>>() {
                }.getType();
                anyActions = jsonCodec.fromJson(actionsData, type);
            } catch (Exception e) {
                anyActions = null;
            }
        } else {
            anyActions = null;
        }

        if (anyActions == null) {
            return new ActionList(reversed);
        }

        ActionList actions = new ActionList(reversed);
        for (AnyAction anyAction : anyActions) {
            try {
                Gson codec = new Gson();
                // Each entry is decoded on its own; an unknown class name, bad JSON or a class
                // that is not a ChatAction throws, and only that entry is skipped.
                ChatAction chatAction = (ChatAction) codec.fromJson(anyAction.getAction(), Class.forName(anyAction.getName()));
                if (chatAction != null) {
                    if (chatAction instanceof SendTextAction) {
                        SendTextAction textAction = (SendTextAction) chatAction;
                        if (textAction.isMine()) {
                            // Own texts not at status 3 count as pending, which is the same rule
                            // ActionsManager.addAction applies to new actions.
                            if (textAction.getMessageStatus() != 3) {
                                actions.incrementPendingCount();
                            }
                        }
                    }
                    actions.addAction(chatAction);
                }
            } catch (Exception e) {
            }
        }

        return actions;
    }

    /**
     * Загрузить данные.
     */
    public ActionList loadActions(Long userId) {
        ActionList actions = parseActions(userId);
        actions.userId = userId;
        return actions;
    }
}
