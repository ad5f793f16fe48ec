/*
 * Shows the details of one movie picked from the filtered VOD categories. The category index comes
 * from preferences, and the movie index, "is_all" flag and search key come from the launching
 * intent. These are resolved through GetRealmModels to a single model, whose name, poster and
 * favorite state are shown at once. When the source is not M3U, extra details are fetched
 * asynchronously and filled in later. The buttons play the movie in the built-in player or in an
 * external player chosen by preference, toggle the favorite, or open the trailer on YouTube.
 */
package tv.de.virginia.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.rishabhharit.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.de.virginia.R;
import tv.de.virginia.apps.GetRealmModels;
import tv.de.virginia.apps.XtreamPlayerAPP;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.AppInfoModel;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.MovieInfoResponse;
import tv.de.virginia.models.MovieModel;
import tv.de.virginia.models.WordModel;
import tv.de.virginia.remote.RetroClass;
import tv.de.virginia.utils.Utils;

public class MainInfoActivity extends AppCompatActivity implements View.OnClickListener {

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;
    /**
     * These are indices into categoryModels and movieModelList. Both must be in range when
     * onCreate resolves the movie.
     */
    int category_pos = 0 , movie_pos = 0;
    boolean is_all = false;
    MovieInfoResponse movieInfoResponse;
    List<CategoryModel> categoryModels;
    List<MovieModel> movieModelList;
    MovieModel movieModel ;
    String stream_id;

    RoundedImageView image_movie;
    Button btn_favorite, btn_play, btn_trailer;
    TextView txt_name, txt_release, txt_length, txt_director, txt_cast, txt_description;
    TextView txt_rating;

    TextView str_release, str_length, str_cast, str_director;
    WordModel wordModel;
    ImageView image_bg;


    RatingBar ratingBar;

