/*
 * Encodes a device id string followed by a 16-bit version and decodes them in that order. The
 * inherited fromUserId is neither written nor read here.
 */
package unnamed;

import io.netty.buffer.ByteBuf;

public final class HelloRequest extends BaseRequest {

    private String deviceId;
    private int version;

    /**
     * There is no explicit super call, so BaseRequest() runs and fromUserId stays 0.
     */
    public HelloRequest(String deviceId, int version) {
        this.deviceId = deviceId;
        this.version = version;
    }

    @Override
    public final void writeTo(ByteBuf stream) {
        PackWriter.writeString(deviceId, stream);
        // writeShort keeps only the low 16 bits of version.
        stream.writeShort(version);
    }

    @Override
    public final void readFrom(ByteBuf stream) {
        deviceId = PackReader.readString(stream);
        version = PackReader.readShort(stream);
    }

    @Override
    public final int getSize() {
        // For example, a deviceId whose stringSize is 20 gives a total of 22.
        return PackWriter.stringSize(deviceId)
                // short version
                + 2;
    }

    @Override
    public final String toString() {
        return "HelloReq{" +
                "deviceId='" + deviceId + '\'' +
                ", version=" + version +
                '}';
    }

}
