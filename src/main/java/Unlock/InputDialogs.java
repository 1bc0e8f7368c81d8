package Unlock;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * Text input dialog: a title, one text field holding the current value, and OK and Cancel
 * buttons. One is tracked in current.
 */
public final class InputDialogs
{
    /**
     * Receives the text entered when the user confirms with OK.
     */
    public interface InputListener
    {
        void onInput(int callerId, String result);
    }

    private static AlertDialog current;

    private InputDialogs()
    {
    }

    /**
     * The listener gets the caller id back with the entered text; Cancel leaves it uncalled.
     */
    public static void showTextInputDialog(final Context context, final boolean multiLine, final String label,
                                           final String value, final int callerId, final InputListener listener)
    {
        dismiss();

        final EditText input = new EditText(context);
        input.setInputType(multiLine
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                : InputType.TYPE_CLASS_TEXT);
        input.setSingleLine(!multiLine);
        input.setText(value == null ? "" : value);
        input.setSelection(input.getText().length());

        current = new AlertDialog.Builder(context)
                .setTitle(label)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onInput(callerId, input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .setOnDismissListener(d -> { if (current == d) current = null; })
                .show();
    }

    /**
     * Does nothing when no input dialog is open.
     */
    public static void dismiss()
    {
        final AlertDialog dialog = current;
        if (dialog != null)
        {
            dialog.dismiss();
        }
        current = null;
    }
}
