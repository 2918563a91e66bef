/*
 * Carries a list of TextReq messages for a sender id and moves it through a Netty ByteBuf and an
 * Android Parcel. The ByteBuf form writes fromUserId and then the list through
 * PackWriter.writeObject. The Parcel form writes fromUserId and then the list items as a typed
 * list, each rebuilt on reading by TextReq.CREATOR.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.req.TextReq;

import unnamed.ListData;
import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class GetBuffMessagesResp implements android.os.Parcelable, Readable, Writable
{

    // Fields

    private long fromUserId;

    public ListData<TextReq> listData;

    // Constructors

    public GetBuffMessagesResp() {
        // The list is created up front, so writeToParcel can reach listData.items on a freshly
        // built instance.
        listData = new ListData<TextReq>(TextReq.class);
    }

    // Public methods

    @Override
    public final void writeTo(final ByteBuf stream) {
        stream.writeLong(fromUserId);
        PackWriter.writeObject(listData, stream);
    }

    @Override
    public final void readFrom(final ByteBuf stream) {
        fromUserId = PackReader.readLong(stream);
        listData = PackReader.readObject(stream, new ListData<TextReq>(TextReq.class));
    }

    @Override
    public final int getSize() {
        int size = 8;
        // The count is 8 for fromUserId plus objectSize(listData), plus 4 more bytes counted for
        // the list. For example, a list measuring 100 gives 8 + 100 + 4 = 112.
        size += PackWriter.objectSize(listData) + 4;
        return size;
    }

    @Override
    public String toString() {
        return "GetBuffMessagesResp{" +
                "fromUserId=" + fromUserId +
                ", listData=" + listData +
                '}';
    }

    // Parcelable

    private GetBuffMessagesResp(Parcel parcel) {
        fromUserId = parcel.readLong();
        // A new ListData is built before readTypedList because readTypedList fills an existing
        // list rather than creating one.
        listData = new ListData<TextReq>(TextReq.class);
        parcel.readTypedList(listData.items, TextReq.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fromUserId);
        dest.writeTypedList(listData.items);
    }

    public static final Parcelable.Creator<GetBuffMessagesResp> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new GetBuffMessagesResp(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new GetBuffMessagesResp[size];
        }
    };
}
