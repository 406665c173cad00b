package com.syvitix.android.api;

/**
 * A community's full profile as its page shows it ("groups.getById"): the community as a profile
 * (negative id, name, photo), with its members, the viewer's membership and the name it had before.
 */
public class ExtendedCommunityProfile extends ExtendedUserProfile {

    public static final int TYPE_GROUP = 0;
    public static final int TYPE_PAGE = 1;
    public static final int TYPE_EVENT = 2;

    public int type;
    public String description;
    public int membersCount;
    public boolean admin;
    public boolean canMessage;
    /** The viewer's membership: 0 none, 1 member, 4 a request sent to a closed community. */
    public int memberStatus;
    /** The name the community had before, and when it was changed (unix time); null when never renamed. */
    public String previousName;
    public int nameChangeDate;
    /** The step of the community's setup its admin reached, and the setup's status (2: finished). */
    public int onboardingStep;
    public int onboardingStatus;
    /** The community's cover in its sizes (null when it has none), and the stories its live cover pages through. */
    public com.vk.dto.common.Image cover;
    public java.util.List<String> liveCoverStoryIds = new java.util.ArrayList<>();

    public boolean isAdmin() {
        return admin;
    }

    public boolean isMember() {
        return memberStatus == 1;
    }

    public boolean isRequestSent() {
        return memberStatus == 4;
    }
}
