/*
 * Settings screen: a grid of menu entries built from the current language's words, each opening a
 * dialog for parental control, hiding live, movie or series categories, the account, theme,
 * language or external player. Entries are matched by id string in the click listener, so ids in
 * getSettingLists and the switch must agree. The hiding dialogs save the hidden id list and
 * refresh the matching filter on every toggle. A language change sets is_changed, which the back
 * key returns to the caller as the activity result.
 */
package tv.de.virginia.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.de.virginia.R;
import tv.de.virginia.adapter.SettingListAdapter;
import tv.de.virginia.apps.CategoryType;
import tv.de.virginia.apps.SideMenu;
import tv.de.virginia.dialog.AccountDlg;
import tv.de.virginia.dialog.ChangeLanguageDlg;
import tv.de.virginia.dialog.ChangeThemeDlg;
import tv.de.virginia.dialog.HideCategoryDlg;
import tv.de.virginia.dialog.ParentControlDlg;
import tv.de.virginia.dialogFragment.SelectExternalDlgFragment;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.AppInfoModel;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.WordModel;
import tv.de.virginia.utils.Utils;

public class SettingActivity extends AppCompatActivity{

    SettingListAdapter adapter;

    GridView setting_grid;


    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    List<SideMenu> settingList;
    /**
     * Set only by a language change; sent back as the is_changed extra when the screen is left
     * with Back.
     */
    boolean is_changed = false;

