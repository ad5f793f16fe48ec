/*
 * Fills the account dialog from the user info and app info saved in preferences. The title is
 * taken from the word model of the saved language position. The info text is formatted from the
 * username, status, expiry, maximum connections and active connections. With no saved user info, a
 * fixed message is shown instead.
 */
package tv.de.virginia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tv.de.virginia.R;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.LoginModel;
import tv.de.virginia.utils.Utils;

/**
 * Shows the account of the last Xtream login. exp_date is in epoch seconds; none means no expiry.
 */
public class AccountDlg extends Dialog {

    public AccountDlg(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_account);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        LoginModel.UserInfo userInfo = sharedPreferenceHelper.getSharedPreferenceUserInfo();
        TextView txt_title = findViewById(R.id.txt_title);
        TextView txt_info = findViewById(R.id.txt_info);
        Button btn_close = findViewById(R.id.btn_close);
        // The saved language position indexes the app info's language list, and that language's
        // word model supplies the label.
        txt_title.setText(sharedPreferenceHelper.getSharedPreferenceAppInfo().getLanguageModels()
                .get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel().getUser_account());
        if (userInfo == null) {
            txt_info.setText(R.string.dlg_no_account);
        } else {
            // exp_date is in seconds, so it is multiplied by 1000 before formatting; "1000"
            // becomes 1000000 milliseconds. Null or empty shows the unlimited text.
            String exp_date = userInfo.getExp_date();
            txt_info.setText(getContext().getString(R.string.dlg_account_info, userInfo.getUsername(), userInfo.getStatus(),
                    exp_date == null || exp_date.isEmpty() ? getContext().getString(R.string.dlg_unlimited)
                            : Utils.getDateFromMillisecond("yyyy-MM-dd", Long.parseLong(exp_date) * 1000),
                    userInfo.getMax_connections(), userInfo.getActive_cons()));
        }
        // Close only dismisses the dialog; nothing is saved.
        btn_close.setOnClickListener(view -> dismiss());
    }
}
