/*
 * Shows each JSONObject's "label" and "descr" fields.
 */
package app.adapters;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;
import com.galtedex.meditationmode.R;

public class JsonLabelAdapter extends f_2 {

    public JsonLabelAdapter(List<JSONObject> labels) {
        super(R.layout.item_json_label, labels);
    }

    @Override
    public void e(i holder, Object object) {
        JSONObject label = (JSONObject) object;
        String title = label.optString("label");
        // optString returns an empty string for a missing key, so an object without "descr" passes
        // false to d for the second view.
        String descr = label.optString("descr");
        holder.g(R.id.title_text_2, title);
        holder.d(R.id.text_view3, !TextUtils.isEmpty(descr));
        holder.g(R.id.text_view3, descr);
    }
}
