/*
 * Wraps AlertDialog.Builder in a chainable builder whose setters return this. show() builds and
 * shows the dialog and keeps it, and dismiss() and getDialog() act on that kept dialog.
 */
package alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog: icon text before the title, a message and two buttons. A button closes the
 * dialog, then runs its action if it has one.
 */
public class DialogBuilder {
    private final AlertDialog.Builder builder;
    /**
     * Kept apart so the title can be rebuilt from both parts whichever setter runs last.
     */
    private String icon = "", title = "";
    private AlertDialog dialog;

    public DialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public DialogBuilder setIcon(String icon) {
        this.icon = icon + " ";
        // setIcon("!") then setTitle("Expired"), or the reverse order, both give "! Expired".
        builder.setTitle(this.icon + title);
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        builder.setTitle(icon + title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setNegativeButton(String text, Runnable action) {
        builder.setNegativeButton(text, (d, which) -> run(action));
        return this;
    }

    public DialogBuilder setPositiveButton(String text, Runnable action) {
        builder.setPositiveButton(text, (d, which) -> run(action));
        return this;
    }

    private static void run(Runnable action) {
        // A null action is allowed, and the button then only closes the dialog.
        if (action != null) action.run();
    }

    public DialogBuilder show() {
        dialog = builder.show();
        return this;
    }

    public void dismiss() {
        // Before show() there is no dialog, so this does nothing, and getDialog() returns null
        // until then.
        if (dialog != null) dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
