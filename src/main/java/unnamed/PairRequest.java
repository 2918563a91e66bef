/*
 * Adds a second user id to the sender id kept by the base class, for request types that encode two
 * users.
 */
package unnamed;

public abstract class PairRequest extends BaseRequest {

    /**
     * There is no setter, so only the constructor or a subclass's readFrom assigns it.
     */
    protected long toUserId;

    public PairRequest() {
        super();
    }

    public PairRequest(long fromUserId, long toUserId) {
        super(fromUserId);
        this.toUserId = toUserId;
    }

    public final long getToUserId() {
        return toUserId;
    }

}
