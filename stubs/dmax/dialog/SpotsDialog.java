package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Replacement for the SpotsDialog library, which no registry here serves: its Builder gives an
 * AlertDialog that shows the message beside a spinning progress indicator.
 */
public class SpotsDialog {

    public static class Builder {
        private Context context;
        private String message;
        private int theme;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The built dialog shows a plain spinning ProgressBar beside the message, where the
         * library's dialog animates a row of spots.
         */
        public AlertDialog build() {
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText(message);
            text.setPadding(padding, 0, 0, 0);
            layout.addView(text);
            return new AlertDialog.Builder(context, theme)
                    .setView(layout)
                    .setCancelable(cancelable)
                    .create();
        }
    }
}
