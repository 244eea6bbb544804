/*
 * Handles the VIP product list response for GroupVipBi. When the list has items, it preselects the
 * first product's id and price, gives the list to the adapter and redraws it.
 */
package app.listener2;

import android.app.Activity;

import app.request.ActivityCallback;
import com.galtedex.meditationmode.act.GroupVipBi;
import com.galtedex.meditationmode.model.VipItemModel;

/**
 * VIP商品加载回调
 */
public class GroupVipCallback extends ActivityCallback {

    private final GroupVipBi groupVip;

    public GroupVipCallback(GroupVipBi groupVipBi, Activity activity) {
        super(activity);
        this.groupVip = groupVipBi;
    }

    @Override
    public void onSuccess(Object result) {
        // Assumes the request was parsed into a VipItemModel; any other result type throws
        // ClassCastException.
        VipItemModel vipModel = (VipItemModel) result;
        // A null model, null content or empty content leaves the screen and the previous selection
        // untouched.
        if (vipModel != null && vipModel.getContent() != null && vipModel.getContent().size() > 0) {
            // 初始化默认选中项（第一个）
            this.groupVip.selectedVipId = ((VipItemModel.ContentBean) vipModel.getContent().get(0)).getId();
            this.groupVip.selectedMoney = ((VipItemModel.ContentBean) vipModel.getContent().get(0)).getMoney();
            // 列表展示
            this.groupVip.adapter.w(vipModel.getContent());
            // 默认选中项设置
            this.groupVip.adapter.selectedPosition = 1;
            this.groupVip.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        // 错误处理，可在此扩展
    }
}
