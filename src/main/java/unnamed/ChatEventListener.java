/*
 * Callback contract for chat clearing, user switches and unread and total count changes.
 */
package unnamed;

public interface ChatEventListener {

    void onClear();

    void onUserChanged(long userId);

    void onCountChanged(long unreadCount, int totalCount);
}
