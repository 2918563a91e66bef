/*
 * Holds the signed-in user's friends in a FriendStore and keeps them in step with a per-user chats
 * file. loadFriends points the cache at that file and runs a FriendsLoadTask. The task's listener
 * clears the store and fills it from the loaded map. It then either hands the store to a one-shot
 * pendingCallback or applies new-message counts and saves. Mutating methods change a Friend, queue
 * a save through saveChats and notify the optional listener with onClear or onUserChanged.
 */
package unnamed;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.evtalor.friend.model.Friend;

public final class FriendCache {
	public final FriendStore friendStore;
	public final File baseDir;
	
	/**
	 * Capacity used by isFull; with a limit of 100 and 100 friends stored, the cache counts as
	 * full.
	 */
	private final int maxFriends;

	/**
	 * Null until loadFriends runs; saveChats checks it and skips saving while it is unset.
	 */
	public File chatsFile;
	
	public ChatEventListener listener;
	public FriendsLoadTask loadTask;
	/**
	 * One-shot hook: if it is set when a load finishes, it receives the store instead of the usual
	 * new-message pass, and is then cleared.
	 */
	public FriendsJoiner pendingCallback;
	
	/**
	 * Single thread, so queued save tasks run one at a time in the order saveChats submitted them.
	 */
	private ExecutorService executor;
	
	public FriendCache(File baseDir, int maxFriends) {
		this.baseDir = baseDir;
		this.maxFriends = maxFriends;
		friendStore = new FriendStore();
		this.executor = Executors.newSingleThreadExecutor();
	}
	
	public Friend getFriend(long profileId) {
		return friendStore.getFriend(profileId);
	}

	/**
	 * Counts a message from senderId. When the store's user is the receiver and the sender is a
	 * known friend, that friend's counter goes up, the listener refreshes and a save is queued. In
	 * every other case the sender id goes to the store's incrementNewMessages instead.
	 */
	public void handleFriendsLoaded(long senderId, long receiverId) {
		if (friendStore.userId == receiverId) {
			Friend friend = friendStore.getFriend(senderId);
			
			if (friend != null) {
				friend.increaseNumberNewMessages();
				
				if (listener != null) {
					listener.onClear();
				}
				
				saveChats();
				
				return;
			}
		}
		friendStore.incrementNewMessages(senderId);
	}
	
	public void setFriendProfileRemoved(long profileId, boolean profileRemoved) {
		Friend friend = friendStore.getFriend(profileId);
		if (friend != null) {
			friend.setProfileRemoved(profileRemoved);
			saveChats();
			if (listener != null) {
				listener.onClear();
			}
		}
	}

	public boolean isFull() {
		return friendStore.getFriendsCount() >= maxFriends;
	}

	/**
	 * Only a running task is cancelled; a pending or finished task, or no task, is left alone.
	 */
	public void cancelLoad() {
		if (loadTask == null || loadTask.isCancelled()) {
			return;
		}
		
		switch (loadTask.getStatus()) {
			case PENDING:
				break;
			case RUNNING:
				loadTask.cancel(true);
				break;
			case FINISHED:
				break;
		}
	}
	
	public void setFriendTyping(long profileId, boolean isTyping) {
		Friend friend = friendStore.getFriend(profileId);
		if (friend != null) {
			friend.setTyping(isTyping);
			if (listener != null) {
				listener.onUserChanged(friend.getUserId());
			}
		}
	}

	public boolean hasFriend(long profileId) {
		return friendStore.friends.containsKey(profileId);
	}
	
	/**
	 * Each call queues a save of the whole store, so several quick changes each produce a separate
	 * write.
	 */
	public void saveChats() {
		if (chatsFile == null) {
			return;
		}
		
		executor.execute(new FriendsSaveTask(chatsFile, friendStore));
	}

	/**
	 * Notifies only when the flag actually goes from false to true, so repeated calls stay silent.
	 */
	public void markProgressing(long profileId) {
		Friend friend = friendStore.getFriend(profileId);
		if (friend == null || friend.isProgressing()) {
			return;
		}

		friend.setProgressing(true);
		
		if (listener != null) {
			listener.onUserChanged(profileId);
		}
	}

	public void clearProgressing(long profileId) {
		Friend friend = friendStore.getFriend(profileId);
		if (friend == null) {
			return;
		}
		
		if (friend.isProgressing()) {
			friend.setProgressing(false);
			
			if (listener != null) {
				listener.onUserChanged(profileId);
			}
		}
	}
	
	public void clearNewMessages(long profileId) {
		Friend friend = friendStore.getFriend(profileId);
		// A count of zero or less leaves nothing to clear, so no save is queued.
		if (friend == null || friend.getNumberNewMessages() <= 0) {
			return;
		}
		
		friend.clearNumberNewMessages();
		
		saveChats();
	}

	public void loadFriends(long profileId) {
		// For profileId 42 the file is chats_42 inside baseDir.
		chatsFile = new File(baseDir, String.format("chats_%s", profileId));
		friendStore.userId = profileId;

		// A pending task is started as it is, and a running one is cancelled and replaced. A
		// finished task is kept only when it read this same file; otherwise a new task loads the
		// new file.
		if (loadTask != null && !loadTask.isCancelled()) {
			switch (loadTask.getStatus()) {
				case PENDING:
					loadTask.execute();
					return;
				case RUNNING:
					loadTask.cancel(true);
					break;
				case FINISHED:
					if (!chatsFile.equals(loadTask.file)) {
						break;
					}
					return;
				default:
					return;
			}
		}

		loadTask = new FriendsLoadTask(chatsFile, new FriendsLoadListener() {
			@Override
			public void onStart() {
				// Empties the store when loading starts, so friends from the previous file are not
				// shown while the new one is read.
				if (!friendStore.isEmpty()) {
					friendStore.clearFriends();

					if (listener != null) {
						listener.onClear();
					}
				}
			}

			@Override
			public void onLoaded(Map<Long, Friend> friends) {
				boolean save = false;
				
				if (!friendStore.isEmpty()) {
					friendStore.clearFriends();
				}

				// A null map leaves the store empty, and then a save happens only if
				// applyNewMessages reports a change.
				if (friends != null) {
					save = true;
					friendStore.addFriends(friends);
				}

				if (pendingCallback != null) {
					pendingCallback.dispatch(friendStore);
					pendingCallback = null;
				} else {
					// applyNewMessages comes first so it always runs; with save first, the ||
					// would skip it whenever save is already true.
					save = friendStore.applyNewMessages() || save;

					if (save) {
						saveChats();

						if (listener != null) {
							listener.onClear();
						}
					}
				}
			}
		});
		
		loadTask.execute();
	}
}
