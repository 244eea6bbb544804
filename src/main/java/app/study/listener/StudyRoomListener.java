package app.study.listener;

import app.request.ActivityCallback;

import com.yl.study.act.StudyRoomAct;

/**
 * Reply to taking a seat: the seats are reloaded, a refusal shows the server's message.
 */
public class StudyRoomListener extends ActivityCallback {
    public final StudyRoomAct activity;

    public StudyRoomListener(StudyRoomAct activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        activity.showToast("入座成功");
        activity.loadMembers();
    }

    @Override
    public void onError(int code, String msg) {
        activity.showToast(msg);
    }
}
