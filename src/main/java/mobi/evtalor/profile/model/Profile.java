/*
 * Base user profile: id, name, device id and the banned and removed flags, serialized by Gson
 * under their field names. Setters store a value only when notEquals reports a change and then
 * fire the write listener; setBanned fires the status listener first. The three listeners are
 * transient single slots, so each set replaces the one before and none is serialized, and the
 * invalidate and status ones can also be fired from outside.
 */
package mobi.evtalor.profile.model;

import com.google.gson.annotations.SerializedName;
import unnamed.ChangeListener;

public class Profile {

    public final static String ID = "profileId";
    public final static String INDEX = "profileIndex";
    public final static int INVALID_INDEX = -1;
    public final static long INVALID_ID = 0;
    @SerializedName("banned")
    private boolean banned;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("name")
    private String name;
    @SerializedName("removed")
    private boolean removed;
    @SerializedName("userId")
    private long userId;
    /**
     * At most one listener per slot; a null slot makes the matching fire method do nothing.
     */
    private transient ChangeListener onInvalidateListener;
    private transient ChangeListener onStatusListener;
    private transient ChangeListener onWriteListener;

    public static String getFirstSymbol(String name) {
        if (name != null && !name.isEmpty()) {
            // Returns the first UTF-16 char, so "xyz" gives "x", while null or "" gives "".
            return name.substring(0, 1);
        } else {
            return "";
        }
    }

    public static boolean notEquals(int a, int b) {
        return a != b;
    }

    public static boolean notEquals(long a, long b) {
        return a != b;
    }

    public static boolean notEquals(String a, String b) {
        // Two nulls are equal, one null against a value is unequal, and otherwise String.equals
        // decides, so notEquals(null, "") is true.
        if (a == null && b == null) {
            return false;
        }

        if (a == null) {
            return true;
        }

        if (b == null) {
            return true;
        }

        return !a.equals(b);
    }

    public static boolean notEquals(boolean a, boolean b) {
        return a != b;
    }

    /**
     * Public so outside code can trigger it; no setter in this class calls it.
     */
    public void fireOnInvalidateListener() {
        if (onInvalidateListener != null) {
            onInvalidateListener.onChanged();
        }
    }

    public void fireOnStatusListener() {
        if (onStatusListener != null) {
            onStatusListener.onChanged();
        }
    }

    /**
     * Protected: fired by the setters here and in subclasses when a value changes.
     */
    protected void fireOnWriteListener() {
        if (onWriteListener != null) {
            onWriteListener.onChanged();
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getNameFirstSymbol() {
        return getFirstSymbol(name);
    }

    public long getUserId() {
        return userId;
    }

    public boolean isBanned() {
        return banned;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setBanned(boolean banned) {
        if (notEquals(this.banned, banned)) {
            this.banned = banned;
            // The status listener goes first, then the write listener, and only on a real change.
            fireOnStatusListener();
            fireOnWriteListener();
        }
    }

    public void setDeviceId(String deviceId) {
        if (notEquals(this.deviceId, deviceId)) {
            this.deviceId = deviceId;
            fireOnWriteListener();
        }
    }

    public void setName(String name) {
        if (notEquals(this.name, name)) {
            this.name = name;
            fireOnWriteListener();
        }
    }

    public void setOnInvalidateListener(ChangeListener listener) {
        this.onInvalidateListener = listener;
    }

    public void setOnStatusListener(ChangeListener listener) {
        this.onStatusListener = listener;
    }

    public void setOnWriteListener(ChangeListener listener) {
        this.onWriteListener = listener;
    }

    public void setRemoved(boolean removed) {
        if (notEquals(this.removed, removed)) {
            this.removed = removed;
            fireOnWriteListener();
        }
    }

    public void setUserId(long userId) {
        if (notEquals(this.userId, userId)) {
            this.userId = userId;
            fireOnWriteListener();
        }
    }

    /**
     * Leaves out deviceId and the listeners.
     */
    @Override
    public String toString() {
        return "Profile{" +
                "userId=" + userId +
                ", name='" + name + '\'' +
                ", banned=" + banned +
                ", removed=" + removed +
                '}';
    }
}
