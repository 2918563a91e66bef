/*
 * Keeps one ActionList per chat user in memory, loads it from that user's chat file on demand,
 * applies edits, status and file-progress updates, saves snapshots, and notifies registered
 * listeners. A call that arrives before a user's list is loaded is deferred: it registers a
 * one-shot listener that repeats the call on the next data-set change, and it starts the parser if
 * none is running. The parser's callback merges the loaded actions, removes the task entry and
 * fires that change, which runs the deferred calls. Callers and the loader callback share
 * actionsByUser and parserTasks, and parserTasks is only read or changed under its own lock.
 */
package unnamed;

import android.support.v4.util.LongSparseArray;

import java.io.File;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import mobi.evtalor.handler.action.BaseFileAction;
import mobi.evtalor.handler.action.SendFileAction;
import mobi.evtalor.handler.action.SendTextAction;

/**
 * Accessor of chat actions storage.
 */
public final class ActionsManager {

    /**
     * Слушатели изменения действий.
     */
    public final ConcurrentMap<String, OnActionsChangeListener> listeners;

    /**
     * Действия чата, разбитые по пользователям.
     */
    public final ConcurrentMap<Long, ActionList> actionsByUser;

    /**
     * Задачи парсинга чата.
     */
    final LongSparseArray<LoadActionsTask> parserTasks;

    /**
     * Указание, что список действий обратный.
     */
    public boolean reversed;

    /**
     * Директория хранения чатов.
     */
    private final File dir;

    /**
     * Хранилище чата.
     */
    private final ActionSaver storage;

    /**
     * Создает предоставление доступа и записи действий пользователей.
     */
    public ActionsManager(File dir) {
        this.dir = dir;
        this.actionsByUser = new ConcurrentHashMap<Long, ActionList>();
        this.listeners = new ConcurrentHashMap<String, OnActionsChangeListener>();
        this.parserTasks = new LongSparseArray<LoadActionsTask>();
        // The saver gets the same directory the parsers read from.
        this.storage = new ActionSaver(dir);
    }

    /**
     * Уведомить слушателей об изменении сообщения.
     */
    private void fireDataRowChanged(String messageId) {
        // Removal goes through the iterator of the ConcurrentHashMap view, which allows it while
        // other threads register listeners. A disposable listener is dropped on its first
        // notification, before it is called.
        Iterator<OnActionsChangeListener> iterator = this.listeners.values().iterator();
        while (iterator.hasNext()) {
            OnActionsChangeListener listener = iterator.next();
            if (listener != null) {
                if (listener.isDisposable()) {
                    iterator.remove();
                }
                listener.onDataRowChanged(messageId);
            }
        }
    }

    /**
     * A user's parse counts as finished once no LoadActionsTask is registered for that user;
     * startParser adds the entry and the load callback removes it.
     */
    private boolean isParserFinished(Long userId) {
        boolean finished;
        synchronized (parserTasks) {
            finished = parserTasks.indexOfKey(userId) < 0;
        }
        return finished;
    }

    /**
     * Starts at most one background load per user. Under the parserTasks lock it puts a fresh
     * placeholder that is already loading into actionsByUser, so later lookups find a list at
     * once, and then it registers and runs the task. If a task already exists it does nothing. In
     * both cases it returns the user's current list, which may still be loading.
     */
    private ActionList startParser(final Long userId) {
        synchronized (parserTasks) {
            if (parserTasks.indexOfKey(userId) < 0) {
                ActionList newActions = new ActionList(reversed);
                newActions.startLoading();
                newActions.userId = userId;
                actionsByUser.put(userId, newActions);
                ActionsParser parser = new ActionsParser(dir, reversed);
                LoadActionsTask task = new LoadActionsTask(parser, userId, new LoadCallback() {
                    @Override
                    public void onLoaded(ActionList loaded) {
                        // loaded is a separate list built by the parser and is merged into
                        // whatever list is registered for the user now. Actions added to the
                        // placeholder while loading stay; an id present in both keeps its place
                        // but takes the loaded action.
                        ActionList oldActions = actionsByUser.get(loaded.userId);
                        // A chat deleted while it loaded keeps its emptied placeholder, which only
                        // stops loading.
                        if (oldActions == null) {
                            oldActions = newActions;
                            loaded.clear();
                        }
                        oldActions.addAll(loaded);
                        oldActions.stopLoading();
                        // The task entry is removed before listeners fire, so the deferred calls
                        // see isParserFinished as true and apply instead of deferring again.
                        synchronized (parserTasks) {
                            parserTasks.remove(loaded.userId);
                        }
                        fireDataSetChanged();
                    }
                });

                // It is registered under the same lock before execute, so a second call for this
                // user sees the task and does not start another.
                parserTasks.put(userId, task);
                task.execute();
            }
        }

        return actionsByUser.get(userId);
    }

