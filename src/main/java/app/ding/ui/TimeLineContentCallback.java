/*
 * Handles the reply to a request that edits a timeline entry's text. On success it closes the
 * progress dialog, writes the new text into the bean and refreshes only that row of the fragment's
 * timeline adapter. On error it closes the dialog and shows the server message as a short toast.
 * Both paths cast getActivity() to BaseActivity.
 */
package app.ding.ui;

import android.app.Activity;
import android.widget.Toast;

import app.privacy.BaseActivity;
import app.prefs.AppContext;
import app.request.ActivityCallback;

import com.galtedex.meditationmode.frag.GroupTimeLineFragment;
import com.galtedex.meditationmode.model.TimeLineModel;

/**
 * 编辑内容回调
 */
public class TimeLineContentCallback extends ActivityCallback {
    /** 所属Fragment */
    public final GroupTimeLineFragment fragment;

    /** 数据模型 */
    public final TimeLineModel.ContentBean bean;

    /**
     * The new text; it is written into bean only after success, so a failed edit leaves the row as
     * it was.
     */
    public final String content;

    /** 列表索引 */
    public final int position;

    public TimeLineContentCallback(GroupTimeLineFragment fragment, Activity activity, TimeLineModel.ContentBean bean, String content, int position) {
        super(activity);
        this.fragment = fragment;
        this.bean = bean;
        this.content = content;
        this.position = position;
    }

    @Override
    public void onSuccess(Object response) {
        // 成功
        String result = (String)response;
        ((BaseActivity)getActivity()).dismissProgressDialog();
        bean.setContent(content);
        // Rebinds only this row, so position must still point at the bean's row when the reply
        // arrives.
        fragment.timeLineAdapter.notifyItemChanged(position);
    }

    @Override
    public void onError(int code, String msg) {
        ((BaseActivity)getActivity()).dismissProgressDialog();
        Toast.makeText(AppContext.context, msg, Toast.LENGTH_SHORT).show();
    }
}
