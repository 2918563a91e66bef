package unnamed;

/**
 * Событие чата.
 */
public interface ChatAction {

    /**
     * Must return an independent copy; the save task serializes copies while the live actions keep
     * changing.
     */
    ChatAction copy();

    /**
     * Получить внутренние данные действия.
     */
    String data();

    String name();

    /**
     * Получить текст действия.
     */
    String getText();

    Long getTimestamp();

    boolean isMine();

    /**
     * Идентификатора пользователя, с которым действие.
     */
    long getUserId();

    /**
     * Идентификатор сообщения в чате.
     */
    String getMessageId();
}
