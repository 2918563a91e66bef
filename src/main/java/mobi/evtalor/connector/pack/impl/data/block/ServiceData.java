/*
 * Holds one optional flag, readyToChat, that travels over two channels: the netty wire format
 * through readFrom and writeTo, and Android parcels through writeToParcel and CREATOR. From
 * outside, the Builder is the only shown way to set the flag. On the wire the value stays a
 * nullable Boolean. A parcel carries a single byte, so a null flag comes back as false after a
 * parcel round trip.
 */
package mobi.evtalor.connector.pack.impl.data.block;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class ServiceData implements Parcelable, Readable, Writable {

    /**
     * Nullable. Null means unset, and isReadyToChat reports it as false.
     */
    private Boolean readyToChat;

    public ServiceData() {

    }

    private ServiceData(Parcel in) {
        readyToChat = in.readByte() == 0x01;
    }

    @Override
    public void writeTo(ByteBuf stream) {
        PackWriter.writeBooleanObject(readyToChat, stream);
    }

    public boolean isReadyToChat() {
        // Null-safe unboxing: a null flag yields false instead of throwing a NullPointerException.
        return readyToChat != null && readyToChat;
    }

    @Override
    public void readFrom(ByteBuf source) {
        readyToChat = PackReader.readBooleanObject(source);
    }

    public static final Creator<ServiceData> CREATOR = new Creator<ServiceData>() {
        @Override
        public ServiceData createFromParcel(Parcel in) {
            return new ServiceData(in);
        }

        @Override
        public ServiceData[] newArray(int size) {
            return new ServiceData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public String toString() {
        return "ServiceData{" +
                "readyToChat=" + readyToChat +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Goes through isReadyToChat so that a null flag is written as 0x00 rather than failing to
        // unbox.
        dest.writeByte((byte) (isReadyToChat() ? 0x01 : 0x00));
    }

    public static final class Builder {
        public ServiceData serviceData;

        public Builder() {
            serviceData = new ServiceData();
        }

        public Builder setReadyToChat(Boolean readyToChat) {
            this.serviceData.readyToChat = readyToChat;
            return this;
        }
    }
}
