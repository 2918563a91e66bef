package unnamed;

/**
 * Данные сообщения чата, которые содержат статус.
 */
public interface MessageStatusHolder {

    /**
     * Получить статус сообщения.
     */
    int getMessageStatus();

    /**
     * Обновить статус сообщения.
     */
    void updateMessageStatus(int newStatus);
}
