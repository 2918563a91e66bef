/*
 * Carries a friend-update response (two user ids, a tag block, two permission blocks and a status)
 * both over a Netty byte stream and across Android Parcels. writeTo and readFrom handle the fields
 * in the same order, and so do writeToParcel and the parcel constructor, so each pair must change
 * together. getSize adds up the byte length that writeTo produces, and must be kept in step with
 * it when fields change.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import io.netty.buffer.ByteBuf;

import mobi.evtalor.connector.pack.impl.data.block.FriendPermissionData;
import mobi.evtalor.connector.pack.impl.data.block.TagData;

import unnamed.PackReader;
import unnamed.PackWriter;
import unnamed.Readable;
import unnamed.Writable;

public class UpdateFriendResp implements Parcelable, Writable, Readable {

  /**
   * Private, and in this class it is only assigned by readFrom or the parcel constructor, yet both
   * encodings still carry it.
   */
  private long fromUserId;
  public long toUserId;
  public TagData tagData;
  public FriendPermissionData permit;
  public FriendPermissionData permitted;
  public int status;

  public static final Creator<UpdateFriendResp> CREATOR = new Creator<UpdateFriendResp>() {
    @Override
    public UpdateFriendResp createFromParcel(Parcel in) {
      return new UpdateFriendResp(in);
    }

    @Override
    public UpdateFriendResp[] newArray(int size) {
      return new UpdateFriendResp[size];
    }
  };

  /**
   * Reads fields in exactly the order writeToParcel writes them, because a mismatch would shift
   * every later field.
   */
  private UpdateFriendResp(Parcel parcel) {
    fromUserId = parcel.readLong();
    toUserId = parcel.readLong();
    // Each nested block is read with its own class's loader so the parcel can rebuild that type.
    tagData = parcel.readParcelable(TagData.class.getClassLoader());
    permit = parcel.readParcelable(FriendPermissionData.class.getClassLoader());
    permitted = parcel.readParcelable(FriendPermissionData.class.getClassLoader());
    status = parcel.readInt();
  }

  public UpdateFriendResp() {

  }

  @Override
  public final void writeTo(ByteBuf writeStream) {
    writeStream.writeLong(fromUserId);
    writeStream.writeLong(toUserId);
    PackWriter.writeObject(tagData, writeStream);
    PackWriter.writeObject(permit, writeStream);
    PackWriter.writeObject(permitted, writeStream);
    // The status goes out as a single byte, and Netty keeps only the low 8 bits, so 300 would be
    // sent as 44, while the parcel path keeps the full int.
    writeStream.writeByte(status);
  }

  @Override
  public final void readFrom(ByteBuf readStream) {
    fromUserId = PackReader.readLong(readStream);
    toUserId = PackReader.readLong(readStream);
    tagData = PackReader.readObject(readStream, new TagData());
    permit = PackReader.readObject(readStream, new FriendPermissionData());
    permitted = PackReader.readObject(readStream, new FriendPermissionData());
    status = PackReader.readByte(readStream);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public final int getSize() {
    // 16 covers the two longs and the trailing 1 is the status byte; a fixed 4 is counted next to
    // each of the three object sizes, so a null or empty block still adds 4.
    return 16 + 4 + PackWriter.objectSize(tagData)
        + 4 + PackWriter.objectSize(permit)
        + 4 + PackWriter.objectSize(permitted)
        + 1;
  }

  @Override
  public String toString() {
    return "UpdateFriendResp{" +
        "fromUserId=" + fromUserId +
        ", toUserId=" + toUserId +
        ", tagData=" + tagData +
        ", permit=" + permit +
        ", permitted=" + permitted +
        ", status=" + status +
        '}';
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeLong(fromUserId);
    parcel.writeLong(toUserId);
    parcel.writeParcelable(tagData, flags);
    parcel.writeParcelable(permit, flags);
    parcel.writeParcelable(permitted, flags);
    parcel.writeInt(status);
  }
}
