/*
 * Asks whether to exit, using the shared question layout. OK only calls the listener. Cancel
 * dismisses the dialog before calling it.
 */
package tv.de.virginia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tv.de.virginia.R;

/**
 * Asks whether to leave the app. OK is left to the listener (which dismisses); Cancel closes the
 * dialog and then tells the listener.
 */
public class ExitDlg extends Dialog {
    onButtonClickListener listener;

    public ExitDlg(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_question);
        TextView txt_message = findViewById(R.id.txt_message);
        Button btn_ok = findViewById(R.id.btn_ok);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        txt_message.setText(R.string.dlg_exit_message);
        // The dialog stays open until the listener closes it or the app exits.
        btn_ok.setOnClickListener(view -> listener.onOkClick());
        // Dismissing comes first, so the dialog is already gone when onCancelClick runs.
        btn_cancel.setOnClickListener(view -> {
            dismiss();
            listener.onCancelClick();
        });
        // Starting with focus on Cancel means a plain confirm press does not exit.
        btn_cancel.requestFocus();
    }

    public void setOnButtonClickListener(onButtonClickListener listener) {
        this.listener = listener;
    }

    public interface onButtonClickListener {
        void onOkClick();

        void onCancelClick();
    }
}
