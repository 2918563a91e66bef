package unnamed;

/**
 * Обработчик изменения состояния сообщения.
 */
public interface MessageStateListener {

    /**
     * Receives a new message state value.
     */
    void updateMessageState(int messageState);
}
