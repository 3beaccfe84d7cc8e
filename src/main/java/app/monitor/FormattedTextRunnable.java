/*
 * Sets a label to a number followed by a suffix; monitors build it off the main thread and post it
 * to the main looper.
 */
package app.monitor;

import android.widget.TextView;

import app.util.CommonUtils;

import java.text.MessageFormat;

public final class FormattedTextRunnable implements Runnable {
   public final TextView label;
   public final String suffix;
   public final int value;

   @Override
   public final void run() {
      final TextView label = this.label;
      final String suffix = this.suffix;
      final int value = this.value;
      // Example: value 42 with suffix "\nRAM" shows 42 above RAM. MessageFormat groups large
      // numbers, so 1234 shows as 1,234 in English locales.
      label.setText(MessageFormat.format(CommonUtils.concat("{0}", suffix), new Object[] { value }));
   }

   public FormattedTextRunnable(final TextView label, final String suffix, final int value) {
      this.label = label;
      this.suffix = suffix;
      this.value = value;
   }
}
