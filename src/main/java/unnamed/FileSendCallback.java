/*
 * Passes chunk-conversion progress for one file to the ActionsManager, with fileId used as the
 * chat user id and fileName as the message id. onStart records the block total and onProgress the
 * current block. onFinish either marks the action failed or sends block 0 and flags the action as
 * sending.
 */
package unnamed;

/**
 * Обработчик данных файла.
 */
public final class FileSendCallback implements ChunkConverterTask.ConvertListener {

    /**
     * Название файла.
     */
    final String fileName;
    /**
     * Отправитель файла.
     */
    final FileSender fileSender;

    final long fileId;

    public FileSendCallback(FileSender fileSender, long fileId, String fileName) {
        this.fileSender = fileSender;
        this.fileName = fileName;
        this.fileId = fileId;
    }

    @Override
    public void onStart(int chunkCount) {
        fileSender.actionsManager.updateBaseFileAction(fileId, fileName, chunkCount, null, false);
    }

    @Override
    public void onProgress(int chunkItem) {
        fileSender.actionsManager.updateBaseFileAction(fileId, fileName, null, chunkItem, false);
    }

    @Override
    public void onFinish(int chunkCount) {
        // No chunks: the file could not be read, so the action ends in the error state.
        if (chunkCount == 0) {
            fileSender.actionsManager.updateMessageState(fileId, fileName, 5);
            fileSender.fileOptions.removeImageEntry(fileName);
            return;
        }
        fileSender.sendFileBlock(fileId, fileName, 0);
        // Block 0 is queued first, and then progress is set back to 0 with sending switched on.
        fileSender.actionsManager.updateBaseFileAction(fileId, fileName, chunkCount, 0, true);
    }
}
