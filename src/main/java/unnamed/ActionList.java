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
        putAction(action);
    }

    /**
     * Добавляет все действия.
     */
    public synchronized void addAll(ActionList actions) {
        // Ids already in this list keep their one place in messageIds.
        for (String messageId : actions.messageIds) {
            if (!this.actionsById.containsKey(messageId)) {
                this.messageIds.add(messageId);
            }
        }
        this.actionsById.putAll(actions.actionsById);
    }

    /**
     * Очищает полностью список действий.
     */
    public synchronized void clear() {
        this.messageIds.clear();
        this.actionsById.clear();
    }

    /**
     * Проверка наличия действия и добавление или обновление.
     */
    public synchronized boolean addOrUpdate(ChatAction action) {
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
        // Copies follow map insertion order, which may differ from messageIds when addToHead is
        // set.
        Collection<ChatAction> originActions = this.actionsById.values();
        List<ChatAction> copyActions = new ArrayList<ChatAction>(originActions.size());
        for (ChatAction action : originActions) {
            ChatAction copyAction = action.copy();
            copyActions.add(copyAction);
        }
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
        loading = true;
    }

    /**
     * Завершить загрузку.
     */
    public synchronized void stopLoading() {
        loading = false;
    }

}
