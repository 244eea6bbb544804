/*
 * Lists the stored page-monitoring nodes in a vertical RecyclerView and lets the user select them
 * for export, change each node's editable time window, or delete a node after confirming. Each
 * delete request and each edit-label tap first passes through isInEditWindow, which allows changes
 * only while the current time lies within the node's canEditTimeStart/canEditTimeEnd bounds. A
 * confirmed window change updates the node, writes adapter.u back through DataManager.setPages and
 * raises pagesChanged. onStop saves DataManager, and onDestroy uploads the pageSL preference to
 * /savePageScan only when pagesChanged is set and a user is logged in.
 */
package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import c.g.a.a.a.f_2;
import common.util.ServiceRegistry;
import common.util.AppContext;
import common.util.AppUtils;
import common.net.HttpRequest;
import common.account.UserSession;
import common.module.data.store.DataManager;
import common.module.helper.NodeEditDialog;
import common.module.ui.AlertDialogBuilder;
import common.app.main.act.BaseActivity;
import common.app.main.act.ExportClickAction;
import common.app.main.act.ExportSelectedAction;
import common.app.main.act.EditNodeCallback;
import common.app.main.act.CancelSelectionAction;
import common.app.main.act.DeleteConfirmListener;
import common.app.main.act.SavePageScanCallback;
import common.app.main.act.TitleBarAction;
import common.app.main.adapter.NodeAdapter;
import common.app.main.widget.TimeRangeDialog;

