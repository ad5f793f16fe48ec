package tv.de.virginia.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.AppInfoModel;
import tv.de.virginia.models.WordModel;

/**
 * Lists the portal's languages with the saved one checked, as ChangeThemeDlg lists the themes. A
 * pick only reports its position; the listener saves it and dismisses.
 */
public class ChangeLanguageDlg extends ChangeThemeDlg {

    public ChangeLanguageDlg(Context context) {
        super(context);
    }

    @Override
    String getTitle(WordModel wordModel) {
        return wordModel.getChange_language();
    }

    @Override
    List<String> getNames(AppInfoModel appInfoModel) {
        List<String> names = new ArrayList<>();
        for (AppInfoModel.LanguageModel languageModel : appInfoModel.getLanguageModels()) {
            names.add(languageModel.getName());
        }
        return names;
    }

    @Override
    int getCheckedPosition(SharedPreferenceHelper sharedPreferenceHelper) {
        return sharedPreferenceHelper.getSharedPreferenceLanguagePosition();
    }
}
