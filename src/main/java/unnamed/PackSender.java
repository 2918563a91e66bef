/*
 * Sends packets on a fixed thread pool over the channel from connectionProvider, which must be set
 * before any send. sendNow prepares the packet as a request on a pool thread, writes and flushes
 * it, and reports the result to an optional listener when the write completes. sendLater sends at
 * once while isConnected is true; otherwise it queues the packet if the channel is live, or
 * reports an error. drainPending later passes each queued packet to a handler, sends it and
 * removes it.
 */
package unnamed;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class PackSender {


    private ExecutorService executor;
    public ConnectionProvider connectionProvider;
    /**
     * Insertion order lets drainPending send queued packets in the order sendLater added them; the
     * key is the packet itself, so queuing the same packet again replaces its listener.
     */
    protected LinkedHashMap<Pack, SendListener> pendingRequests;


    public PackSender(int poolSize) {
        // With more than one thread, packets passed to sendNow one after another may be written in
        // a different order.
        executor = Executors.newFixedThreadPool(poolSize);
        pendingRequests = new LinkedHashMap<>();
    }

    static boolean isLive(Channel conn) {
        return conn != null && conn.isActive();
    }

    public final void drainPending(PendingKeyHandler handler) {
        for (Iterator<Map.Entry<Pack, SendListener>> it = pendingRequests.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Pack, SendListener> entry = it.next();
            Pack pack = entry.getKey();
            SendListener listener = entry.getValue();
            // The handler runs before the send is scheduled, so it can change the packet first.
            handler.handle(pack);
            sendNow(pack, listener);
            // Removing through the iterator keeps the loop valid while the map shrinks.
            it.remove();
        }
    }

    public final <P extends Pack> void sendLater(P pack, SendListener<P> listener) {
        // The default isConnected is always true, so without an override every packet goes
        // straight to sendNow and nothing is queued.
        if (isConnected()) {
            sendNow(pack, listener);
            return;
        }
        final Channel connection = connectionProvider.getConnection();
        // A packet is queued only when a channel exists and is active; with no live channel the
        // listener gets onError on the caller's thread at once.
        if (isLive(connection)) {
            pendingRequests.put(pack, listener);
        } else {
            if (listener != null) {
                listener.onError(pack);
            }
        }
    }

    /**
     * Overriding this to return false is what makes sendLater queue packets.
     */
    public boolean isConnected() {
        return true;
    }

    public void clearPending() {
        pendingRequests.clear();
    }

    public final <P extends Pack> void sendNow(final P pack, SendListener<P> listener) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                // Sets command 0 and the length on the pool thread, so the packet is always
                // written as a request.
                pack.prepareRequest();
                if (isLive(connectionProvider.getConnection())) {
                    // writeAndFlush returns at once; the listener fires when Netty finishes the
                    // write and reports a failed write, such as one on a closed channel, through
                    // onError.
                    connectionProvider.getConnection().writeAndFlush(pack).addListener(new ChannelFutureListener() {
                        @Override
                            public final void operationComplete(ChannelFuture promise) {
                            if (listener != null) {
                                if (promise.isSuccess()) {
                                    listener.onSuccess(pack);
                                } else {
                                    listener.onError(pack);
                                }
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onError(pack);
                    }
                }
            }
        });
    }

    /**
     * Called by drainPending on each queued packet just before it is sent.
     */
    public interface PendingKeyHandler {
        public void handle(Pack pack);
    }


}
