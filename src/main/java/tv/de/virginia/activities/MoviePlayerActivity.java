package tv.de.virginia.activities;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.List;

import tv.de.virginia.R;
import tv.de.virginia.apps.GetRealmModels;
import tv.de.virginia.apps.XtreamPlayerAPP;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.MovieModel;
import tv.de.virginia.player.ExtendExoplayerFragment;
import tv.de.virginia.utils.Utils;

/**
 * The built-in player. It plays the "url" extra when given (episodes, catch-up); otherwise it
 * rebuilds MainInfoActivity's movie list from the stored VOD category and the "key" extra and
 * plays the movie at "movie_pos". Back finishes it.
 */
public class MoviePlayerActivity extends AppCompatActivity {
    SharedPreferenceHelper sharedPreferenceHelper;
    ExtendExoplayerFragment exoPlayerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        String url = getIntent().getStringExtra("url");
        if (url == null) {
            CategoryModel categoryModel = XtreamPlayerAPP.vod_categories_filter.get(sharedPreferenceHelper.getSharedPreferenceVodCategoryPos());
            MovieModel movieModel = GetRealmModels.getMovieModels(this, categoryModel, getIntent().getStringExtra("key"), Utils.getSortKey(this))
                    .get(getIntent().getIntExtra("movie_pos", 0));
            url = Utils.getMovieUrl(movieModel, sharedPreferenceHelper.getSharedPreferenceUsername(),
                    sharedPreferenceHelper.getSharedPreferencePassword(), sharedPreferenceHelper.getSharedPreferenceISM3U());
        }
        // The item is built as LiveStreamActivity builds it: the MIME type inferred from the URL.
        List<MediaItem> itemList = new ArrayList<>();
        String mediaType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(url), ""));
        itemList.add(new MediaItem.Builder().setUri(Uri.parse(url))
                .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build()).setMimeType(mediaType).build());
        // Also replaces a fragment restored without its items after re-creation.
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(itemList);
        getSupportFragmentManager().beginTransaction().replace(R.id.player_container, exoPlayerFragment).commit();
    }
}
