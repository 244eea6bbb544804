/*
 * Lets the user edit the list of minute durations offered for locking. initView picks a source
 * list by the "type" extra: tired times, a saved monitor list, or the default times from
 * VipManager. Each entry becomes a label and, at the same index, its parsed integer in values. The
 * labels back a three-column grid through TimeLabelAdapter. Item clicks, long clicks, the custom
 * tile and the save action go to listener classes that receive this activity, and showInputDialog
 * opens the minute entry dialog answered through CustomTimeInputListener.
 */
package com.galtedex.meditationmode.act;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.h.AppUtils;
import com.google.gson.Gson;
import c.p.UserSession;
import c.q.m.BaseActivity;
import c.q.m.DialogHelper;
import c.r.a.d0.TimeListTypeToken;
import c.r.a.d0.VipManager;
import c.r.a.x.AddCustomClickListener;
import c.r.a.x.CustomTimeInputListener;
import c.r.a.x.ItemClickListener;
import c.r.a.x.ItemLongClickListener;
import c.r.a.x.SaveTimeClickListener;
import c.r.a.y.GridSpacingItemDecoration;
import c.r.a.y.TimeLabelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditTimeDing extends BaseActivity
{
    public List<String> labels;
    public String type;
    public List<Integer> values;
    public int position;
    public RecyclerView recyclerView;
    public TimeLabelAdapter adapter;

    /**
     * Prefills the field with timeValue; inputType 2 is InputType.TYPE_CLASS_NUMBER, which gives a
     * numeric field.
     */
    public void showInputDialog(String timeValue) {
        DialogHelper.InputDialogBuilder customTimeBuilder = new DialogHelper.InputDialogBuilder(
                this
        );
        customTimeBuilder.title = "输入时间";
        customTimeBuilder.suffix = "分钟";
        customTimeBuilder.hint = "请输入时长";
        customTimeBuilder.message = timeValue;
        customTimeBuilder.inputType = 2;
        customTimeBuilder.listener = new CustomTimeInputListener(this);
        customTimeBuilder.build().show();
    }

    @Override
    public int getLayoutId()
    {
        return 2131427405;
    }

    @Override
    public void initView()
    {
        setTitle("锁机可选时间编辑");
        addAction("保存", new SaveTimeClickListener(this));
        this.type = getIntent()
                .getStringExtra("type");
        List source;
        if ("tired".equals(this.type))
        {
            source = VipManager.getInstance().getTiredTimes();
        } else if ("monitor".equals(this.type)) {
            VipManager manager = VipManager.getInstance();
            try {
                // A saved monitor list only applies to VIP users
                String saved = AppUtils.readString("monitor_time_list");
                if (!TextUtils.isEmpty(saved) && UserSession.getInstance().isVip()) {
                    // Gson needs the TypeToken's generic type to read the JSON back as a list
                    // rather than a raw object.
                    source = (List) new Gson().fromJson(saved, new TimeListTypeToken(manager).getType());
                } else {
                    source = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                source = null;
            }
            // A monitor list that is unread, not allowed for a non-VIP user, or empty falls back
            // to these fixed values: 5, then 30 to 480 in steps of 30.
            if (source == null || source.isEmpty()) {
                source = Arrays.asList(new String[]{"05", "30", "60", "90", "120", "150", "180", "210", "240", "270",
                        "300", "330", "360", "390", "420", "450", "480"});
            }
        }else {
            source = VipManager.getInstance().getDefaultTimes();
        }

        this.values = new ArrayList();
        this.labels = new ArrayList();
        // labels keeps each raw string and values keeps its number at the same index, so "05"
        // gives label "05" and value 5; a non-numeric entry throws here and is not caught.
        for (int i = 0; i < source.size(); i++) {
            this.labels.add((String) source.get(i));
            this.values.add(Integer.valueOf(Integer.parseInt((String) source.get(i))));
        }
        this.recyclerView = ((RecyclerView)findViewById(2131231391));
        GridLayoutManager localGridLayoutManager = new GridLayoutManager(
                getApplicationContext(), 3
        );
        this.recyclerView.setLayoutManager(localGridLayoutManager);
        this.recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(
                        AppUtils.dp(10.0F),
                        0,
                        0,
                        AppUtils.dp(10.0F)
                )
        );
        this.adapter = new TimeLabelAdapter(this.labels);
        this.adapter.setAnimationEnabled(false);
        this.adapter.itemClickListener =
                new ItemClickListener(this);
        this.adapter.itemLongClickListener =
                new ItemLongClickListener(this);
        this.recyclerView.setAdapter(this.adapter);
        if (UserSession.getInstance().isLogin()) {
            // 8 is View.GONE, so this view is removed from the layout for logged-in users.
            findViewById(2131231843).setVisibility(8);
        }
        this.adapter.showEmptyView = true;

        View customView = View.inflate(getApplicationContext(), 2131427554, null);
        ((TextView)customView.findViewById(2131231684)).setText("自定义");
        // Only non-VIP users see this extra view inside the custom tile.
        if (!UserSession.getInstance().isVip()) {
            customView.findViewById(2131231275).setVisibility(View.VISIBLE);
        }
        customView.setOnClickListener(new AddCustomClickListener(this));
        // The custom tile is attached through addHeader and has no entry in labels or values.
        this.adapter.addHeader(customView, -1, 1);
    }
}
