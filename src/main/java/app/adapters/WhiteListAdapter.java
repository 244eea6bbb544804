/*
 * Binds SystemWhiteModel entries into app_item rows and chooses the look from isSelected. Selected
 * entries get selectedIcon with white text; others get unSelectedIcon with #9494A8 text.
 */
package app.adapters;

import android.graphics.Color;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.model.SystemWhiteModel;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import java.util.List;

public class WhiteListAdapter extends f_2<SystemWhiteModel, i> {

    public WhiteListAdapter(List<SystemWhiteModel> dataList) {
        super(R.layout.app_item, dataList);
    }

    @Override
    public void e(i helper, SystemWhiteModel item) {
        helper.g(R.id.app_name,item.name);
        helper.f(R.id.app_icon,item.isSelected? item.selectedIcon:item.unSelectedIcon);
        helper.h(R.id.app_name,item.isSelected? Color.WHITE:  Color.parseColor("#9494A8"));
    }
}
