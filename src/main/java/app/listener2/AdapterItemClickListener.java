/*
 * Item-click handler for a StringOptionAdapter. The tapped row's value, looked up by position in
 * the adapter's list u, becomes its selectedValue, and the adapter is redrawn so the new selection
 * shows.
 */
package app.listener2;

import android.view.View;

import app.adapters.StringOptionAdapter;

public final class AdapterItemClickListener implements c.f.a.a.a.f_2.c_2 {
    public final StringOptionAdapter adapter;

    public AdapterItemClickListener(StringOptionAdapter stringOptionAdapter) {
        this.adapter = stringOptionAdapter;
    }

    @Override
    public final void f(c.f.a.a.a.f_2 baseAdapter, View view, int position) {
        StringOptionAdapter stringOptionAdapter = this.adapter;
        stringOptionAdapter.selectedValue = stringOptionAdapter.u.get(position);
        stringOptionAdapter.notifyDataSetChanged();
    }
}