    /**
     * Получить список действий для пользователя.
     */
    public ActionList getActions(Long userId, boolean asyncLoading) {
        // With asyncLoading false, a missing list is parsed on the calling thread and returned
        // without being stored in actionsByUser, so each such call reads the file again. With
        // true, the caller gets the placeholder and learns of the loaded data through
        // fireDataSetChanged.
        ActionList actions = actionsByUser.get(userId);
        if (actions == null) {
            if (asyncLoading) {
                return startParser(userId);
            }
            ActionsParser parser = new ActionsParser(dir, reversed);
            actions = parser.loadActions(userId);
        }
        return actions;
    }

    /**
     * Уведомить слушателей об изменении данных диалога.
     */
    public void fireDataSetChanged() {
        // Disposable listeners are removed on this notification, as in fireDataRowChanged. A
        // deferred call that has to defer again registers a new listener and does not keep this
        // one.
        for (Iterator<OnActionsChangeListener> iterator = this.listeners.values().iterator(); iterator.hasNext(); ) {
            OnActionsChangeListener listener = iterator.next();
            if (listener != null) {
                if (listener.isDisposable()) {
                    iterator.remove();
                }
                listener.onDataSetChanged();
            }
        }
    }

    /**
     * Удаляет действия по идентификатору пользователя.
     */
    public void deleteActions(long userId) {
        // The entry is removed first, so a load still running for this user finds no list and
        // keeps only the empty placeholder. The file name follows the cht-<id> pattern the parser
        // reads.
        ActionList data = actionsByUser.remove(userId);
        if (data != null) {
            data.clear();
        }
        File dataFile = new File(dir, "cht-" + userId);
        if (dataFile.exists()) {
            dataFile.delete();
        }
    }

    /**
     * Обновить статус сообщения.
     *
     * @param userId        идентификатор пользователя.
     * @param messageId     идентификатор сообщения.
     * @param messageStatus новый статус сообщения.
     */
    public void updateMessageStatus(final Long userId, final String messageId, final int messageStatus) {
        final ActionList actions = this.actionsByUser.get(userId);
        // If the list is missing or still loading, the call is queued with the same arguments
        // until the next data-set change, and loading is started.
        if ((actions == null) || !isParserFinished(userId)) {
            registerListener(UUID.randomUUID().toString(), new BaseActionsChangeListener(true) {
                @Override
                public void onDataSetChanged() {
                    updateMessageStatus(userId, messageId, messageStatus);
                }
            });
            startParser(userId);
            return;
        }

        ChatAction action = actions.getAction(messageId);
        if (action instanceof MessageStatusHolder) {
            MessageStatusHolder holder = (MessageStatusHolder) action;
            // For example, an own text moved from status 1 to 3 has wasReceived false, so
            // pendingCount drops by one. A repeated update to 3 finds wasReceived true and leaves
            // the count as it is.
            final boolean wasReceived = holder.getMessageStatus() == 3;
            holder.updateMessageStatus(messageStatus);
            if (action instanceof SendTextAction) {
                SendTextAction textAction = (SendTextAction) action;
                if (textAction.isMine()) {
                    if (textAction.getMessageStatus() == 3 && !wasReceived) {
                        actions.pendingCount--;
                    }
                }
            }
            // Only actions that hold a status are saved and announced; an unknown id or another
            // action type changes nothing.
            saveActions(userId, actions);
            fireDataRowChanged(messageId);
        }
    }

