/*
 * Option list of amounts. Each string is wrapped in HTML with a small 元 suffix, and the row whose
 * string equals selectedValue is marked selected.
 */
package app.adapters;

import android.text.Html;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

import com.galtedex.meditationmode.R;

import java.util.List;

public class StringOptionAdapter extends f_2<String, i> {
    /**
     * Null matches no row, since item.equals(null) is false.
     */
    public String selectedValue;

    public StringOptionAdapter(List<String> dataList) {
        super(R.layout.time_option_item, dataList);
    }

    @Override
    public void e(i helper, String item) {
        helper.b(R.id.app_name).setSelected(item.equals(selectedValue));
        helper.g(R.id.app_name, Html.fromHtml(String.format("%s <small>元</small>", item)));
    }
}