    /**
     * Ids of hidden categories for the type whose dialog is open; unchecking adds an id and
     * checking removes it.
     */
    List<String>selectedIds = new ArrayList<>();
    /**
     * category_names, category_ids and checkedItems are parallel arrays: index which in the dialog
     * callback addresses all three.
     */
    String[]category_ids;
    String[]category_names;
    /**
     * Words of the chosen language, set in getSettingLists. showExternalPlayerDlg reads it, so the
     * list must be built first, as onCreate does.
     */
    WordModel wordModel;
    boolean []checkedItems;
    List<String> playerOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());

        setting_grid = findViewById(R.id.setting_grid);

        settingList = getSettingLists();

        // The grid width is 68% of the screen width plus a 30 dp margin in pixels. On a 1920 px
        // wide screen with a 60 px margin, 1305.6 + 60 = 1365.6, which the cast cuts down to 1365.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        double width = displayMetrics.widthPixels;

        double margin = Utils.dp2px(this, 30);
        ViewGroup.LayoutParams params = setting_grid.getLayoutParams();
        params.width =  (int)(width * 0.68 + margin);

        setting_grid.setLayoutParams(params);
        setting_grid.requestLayout();


        adapter = new SettingListAdapter(this, settingList);
        setting_grid.setAdapter(adapter);
        setting_grid.setOnItemClickListener((parent, view, position, id) -> {
            // Ids are compared as exact strings against those set in getSettingLists; an id with
            // no case does nothing.
            String id_str = settingList.get(position).getId();
            switch (id_str) {
                case "change_theme":
                    showChangeThemeDlg();
                    break;
                case "hide_movie":
                    showMultiSelection(CategoryType.vod);
                    break;
                case "hide_series":
                    showMultiSelection(CategoryType.series);
                    break;
                case "parental_control":
                    showParentalControlDlg();
                    break;
                case "change_langauge":
                    showChangeLanguageDlg();
                    break;
                case "hide_live":
                    showMultiSelection(CategoryType.live);
                    break;
                case "account":
                    showAccountDlg();
                    break;
                case "external_player":
                    showExternalPlayerDlg();
                    break;
            }

        });

    }

    private void showExternalPlayerDlg() {
        // Options are listed in a fixed order: default, VLC player, then MX player, each labelled
        // in the current language.
        playerOptions = new ArrayList<>();
        playerOptions.add(wordModel.getString_default());
        playerOptions.add(wordModel.getVlc_player());
        playerOptions.add(wordModel.getMx_player());
        Log.e("playerOptions", playerOptions.toString());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("fragment_player");
        // If a dialog tagged fragment_player is already present, the method returns without
        // showing another.
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        SelectExternalDlgFragment selectExternalPlayerDlgFragment = SelectExternalDlgFragment.newInstance(playerOptions);
        // The item click callback is empty, so this activity takes no action on the choice itself.
        selectExternalPlayerDlgFragment.setSelectItemClickListener(new SelectExternalDlgFragment.OnSelectItemClickListener() {
            @Override
            public void onItemClick() {

            }
        });
        selectExternalPlayerDlgFragment.show(fm, "fragment_player");
    }

    private List<SideMenu> getSettingLists(){
        List<SideMenu> settingList = new ArrayList<>();
        // The language index stored in preferences picks the word set and must lie within the app
        // info's language models.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        // Insertion order sets grid order; the third argument is the id the click listener
        // switches on.
        settingList.add(new SideMenu(wordModel.getParent_control(), R.drawable.ic_lock,"parental_control"));
        settingList.add(new SideMenu(wordModel.getHide_live_category(), R.drawable.icon_hiding,"hide_live"));
        settingList.add(new SideMenu(wordModel.getHide_vod_category(), R.drawable.icon_hiding,"hide_movie"));
        settingList.add(new SideMenu(wordModel.getHide_series_category(), R.drawable.icon_hiding,"hide_series"));
        settingList.add(new SideMenu(wordModel.getUser_account(), R.drawable.ic_account,"account"));
        settingList.add(new SideMenu(wordModel.getChange_theme(), R.drawable.change_theme,"change_theme"));
        settingList.add(new SideMenu(wordModel.getChange_language(), R.drawable.change_languange,"change_langauge"));
        settingList.add(new SideMenu(wordModel.getExternal_player(), R.drawable.ic_external_play,"external_player"));

        return settingList;
    }

    private void showChangeThemeDlg(){
        ChangeThemeDlg changeThemeDlg = new ChangeThemeDlg(this);

        // A chosen theme closes the dialog, is saved, and is applied to this screen's background
        // at once.
        changeThemeDlg.setOnChangeThemeListener(pos -> {

                    changeThemeDlg.dismiss();
                    sharedPreferenceHelper.setSharedPreferenceThemePosition(pos);
                    appInfoModel.setupBackgroundActivity(SettingActivity.this, pos);
                }
        );
        changeThemeDlg.show();
    }

    private void showChangeLanguageDlg(){
        ChangeLanguageDlg changeLanguageDlg = new ChangeLanguageDlg(this);

        // A chosen language is saved, flagged in is_changed and used to rebuild the menu, so its
        // labels follow the new language.
        changeLanguageDlg.setOnChangeThemeListener(pos -> {
                    changeLanguageDlg.dismiss();
                    is_changed = true;
                    sharedPreferenceHelper.setSharedPreferenceLanguagePosition(pos);

                    settingList = getSettingLists();
                    adapter.setSettingData(settingList);
                }
        );
        changeLanguageDlg.show();
    }

    private void showParentalControlDlg(){
        // Both dialog callbacks only dismiss; their other arguments are ignored here.
        ParentControlDlg parentControlDlg = new ParentControlDlg(this, new ParentControlDlg.DialogUpdateListener() {
            @Override
            public void OnUpdateNowClick(Dialog dialog, int type) {
                dialog.dismiss();
            }

            @Override
            public void OnUpdateSkipClick(Dialog dialog, int selectedFilePathPosition) {
                dialog.dismiss();
            }
        });
        parentControlDlg.show();
    }

    private void showMultiSelection(CategoryType categoryType){


        switch (categoryType){
            case vod:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
                // Movie and series lists skip the first stored model and the last two, so a list
                // needs at least three models. With 10 models, the entries come from indices 1 to
                // 7.
                category_names = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size() - 3];
                category_ids = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size() - 3];

                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedVodCategoryModels().size() - 3; i++){
                    CategoryModel  categoryModel = sharedPreferenceHelper.getSharedVodCategoryModels().get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    // Checked means shown: an item starts checked when its id is not among the
                    // hidden ids.
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;
            case live:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();
                // Live lists skip only the first and last models. With 10 models, indices 1 to 8
                // are offered.
                category_names = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2];
                category_ids = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2];

                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2; i++){
                    CategoryModel  categoryModel = sharedPreferenceHelper.getSharedLiveCategoryModels().get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;
            case series:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();
                category_names = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 3];
                category_ids = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 3];

                checkedItems = new boolean[category_names.length];
                for (int i = 0; i < sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 3; i++){
                    CategoryModel  categoryModel = sharedPreferenceHelper.getSharedSeriesCategoryModels().get(i + 1);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;
            default:
                break;
        }


        HideCategoryDlg hideCategoryDlg = new HideCategoryDlg(this,category_names, checkedItems, (dialog, which, isChecked) -> {
            // Unchecking hides the category by adding its id once; checking removes every copy of
            // that id.
            if (!isChecked){
                if (!selectedIds.contains(category_ids[which])){
                    selectedIds.add(category_ids[which]);
                }
            }
            else {
                if (selectedIds.contains(category_ids[which])){
                    selectedIds.removeAll(Collections.singletonList(category_ids[which]));
                }
            }

            // Each toggle saves the whole hidden list for the type and refreshes its filter at
            // once, not when the dialog closes.
            switch (categoryType){
                case vod:
                    sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(selectedIds);
                    Utils.getVodFilter(selectedIds);
                    break;
                case live:
                    sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(selectedIds);
                    Utils.getLiveFilter(selectedIds);
                    break;
                case series:
                    sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(selectedIds);
                    Utils.getSeriesFilter(selectedIds);
                    break;
                default:
                    break;
            }
        });
        hideCategoryDlg.show();
    }

    private void showAccountDlg(){
        AccountDlg accountDlg = new AccountDlg(this);
        accountDlg.show();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int action = event.getAction();
        int keyCode = event.getKeyCode();

        switch (keyCode){
            // Back on key down returns is_changed to the caller and finishes; the event still
            // reaches the default dispatch afterwards.
            case KeyEvent.KEYCODE_BACK:
                if (action == KeyEvent.ACTION_DOWN){
                    Intent intent = new Intent();
                    intent.putExtra("is_changed", is_changed);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }

        return super.dispatchKeyEvent(event);

    }

}
