/*
 * Lets the user change the parental PIN. OK checks the typed fields against the PIN saved in
 * preferences. It saves the new PIN only when every check passes; otherwise a toast is shown and
 * the dialog stays open. The listener is told about OK or Cancel and decides whether to dismiss.
 */
package tv.de.virginia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import tv.de.virginia.R;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.WordModel;

/**
 * Changes the parental PIN. OK saves the new PIN only when the current one matches and the new
 * one is typed the same twice; otherwise a toast explains and the dialog stays. The listener
 * dismisses.
 */
public class ParentControlDlg extends Dialog {
    DialogUpdateListener listener;

    public ParentControlDlg(Context context, DialogUpdateListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_parent_control);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        // Looked up once; the title and the wrong-PIN toast both use this word model.
        WordModel wordModel = sharedPreferenceHelper.getSharedPreferenceAppInfo().getLanguageModels()
                .get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        TextView txt_title = findViewById(R.id.txt_title);
        EditText edit_current_pin = findViewById(R.id.edit_current_pin);
        EditText edit_new_pin = findViewById(R.id.edit_new_pin);
        EditText edit_confirm_pin = findViewById(R.id.edit_confirm_pin);
        Button btn_ok = findViewById(R.id.btn_ok);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        txt_title.setText(wordModel.getParent_control());
        // The checks run in order: current PIN, then a non-empty new PIN, then the confirmation.
        // Only the first failure gets a toast.
        btn_ok.setOnClickListener(view -> {
            String new_pin = edit_new_pin.getText().toString();
            // The comparison is exact text, so leading or trailing spaces count.
            if (!edit_current_pin.getText().toString().equals(sharedPreferenceHelper.getSharedPreferencePinCode())) {
                Toast.makeText(getContext(), wordModel.getPin_incorrect(), Toast.LENGTH_SHORT).show();
            } else if (new_pin.isEmpty()) {
                Toast.makeText(getContext(), R.string.dlg_pin_empty, Toast.LENGTH_SHORT).show();
            } else if (!new_pin.equals(edit_confirm_pin.getText().toString())) {
                Toast.makeText(getContext(), R.string.dlg_pin_mismatch, Toast.LENGTH_SHORT).show();
            } else {
                // Saved before the listener runs, so it reads the new PIN.
                sharedPreferenceHelper.setSharedPreferencePinCode(new_pin);
                listener.OnUpdateNowClick(this, 0);
            }
        });
        // Cancel saves nothing; both callbacks pass 0 as the int argument.
        btn_cancel.setOnClickListener(view -> listener.OnUpdateSkipClick(this, 0));
    }

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dialog, int type);

        void OnUpdateSkipClick(Dialog dialog, int selectedFilePathPosition);
    }
}
