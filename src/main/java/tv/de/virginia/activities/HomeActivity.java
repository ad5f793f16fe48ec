/*
 * Builds the home screen, which has a horizontal row of six menu entries labelled in the current
 * language and, below it, a horizontal row of recent items that follows whichever menu entry
 * reports itself to the second adapter callback. Menu keys either open a browsing screen, open
 * settings for a result, or finish this activity with an "is_reload" extra so the caller can
 * decide what to do next. A settings result flagged "is_changed" rebuilds the menu labels. Tapping
 * a recent item stores a category position of 0 and opens the live, movie or series screen at the
 * item's position.
 */
package tv.de.virginia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import tv.de.virginia.R;
import tv.de.virginia.adapter.HomeMenuRecyclerAdapter;
import tv.de.virginia.adapter.RecentlyAdapter;
import tv.de.virginia.apps.LoadingActivity;
import tv.de.virginia.apps.SideMenu;
import tv.de.virginia.dialog.ExitDlg;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.AppInfoModel;
import tv.de.virginia.models.WordModel;
import tv.de.virginia.utils.Utils;

public class HomeActivity extends LoadingActivity {


    RecyclerView home_list, recyclerViewRecently;
    List<SideMenu> homeLists;

    HomeMenuRecyclerAdapter adapter;
    RecentlyAdapter recentlyAdapter;

    WordModel wordModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    int playlist_position;
    ProgressBar progressBar;
    SimpleDateFormat year_format = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout differs for television and phone, so both layouts must provide the ids looked
        // up in initView.
        if (Utils.checkIsTelevision(this)){
            setContentView(R.layout.activity_home);
        }else{
            setContentView(R.layout.activity_home_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this , sharedPreferenceHelper.getSharedPreferenceThemePosition());
        // The stored language position must be a valid index into getLanguageModels, or get
        // throws.
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        initView();
        playlist_position = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        // The first callback maps a menu key to an action. Keys not listed here do nothing. The
        // callback returns null because the adapter's callback type expects a value.
        adapter = new HomeMenuRecyclerAdapter(this, homeLists, (key, position) -> {
            switch (key){
                case "live":
                    startActivity(new Intent(HomeActivity.this, LiveStreamActivity.class));
                    break;
                case "movies":
                    startActivity(new Intent(HomeActivity.this, MovieActivity.class));
                    break;
                case "series":
                    startActivity(new Intent(HomeActivity.this, SeriesActivity.class));
                    break;
                // "change_server" finishes with is_reload 1 and "refresh" with 2. The back-key
                // dialog uses 0. The caller tells them apart by this number.
                case "change_server":
                    Intent intent = new Intent();
                    intent.putExtra("is_reload",1);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                case "refresh":
                    Intent in = new Intent();
                    in.putExtra("is_reload",2);
                    setResult(RESULT_OK,in);
                    finish();
                    break;
                case "settings":
                    // Request code 1000 is the one onActivityResult checks before reading
                    // "is_changed".
                    startActivityForResult(new Intent(HomeActivity.this, SettingActivity.class), 1000);
                    break;
            }
            return null;
        }, ((sideMenu, position) -> {
            recyclerViewRecently.post(()->{
               recentlyAdapter.setSideMenu(sideMenu);
            });
            return null;
        }));
        home_list.setAdapter(adapter);
        home_list.setLayoutManager(new LinearLayoutManager(HomeActivity.this, RecyclerView.HORIZONTAL, false));


        // Only the first non-null model is acted on, in the order live, movie, series. Resetting
        // the category position to 0 makes the target screen resolve the position within its first
        // category.
        recentlyAdapter = new RecentlyAdapter(this,(liveModel, movieModel, seriesModel, position, key) -> {
            if (liveModel!=null){
                sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(0);
                sharedPreferenceHelper.setSharedPreferenceLiveChannelPos(position);
                startActivity(new Intent(HomeActivity.this,LiveStreamActivity.class));
            }else if (movieModel!=null){
                sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(0);
                Intent intent = new Intent(HomeActivity.this, MainInfoActivity.class);
                // An empty key and is_all false are read by the next screen. For a movie,
                // MainInfoActivity combines them with the VOD category position 0 stored above and
                // uses position as the index into the list that GetRealmModels returns.
                intent.putExtra("key","");
                intent.putExtra("position",position);
                intent.putExtra("is_all",false);
                startActivity(intent);
            }else if (seriesModel!=null){
                sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(0);
                Intent intent = new Intent(HomeActivity.this,SeasonActivity.class);
                intent.putExtra("key","");
                intent.putExtra("position",position);
                intent.putExtra("is_all",false);
                startActivity(intent);
            }
            return null;
        });
        recyclerViewRecently.setAdapter(recentlyAdapter);
        recyclerViewRecently.setLayoutManager(new LinearLayoutManager(HomeActivity.this, RecyclerView.HORIZONTAL, false));

    }

