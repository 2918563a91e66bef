/*
 * Full profile: adds email, search participation, topics, purpose and interest codes, and an
 * in-memory avatar status to the criteria fields. Email, participation and topics fire the write
 * listener on change, while the purpose and interest setters only store the value. getName falls
 * back to the device model when no name is stored.
 */
package mobi.evtalor.profile.model;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class ReelProfile extends CriteriaProfile {

    @SerializedName("email")
    private String email;
    @SerializedName("participateInSearch")
    private boolean participateInSearch;
    @SerializedName("topics")
    private String topics;

    /**
     * These have no SerializedName but are not transient, so Gson still writes them under their
     * field names; both start at code 0.
     */
    private int purpose = Purpose.getDefault();
    private int interest = Interest.getDefault();

    /**
     * Transient, so it starts as UNPUBLISHED after each parse and never reaches JSON.
     */
    private transient AvatarStatus avatarStatus = AvatarStatus.UNPUBLISHED;

    public static String chooseName(String name) {
        if (name != null && !name.isEmpty()) {
            return name;
        } else {
            return defaultName();
        }
    }

    public static String defaultName() {
        // Android's device model string.
        return Build.MODEL;
    }

    public static String getNameOrDefault(String email) {
        if (email != null && !email.isEmpty()) {
            return email.substring(0, email.indexOf("@"));
        } else {
            return defaultName();
        }
    }

    public AvatarStatus getAvatarStatus() {
        return avatarStatus;
    }

    public String getEmail() {
        return email;
    }

    public int getInterest() {
        return interest;
    }

    /**
     * A null or empty stored name reads as the device model; the stored field itself stays
     * unchanged.
     */
    @Override
    public String getName() {
        return chooseName(super.getName());
    }

    public int getPurpose() {
        return purpose;
    }

    public String getTopics() {
        return topics;
    }

    public boolean isParticipateInSearch() {
        return participateInSearch;
    }

    /**
     * Returns this for chaining and fires no listener.
     */
    public ReelProfile setAvatarStatus(AvatarStatus status) {
        this.avatarStatus = status;
        return this;
    }

    public void setEmail(String email) {
        if (notEquals(this.email, email)) {
            this.email = email;
            fireOnWriteListener();
        }
    }

    /**
     * Stores the value without a change check or a listener call, unlike setEmail.
     */
    public void setInterest(int interest) {
        this.interest = interest;
    }

    public void setParticipateInSearch(boolean participateInSearch) {
        if (notEquals(this.participateInSearch, participateInSearch)) {
            this.participateInSearch = participateInSearch;
            fireOnWriteListener();
        }
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public void setTopics(String topics) {
        if (notEquals(this.topics, topics)) {
            this.topics = topics;
            fireOnWriteListener();
        }
    }
}
