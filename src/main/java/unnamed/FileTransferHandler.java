/*
 * Handles incoming text and file packs: it stores received messages as actions, sends the confirm
 * packs the peer waits for, and drives chunked file transfer in both directions. As receiver it
 * stores CRC-checked chunks in the session's audio entry and writes the file once every chunk is
 * in. As sender it answers item confirms by sending the next chunk or resending the same one.
 * session.lastId is the local user id that every addressing filter compares against. handleMessage
 * runs on the handler's looper, or inline on the channel thread when PackDispatchHandler finds a
 * sync listener for the id.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.webkit.MimeTypeMap;

import java.io.File;

import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.data.block.FileDescData;
import mobi.evtalor.connector.pack.impl.req.FileAcceptReq;
import mobi.evtalor.connector.pack.impl.req.FileCancelReq;
import mobi.evtalor.connector.pack.impl.req.FileConfirmReq;
import mobi.evtalor.connector.pack.impl.req.FileItemConfirmReq;
import mobi.evtalor.connector.pack.impl.req.FileItemReq;
import mobi.evtalor.connector.pack.impl.req.FileReq;
import mobi.evtalor.connector.pack.impl.req.TextConfirmReq;
import mobi.evtalor.connector.pack.impl.req.TextReq;
import mobi.evtalor.connector.pack.impl.resp.FileItemResp;
import mobi.evtalor.connector.pack.impl.resp.FileResp;
import mobi.evtalor.connector.pack.impl.resp.TextResp;
import mobi.evtalor.handler.action.FileType;
import mobi.evtalor.handler.action.ReceiveFileAction;
import mobi.evtalor.handler.action.ReceiveTextAction;

public final class FileTransferHandler extends ResponseHandler {
	public final FileSender session;

	public FileTransferHandler(final FileSender session) {
		this.session = session;
	}

	@Override
	public final void clearListeners() {
		super.clearListeners();
		// lastId is what the incoming filters compare against, so after this reset packs are
		// matched against id 0 until it is set again.
		session.lastId = 0;
	}

	/**
	 * Keeps only the last path element of a peer-supplied name, so "a/b/photo.jpg" becomes
	 * "photo.jpg"; "." and ".." would name a directory and become "_" and "__".
	 */
	private static String baseName(final String name) {
		String base = new File(name).getName();
		if (base.equals("..") || base.equals(".")) {
			return base.replace('.', '_');
		}
		return base;
	}

	@Override
	public final void handleMessage(final Message message) {
		// Each case reads the parcelables that PackDispatchHandler stored under "req" and "resp"
		// for that pack id.
		switch (message.what) {
			case 5: {
				PackEvent<TextReq, TextResp> event = new PackEvent<>();
				event.req = message.getData().getParcelable("req");
				event.resp = message.getData().getParcelable("resp");
				TextReq textReq = event.req;
				TextResp textResp = event.resp;
				// Acts only on texts that carry an id and were sent to the local user by someone
				// else; a text sent by this user is skipped here.
				if ((session.lastId != textReq.getFromUserId()) && (session.lastId == textReq.getToUserId()) && (textReq.textId != null)) {
					long fromUserId = textReq.getFromUserId();
					// A missing body is stored as an empty string.
					String text = textReq.text != null ? textReq.text : "";
					// The repository and send-state updates run only when addAction returns true.
					boolean result = session.actionsManager.addAction(fromUserId, new ReceiveTextAction(fromUserId, textReq.textId, text));

					if (result) {
						session.fileRepository.handleFriendsLoaded(fromUserId, session.lastId);
						session.sendState.onUserIdReceived(fromUserId);
					}
					ChatClient connector = session.connector;
					// The confirm is sent whether or not addAction accepted the text, so the
					// sender gets a confirm for every text with an id.
					connector.sendLater(new TextConfirmPack(new TextConfirmReq(connector.userId, fromUserId, textReq.textId)), null);
				}
				// Response side: a text this user sent to someone else gets status 2 for that
				// recipient.
				if ((session.lastId == textResp.fromUserId) && (session.lastId != textResp.toUserId) && (textResp.textId != null)) {
					session.actionsManager.updateMessageStatus(textResp.toUserId, textResp.textId, 2);
				}
				break;
			}
			case 6: {
				PackEvent<TextConfirmReq, Object> event = new PackEvent<>();
				event.req = message.getData().getParcelable("req");
				TextConfirmReq textConfirmReq = event.req;
				// A confirm from the recipient raises the text to status 3, keyed by the
				// confirming user and the text id.
				session.actionsManager.updateMessageStatus(textConfirmReq.getFromUserId(), textConfirmReq.textId, 3);
				break;
			}
			case 7: {
				PackEvent<FileReq, FileResp> event = new PackEvent<>();
				event.req = message.getData().getParcelable("req");
				event.resp = message.getData().getParcelable("resp");
				FileReq fileReq = event.req;
				FileResp fileResp = event.resp;
				// Same addressing filter as for texts, plus at least one chunk announced in items.
				if ((session.lastId != fileReq.getFromUserId()) && (session.lastId == fileReq.getToUserId()) && (fileReq.fileId != null) && (fileReq.items > 0)) {
					long fromUserId = fileReq.getFromUserId();
					FileDescData tmpFileDescData = fileReq.fileDescData;
					String filePath;
					FileType fileType;
					// Files without a description, or of any type other than audio, are treated as
					// images.
					if ((tmpFileDescData == null) || (tmpFileDescData.type != MediaType.AUDIO.value)) {
						// Save mode 2 uses the preferences' pictures directory; any other mode
						// uses a folder named by a string resource under the public Pictures
						// directory.
						filePath = new File((((FileStorage.SaveSettings) (null)).getSaveMode(session.preferences.context) == 2) ? session.preferences.getPicturesDir() : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), session.preferences.context.getString(R.string.receive_file_folder)), baseName(fileReq.name)).getAbsolutePath();
						fileType = FileType.IMAGE;
					} else {
						// Audio goes to the app's own external Music directory.
						File file = new File(session.preferences.context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), baseName(fileReq.name));
						filePath = file.getAbsolutePath();
						fileType = FileType.AUDIO;
					}
					// Inline file data, if present, is handed to the action; otherwise null is
					// passed.
					boolean result = session.actionsManager.addAction(fromUserId, new ReceiveFileAction(fromUserId, fileReq.fileId, filePath, fileReq.items, fileReq.fileData != null ? fileReq.fileData.data : null, fileType));
					if (result) {
						session.fileRepository.handleFriendsLoaded(fromUserId, session.lastId);
						session.sendState.onUserIdReceived(fromUserId);
					}
					ChatClient connector = session.connector;
					// As with texts, the confirm goes out even when addAction returns false.
					connector.sendLater(new FileConfirmPack(new FileConfirmReq(connector.userId, fromUserId, fileReq.fileId)), null);
				}
				// Unlike the text case, only the sender side is checked, not whether the recipient
				// differs from this user.
				if ((session.lastId == fileResp.fromUserId) && (fileResp.fileId != null)) {
					session.actionsManager.updateMessageStatus(fileResp.toUserId, fileResp.fileId, 2);
				}
				break;
			}
			case 8: {
				PackEvent<FileConfirmReq, Object> event = new PackEvent<>();
				event.req = message.getData().getParcelable("req");
				FileConfirmReq fileConfirmReq = event.req;
				session.actionsManager.updateMessageStatus(fileConfirmReq.getFromUserId(), fileConfirmReq.fileId, 3);
				break;
			}
			case 9: {
				PackEvent<FileAcceptReq, Object> event = new PackEvent<>();
				event.req = message.getData().getParcelable("req");
				FileAcceptReq fileAcceptReq = event.req;
				long fromUserId = fileAcceptReq.getFromUserId();
				String fileId = fileAcceptReq.fileId;
				// Ignored unless this user still holds a file under that id.
				if (session.fileOptions.getFile(fileId) != null) {
					if (fileAcceptReq.accept) {
						session.actionsManager.updateMessageState(fromUserId, fileId, 1);

						// Accepted: state 1, then ChunkConverterTask prepares the chunks and
						// FileSendCallback carries on the sending for this recipient. Declined:
						// state 2.
						final ChunkConverterTask task = new ChunkConverterTask(session.fileOptions, fileId);
						task.listener = new FileSendCallback(session, fromUserId, fileId);
						task.execute();
					} else {
						session.actionsManager.updateMessageState(fromUserId, fileId, 2);
					}
				}
				break;
			}
			case 10: {
				PackEvent<FileItemReq, FileItemResp> event = new PackEvent<>();
				event.req = message.getData().getParcelable("req");
				event.resp = message.getData().getParcelable("resp");
				FileItemReq fileItemReq = event.req;
				FileItemResp fileItemResp = event.resp;
				// The chunk must carry data and be addressed to this user from someone else.
				if ((session.lastId != fileItemReq.getFromUserId()) && (session.lastId == fileItemReq.getToUserId()) && (fileItemReq.fileId != null) && (fileItemReq.fileData.data != null)) {
					long fromUserId = fileItemReq.getFromUserId();
					String fileId = fileItemReq.fileId;
					byte[] fileData = fileItemReq.fileData.data;
					boolean received = false;
					// The chunk is kept only if its CRC32 equals the value the sender put in the
					// request.
					if (FileUtils.crc32(fileData) == fileItemReq.crc) {
						received = true;
						// Stored under its item index, and the progress action is updated with
						// that index.
						session.fileOptions.getAudioEntry(fileId).chunks.put(fileItemReq.item, fileData);
						session.actionsManager.updateBaseFileAction(fromUserId, fileId, null, fileItemReq.item, false);
					} else {
						session.fileOptions.getAudioEntry(fileId).errorCount++;
						// Past maxErrorCount the entry is dropped and no confirm is sent; with
						// maxErrorCount 3, the bad chunk that lifts errorCount to 4 ends the
						// transfer.
						if (session.fileOptions.getAudioEntry(fileId).errorCount > session.maxErrorCount) {
							session.fileOptions.removeAudioEntry(fileId);
							break;
						}
					}
					ChatClient connector = session.connector;
					// The received flag tells the sender whether to move on to the next item or
					// resend this one (see case 11).
					connector.sendLater(new FileItemConfirmPack(new FileItemConfirmReq(connector.userId, fromUserId, fileId, fileItemReq.item, received)), null);
					// The file is complete when the stored chunk count equals itemCount; with
					// itemCount 4, the fourth stored chunk triggers the write.
					if (session.fileOptions.getAudioEntry(fileId).chunks.size() == session.fileOptions.getAudioEntry(fileId).itemCount) {
						File file = new File(session.fileOptions.getAudioEntry(fileId).path);
						File dir = file.getParentFile();
						// If the parent directory can neither be found nor made, the write and
						// notify steps are skipped, while the state update and removal below still
						// run.
						if (dir.exists() || dir.mkdirs()) {
							FileUtils.writeChunks(session.fileOptions.getAudioEntry(fileId).chunks, file);
							FileStorage storage = session.preferences;
							// In save mode 1 the new file goes to the media scanner with a MIME
							// type looked up from its extension, e.g. "photo.jpg" gives "jpg" and
							// its registered type.
							if (((FileStorage.SaveSettings) (null)).getSaveMode(storage.context) == 1) {
								String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
								String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
								MediaScannerConnection.scanFile(storage.context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, new MediaScanListener(storage));
							}
							// Listeners get the file id and the absolute path after the write.
							session.listener.onFileUpdated(fileId, file.getAbsolutePath());
						}
						session.actionsManager.updateMessageState(fromUserId, fileId, 3);
						session.fileOptions.removeAudioEntry(fileId);
					}
				}
				// Sender side: a chunk this user sent to someone else gets status 2.
				if ((session.lastId == fileItemResp.fromUserId) && (session.lastId != fileItemResp.toUserId) && (fileItemResp.fileId != null)) {
					session.actionsManager.updateMessageStatus(fileItemResp.toUserId, fileItemResp.fileId, 2);
				}
				break;
			}
			case 11: {
				PackEvent<FileItemConfirmReq, Object> event = new PackEvent<>();
				event.req = message.getData().getParcelable("req");
				FileItemConfirmReq fileItemConfirmReq = event.req;
				long fromUserId = fileItemConfirmReq.getFromUserId();
				String fileId = fileItemConfirmReq.fileId;
				// Ignored unless this user still holds the file being sent.
				if (session.fileOptions.getFile(fileId) != null) {
					int currentItem = fileItemConfirmReq.item;
					if (fileItemConfirmReq.received) {
						int nextItem = currentItem + 1;
						// The size of thumbnails serves as the chunk count here. With 3, a confirm
						// for item 1 sends item 2, and a confirm for item 2 finds no item 3 and
						// finishes.
						if (session.fileOptions.getImageEntry(fileId).thumbnails.size() > nextItem) {
							session.sendFileBlock(fromUserId, fileId, nextItem);
							session.actionsManager.updateBaseFileAction(fromUserId, fileId, null, nextItem, true);
						} else {
							// Finished: state 4, status 3, the listener is told the local path,
							// and the entry is removed.
							String savePath = session.fileOptions.getFile(fileId).getAbsolutePath();
							session.actionsManager.updateMessageState(fromUserId, fileId, 4);
							session.actionsManager.updateMessageStatus(fromUserId, fileId, 3);
							session.listener.onFileUpdated(fileId, savePath);
							session.fileOptions.removeImageEntry(fileId);
						}
					} else {
						// retryCount is checked before it grows. With maxErrorCount 3, a failure
						// seen at retryCount 3 still resends, and the next failure sets state 5
						// and drops the entry.
						if (session.fileOptions.getImageEntry(fileId).retryCount > session.maxErrorCount) {
							session.actionsManager.updateMessageState(fromUserId, fileId, 5);
							session.fileOptions.removeImageEntry(fileId);
							break;
						}
						session.fileOptions.getImageEntry(fileId).retryCount++;
						session.sendFileBlock(fromUserId, fileId, currentItem);
						session.actionsManager.updateBaseFileAction(fromUserId, fileId, null, currentItem, true);
					}
				}
				break;
			}
			case 21: {
				PackEvent<FileCancelReq, Object> event = new PackEvent<>();
				event.req = message.getData().getParcelable("req");
				FileCancelReq fileCancelReq = event.req;
				long fromUserId = fileCancelReq.getFromUserId();
				String fileId = fileCancelReq.fileId;
				// A cancel from the peer only sets state 6; the entries in fileOptions are left as
				// they are.
				session.actionsManager.updateMessageState(fromUserId, fileId, 6);
				break;
			}
			// Any other id goes to its registered listener through ResponseHandler.
			default:
				super.handleMessage(message);
				break;
		}
	}
}
