package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.evtalor.handler.action.BaseTextAction;

/**
 * Действия чата.
 */
public final class ActionList {

    /**
     * Действия чата, разбитые по идентификаторам сообщения.
     */
    public Map<String, ChatAction> actionsById;

    /**
     * Порядок добавления ключей.
     */
    public List<String> messageIds;

    /**
     * Добавление в конец (нет) или в начало (да).
     */
    private boolean addToHead;

    /**
     * Идёт загрузка действий.
     */
    private volatile boolean loading;

    /**
     * Пользователь, которому принадлежит диалог.
     */
    public long userId;

    /**
     * Количество ожидающих сообщений.
     */
    public int pendingCount;

    /**
     * Создание списка действий.
     */
    public ActionList(boolean reversed) {
        this.addToHead = reversed;
        this.messageIds = new ArrayList<String>();
        this.actionsById = new LinkedHashMap<String, ChatAction>();
    }

    /**
     * Добавить действие в кэш.
     */
    private void putAction(ChatAction action) {
        // An id is appended to the order only the first time it is seen, so updates never
        // duplicate it.
        ChatAction previous = this.actionsById.put(action.getMessageId(), action);
        if (previous == null) {
            if (this.addToHead) {
                this.messageIds.add(0, action.getMessageId());
                return;
            }
            this.messageIds.add(action.getMessageId());
        }
    }

    public synchronized ChatAction getAction(String messageId) {
        return this.actionsById.get(messageId);
    }

    /**
     * Not synchronized, unlike most other methods.
     */
    public void incrementPendingCount() {
        pendingCount++;
    }

    /**
     * Добавить действие.
     */
    public synchronized void addAction(ChatAction action) {
        StringBuilder message = new StringBuilder().append("Begin add");
        message.append(" actions=").append(actionsById.size()).append(" keys=").append(messageIds.size());
        putAction(action);
        StringBuilder message2 = new StringBuilder().append("End add");
        message2.append(" actions=").append(actionsById.size()).append(" keys=").append(messageIds.size());
    }

    /**
     * Добавляет все действия.
     */
    public synchronized void addAll(ActionList actions) {
        StringBuilder message = new StringBuilder().append("Begin addAll");
        message.append(" actions=").append(actionsById.size()).append(" keys=").append(messageIds.size());
        // Ids already in this list keep their one place in messageIds.
        for (String messageId : actions.messageIds) {
            if (!this.actionsById.containsKey(messageId)) {
                this.messageIds.add(messageId);
            }
        }
        this.actionsById.putAll(actions.actionsById);
        StringBuilder message2 = new StringBuilder().append("End addAll");
        message2.append(" actions=").append(actionsById.size()).append(" keys=").append(messageIds.size());
    }

    /**
     * Очищает полностью список действий.
     */
    public synchronized void clear() {
        StringBuilder message = new StringBuilder().append("Begin clear");
        message.append(" actions=").append(actionsById.size()).append(" keys=").append(messageIds.size());
        this.messageIds.clear();
        this.actionsById.clear();
        StringBuilder message2 = new StringBuilder().append("End clear");
        message2.append(" actions=").append(actionsById.size()).append(" keys=").append(messageIds.size());
    }

    /**
     * Проверка наличия действия и добавление или обновление.
     */
    public synchronized boolean addOrUpdate(ChatAction action) {
        StringBuilder message = new StringBuilder().append("Begin add or update");
        message.append(" actions=").append(actionsById.size()).append(" keys=").append(messageIds.size());
        boolean changed = false;
        ChatAction existAction = this.actionsById.get(action.getMessageId());
        if (existAction == null) {
            putAction(action);
            changed = true;
        } else if ((existAction instanceof BaseTextAction)) {
            BaseTextAction textAction = (BaseTextAction) existAction;
            if (action.getText().isEmpty()) {
                textAction.delete();
                changed = true;
            } else {
                changed = true;
                textAction.edit(action.getText());
            }
        }
        StringBuilder message2 = new StringBuilder().append("End add or update");
        message2.append(" actions=").append(actionsById.size()).append(" keys=").append(messageIds.size());
        return changed;
    }

    /**
     * Получить размер списка действий.
     */
    public int size() {
        return this.actionsById.size();
    }

    /**
     * Копирует действия.
     */
    public synchronized List<ChatAction> copyActions() {
        StringBuilder message = new StringBuilder().append("Begin copy");
        message.append(" actions=").append(actionsById.size()).append(" keys=").append(messageIds.size());
        // Copies follow map insertion order, which may differ from messageIds when addToHead is
        // set.
        Collection<ChatAction> originActions = this.actionsById.values();
        List<ChatAction> copyActions = new ArrayList<ChatAction>(originActions.size());
        for (ChatAction action : originActions) {
            StringBuilder builder = new StringBuilder().append("Origin action=");
            builder.append(action);
            ChatAction copyAction = action.copy();
            builder = new StringBuilder().append("Copied action=");
            builder.append(copyAction);
            copyActions.add(copyAction);
        }
        StringBuilder message2 = new StringBuilder().append("End copy");
        message2.append(" actions=").append(copyActions.size()).append(" keys=").append(messageIds.size());
        return copyActions;
    }

    /**
     * Идет ли сейчас загрузка событий.
     */
    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * Начать загрузку.
     */
    public synchronized void startLoading() {
        StringBuilder message = new StringBuilder().append("startLoading");
        message.append(" actions=").append(actionsById.size()).append(" keys=").append(messageIds.size());
        loading = true;
    }

    /**
     * Завершить загрузку.
     */
    public synchronized void stopLoading() {
        StringBuilder message = new StringBuilder().append("stopLoading");
        message.append(" actions=").append(actionsById.size()).append(" keys=").append(messageIds.size());
        loading = false;
    }

}
