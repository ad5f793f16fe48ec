package tv.de.virginia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import tv.de.virginia.R;

/**
 * Asks for the parental PIN. OK hands the typed text to the listener, which checks it and
 * dismisses the dialog when it matches.
 */
public class PinDlg extends Dialog {
    OnPinListener listener;

    public PinDlg(Context context, OnPinListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_pin);
        EditText edit_pin = findViewById(R.id.edit_pin);
        Button btn_ok = findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(view -> listener.onPin(this, edit_pin.getText().toString()));
    }

    public interface OnPinListener {
        void onPin(Dialog dialog, String pin);
    }
}
