package com.galtedex.meditationmode.act;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DeviceUtils;
import app.privacy.BaseActivity;
import app.adapters.MinuteAdapter;
import app.adapters.SpaceItemDecoration;
import app.listener2.EditTimeLoginClick;
import app.listener2.SaveTimeListClick;
import app.meditation.prompt.MeditationHelper;
import app.session.UserSession;
import c.f.a.a.a.f_2;

import com.galtedex.meditationmode.R;
import com.yl.ui.InputDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 设置预设时间界面
public class EditTimeBi extends BaseActivity {

    public RecyclerView timeList;

    public String type;
    public List<String> items;
    public MinuteAdapter timeAdapter;
    public List<Integer> minutes;
    /**
     * When not -1, the entry at this index is removed from minutes before a new value is added.
     */
    public int editIndex;

    @Override
    public int getLayoutId() {
        return R.layout.act_edit_ding_time;
    }

    @Override
    public void onTitleBarReady() {
        setTitleBarTitle("锁机可选时间编辑");
        setTitleBarRightButton("保存", new SaveTimeListClick(this));
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        List<String> list;
        // "tired" and "monitor" use their own lists. Any other or missing type uses the manual
        // list.
        if ("tired".equals(type)) {
            list = MeditationHelper.getInstance().getTiredTimeList();
        } else if ("monitor".equals(type)) {
            list = MeditationHelper.getInstance().getMonitorTimeList();
        } else {
            list = MeditationHelper.getInstance().getManualTimeList();
        }

        minutes = new ArrayList<Integer>();
        items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            items.add(list.get(i));
            // Every entry must parse as an integer, or this throws. items and minutes stay
            // index-aligned, and the long-press delete relies on that.
            minutes.add(Integer.parseInt(list.get(i)));
        }
        timeList = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3);
        timeList.setLayoutManager(manager);
        timeList.addItemDecoration(new SpaceItemDecoration(DeviceUtils.dpToPixels(10), 0, 0, DeviceUtils.dpToPixels(10)));
        timeAdapter = new MinuteAdapter(items);
        timeAdapter.v(false);
        timeAdapter.f = new f_2.c_2() {
            @Override
            public void f(f_2 adapter, View view, int pos) {
                if (UserSession.getInstance().checkVip() == false) {
                    MeditationHelper.getInstance().showVipDialog();
                } else {
                    editIndex = pos;
                    showInputDialog(items.get(pos));
                }
            }
        };
        timeAdapter.g = new f_2.d_2() {
            @Override
            public boolean c(f_2 adapter, View view, int pos) {
                // At least one time is always kept. Returning true consumes the long press either
                // way.
                if (items.size() <= 1) {
                    showToast("至少保留一个时间");
                    return true;
                }
                // pos is an int, so remove deletes by index from the Integer list, not by value.
                items.remove(pos);
                minutes.remove(pos);
                adapter.notifyDataSetChanged();
                return true;
            }
        };
        timeList.setAdapter(timeAdapter);

        if (UserSession.getInstance().isLifetimeVip() == true) {
            findViewById(R.id.vip_pri_time).setVisibility(View.GONE);
        }

        timeAdapter.v = true;
        // The custom entry shows the VIP mark to non-VIP users and opens EditTimeLoginClick.
        View vieww = View.inflate(getApplicationContext(), R.layout.item_rv_time, null);
        TextView t = (TextView) vieww.findViewById(R.id.time);
        t.setText("自定义");
        if (UserSession.getInstance().checkVip() == false) {
            vieww.findViewById(R.id.vip).setVisibility(View.VISIBLE);
        }
        vieww.setOnClickListener(new EditTimeLoginClick(this));
        timeAdapter.c(vieww, -1, 1);
    }

    public void showInputDialog(String hintString) {
        InputDialog.Builder builder = new InputDialog.Builder(this);
        builder.title = "输入时间";
        builder.text = hintString;
        builder.inputType = InputType.TYPE_CLASS_NUMBER;
        builder.confirmListener = new InputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String text) {
                try {
                    boolean flag = false;
                    // Non-numeric input throws and is caught below, leaving both lists unchanged.
                    int hour = Integer.parseInt(text);
                    if (UserSession.getInstance().isLifetimeVip() == false) {
                        // Only users who are not super VIP are capped: values above 12 * 60 * 60 =
                        // 43200 are rejected.
                        if (hour > 12 * 60 * 60) {
                            showToast("不可以超过一个月");
                            flag = true;
                        }
                    }
                    if (flag == false) {
                        boolean cantExit = false;
                        // The minimum is 1 in monitor mode and 5 otherwise. Values equal to the
                        // minimum pass.
                        if ("monitor".equals(type)) {
                            if (hour >= 1) {
                                cantExit = true;
                            } else {
                                showToast("不得小于1分钟");
                            }
                        } else {
                            if (hour >= 5) {
                                cantExit = true;
                            } else {
                                showToast("不得小于5分钟");
                            }
                        }
                        if (cantExit) {
                            if (editIndex != -1) {
                                minutes.remove(editIndex);
                            }
                            // A value already present is added again, so duplicates are kept.
                            minutes.add(hour);
                            // Sorted numerically, then the labels are rebuilt so they stay aligned
                            // with minutes. Values below 10 get a leading zero, so 5 becomes "05"
                            // and 25 stays "25".
                            Collections.sort(minutes);
                            items.clear();
                            for (int i = 0; i < minutes.size(); i++) {
                                if (minutes.get(i) < 10) {
                                    items.add("0" + String.valueOf(minutes.get(i)));
                                } else {
                                    items.add(minutes.get(i) + "");
                                }
                            }
                            timeAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onCancel(Dialog dialog) {
            }
        };
        InputDialog inputDialog = builder.create();
        inputDialog.show();
    }


}
