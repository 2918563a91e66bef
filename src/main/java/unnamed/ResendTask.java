/*
 * Resends a friend's pending outgoing text messages. run fetches the friend's action list and
 * walks it only when pending entries exist. Only the user's own SendTextAction entries are resent,
 * and their status decides how. Status 0 is resent with a listener that records status 1 on
 * success. Statuses 1 and 2 are resent without a listener, and only while the friend is online.
 */
package unnamed;

import java.util.List;

import mobi.evtalor.friend.model.Friend;
import mobi.evtalor.handler.action.SendTextAction;

public final class ResendTask implements Runnable {
    public Friend friend;
    private ActionsManager store;
    private ChatClient sender;

    public ResendTask(ActionsManager store, ChatClient sender, Friend friend) {
        this.store = store;
        this.sender = sender;
        this.friend = friend;
    }

    private void resendActions(List<ChatAction> actions) {
        for (ChatAction action : actions) {
            // Incoming actions are skipped.
            if (!(action.isMine())) {
                continue;
            }
            // The cast happens before the type check, so every own action must implement
            // MessageStatusHolder.
            int messageStatus = ((MessageStatusHolder) action).getMessageStatus();
            if (action instanceof SendTextAction) {
                String messageId = action.getMessageId();
                switch (messageStatus) {
                    case 0:
                        // Resend and set status 1 once the response arrives
                        if (sender != null) {
                            // Without a client nothing is sent and the status stays 0.
                            sender.sendText(friend.getUserId(), messageId, action.getText(), new SendListener() {
                                @Override
                                public void onError(Object error) {
                                }

                                @Override
                                public void onSuccess(Object data) {
                                    TextPack responsePack = (TextPack) data;

                                    // The status update is keyed by the recipient and text id
                                    // taken from the response, not from the action.
                                    store.updateMessageStatus(responsePack.getRequestBody().getToUserId(),
                                            responsePack.getRequest().textId, 1);
                                }
                            });
                        }
                        break;
                    case 1:
                    case 2:
                        // Resend only while the friend is online
                        if (friend.isOnline() && sender != null) {
                            // No listener is passed, so this send never changes the stored status;
                            // any other status is left alone.
                            sender.sendText(friend.getUserId(), messageId, action.getText(), null);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void run() {
        Long userId = friend.getUserId();
        ActionList actionList = store.getActions(userId, false);
        // Nothing is resent when no entries are pending.
        if (actionList.pendingCount > 0) {
            List actions = actionList.copyActions();
            resendActions(actions);
        }
    }
}
