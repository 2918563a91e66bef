/*
 * Shows a peer's profile. The avatar, title and buttons are set at once, and the detail fields are
 * filled when the server answers. The constructor registers a response listener on the loader's
 * endpoint handler, sends a profile request for this user and the peer, then builds the dialog, so
 * the views may still be empty when show() is first called. A Chat button appears only when a chat
 * listener is given.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import mobi.evtalor.R;
import mobi.evtalor.connector.pack.impl.resp.GetProfileResp;
import mobi.evtalor.profile.model.Interest;
import mobi.evtalor.profile.model.Profile;
import mobi.evtalor.profile.model.Purpose;
import mobi.evtalor.view.AvatarImageView;

public final class ProfileDialog {
    public final Dialog dialog;

    public interface ChatListener {
        void onChat();
    }

    //region Constructors

    public ProfileDialog(
            final Context context,
            final long peerId,
            final String peerName,
            int peerStatus,
            final Drawable peerDrawable,
            final ProfileLoader profileLoader,
            final ChatListener chatListener
    ) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_profile, null);

        final AvatarImageView avatarImageView = layout.findViewById(R.id.avatar_image);
        final TextView lastVisitView = layout.findViewById(R.id.last_visit);
        final TextView purposeView = layout.findViewById(R.id.purpose);
        final TextView interestView = layout.findViewById(R.id.interest);
        final TextView topicsView = layout.findViewById(R.id.topics);
        final TextView genderView = layout.findViewById(R.id.gender);
        final TextView ageView = layout.findViewById(R.id.age);
        final TextView languageView = layout.findViewById(R.id.language);

        int bg_online_color  = context.getResources().getColor(R.color.avatar_online_bg);
        int bg_offline_color = context.getResources().getColor(R.color.avatar_offline_bg);

        // The avatar shows the first symbol of the name on the online or offline background chosen
        // from the passed status, with the passed drawable set as its image.
        avatarImageView.setText(Profile.getFirstSymbol(peerName));
        avatarImageView.setBackgroundColor(OnlineStatus.isOnline(peerStatus) ? bg_online_color : bg_offline_color);
        avatarImageView.setImageDrawable(peerDrawable);

        // 30 is the profile response pack type
        profileLoader.endpoint.handler.registerListener(30, new AsyncResponseListener<Void, GetProfileResp>() {
            @Override
            public void onResponse(final PackEvent<Void, GetProfileResp> event) {
                GetProfileResp resp = event.resp;

                {
                    LastVisitFormatter formatter = new LastVisitFormatter(context);
                    // Starts with the status text. Only for an offline peer with a known visit
                    // time above zero are " | " and the formatted visit time appended.
                    StringBuilder sb = new StringBuilder(
                            context.getString(OnlineStatus.getStatusResId(resp.netStatusData.status)));
                    // status 0 means offline
                    if (resp.netStatusData.status == 0 && resp.netStatusData.lastVisitDate > 0) {
                        sb.append(" | ");
                        sb.append(formatter.format(resp.netStatusData.lastVisitDate));
                    }
                    lastVisitView.setText(sb.toString());
                }

                purposeView.setText(context.getString(Purpose.res(resp.purposeData.getPurpose())));
                interestView.setText(context.getString(Interest.res(resp.purposeData.getInterest())));

                // The topics field shows the topics, with a no-info text when they are null or
                // empty.
                topicsView.setText(
                        (resp.nameData.topics != null && !resp.nameData.topics.isEmpty()) ? resp.nameData.topics : context.getString(R.string.no_info)
                );

                {
                    int id;
                    // Gender codes: "m" is male, "w" is female and "b" is any; null or any other
                    // code shows the no-info text.
                    if (resp.profileData.gender != null) {
                        switch (resp.profileData.gender) {
                            case "m":
                                id = R.string.male;
                                break;
                            case "w":
                                id = R.string.female;
                                break;
                            case "b":
                                id = R.string.any;
                                break;
                            default:
                                id = R.string.no_info;
                                break;
                        }
                    } else {
                        id = R.string.no_info;
                    }
                    genderView.setText(context.getString(id));
                }

                {
                    int id;
                    // Only the exact values 18, 26, 36 and 46 map to the four age range strings;
                    // any other value, such as 20 or 0, shows the no-info text.
                    switch (resp.profileData.age) {
                        case 18:
                            id = R.string.age_range_0;
                            break;
                        case 26:
                            id = R.string.age_range_1;
                            break;
                        case 36:
                            id = R.string.age_range_2;
                            break;
                        case 46:
                            id = R.string.age_range_3;
                            break;
                        default:
                            id = R.string.no_info;
                            break;
                    }
                    ageView.setText(context.getString(id));
                }

                languageView.setText(context.getString(LanguageNames.getLanguageResId(resp.profileData.lang)));
            }
        });

        // The request carries this client's own user id and the peer id, with null as sendLater's
        // second argument. The answer arrives through the listener registered above.
        profileLoader.client.sendLater(
                new GetProfilePack(
                        new GetProfileRequest(
                                profileLoader.client.userId,
                                peerId
                        )
                ),
                null);

        // The title is the peer name as passed in, so it is available before the profile loads.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(peerName).setView(layout)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
        // Without a chat listener the dialog has only Cancel.
        if (chatListener != null) {
            builder.setPositiveButton(R.string.chat, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    chatListener.onChat();
                    dialog.dismiss();
                }
            });
        }
        dialog = builder.create();
    }

    //endregion

    //region Methods

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    //endregion
}
