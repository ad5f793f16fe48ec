/*
 * Builds a titled list dialog from three hooks: getTitle, getNames and getCheckedPosition.
 * onCreate calls all three, and subclasses such as ChangeLanguageDlg override them to list
 * something else. A row click passes its position to the listener and does nothing more.
 */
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
import tv.de.virginia.models.WordModel;

/**
 * Lists the portal's themes with the saved one checked. A pick only reports its position; the
 * listener saves it and dismisses.
 */
public class ChangeThemeDlg extends Dialog {
    /**
     * Has to be set before any row is clicked, because the click calls it directly.
     */
    OnChangeThemeListener listener;

    public ChangeThemeDlg(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_list);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(getContext());
        AppInfoModel appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        TextView txt_title = findViewById(R.id.txt_title);
        // The title comes from the word model of the saved language, not from the list being
        // shown.
        txt_title.setText(getTitle(appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel()));
        RecyclerView recycler_list = findViewById(R.id.recycler_list);
        recycler_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Row positions follow the order returned by getNames, so the index the listener gets
        // lines up with the app info list.
        recycler_list.setAdapter(new LanguageRecyclerAdapter(getNames(appInfoModel), getCheckedPosition(sharedPreferenceHelper), pos -> {
            listener.onChangeTheme(pos);
            // The callback's return value is null.
            return null;
        }));
    }

    /**
     * Override hook for the title; the default reads the theme label.
     */
    String getTitle(WordModel wordModel) {
        return wordModel.getChange_theme();
    }

    /**
     * Override hook for the rows; the default lists theme names in app info order.
     */
    List<String> getNames(AppInfoModel appInfoModel) {
        List<String> names = new ArrayList<>();
        for (AppInfoModel.ThemeModel themeModel : appInfoModel.getThemeLists()) {
            names.add(themeModel.getName());
        }
        return names;
    }

    /**
     * Override hook for the row shown as checked; the default is the saved theme position.
     */
    int getCheckedPosition(SharedPreferenceHelper sharedPreferenceHelper) {
        return sharedPreferenceHelper.getSharedPreferenceThemePosition();
    }

    public void setOnChangeThemeListener(OnChangeThemeListener listener) {
        this.listener = listener;
    }

    public interface OnChangeThemeListener {
        void onChangeTheme(int pos);
    }
}
