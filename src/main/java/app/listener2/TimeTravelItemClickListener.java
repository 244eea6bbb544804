package app.listener2;

import android.content.Intent;
import android.view.View;

import c.f.a.a.a.f_2;

import com.galtedex.meditationmode.act.TimeTravelInputBi;
import com.galtedex.meditationmode.act.TimeTravelListBi;
import com.galtedex.meditationmode.model.TimeTravelModel;

public final class TimeTravelItemClickListener implements f_2.c_2 {
   public final TimeTravelListBi activity;

   @Override
   public final void f(f_2 adapter, View view, int position) {
      TimeTravelListBi self = this.activity;
      Intent intent = new Intent(self, TimeTravelInputBi.class);
      // The value for the clicked position is cast to TimeTravelModel.Content. Its text goes to
      // the input screen under the "content" extra.
      intent.putExtra("content", ((TimeTravelModel.Content)self.capsuleAdapter.l(position)).getContent());
      self.startActivity(intent);
   }

    public TimeTravelItemClickListener(TimeTravelListBi activity) {
        this.activity = activity;
    }
}