import com.yl.model.Node;
import com.yl.widget.TitleBar;
import com.galtedex.meditationmode.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PageScanAct extends BaseActivity implements f_2.c_2, f_2.e_2, f_2.d_2 {

    /**
     * Shared by editEditWindow, which formats the current bounds for the dialog with it and parses
     * the confirmed times back with it, so shown and stored values go through the same HH:mm
     * pattern.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public NodeAdapter adapter;

    /**
     * Set only after a window change is confirmed in editEditWindow; onDestroy reads it to decide
     * whether to upload.
     */
    public boolean pagesChanged;

    @Override
    public void initViews() {
        setBarTitle("页面监督（限制）");

        showBackButton();

        SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh);
        //不支持下拉刷新功能
        refreshLayout.setEnabled(false);

        RecyclerView recyclerView = findViewById(R.id.rv_nodes);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter is built on the list from DataManager.getPages(); because this activity
        // implements f_2.c_2, f_2.e_2 and f_2.d_2, it is assigned to each of the adapter's
        // listener fields below.
        recyclerView.setAdapter(adapter = new NodeAdapter(DataManager.getInstance().getPages()));
        adapter.f = this;
        adapter.g = this;
        adapter.e = this;
        adapter.a_3 = true;
        adapter.b = true;
        adapter.c_4 = false;
        adapter.w(false);
        // Child-view clicks: the checkbox toggles the row's node in selectedNodes, and the edit
        // label opens the edit-window dialog.
        adapter.h = new f_2.b_2() {
            @Override
            public void a(f_2 adapter, View view, int position) {
                if (view.getId() == R.id.ck) {
                    NodeAdapter nodeAdapter = PageScanAct.this.adapter;
                    Node node = (Node) nodeAdapter.m(position);
                    // A node already selected is removed, otherwise it is added, so two taps on
                    // the same row leave it unselected again.
                    if (nodeAdapter.selectedNodes.contains(node)) {
                        nodeAdapter.selectedNodes.remove(nodeAdapter.m(position));
                    } else {
                        nodeAdapter.selectedNodes.add((Node) nodeAdapter.m(position));
                    }
                    nodeAdapter.notifyItemChanged(position);//刷新选中
                    // After every toggle the right title text is rebuilt from the selection: an
                    // empty set offers the cancel-selection action, a non-empty one the
                    // export-selected action; the titleBar null check skips this when there is no
                    // bar.
                    if (PageScanAct.this.adapter.selectedNodes.isEmpty()) {
                        CancelSelectionAction cancelSelectionAction = new CancelSelectionAction(PageScanAct.this);
                        TitleBar titleBar = PageScanAct.this.titleBar;
                        if (titleBar != null) {
                            titleBar.setRightText("取消选择", cancelSelectionAction);
                        }
                    } else {
                        ExportSelectedAction exportSelectedAction = new ExportSelectedAction(PageScanAct.this);
                        TitleBar titleBar = PageScanAct.this.titleBar;
                        if (titleBar != null) {
                            titleBar.setRightText("确认导出", exportSelectedAction);
                        }
                    }
                } else if (view.getId() == R.id.tv_edit) {
                    // Failures while opening the dialog are only printed, so a bad row does not
                    // crash the list.
                    try {
                        editEditWindow((Node) PageScanAct.this.adapter.m(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The hint header is added only when adapter.u has entries; an empty list shows no header.
        if (!adapter.u.isEmpty()) {
            TextView textView = new TextView(AppContext.context);
            textView.setText("右边按钮可以限制修改，长按可删除限制！");
            // Left and top padding of 20dp converted to pixels; right and bottom stay 0.
            int padding = AppUtils.dp2px(20);
            int righPadding = 0;
            textView.setPadding(padding, padding, righPadding, 0);
            textView.setTextColor(getResources().getColor(R.color.gray));
            textView.setTextSize(10);
            adapter.c(textView, -1, LinearLayout.VERTICAL);
        }

        // Starts the title bar in its default export state; the selection handler above later
        // replaces this text.
        initExportButton();

        TitleBarAction titleBarAction = new TitleBarAction(this);
        setRightIcon(R.drawable.ic_question_circle, titleBarAction);
    }

    /**
     * Resets the right title text to the plain export entry; nothing happens when titleBar is
     * null.
     */
    public final void initExportButton() {
        ExportClickAction exportClickAction = new ExportClickAction(this);
        TitleBar titleBar = this.titleBar;
        if (titleBar != null) {
            titleBar.setRightText("导出", exportClickAction);
        }
    }

    /**
     * Required by the implemented interface; does nothing here.
     */
    @Override
    public void d() {
    }

    /**
     * Opens a NodeEditDialog obtained from ServiceRegistry for the node at this position, with
     * EditNodeCallback receiving the result; this path does not call isInEditWindow.
     */
    @Override
    public void e(f_2 adapter2, View view, int position) {
        Node node = (Node) adapter.m(position);

        NodeEditDialog nodeEditDialog = ServiceRegistry.getInstance().open(NodeEditDialog.class);
        nodeEditDialog.setNode(node);
        nodeEditDialog.callback = new EditNodeCallback(this);
    }

    /**
     * Deletion request: outside the edit window it shows a tip dialog after the toast from
     * isInEditWindow and stops; inside, it asks for confirmation and DeleteConfirmListener
     * receives the position. Both branches return true.
     */
    @Override
    public boolean b(f_2 adapter2, View view, final int position) {
        final Node node = (Node) adapter.m(position);
        if (!isInEditWindow(node)) {
            AlertDialogBuilder.DialogBuilder tipBuilder = new AlertDialogBuilder.DialogBuilder(AppContext.context.getCurrentActivity());
            tipBuilder.iconRes = R.drawable.ic_dialog_tip;
            tipBuilder.positiveText = "知道了";
            tipBuilder.positiveListener = null;
            tipBuilder.message = "该时间段不可修改";
            tipBuilder.messageClickListener = null;
            tipBuilder.title = "温馨提示";
            tipBuilder.create().show();
            return true;
        }
        String message = String.format("是否确认「%s」监督限制？", node.getName());
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(this);
        builder.iconRes = R.drawable.ic_dialog_tip;
        DeleteConfirmListener deleteConfirmListener = new DeleteConfirmListener(this, position);
        builder.positiveText = "确认";
        builder.positiveListener = deleteConfirmListener;
        builder.negativeText = "取消";
        builder.negativeListener = null;
        builder.setMessage(message);
        builder.title = "删除提醒";
        builder.create().show();
        return true;
    }

    /**
     * 判断是否可以修改
     */
    public boolean isInEditWindow(Node node) {
        // Three cases decide the result: start < end is a plain inclusive range; start > end
        // wraps, so now passes if it is at or after start or at or before end (start 100, end 20:
        // now 150 passes, now 50 fails); equal bounds, including both zero, always allow editing.
        // On failure a toast shows the formatted window before returning false.
        long now = AppUtils.currentDayMillis();
        long startMin = node.canEditTimeStart;
        long endMin = node.canEditTimeEnd;
        boolean flag = false;
        if (startMin < endMin) {
            if (now >= startMin && now <= endMin) {
                flag = true;
            }
        } else if (startMin > endMin) {
            if (now >= startMin || now <= endMin) {
                flag = true;
            }
        } else {
            flag = true;
        }
        if (!flag) {
            SimpleDateFormat f = new SimpleDateFormat("HH:mm");
            String sTime = f.format(node.canEditTimeStart);
            String eTime = f.format(node.canEditTimeEnd);
            Toast.makeText(AppContext.context, "只能在" + sTime + "-" + eTime + "时间段可修改", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void editEditWindow(final Node node) {
        // When editing is not allowed the user sees both the toast from isInEditWindow and this
        // dialog.
        if (!isInEditWindow(node)) {
            AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(AppContext.context.getCurrentActivity());
            builder.iconRes = R.drawable.ic_dialog_tip;
            builder.positiveText = "知道了";
            builder.positiveListener = null;
            builder.message = "该时间段不可修改";
            builder.messageClickListener = null;
            builder.title = "温馨提示";
            builder.create().show();
            return;
        }
        long start = node.canEditTimeStart;
        long end = node.canEditTimeEnd;
        // Both bounds zero means unrestricted (see isInEditWindow); end becomes one day in
        // milliseconds, 86,400,000, so the dialog's end field is not formatted from the same zero
        // as its start.
        if (start == 0 && end == 0) {
            end = 24 * 60 * 60 * 1000;
        }
        TimeRangeDialog.TimeRangeDialogBuilder b = new TimeRangeDialog.TimeRangeDialogBuilder(AppContext.context.getCurrentActivity());
        b.title = "设置可修改时段";
        b.startTime = timeFormat.format(start);
        b.endTime = timeFormat.format(end);
        TimeRangeDialog.TimeRangeCallback callback = new TimeRangeDialog.TimeRangeCallback() {
            @Override
            public void onConfirm(Dialog dialog, String start, String end) {
                try {
                    // A ParseException leaves the node untouched, yet the dialog is still
                    // dismissed below.
                    Date st = timeFormat.parse(start);
                    Date nd = timeFormat.parse(end);
                    node.canEditTimeStart = st.getTime();
                    node.canEditTimeEnd = nd.getTime();
                    adapter.notifyDataSetChanged();

                    // Order of steps: the node is changed in place, the list refreshed, the list
                    // written back, and only then is pagesChanged raised for onDestroy.
                    DataManager.getInstance().setPages(adapter.u);
                    pagesChanged = true;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        };
        b.positiveText = "确定";
        b.positiveCallback = callback;
        b.negativeText = "取消";
        b.negativeCallback = null;
        b.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uploads only after a confirmed window change and only for a logged-in user; otherwise
        // nothing is sent and the save in onStop is the only persistence.
        if (pagesChanged) {
            if (UserSession.getInstance().isLoggedIn()) {
                HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
                builder.path = "/savePageScan";
                // The request body is the raw pageSL preference string, or empty when it is unset.
                builder.addParam("data", AppUtils.getPrefString("pageSL", ""));
                HttpRequest httpRequest = builder.build();
                httpRequest.request(String.class, new SavePageScanCallback(this));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves DataManager on every stop; in the Android lifecycle onStop runs before onDestroy,
        // so this save comes before the upload check.
        DataManager.getInstance().save();
    }


    public static final int DEFAULT_VALUE = 0;
}
