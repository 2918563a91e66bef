/*
 * Keeps the sending user's id for the request types that extend it; each subclass writes and reads
 * that id in its own writeTo and readFrom.
 */
package unnamed;

public abstract class BaseRequest implements Readable, Writable {

    protected long fromUserId;

    /**
     * Leaves fromUserId at 0 until a setter, a subclass or readFrom assigns it.
     */
    public BaseRequest() {
        super();
    }

    public BaseRequest(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public final long getFromUserId() {
        return fromUserId;
    }

    public final void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

}
