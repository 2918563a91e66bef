/*
 * Empty ping reply whose wire handling comes from EmptyData; it writes nothing to a Parcel, so
 * CREATOR builds a new instance without reading any data.
 */
package mobi.evtalor.connector.pack.impl.resp;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.EmptyData;

public class PingResp extends EmptyData implements Parcelable {
    public static final Creator<PingResp> CREATOR = new Creator<PingResp> () {
        @Override
        public PingResp createFromParcel(Parcel source) {
            return new PingResp();
        }

        @Override
        public PingResp[] newArray(int size) {
            return new PingResp[size];
        }
    };
    
    public PingResp () {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
