/*
 * Handles a tap on a duration option whose tag holds a minute count: the count is shown as a
 * two-digit minute label and stored, in milliseconds, as dingDefaultDuration.
 */
package app.ding.ui;

import android.view.View;
import android.widget.TextView;

import app.ding.alarm.DingSettings;
import app.util.DeviceUtils;

public final class DurationOptionClickListener implements View.OnClickListener {
   public final TextView textView;

   public DurationOptionClickListener(TextView textView) {
      this.textView = textView;
   }

   @Override
   public final void onClick(View view) {
      // The tag must be non-null and parse as a long or this throws; tag "5" shows 05分钟 and stores
      // 300000.
      String minuteText = view.getTag().toString();
      if (textView != null) {
         textView.setText(String.format("%02d分钟", Long.parseLong(minuteText)));
      }
      DingSettings.getInstance();
      DeviceUtils.putConfigLong("dingDefaultDuration", Long.parseLong(minuteText) * 60000L);
   }
}
