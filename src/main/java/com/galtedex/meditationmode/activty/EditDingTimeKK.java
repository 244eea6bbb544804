package com.galtedex.meditationmode.activty;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;
import app.base.BaseActivity;
import app.focus.ui.adapter.MinuteAdapter;
import app.focus.ui.adapter.SpaceItemDecoration;
import app.listener.EditDingTimeClick;
import app.listener.SaveDingTimeClick;
import app.dialog.DialogManager;
import app.share.UserManager;
import c.f.a.a.a.c_2;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.dialog.InputDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 设置预设时间界面
public class EditDingTimeKK extends BaseActivity {

    public RecyclerView timeList;

    public String mode;
    public List<String> timeLabels;
    public MinuteAdapter timeAdapter;
    public List<Integer> minutes;
    /**
     * When not -1, the entry at this index is removed from minutes before a new value is added.
     */
    public int selectedIndex;

    @Override
    public int getLayoutId() {
        return R.layout.act_edit_ding_time;
    }

    @Override
    public void onAfterTitleBar() {
        setTitleText("锁机可选时间编辑");
        setTitleBarCenterButton("保存", new SaveDingTimeClick(this));
        Intent intent = getIntent();
        mode = intent.getStringExtra("type");
        List<String> list;
        // "tired" and "monitor" use their own lists. Any other or missing type uses the manual
        // list.
        if ("tired".equals(mode)) {
            list = DialogManager.getInstance().getTiredTimeList();
        } else if ("monitor".equals(mode)) {
            list = DialogManager.getInstance().getMonitorTimeList();
        } else {
            list = DialogManager.getInstance().getManualTimeList();
        }

        minutes = new ArrayList<Integer>();
        timeLabels = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            timeLabels.add(list.get(i));
            // Every entry must parse as an integer, or this throws. timeLabels and minutes stay
            // index-aligned, and the long-press delete relies on that.
            minutes.add(Integer.parseInt(list.get(i)));
        }
        timeList = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3);
        timeList.setLayoutManager(manager);
        timeList.addItemDecoration(new SpaceItemDecoration(AppUtils.dp2px(10), 0, 0, AppUtils.dp2px(10)));
        timeAdapter = new MinuteAdapter(timeLabels);
        timeAdapter.s(false);
        timeAdapter.f = new c_2.b_2() {
            @Override
            public void f(c_2 adapter, View view, int pos) {
                if (UserManager.getInstance().isVip() == false) {
                    DialogManager.getInstance().showVipDialog();
                } else {
                    selectedIndex = pos;
                    showTimeInputDialog(timeLabels.get(pos));
                }
            }
        };
        timeAdapter.g = new c_2.c_3() {
            @Override
            public boolean c(c_2 adapter, View view, int pos) {
                // At least one time is always kept. Returning true consumes the long press either
                // way.
                if (timeLabels.size() <= 1) {
                    showToastAsync("至少保留一个时间");
                    return true;
                }
                // pos is an int, so remove deletes by index from the Integer list, not by value.
                timeLabels.remove(pos);
                minutes.remove(pos);
                adapter.notifyDataSetChanged();
                return true;
            }
        };
        timeList.setAdapter(timeAdapter);

        if (UserManager.getInstance().isSuperVip() == true) {
            findViewById(R.id.vip_pri_time).setVisibility(View.GONE);
        }

        timeAdapter.v_2 = true;
        // The custom entry shows the VIP mark to non-VIP users and opens EditDingTimeClick.
        View vieww = View.inflate(getApplicationContext(), R.layout.item_rv_time, null);
        TextView t = (TextView) vieww.findViewById(R.id.time);
        t.setText("自定义");
        if (UserManager.getInstance().isVip() == false) {
            vieww.findViewById(R.id.vip).setVisibility(View.VISIBLE);
        }
        vieww.setOnClickListener(new EditDingTimeClick(this));
        timeAdapter.b(vieww, -1, 1);
    }

    public void showTimeInputDialog(String hintString) {
        InputDialog.Builder builder = new InputDialog.Builder(this);
        builder.title = "输入时间";
        builder.initValue = hintString;
        builder.inputType = InputType.TYPE_CLASS_NUMBER;
        builder.callback = new InputDialog.Callback() {
            @Override
            public void onConfirm(Dialog dialog, String text) {
                try {
                    boolean flag = false;
                    // Non-numeric input throws and is caught below, leaving both lists unchanged.
                    int hour = Integer.parseInt(text);
                    if (UserManager.getInstance().isSuperVip() == false) {
                        // Only users who are not super VIP are capped: values above 12 * 60 * 60 =
                        // 43200 are rejected.
                        if (hour > 12 * 60 * 60) {
                            showToastAsync("不可以超过一个月");
                            flag = true;
                        }
                    }
                    if (flag == false) {
                        boolean cantExit = false;
                        // The minimum is 1 in monitor mode and 5 otherwise. Values equal to the
                        // minimum pass.
                        if ("monitor".equals(mode)) {
                            if (hour >= 1) {
                                cantExit = true;
                            } else {
                                showToastAsync("不得小于1分钟");
                            }
                        } else {
                            if (hour >= 5) {
                                cantExit = true;
                            } else {
                                showToastAsync("不得小于5分钟");
                            }
                        }
                        if (cantExit) {
                            if (selectedIndex != -1) {
                                minutes.remove(selectedIndex);
                            }
                            // A value already present is added again, so duplicates are kept.
                            minutes.add(hour);
                            // Sorted numerically, then the labels are rebuilt so they stay aligned
                            // with minutes. Values below 10 get a leading zero, so 5 becomes "05"
                            // and 25 stays "25".
                            Collections.sort(minutes);
                            timeLabels.clear();
                            for (int i = 0; i < minutes.size(); i++) {
                                if (minutes.get(i) < 10) {
                                    timeLabels.add("0" + String.valueOf(minutes.get(i)));
                                } else {
                                    timeLabels.add(minutes.get(i) + "");
                                }
                            }
                            timeAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
            }
        };
        InputDialog inputDialog = builder.create();
        inputDialog.show();
    }


}
