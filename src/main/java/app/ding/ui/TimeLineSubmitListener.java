/*
 * Submits a ding record when the name-input dialog is confirmed. onConfirm shows the host's
 * loading dialog and sends the entered name with the entry's duration and end time. It hands the
 * response to TimeLineContentCallback together with the fragment, its activity, the entry, the
 * text and the list position. If building or sending the request throws, the progress dialog is
 * dismissed and the exception printed. The host activity must be a BaseActivity for both dialog
 * calls.
 */
package app.ding.ui;

import android.app.Dialog;

import app.privacy.BaseActivity;
import app.request.ApiClient;
import com.yl.ui.InputDialog;
import com.galtedex.meditationmode.frag.GroupTimeLineFragment;
import com.galtedex.meditationmode.model.TimeLineModel;

/**
 * 输入名称后提交打卡记录
 */
public final class TimeLineSubmitListener implements InputDialog.OnConfirmListener {
    public final GroupTimeLineFragment fragment;
    public final TimeLineModel.ContentBean content;
    public final int position;
    @Override
    public final void onConfirm(Dialog dialog, String text) {
        try {
            ((BaseActivity) fragment.getActivity()).showLoadingDialog(false);
            ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
            builder.url = "/submitDingRecord";
            builder.addString("name", text);
            // Numeric fields are sent as strings by concatenating them onto an empty string.
            builder.addString("duration", "" + content.getDuration());
            builder.addString("endTime", "" + content.getEndTime());
            ApiClient client = builder.build();
            TimeLineContentCallback callback = new TimeLineContentCallback(fragment, fragment.getActivity(), content, text, position);
            client.request(String.class, callback);
        } catch (Exception e) {
            ((BaseActivity) fragment.getActivity()).dismissProgressDialog();
            e.printStackTrace();
        }
    }

    public TimeLineSubmitListener(GroupTimeLineFragment fragment, TimeLineModel.ContentBean content, int i) {
        this.fragment = fragment;
        this.content = content;
        this.position=i;
    }

}
