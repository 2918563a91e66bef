/*
 * Sends converted file chunks through the ChatClient and reports the result to its own
 * ActionsManager. Chunks come from the image entries kept in fileOptions, which is set up for
 * images only. A successful send marks the file's message with status 1.
 */
package unnamed;

import android.content.Context;

import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.req.FileItemReq;

/**
 * Отвечает за отправку файлов.
 */
public final class FileSender {

    /**
     * Подключение отправки пакета.
     */
    public final ChatClient connector;

    public final FriendCache fileRepository;
    /**
     * Управление действиями
     */
    public final ActionsManager actionsManager;
    /**
     * Данные для хранения файлов.
     */
    public final CacheStore fileOptions;

    public final FileStorage preferences;

    public UserIdCallback sendState;

    public long lastId;
    /**
     * Обратный вызов.
     */
    public FileSendListener listener;
    /**
     * Максимальное число ошибок.
     */
    public int maxErrorCount;


    public FileSender(Context context, ChatClient connector, FriendCache fileRepository) {
        this.connector = connector;
        this.fileRepository = fileRepository;
        // The manager reads and writes chat files under the app's files directory.
        this.actionsManager = new ActionsManager(context.getFilesDir());
        CacheStore chunksDataStore = new CacheStore();
        chunksDataStore.imageEnabled = true;
        chunksDataStore.audioEnabled = false;
        fileOptions = chunksDataStore;
        preferences = new FileStorage(context);
        maxErrorCount = context.getResources().getInteger(R.integer.max_count_error);
    }

    /**
     * Отправка блока файла.
     */
    public final void sendFileBlock(final long userId, final String fileId, int chunkItem) {
        // Expects an image entry for fileId that holds a chunk at chunkItem; the chunk's block
        // index, CRC and bytes go into the request.
        final ChunkData chunkData = fileOptions.getImageEntry(fileId).thumbnails.get(chunkItem);
        ChatClient chatClient = connector;
        final long crc = chunkData.crc;
        final int blockIndex = chunkData.item;
        final byte[] imageBytes = chunkData.fileData;
        SendListener listener = new SendListener() {
            @Override
            public void onSuccess(Object object) {
                FileItemPack pack = (FileItemPack) object;
                // The user and message ids are read back from the sent request, so the update
                // targets the chunk's own chat and file.
                actionsManager.updateMessageStatus(pack.getRequestBody().getToUserId(),
                        pack.getRequestBody().fileId, 1);
            }

            // A send error changes nothing here.
            @Override
            public void onError(Object object) {
            }
        };

        chatClient.sendLater(new FileItemPack(new FileItemReq(chatClient.userId, userId, fileId, blockIndex, crc, imageBytes)), listener);
    }
}
