/*
 * Each click flips the group list's sort key between empty and memberCount, then restarts paging
 * at page zero and reloads the list.
 */
package app.listener2;

import android.text.TextUtils;
import android.view.View;

import com.galtedex.meditationmode.act.GroupListBi;

/**
 * 排序方式切换：默认 / 成员最多
 */
public final class GroupSortToggleListener implements View.OnClickListener {

    private final GroupListBi groupList;


    public GroupSortToggleListener(GroupListBi groupListBi) {
        this.groupList = groupListBi;
    }

    @Override
    public final void onClick(View view) {
        // A null sorter also counts as empty, so the first click from either state selects
        // memberCount.
        if (TextUtils.isEmpty(this.groupList.sorter)) {
            this.groupList.sorter = "memberCount";
        } else {
            this.groupList.sorter = "";
        }
        this.groupList.page = 0;
        this.groupList.loadData(true);
    }
}