    /**
     * This filter key is passed to GetRealmModels and forwarded to MoviePlayerActivity so the
     * player can rebuild the same list.
     */
    String key = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.checkIsTelevision(this)){
            setContentView(R.layout.activity_main_info);
        }else{
            setContentView(R.layout.activity_main_info_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this , sharedPreferenceHelper.getSharedPreferenceThemePosition());
        wordModel = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        initView();
        // This is a shared static list, and category_pos from preferences must be a valid index
        // into it.
        categoryModels = XtreamPlayerAPP.vod_categories_filter;
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        movie_pos = getIntent().getIntExtra("position",0);
        is_all = getIntent().getBooleanExtra("is_all",false);
        // getStringExtra returns null when the extra is absent. HomeActivity passes "".
        key = getIntent().getStringExtra("key");

        if (is_all) {
            movieModelList = GetRealmModels.getMovieModels(this, categoryModels.get(category_pos), key, Utils.getSortKey(this));
        } else {
            movieModelList = GetRealmModels.getMovieModels(this, categoryModels.get(category_pos), key, Utils.getSortKey(this));
        }

        // movie_pos must be below the list size, or get throws.
        movieModel = movieModelList.get(movie_pos);
        stream_id = movieModel.getStream_id();

        txt_name.setText(movieModel.getName());
        if (movieModel.isIs_favorite()){
            btn_favorite.setText(wordModel.getRemove_favorites());
        }else {
            btn_favorite.setText(wordModel.getAdd_to_favorite());
        }

        // Glide shows default_bg while loading and on load failure. The catch only covers
        // exceptions thrown while building the request.
        try {
            Glide.with(this).load(movieModel.getStream_icon()).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_movie);
        }catch (Exception ex){
            Glide.with(this).load(R.drawable.default_bg).placeholder(R.drawable.default_bg).error(R.drawable.default_bg).into(image_movie);
        }

        // Details are requested only when the stored flag marks the source as non-M3U. Otherwise
        // the name and poster set above are all that is shown.
        if (!sharedPreferenceHelper.getSharedPreferenceISM3U())
            getMovieInfo();

    }

    /**
     * Retrofit's enqueue runs the call off the main thread and delivers the callbacks on it. Any
     * exception in setModelInfo, such as one from a null body, is swallowed, and network failures
     * are ignored, so the views keep their layout defaults.
     */
    private void getMovieInfo() {
        RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl())
                .get_vod_info(sharedPreferenceHelper.getSharedPreferenceUsername(),
                        sharedPreferenceHelper.getSharedPreferencePassword()
                        , stream_id
                ).enqueue(new Callback<MovieInfoResponse>() {
            @Override
            public void onResponse(Call<MovieInfoResponse> call, Response<MovieInfoResponse> response) {
                movieInfoResponse = response.body();
                try {
                    setModelInfo();
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<MovieInfoResponse> call, Throwable t) {

            }
        });
    }

    /**
     * The rating fills both the text view and the bar. The trailer button is only ever made
     * visible here, so its hidden state must come from the layout.
     */
    private void setModelInfo() {
        txt_description.setText(movieInfoResponse.getInfo().getDescription());
        txt_cast.setText(movieInfoResponse.getInfo().getCast());
        txt_length.setText(movieInfoResponse.getInfo().getDuration());
        txt_director.setText(movieInfoResponse.getInfo().getDirector());
        txt_release.setText(movieInfoResponse.getInfo().getReleasedate());
        txt_rating.setText(String.valueOf(movieInfoResponse.getInfo().getRating()));
        ratingBar.setRating(movieInfoResponse.getInfo().getRating());
        if (movieInfoResponse.getInfo().getYoutube_trailer()!=null && !movieInfoResponse.getInfo().getYoutube_trailer().isEmpty())
            btn_trailer.setVisibility(View.VISIBLE);
        if (movieInfoResponse.getInfo()!=null&&movieInfoResponse.getInfo().getBackdrop_path()!=null&&movieInfoResponse.getInfo().getBackdrop_path().size()>0){
            Glide.with(this).load(movieInfoResponse.getInfo().getBackdrop_path().get(0)).error(R.drawable.default_bg).into(image_bg);
        }
    }

    private void initView() {
        image_movie = findViewById(R.id.image_movie);
        btn_trailer = findViewById(R.id.btn_trailer);
        btn_play = findViewById(R.id.btn_play);
        btn_favorite = findViewById(R.id.btn_favorite);
        btn_trailer.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_favorite.setOnClickListener(this);

        txt_name = findViewById(R.id.txt_name);
        txt_release = findViewById(R.id.txt_release);
        txt_length = findViewById(R.id.txt_length);
        txt_director = findViewById(R.id.txt_director);
        txt_cast = findViewById(R.id.txt_cast);
        txt_description = findViewById(R.id.txt_description);
        txt_rating = findViewById(R.id.txt_rating);
        ratingBar = findViewById(R.id.rating_bar);

        str_release = findViewById(R.id.str_release);
        str_director = findViewById(R.id.str_director);
        str_cast = findViewById(R.id.str_cast);
        str_length = findViewById(R.id.str_length);
        image_bg = findViewById(R.id.image_bg);


        btn_trailer.setText(wordModel.getTrailer());
        btn_play.setText(wordModel.getPlay());
        str_release.setText(wordModel.getRelease_date());
        str_length.setText(wordModel.getVod_series_duration());
        str_cast.setText(wordModel.getCast());
        str_director.setText(wordModel.getDirector());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_trailer:
                // A missing response and an empty trailer id both show the same "no trailer"
                // toast.
                if (movieInfoResponse != null) {
                    String youtube_url = movieInfoResponse.getInfo().getYoutube_trailer();
                    if (youtube_url != null && !youtube_url.isEmpty()) {
                        watchYoutubeVideo(this, youtube_url);
                    } else
                        Toasty.error(MainInfoActivity.this, wordModel.getNo_trailer(), Toasty.LENGTH_LONG).show();
                } else
                    Toasty.error(MainInfoActivity.this, wordModel.getNo_trailer(), Toasty.LENGTH_LONG).show();
                break;
            case R.id.btn_play:
                // The movie is recorded as recent with the current time in seconds (milliseconds
                // divided by 1000) before any player starts.
                GetRealmModels.setRecentMovies(this,movieModel.getStream_id(),System.currentTimeMillis()/1000);
                int external_player = sharedPreferenceHelper.getSharedPreferenceExternalPlayer();
                // The direct URL is used only by the external players. The built-in player is
                // given list indices instead.
                String url = Utils.getMovieUrl(movieModel, sharedPreferenceHelper.getSharedPreferenceUsername()
                        , sharedPreferenceHelper.getSharedPreferencePassword()
                        , sharedPreferenceHelper.getSharedPreferenceISM3U());
                // Preference 0 is the built-in player, 1 is VLC and 2 is MX. Any other value does
                // nothing.
                switch (external_player){
                    case 0:
                        Intent intent = new Intent(this, MoviePlayerActivity.class);
                        intent.putExtra("key", key);
                        intent.putExtra("movie_pos",movie_pos);
                        intent.putExtra("is_all",is_all);
                        startActivity(intent);
                        break;
                    case 1:
                        // If VLC is not installed, a dialog offers to install it instead of
                        // launching.
                        if (Utils.getVlcPackageInfo(this)!=null)
                            externalvlcplayer(url,movieModel.getName());
                        else {
                            showExternalPlayerDialog(1);
                        }
                        break;
                    case 2:
                        Utils.MXPackageInfo packageInfo = Utils.getMXPackageInfo(this);
                        if (packageInfo!=null)
                            externalMXplayer(packageInfo.packageName,packageInfo.activityName,url);
                        else showExternalPlayerDialog(2);
                        break;
                }
                break;
            case R.id.btn_favorite:
                // The label is set to the opposite of the model's current flag before setFavMovie
                // is called with the stream id.
                if (!movieModel.isIs_favorite())
                    btn_favorite.setText(wordModel.getRemove_favorites());
                else btn_favorite.setText(wordModel.getAdd_to_favorite());
                GetRealmModels.setFavMovie(this, stream_id);
                break;
        }
    }

    /**
     * The key chooses which player's store page is opened when the user confirms: 1 for VLC, 2 for
     * MX.
     */
    private void showExternalPlayerDialog(int key){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(wordModel.getInstall_player());
        alertDialogBuilder
                .setMessage(wordModel.getWant_external_player())
                .setCancelable(false)
                .setPositiveButton(R.string.ok,
                        (dialog, id) -> startActivity(
                                key==1?
                                        new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc&hl=en_US"))
                                        : key==2?new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"))
                                        :null
                        ))
                .setNegativeButton(R.string.cancel,
                        (dialog, id) -> {
                            dialog.cancel();
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The package and activity come from getMXPackageInfo. The stream is sent with the HLS MIME
     * type, and a missing activity is ignored silently.
     */
    private void externalMXplayer(String packageName, String activityName, String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(packageName);
            intent.setClassName(packageName, activityName);
            intent.setDataAndType(uri, "application/x-mpegURL");
            startActivity(intent);

        } catch (ActivityNotFoundException ignored) {

        }
    }

    /**
     * VLC's player activity is targeted explicitly. setDataAndTypeAndNormalize lowercases the URI
     * scheme and the MIME type before they are set.
     */
    private void externalvlcplayer(String url, String title) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String packageName = "org.videolan.vlc";
        String activityName = "org.videolan.vlc.gui.video.VideoPlayerActivity";
        intent.setPackage(packageName);
        intent.setDataAndTypeAndNormalize(uri, "video/*");
        intent.putExtra("title", title);
        intent.putExtra("from_start", true);
        long time = 90000; // 90 seconds in milliseconds
        intent.putExtra("position", time);
        intent.setComponent(new ComponentName(packageName, activityName));
        startActivity(intent);
    }


    /**
     * The app-scheme intent is tried first and the web URL is used when it throws. Amazon devices
     * skip straight to the web URL. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity
     * start these intents.
     */
    public static void watchYoutubeVideo(Context context, String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if(Build.MANUFACTURER.toLowerCase().contains("amazon"))
        {
            context.startActivity(webIntent);
            return;
        }
        try {
            context.startActivity(appIntent);
        } catch (Exception ex) {
            context.startActivity(webIntent);
        }
    }
}
