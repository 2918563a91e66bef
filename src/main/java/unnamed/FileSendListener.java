package unnamed;

/**
 *  Слушатель отправки файлов.
 */
public interface FileSendListener {

    /**
     * Called with a file id and its resulting url.
     */
    void onFileUpdated(String fileId, String url);

}
