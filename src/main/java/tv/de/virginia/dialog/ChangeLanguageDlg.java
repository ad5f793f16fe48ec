package tv.de.virginia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tv.de.virginia.R;
import tv.de.virginia.adapter.LanguageRecyclerAdapter;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.AppInfoModel;

/**
 * Lists the portal's languages with the saved one checked. A pick only reports its position; the
 * listener saves it and dismisses.
 */
public class ChangeLanguageDlg extends Dialog {
    OnChangeThemeListener listener;

    public ChangeLanguageDlg(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_list);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        AppInfoModel appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        List<String> names = new ArrayList<>();
        for (AppInfoModel.LanguageModel languageModel : appInfoModel.getLanguageModels()) {
            names.add(languageModel.getName());
        }
        TextView txt_title = findViewById(R.id.txt_title);
        txt_title.setText(appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel().getChange_language());
        RecyclerView recycler_list = findViewById(R.id.recycler_list);
        recycler_list.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_list.setAdapter(new LanguageRecyclerAdapter(names, sharedPreferenceHelper.getSharedPreferenceLanguagePosition(), pos -> {
            listener.onChangeTheme(pos);
            return null;
        }));
    }

    public void setOnChangeThemeListener(OnChangeThemeListener listener) {
        this.listener = listener;
    }

    public interface OnChangeThemeListener {
        void onChangeTheme(int pos);
    }
}
