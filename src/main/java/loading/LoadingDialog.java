/*
 * Builds a non-cancellable dialog in code: a spinner followed by a text in a LinearLayout, which
 * is horizontal by default. Callers show() it before a request and dismiss() it when the answer
 * comes.
 */
package loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a text, shown while a request runs.
 */
public class LoadingDialog {
    private final Dialog dialog;

    public LoadingDialog(Context context, String text) {
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are in pixels, not dp.
        content.setPadding(40, 40, 40, 40);
        TextView label = new TextView(context);
        label.setText(text);
        label.setPadding(30, 0, 0, 0);
        content.addView(new ProgressBar(context));
        content.addView(label);
        dialog = new Dialog(context);
        dialog.setContentView(content);
        // Back presses and outside taps do not close it, so only dismiss() does.
        dialog.setCancelable(false);
    }

    public void show() {
        // Both guards make repeated show() or dismiss() calls harmless.
        if (!dialog.isShowing()) dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
