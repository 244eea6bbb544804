package app.adapters;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;

import c.f.a.a.a.f_2;
import c.f.a.a.a.i;

public class JsonLabelAdapter extends f_2 {

    public JsonLabelAdapter(List<JSONObject> labels) {
        super(2131427534, labels);
    }

    @Override
    public void e(i holder, Object object) {
        JSONObject label = (JSONObject) object;
        // optString gives "" rather than null for a missing key, so the check below is false both
        // when descr is absent and when it is empty.
        String title = label.optString("label");
        String descr = label.optString("descr");
        holder.g(2131231650, title);
        holder.d(2131231486, !TextUtils.isEmpty(descr));
        holder.g(2131231486, descr);
    }
}
