/*
 * Handles the four share channels of a ShareDialog for one room. Each channel shares the room's
 * name together with text that CalendarUtils.appendContent builds into a fresh StringBuilder. The
 * third and fourth channels pass the fragment's activity to MeditationHelper's invitation methods.
 * The first and second channels call shareDingInvitation without an activity, passing 0 and 1
 * respectively.
 */
package app.ding.ui;

import android.app.Dialog;

import com.yl.ui.ShareDialog;
import com.galtedex.meditationmode.model.RoomModel;

import app.meditation.prompt.MeditationHelper;
import app.text.CalendarUtils;

public class RoomShareListener implements ShareDialog.OnShareListener {
    public final BaseFragment fragment;

    public final RoomModel.ContentBean content;

    public RoomShareListener(BaseFragment fragment, RoomModel.ContentBean contentBean) {
        this.fragment = fragment;
        this.content = contentBean;
    }

    @Override
    public void onChannelThird(Dialog dialog) {
        MeditationHelper.getInstance().shareInvitation(
                fragment.getActivity(), content.getName(),
                CalendarUtils.appendContent(content, new StringBuilder(), ""));
    }

    @Override
    public void onChannelFourth(Dialog dialog) {
        MeditationHelper.getInstance().shareInvitationToPlatform(
                fragment.getActivity(), content.getName(),
                CalendarUtils.appendContent(content, new StringBuilder(), ""));
    }

    @Override
    public void onChannelSecond(Dialog dialog) {
        fragment.getActivity();
        MeditationHelper.getInstance().shareDingInvitation(
                content.getName(),
                CalendarUtils.appendContent(content, new StringBuilder(), ""),
                1);
    }

    @Override
    public void onChannelFirst(Dialog dialog) {
        fragment.getActivity();
        MeditationHelper.getInstance().shareDingInvitation(
                content.getName(),
                CalendarUtils.appendContent(content, new StringBuilder(), ""),
                0);
    }
}
