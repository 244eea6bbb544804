/*
 * Lets the user toggle packages in a WhiteSenseAdapter list loaded by WhiteSenseLoadTask on
 * AppUtils.executor, and raises a changed flag once anything is toggled. Saving stores the
 * adapter's selectedPackages as the "white_sense" string set in configPrefs and finishes the
 * activity. Leaving through system back or the title bar finishes at once when nothing changed,
 * and otherwise shows a save-or-discard dialog.
 */
package com.galtedex.meditationmode.activty;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.util.AppUtils;
import app.base.BaseActivity;
import app.core.service.whitelist.WhiteListManager;
import app.data.AppContext;
import app.meditation.ui.action.WhiteSenseDiscardListener;
import app.meditation.ui.action.WhiteSenseLoadTask;
import app.meditation.ui.action.WhiteSenseSaveClickListener;
import app.meditation.ui.action.WhiteSenseSaveDialogListener;
import app.meditation.ui.adapter.WhiteSenseAdapter;

import c.f.a.a.a.c_2;

import com.beltavex.WebAct;
import com.umeng.analytics.MobclickAgent;
import com.yl.ui.CustomDialog;

import java.util.Set;

public class WhiteSenseAct extends BaseActivity implements View.OnClickListener, c_2.b_2
{
    public RecyclerView recyclerView;
    public WhiteSenseAdapter adapter;
    /**
     * Set by the first toggle and never cleared here; it alone decides whether leaving asks to
     * save.
     */
    public boolean changed = false;
    
    public void saveAndFinish() {
        // Without an adapter nothing is written, but the activity still finishes.
        if (this.adapter != null) {
            WhiteListManager.getInstance();
            final Set<String> selected = this.adapter.selectedPackages;
            final SharedPreferences.Editor editor = AppContext.configPrefs().edit();
            // The whole selected set replaces the stored value, and apply writes it
            // asynchronously.
            editor.putStringSet("white_sense", selected);
            editor.apply();
        }
        this.finish();
    }
    
    @Override
    public void f(final c_2 quickAdapter, final View view, final int n) {
        final WhiteSenseAdapter adapter = this.adapter;
        final String packageName = (String)adapter.j(n);
        // Toggles membership, removing a selected package and adding an unselected one; only row n
        // is redrawn.
        if (adapter.selectedPackages.contains(packageName)) {
            adapter.selectedPackages.remove(packageName);
        }
        else {
            adapter.selectedPackages.add(packageName);
        }
        this.adapter.notifyItemChanged(n);
        this.changed = true;
    }
    
    @Override
    public void onBackPressed() {
        // System back goes through the same unsaved-changes check as the title bar.
        this.onTitleBack();
    }
    
    @Override
    public void onClick(final View view) {
        // Clicks from the text view set up in onAfterTitleBar open a WebAct with url and title
        // extras.
        if (view.getId() == 2131231406) {
            final Intent intent = new Intent(this, WebAct.class);
            intent.putExtra("url", "http://h5.example/chan/white_video.html");
            intent.putExtra("title", "\u767d\u540d\u5355\u4fa6\u6d4b");
            this.startActivity(intent);
        }
    }
    
    @Override
    public void onAfterTitleBar() {
        this.setTitleText("\u767d\u540d\u5355\u4fa6\u6d4b");
        this.recyclerView = (RecyclerView)this.findViewById(2131231165);
        final TextView textView = (TextView)this.findViewById(2131231406);
        // Html.fromHtml renders the bold, coloured and underlined span inside the text.
        textView.setText(Html.fromHtml("\u767d\u540d\u5355\u4fa6\u6d4b\u7528\u4e8e\u89e3\u51b3\u65e0\u6cd5\u5f00\u542f\u767d\u540d\u5355\u7684\u95ee\u9898\uff0c\u4fa6\u6d4b\u5217\u8868\u4ec5\u5728\u7985\u5b9a\u7ed3\u675f\u540e\u663e\u793a\uff0c\u9009\u4e2d\u5373\u53ef\u3002\u70b9\u51fb<strong><font color='#F45075'><u>\u300e\u89c6\u9891\u6559\u7a0b\u300f</u></font></strong>\u5b66\u4e60\u8be6\u7ec6\u6559\u7a0b"));
        textView.setOnClickListener(this);
        AppUtils.executor.execute(new WhiteSenseLoadTask(this));
        this.setRightButton("\u4fdd\u5b58", new WhiteSenseSaveClickListener(this));
    }
    
    @Override
    public boolean onTitleBack() {
        if (this.changed) {
            try {
                final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.iconRes = 2131165395;
                builder.positiveText = "\u4fdd\u5b58";
                builder.positiveListener = new WhiteSenseSaveDialogListener(this);
                builder.negativeText = "\u4e0d\u7528";
                builder.negativeListener = new WhiteSenseDiscardListener(this);
                builder.message = "\u4f60\u4fee\u6539\u4e86\u914d\u7f6e\u4fe1\u606f\uff0c\u8fd8\u672a\u4fdd\u5b58\uff0c\u662f\u5426\u8fdb\u884c\u4fdd\u5b58\u518d\u9000\u51fa\uff1f";
                builder.contentView = null;
                builder.title = "\u64cd\u4f5c\u786e\u8ba4";
                builder.create().show();
            }
            catch (Exception ex) {
                // If building or showing the dialog fails, the error is reported through
                // MobclickAgent and the activity stays open.
                MobclickAgent.reportError(AppContext.app, ex);
            }
        }
        else {
            this.finish();
        }
        return true;
    }
    
    @Override
    public int getLayoutId() {
        return 2131427384;
    }
}
