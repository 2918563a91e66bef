/*
 * Models a friend entry that Gson maps to and from JSON by the SerializedName keys. Transient
 * fields hold runtime-only state (typing, progress, network status, media permissions, ban), which
 * Gson skips, so they start as false or 0 after deserialization. Identity is the friendUserId
 * alone, shared by equals and hashCode. getTag derives the display tag from the removal flags
 * before any stored tag, and isProfileRemoved also counts an unset userId.
 */
package mobi.evtalor.friend.model;

import com.google.gson.annotations.SerializedName;
import unnamed.OnlineStatus;

public class Friend {

    @SerializedName("userId") private long userId;
    @SerializedName("friendUserId") private long friendUserId;
    @SerializedName("interest") private int interest;
    @SerializedName("purpose") private int purpose;
    @SerializedName("name") private String name;
    @SerializedName("topics") private String topics;
    @SerializedName("tag") private Tag tag;
    /**
     * The JSON key "possibleFriend" fills removed, which isRemoved returns and which getTag turns
     * into REMOVED.
     */
    @SerializedName("possibleFriend") private boolean removed;
    @SerializedName("profileRemoved") private boolean profileRemoved;
    @SerializedName("renamed") private boolean renamed;
    @SerializedName("lang") private String lang;
    @SerializedName("version") private int version;
    @SerializedName("lastVisitDate") private long lastVisitDate;
    @SerializedName("numberNewMessages") private int numberNewMessages;

    /**
     * Gson skips transient fields, so a freshly parsed friend reads as offline, without media
     * permissions and not banned until these are set.
     */
    private transient boolean typing;
    private transient boolean progressing;
    private transient int networkStatus;
    private transient boolean permittedImage;
    private transient boolean permitImage;
    private transient boolean permitAudio;
    private transient boolean permittedAudio;
    private transient boolean banned;



    /**
     * Resets the unread counter, for example to 0 from 7.
     */
    public void clearNumberNewMessages() {
        this.numberNewMessages = 0;
    }

    /**
     * Only friendUserId counts, so two entries for the same friend with different names or owner
     * ids are equal, and sets or maps keep just one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Friend friend = (Friend) o;

        return friendUserId == friend.friendUserId;

    }

    public long getFriendUserId() {
        return friendUserId;
    }

    public int getInterest() {
        return interest;
    }

    public String getLang() {
        return lang;
    }

    public long getLastVisitDate() {
        return lastVisitDate;
    }

    public String getName() {
        return name;
    }

    public int getNetworkStatus() {
        return networkStatus;
    }

    public int getNumberNewMessages() {
        return numberNewMessages;
    }

    public int getPurpose() {
        return purpose;
    }

    /**
     * The status resource comes from networkStatus via OnlineStatus.
     */
    public int getStatusRes() {
        return OnlineStatus.getStatusResId(networkStatus);
    }

    public Tag getTag() {
        // Removal outranks any stored tag, so a FAVORITE friend whose userId is 0 yields REMOVED,
        // and a null tag with no removal yields COMMON.
        if (isRemoved() || isProfileRemoved()) {
            return Tag.REMOVED;
        } else if (tag != null) {
            return tag;
        } else {
            return Tag.COMMON;
        }
    }

    public String getTopics() {
        return topics;
    }

    public long getUserId() {
        return userId;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of friendUserId, matching equals, which compares that
        // field alone.
        return (int) (friendUserId ^ (friendUserId >>> 32));
    }

    public void increaseNumberNewMessages() {
        this.numberNewMessages++;
    }

    /**
     * Adds size as given, with no bound or sign check.
     */
    public void increaseNumberNewMessages(int size) {
        this.numberNewMessages += size;
    }

    public boolean isBanned() {
        return banned;
    }

    /**
     * Offline means exactly 0, the value offline() sets, and online() sets 1.
     */
    public boolean isOffline() {
        return networkStatus == 0;
    }

    public boolean isOnline() {
        return OnlineStatus.isOnline(networkStatus);
    }

    public boolean isPermitAudio() {
        return permitAudio;
    }

    public boolean isPermitImage() {
        return permitImage;
    }

    public boolean isPermittedAudio() {
        return permittedAudio;
    }

    public boolean isPermittedImage() {
        return permittedImage;
    }

    public boolean isProfileRemoved() {
        // A userId of 0, the default when unset or absent from JSON, also counts as a removed
        // profile.
        return profileRemoved || userId == 0L;
    }

    public boolean isProgressing() {
        return progressing;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isRenamed() {
        return renamed;
    }

    public boolean isTyping() {
        return typing;
    }

    public void offline() {
        this.networkStatus = 0;
    }

    public void online() {
        this.networkStatus = 1;
    }

    public void renamed() {
        renamed = true;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public void setFriendUserId(long friendUserId) {
        this.friendUserId = friendUserId;
    }

    public void setInterest(int interest) {
        this.interest = interest;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLastVisitDate(long lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkStatus(int networkStatus) {
        this.networkStatus = networkStatus;
    }

    public void setNumberNewMessages(int numberNewMessages) {
        this.numberNewMessages = numberNewMessages;
    }

    public void setPermitAudio(boolean permitAudio) {
        this.permitAudio = permitAudio;
    }

    public void setPermitImage(boolean permitImage) {
        this.permitImage = permitImage;
    }

    public void setPermittedAudio(boolean permittedAudio) {
        this.permittedAudio = permittedAudio;
    }

    public void setPermittedImage(boolean permittedImage) {
        this.permittedImage = permittedImage;
    }

    public void setProfileRemoved(boolean profileRemoved) {
        this.profileRemoved = profileRemoved;
    }

    public void setProgressing(boolean progressing) {
        this.progressing = progressing;
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public void setTyping(boolean typing) {
        this.typing = typing;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "Friend{" +
                "friendUserId=" + friendUserId +
                ", userId=" + userId +
                ", name='" + name + '\'' +
                ", removed=" + removed +
                ", version=" + version +
                ", networkStatus=" + networkStatus +
                ", banned=" + banned +
                '}';
    }
}