    /**
     * Обновляет данные файла.
     *
     * @param userId       идентификатор пользователя, с кем ведется текущий чат.
     * @param messageId    идентификатор сообщения.
     * @param totalBlocks  количество блоков, в которые разбит данный файл.
     * @param currentBlock текущий отправленный блок.
     * @param sending      в процессе отправки.
     */
    public void updateBaseFileAction(final Long userId, final String messageId,
                                     final Integer totalBlocks, final Integer currentBlock, final boolean sending) {

        // With neither count given there is nothing to set, so the call returns before any lookup
        // or deferral.
        if ((totalBlocks == null) && (currentBlock == null)) {
            return;
        }
        final ActionList actions = this.actionsByUser.get(userId);
        if ((actions == null) || !isParserFinished(userId)) {
            registerListener(UUID.randomUUID().toString(), new BaseActionsChangeListener(true) {
                @Override
                public void onDataSetChanged() {
                    updateBaseFileAction(userId, messageId, totalBlocks, currentBlock, sending);
                }
            });
            startParser(userId);
            return;
        }
        // File progress is only announced to row listeners here and is not saved.
        ChatAction action = actions.getAction(messageId);
        if ((action instanceof BaseFileAction)) {
            BaseFileAction fileAction = (BaseFileAction) action;
            if (totalBlocks != null) {
                fileAction.setTotalBlocks(totalBlocks);
            }
            if (currentBlock != null) {
                fileAction.setCurrentBlock(currentBlock);
            }
            if (fileAction instanceof SendFileAction) {
                SendFileAction sendFileAction = (SendFileAction) fileAction;
                // The sending flag applies only to SendFileAction; other file actions get only the
                // block counts.
                sendFileAction.setSending(sending);
            }
            fireDataRowChanged(messageId);
        }
    }

    public void saveActions(Long userId, ActionList actions) {
        // copyActions collects each action's copy() while holding the list's lock, and the
        // SaveActionsTask runs on the storage's executor.
        storage.executor.execute(new SaveActionsTask(storage, userId, actions.copyActions()));
    }

    /**
     * Регистрация слушателя.
     */
    public void registerListener(String tag, OnActionsChangeListener listener) {
        // A tag that is already registered is replaced; deferred calls use random UUID tags so
        // they do not replace each other.
        this.listeners.put(tag, listener);
    }

    /**
     * Добавить действие по указанному пользователю.
     */
    public boolean addAction(final Long userId, final ChatAction action) {
        final ActionList actions = this.actionsByUser.get(userId);
        if ((actions == null) || !isParserFinished(userId)) {
            registerListener(UUID.randomUUID().toString(), new BaseActionsChangeListener(true) {
                @Override
                public void onDataSetChanged() {
                    addAction(userId, action);
                }
            });
            startParser(userId);
            // A deferred add returns true at once, before the action is actually added.
            return true;
        }

        // Pending counts grow only for new own texts whose status is not 3.
        final boolean isNew = actions.getAction(action.getMessageId()) == null;
        // isNew has to be read before this call, because afterward the id is always present.
        // addOrUpdate returns false only when an action with this id exists and is not a
        // BaseTextAction; in that case nothing is saved or announced.
        if (actions.addOrUpdate(action)) {
            if (action instanceof SendTextAction) {
                SendTextAction textAction = (SendTextAction) action;
                if (textAction.isMine()) {
                    if (isNew && textAction.getMessageStatus() != 3) {
                        actions.incrementPendingCount();
                    }
                }
            }
            saveActions(userId, actions);
            fireDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Обновить состояние сообщения.
     *
     * @param userId           идентификатор пользователя.
     * @param messageId        идентификатор сообщения.
     * @param messageState     новое состояние сообщения.
     */
    public void updateMessageState(final Long userId, final String messageId, final int messageState) {
        final ActionList actions = this.actionsByUser.get(userId);
        if ((actions == null) || !isParserFinished(userId)) {
            registerListener(UUID.randomUUID().toString(), new BaseActionsChangeListener(true) {
                @Override
                public void onDataSetChanged() {
                    updateMessageState(userId, messageId, messageState);
                }
            });
            startParser(userId);
            return;
        }
        ChatAction action = actions.getAction(messageId);
        // Only actions that implement MessageStateListener take the new state; the change is then
        // saved and row listeners are told.
        if (action instanceof MessageStateListener) {
            MessageStateListener holder = (MessageStateListener) action;
            holder.updateMessageState(messageState);
            saveActions(userId, actions);
            fireDataRowChanged(messageId);
        }
    }
}
