package unnamed;

/**
 * Слушатель измения данных списка действий.
 */
public interface OnActionsChangeListener {

    /**
     * Уведомление об изменении данных.
     */
    void onDataSetChanged();

    /**
     * Уведомление об изменении данных для конкретного сообщения.
     *
     * @param messageId идентификатор сообщения.
     */
    void onDataRowChanged(String messageId);

    /**
     * Признак, что слушатель одноразовый.
     */
    boolean isDisposable();

}
