package tv.de.virginia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tv.de.virginia.R;

/**
 * Offers a newer app version. It can't be cancelled with Back, so the start-up flow always goes on
 * through one of the two buttons; the listener dismisses it.
 */
public class UpdateDlg extends Dialog {
    DialogUpdateListener listener;

    public UpdateDlg(Context context, DialogUpdateListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_question);
        setCancelable(false);
        TextView txt_message = findViewById(R.id.txt_message);
        Button btn_ok = findViewById(R.id.btn_ok);
        Button btn_cancel = findViewById(R.id.btn_cancel);
        txt_message.setText(R.string.dlg_update_message);
        btn_ok.setText(R.string.dlg_update_now);
        btn_cancel.setText(R.string.dlg_update_skip);
        btn_ok.setOnClickListener(view -> listener.OnUpdateNowClick(this));
        btn_cancel.setOnClickListener(view -> listener.OnUpdateSkipClick(this));
        btn_ok.requestFocus();
    }

    public interface DialogUpdateListener {
        void OnUpdateNowClick(Dialog dlg);

        void OnUpdateSkipClick(Dialog dlg);
    }
}
