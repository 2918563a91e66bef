/*
 * Holds a profile-update response made of a sender id and a status, readable and writable over a
 * Netty byte stream or an Android Parcel. The stream form puts the id before the status, and the
 * parcel form keeps the same order.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import unnamed.PackReader;
import unnamed.Readable;
import unnamed.Writable;

public class UpdateProfileResp implements Parcelable, Writable, Readable {

  private long fromUserId;
  public int status;

  public static final Creator<UpdateProfileResp> CREATOR = new Creator<UpdateProfileResp>() {
    @Override
    public UpdateProfileResp createFromParcel(Parcel in) {
      return new UpdateProfileResp(in);
    }

    @Override
    public UpdateProfileResp[] newArray(int size) {
      return new UpdateProfileResp[size];
    }
  };

  private UpdateProfileResp(Parcel parcel) {
    fromUserId = parcel.readLong();
    status = parcel.readInt();
  }

  public UpdateProfileResp() {
  }

  @Override
  public final void writeTo(ByteBuf writeStream) {
    writeStream.writeLong(fromUserId);
    // Status is sent as one byte, while the parcel stores it as a full int.
    writeStream.writeByte(status);
  }

  @Override
  public final void readFrom(ByteBuf readStream) {
    fromUserId = PackReader.readLong(readStream);
    status = PackReader.readByte(readStream);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public final int getSize() {
    // 8 bytes for the long id plus 1 for the status byte; this must match what writeTo emits.
    return 9;
  }

  @Override
  public String toString() {
    return "UpdateProfileResp{" +
        "fromUserId=" + fromUserId +
        ", status=" + status +
        '}';
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeLong(fromUserId);
    parcel.writeInt(status);
  }
}