    private void initView() {
        home_list = findViewById(R.id.home_list);
        recyclerViewRecently = findViewById(R.id.recyclerViewRecently);
        progressBar = findViewById(R.id.progress_bar);

        homeLists = getHomeLists();

    }

    /**
     * The word model is reloaded here so that a language changed in settings is picked up when the
     * menu is rebuilt after a result.
     */
    private List<SideMenu> getHomeLists(){
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        List<SideMenu> sideMenus = new ArrayList<>();
        sideMenus.add(new SideMenu(wordModel.getLive_tv(), R.drawable.live, "live"));
        sideMenus.add(new SideMenu(wordModel.getMovies(), R.drawable.movies, "movies"));
        sideMenus.add(new SideMenu(wordModel.getSeries(), R.drawable.series, "series"));
        sideMenus.add(new SideMenu(wordModel.getChange_playlist(), R.drawable.change_server, "change_server"));
        sideMenus.add(new SideMenu(wordModel.getRefresh(), R.drawable.refresh, "refresh"));
        sideMenus.add(new SideMenu(wordModel.getSettings(), R.drawable.settings, "settings"));
        return sideMenus;
    }

    /**
     * The requested position is saved before it is clamped. An out-of-range index falls back to 0;
     * for example, with 3 playlists and position 5, the check 2 < 5 selects playlist 0.
     */
    private void getDataLoading(int position){
        progressBar.setVisibility(View.VISIBLE);
        sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(position);
        if (appInfoModel.getResult().size() -1 < position) position = 0;
        String url = appInfoModel.getResult().get(position).getUrl();
        AppInfoModel.UrlModels urlModels = appInfoModel.getResult().get(position);
        // A URL containing "username" or a playlist type of "xc" goes through the login path.
        // Anything else is reloaded as M3U. The ISM3U flag is stored first so later screens build
        // stream URLs the same way.
        if (url.contains("username")|| urlModels.getPlaylist_type().equals("xc")){
            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(url, urlModels);
        }else{
            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            reloadM3UData(appInfoModel.getResult().get(position).getUrl());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000){
            if (resultCode == RESULT_OK){
                // data is read only after RESULT_OK for request 1000.
                boolean is_changed = data.getBooleanExtra("is_changed",false);
                if (is_changed){
                    homeLists = getHomeLists();
                    adapter.setHomeLists(homeLists);
                }
            }
        }
    }

    @Override
    protected void doNextTask(boolean success) {
        progressBar.setVisibility(View.GONE);
        if (success)
            Toasty.success(HomeActivity.this, R.string.reloaded, Toasty.LENGTH_SHORT).show();
        else
            Toasty.error(HomeActivity.this, wordModel.getAdd_correct_alert(), Toasty.LENGTH_SHORT).show();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key opens the exit dialog, so the matching key-up is not
        // handled here. Returning true stops the default back handling from finishing the
        // activity. Only the dialog's OK button finishes it, with is_reload 0.
        if (event.getAction()==KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            ExitDlg dlg = new ExitDlg(this);
            dlg.setOnButtonClickListener(new ExitDlg.onButtonClickListener() {
                @Override
                public void onOkClick() {
                    dlg.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("is_reload",0);
                    setResult(RESULT_OK,intent);
                    finish();
                }

                @Override
                public void onCancelClick() {

                }
            });
            dlg.show();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen clears the recent row until a menu entry reports itself again
        // through the adapter's second callback.
        recentlyAdapter.setSideMenu(null);
    }
}
