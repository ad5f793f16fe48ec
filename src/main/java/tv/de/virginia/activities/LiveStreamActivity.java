/*
 * Shows live TV: a category column, a channel column and an embedded ExoPlayer fragment, with a
 * full-screen mode and an info bar holding up to four EPG entries. Choosing a category loads its
 * channels from GetRealmModels into the channel adapter; choosing a channel builds a MediaItem and
 * swaps a new ExtendExoplayerFragment into the exo_fragment container. Shared fields tie the steps
 * together: previous_category and previous_pos mark the listed category and the playing channel,
 * while category_pos and channel_pos follow the highlight. One Handler drives three self-reposting
 * tickers that hide the info bar, delay EPG loads and jump to a typed channel number; each
 * lifecycle exit clears it and releases the player.
 */
package tv.de.virginia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.de.virginia.R;
import tv.de.virginia.adapter.LiveCategoryRecyclerAdapter;
import tv.de.virginia.adapter.LiveChannelRecyclerAdapter;
import tv.de.virginia.apps.Constants;
import tv.de.virginia.apps.GetRealmModels;
import tv.de.virginia.apps.LiveVerticalGridView;
import tv.de.virginia.apps.XtreamPlayerAPP;
import tv.de.virginia.dialog.PinDlg;
import tv.de.virginia.dialogFragment.SearchDlgFragment;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.AppInfoModel;
import tv.de.virginia.models.CatchUpEpg;
import tv.de.virginia.models.CatchUpEpgResponse;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.EPGChannel;
import tv.de.virginia.models.SelectedChannel;
import tv.de.virginia.models.WordModel;
import tv.de.virginia.player.ExtendExoplayerFragment;
import tv.de.virginia.remote.RetroClass;
import tv.de.virginia.utils.Utils;

/**
 * Acts as its own click listener for the three buttons and the video surface; remote keys are
 * routed through dispatchKeyEvent instead.
 */
public class LiveStreamActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Localised UI texts, picked in onCreate by the saved language position.
     */
    WordModel wordModel;
    LiveVerticalGridView category_list, channel_list;
    /**
     * category_pos follows the highlighted category and previous_category the one whose channels
     * are listed; channel_pos follows the highlighted channel and previous_pos the one playing.
     * Each pair drifts apart when the highlight moves without a choice being made.
     */
    int category_pos=0,previous_category=0,channel_pos=0,previous_pos=0;
    Button btn_favorite, btn_search, btn_catch;
    ConstraintLayout ly_surface;
    public TextView txt_resolution;
    TextView txt_name, txt_number;
    ConstraintLayout bottom_lay, main_lay;
    /**
     * mStream_id holds the playing channel's stream id, so choosing that channel again goes full
     * screen instead of restarting it; key collects the digits typed on the remote and is empty
     * when no number is being entered.
     */
    String mStream_id="", key = "";
    /**
     * The channel number parsed from key, read by moveTicker when it fires.
     */
    int move_pos;
    TextView channel_name, txt_current_pro, txt_next_pro, txt_first_pro, txt_second_pro, txt_third_pro, txt_fourth_pro;
    ImageView channel_logo;
    /**
     * is_create stays true until the first onResume, which must not restart the playback that
     * onCreate has already begun.
     */
    boolean is_full = false, is_create = true;
    String contentUri;
    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    LiveCategoryRecyclerAdapter categoryAdapter;
    List<CategoryModel> categoryModels;
    List<EPGChannel> epgChannelList;
    /**
     * Created up front so that the release calls in onPause, onStop and onDestroy, and the items
     * read in onResume, have an instance even before any channel plays.
     */
    ExtendExoplayerFragment exoPlayerFragment = new ExtendExoplayerFragment();
    LiveChannelRecyclerAdapter channelAdapter;
    /**
     * sel_model is the channel found for a typed number; play_model is the channel last played and
     * the one that catch-up opens.
     */
    EPGChannel sel_model, play_model;
    SearchDlgFragment dlgFragment;
    /**
     * Each ticker reposts itself on handler and counts down its matching counter below; callers
     * remove the old ticker before building a new one, because removeCallbacks matches by Runnable
     * instance.
     */
    Runnable hideInfoTicker, epgTicker, moveTicker;
    int hide_time, epg_time, moveTime;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so all
     * tickers run on the UI thread.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Television and phone get different layouts; both must contain every view id that
        // initView looks up.
        if (Utils.checkIsTelevision(this)){
            setContentView(R.layout.activity_live_stream);
        }else {
            setContentView(R.layout.activity_live_stream_phone);
        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper= new SharedPreferenceHelper(this);
        appInfoModel=sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // Must run before initView, which sets the button texts from wordModel.
        wordModel=appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();
        initView();
        // The category list is read from the shared static field right after this call, which
        // receives the invisible-category setting from preferences.
        Utils.getLiveFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory());
        categoryModels=XtreamPlayerAPP.live_categories_filter;
        // When the flag is true, a newly chosen category loads its channels, unless it is in
        // xxx_categories, which asks for the PIN first; when false, only the highlight is tracked.
        // Choosing the category that is already listed does nothing.
        categoryAdapter=new LiveCategoryRecyclerAdapter(this, categoryModels, (model, position, is_focus) -> {
            if(is_focus){
                if(previous_category!=position){
                    if (Constants.xxx_categories.contains(model.getId())) {
                        showPinDlg(position);
                    }else {
                        previous_category=position;
                        // Only this path stores the category position; the PIN path changes the
                        // list without saving it.
                        sharedPreferenceHelper.setSharedPreferenceLiveCategoryPos(previous_category);
                        epgChannelList = GetRealmModels.getLiveChannels(this,categoryModels.get(previous_category),"");
                        channelAdapter.setChannelList(epgChannelList);
                        // The channel highlight resets to the top of the new list, while
                        // previous_pos still points at the channel playing from the former list.
                        channel_list.setSelectedPosition(0);
                        channel_pos=0;
                        if(!Utils.checkIsTelevision(this)) {
                            channel_list.scrollToPosition(0);
                        }
                    }
                }
            }else {
                category_pos=position;
            }
            return null;
        });
        category_list.setAdapter(categoryAdapter);
        // With looping off, the D-pad stops at the first and last rows instead of wrapping.
        category_list.setLoop(false);

        // The saved category position is read before the list selection and the channel list are
        // set, so the first channels shown belong to that category. One past the end of the
        // filtered list, or on a category behind the PIN, opens the first category.
        category_pos=sharedPreferenceHelper.getSharedPreferenceLiveCategoryPos();
        if (category_pos>=categoryModels.size() || Constants.xxx_categories.contains(categoryModels.get(category_pos).getId()))
            category_pos=0;
        previous_category=category_pos;
        category_list.setSelectedPosition(category_pos);
        if (!Utils.checkIsTelevision(this))
            categoryAdapter.setSelectItem(category_pos,true);
        category_list.setPreserveFocusAfterLayout(true);

        final View[] previousSelectedView = {null};
        // The one-element array lets the anonymous listener replace the captured reference; each
        // selection clears the selected state on the former item view and sets it on the new one,
        // so only the latest row stays marked.
        category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder view, int position, int subposition) {
                super.onChildViewHolderSelected(parent, view, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                previousSelectedView[0] = view.itemView;
                previousSelectedView[0].setSelected(true);
            }
        });

        // The first channel list comes from the restored category with an empty keyword.
        epgChannelList = GetRealmModels.getLiveChannels(this,categoryModels.get(category_pos),"");
        // A favorite flag routes to controlFav. With is_focus true the channel plays, unless its
        // stream id matches mStream_id ignoring case, in which case the video goes full screen.
        // With is_focus false and outside full screen, the highlighted channel's EPG loads after
        // the short delay.
        channelAdapter = new LiveChannelRecyclerAdapter(this, epgChannelList, (model, position, is_focus,favorite) -> {
            if(favorite){
                controlFav(position);
            }else {
                if(is_focus){
                    channel_pos=position;
                    if(!mStream_id.equalsIgnoreCase(epgChannelList.get(position).getStream_id())){
                        playSelectedChannel(position);
                        if (!Utils.checkIsTelevision(this)){
                            // On phones the EPG is also loaded for the channel just played; the
                            // pending load is removed first so only one runs.
                            handler.removeCallbacks(epgTicker);
                            getEpgTimer();
                        }
                    }else {
                        setFull(true);
                    }
                }else {
                    // In full screen highlight changes are ignored, so channel_pos and the info
                    // bar stay with the playing channel.
                    if(!is_full){
                        channel_pos=position;
                        handler.removeCallbacks(epgTicker);
                        getEpgTimer();
                    }
                }
            }
            return null;
        });
        channel_list.setAdapter(channelAdapter);
        // Leanback grid views take a column count on television; phones get a one-column
        // GridLayoutManager with fixed size instead.
        if(Utils.checkIsTelevision(this)){
            category_list.setNumColumns(1);
            channel_list.setNumColumns(1);
        }else {
            category_list.setLayoutManager(new GridLayoutManager(this,1));
            category_list.setHasFixedSize(true);
            channel_list.setLayoutManager(new GridLayoutManager(this,1));
            channel_list.setHasFixedSize(true);
        }
        channel_list.setLoop(false);
        channel_list.setPreserveFocusAfterLayout(true);
        final View[] previousSelectedView_cha = {null};
        channel_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder view, int position, int subposition) {
                super.onChildViewHolderSelected(parent, view, position, subposition);
                if (previousSelectedView_cha[0] != null) {
                    previousSelectedView_cha[0].setSelected(false);
                }
                previousSelectedView_cha[0] = view.itemView;
                previousSelectedView_cha[0].setSelected(true);
            }
        });

        // The saved channel position is used only when it fits the restored category's list; then
        // the channel plays, the list takes focus, the split view is set up and onCreate returns
        // early. For example, a saved position of 12 with 8 channels skips playback, leaving
        // play_model null so catch-up does nothing.
        previous_pos=sharedPreferenceHelper.getSharedPreferenceLiveChannelPos();
        channel_pos=previous_pos;
        if(epgChannelList.size()>0){
            if(epgChannelList.size()>previous_pos){
                playSelectedChannel(previous_pos);
                channel_list.setSelectedPosition(previous_pos);
                channel_list.requestFocus();
                setFull(false);
                return;
            }
        }
        // Reached only with an empty list or an out-of-range saved position; the buttons stay out
        // of D-pad focus so the lists keep it.
        btn_favorite.setFocusable(false);
        btn_search.setFocusable(false);
        btn_catch.setFocusable(false);
    }

    @Override
    protected void onResume() {
        // The first resume comes right after onCreate has started playback, so it is skipped.
        // Later resumes restart the channel that played, because onPause and onStop released the
        // player; a new player fragment gets the old one's media, as the list shown may belong to
        // another category by now. When nothing played, nothing starts.
        if (is_create){
            is_create=false;
        }else {
            // Keeps D-pad focus out of the buttons and on the channel list, as setFull(false)
            // does.
            btn_favorite.setFocusable(false);
            btn_search.setFocusable(false);
            btn_catch.setFocusable(false);
            channel_list.requestFocus();
            exoPlayerFragment = ExtendExoplayerFragment.newInstance(exoPlayerFragment.items);
            loadFragment(exoPlayerFragment);
        }
        super.onResume();
    }

    /**
     * Puts the given fragment into exo_fragment in place of the former player fragment; commit is
     * asynchronous, so the new fragment is not yet attached when this returns.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.exo_fragment, fragment);
        fragmentTransaction.commit();
    }
    /**
     * The stored PIN is read once when the dialog opens and compared ignoring case. A wrong entry
     * shows a toast and leaves the dialog open for another try; a match dismisses it, lists the
     * category's channels and resets the highlight to the first one.
     */
    private void showPinDlg(int position){
        String pin_code= sharedPreferenceHelper.getSharedPreferencePinCode();
        PinDlg pinDlg=new PinDlg(this,(dialog, pin) -> {
            if (pin_code.equalsIgnoreCase(pin)){
                dialog.dismiss();
                previous_category=position;
                epgChannelList = GetRealmModels.getLiveChannels(this,categoryModels.get(previous_category),"");
                channelAdapter.setChannelList(epgChannelList);
                channel_list.setSelectedPosition(0);
                channel_pos=0;
                if(!Utils.checkIsTelevision(this)) {
                    // Phones scroll smoothly here, while the plain category path jumps straight to
                    // the top.
                    channel_list.smoothScrollToPosition(0);
                }
            }else {
                Toast.makeText(this,wordModel.getPin_incorrect(),Toast.LENGTH_SHORT).show();
            }
        });
        pinDlg.show();
    }
    // Hides the info bar after ten one-second ticks
    private void hideInfoTimer(){
        // The first run is immediate and only decrements; the runs from one to nine seconds keep
        // counting, and the run near ten seconds sees 0 and hides bottom_lay without reposting,
        // which ends the chain.
        hide_time=10;
        hideInfoTicker= () -> {
            if (hide_time==0){
                bottom_lay.setVisibility(View.GONE);
            }else {
                runNextHideTicker();
            }
        };
        hideInfoTicker.run();
    }
    private void runNextHideTicker() {
        hide_time--;
        // postAtTime takes an absolute time on the uptimeMillis clock, so the next run is
        // scheduled one second after the present moment.
        long uptimeMills = SystemClock.uptimeMillis() + 1000L;
        handler.postAtTime(hideInfoTicker, uptimeMills);
    }
    // Loads the EPG after a short delay so fast scrolling does not fire a request per item
    private void getEpgTimer(){
        // With a count of 1, the first run only decrements and reposts 250 ms later, and the
        // second run calls getEpg. Since callers remove the pending ticker first, each new
        // highlight pushes the load back by 250 ms, and only the channel left highlighted is
        // fetched.
        epg_time=1;
        epgTicker= () -> {
            if (epg_time==0){
                handler.removeCallbacks(epgTicker);
                getEpg();
            }else {
                runNextEpgTicker();
            }
        };
        epgTicker.run();
    }
    private void runNextEpgTicker() {
        epg_time--;
        long uptimeMills = SystemClock.uptimeMillis() + 250L;
        handler.postAtTime(epgTicker, uptimeMills);
    }
    /**
     * Fetches the short EPG for the channel at channel_pos, using the saved server URL and
     * credentials. Missing or empty listings, a network failure, and any exception while building
     * the request, such as an index outside the list, all end in showEpgInfo(null), which shows
     * no_information.
     */
    private void getEpg(){
        try {
            String stream_id=epgChannelList.get(channel_pos).getStream_id();
            String username=sharedPreferenceHelper.getSharedPreferenceUsername();
            String password=sharedPreferenceHelper.getSharedPreferencePassword();
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl()).get_short_epg(username,password,stream_id).enqueue(new Callback<CatchUpEpgResponse>() {
                @Override
                public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                    if (response.body()!=null && response.body().getEpg_listings()!=null && response.body().getEpg_listings().size()>0){
                        showEpgInfo(response.body().getEpg_listings());
                    }else {
                        showEpgInfo(null);
                    }
                }
                @Override
                public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                    showEpgInfo(null);
                }
            });
        }catch (Exception e){
            showEpgInfo(null);
        }
    }
    private void showEpgInfo(List<CatchUpEpg> epgList){
        // The name and logo come from channel_pos as it stands when the response arrives. The
        // guard skips updates once the activity is finishing, because responses can arrive after
        // the user has left.
        if (isFinishing())
            return;
        channel_name.setText(epgChannelList.get(channel_pos).getNum()+".  "+epgChannelList.get(channel_pos).getName());
        if(epgChannelList.get(channel_pos).getStream_icon()!=null &&!epgChannelList.get(channel_pos).getStream_icon().isEmpty()){
            // Glide shows the launcher icon when the logo URL fails to load, and also when the
            // channel has no icon at all.
            Glide.with(this).load(epgChannelList.get(channel_pos).getStream_icon()).error(R.mipmap.ic_launcher).into(channel_logo);
        }else {
            Glide.with(this).load(R.mipmap.ic_launcher).into(channel_logo);
        }
        txt_name.setText(epgChannelList.get(channel_pos).getNum()+".  "+epgChannelList.get(channel_pos).getName());
        // Up to four listings fill the slots in order: the first goes to both current and first,
        // the second to next and second, then third and fourth. With two listings, the third and
        // fourth slots show no_information.
        if (epgList!=null&&epgList.size()>0) {
            CatchUpEpg catchUpEpg_current = epgList.get(0);
            // Start times are parsed as yyyy-MM-dd HH:mm:ss, shifted by
            // XtreamPlayerAPP.SEVER_OFFSET milliseconds and shown as HH:mm; with an offset of
            // 3600000, a listing that starts at 20:00 shows as 21:00. Titles pass through
            // Utils.decode64String before display.
            long start_current= Utils.getDateFromString("yyyy-MM-dd HH:mm:ss",catchUpEpg_current.getStart()).getTime();
            String start_time_current= Utils.getDateFromMillisecond("HH:mm",start_current+ XtreamPlayerAPP.SEVER_OFFSET);
            txt_current_pro.setText(start_time_current+"  "+Utils.decode64String(catchUpEpg_current.getTitle()));
            txt_first_pro.setText(start_time_current+"  "+Utils.decode64String(catchUpEpg_current.getTitle()));
            if(epgList.size()>1){
                CatchUpEpg catchUpEpg_next= epgList.get(1);
                long start_next= Utils.getDateFromString("yyyy-MM-dd HH:mm:ss",catchUpEpg_next.getStart()).getTime();
                String start_time_next= Utils.getDateFromMillisecond("HH:mm",start_next+ XtreamPlayerAPP.SEVER_OFFSET);
                txt_next_pro.setText(start_time_next+"  "+Utils.decode64String(catchUpEpg_next.getTitle()));
                txt_second_pro.setText(start_time_next+"  "+Utils.decode64String(catchUpEpg_next.getTitle()));
            }else {
                txt_next_pro.setText(R.string.no_information);
                txt_second_pro.setText(R.string.no_information);
            }
            if(epgList.size()>2){
                CatchUpEpg catchUpEpg_third= epgList.get(2);
                long start_third= Utils.getDateFromString("yyyy-MM-dd HH:mm:ss",catchUpEpg_third.getStart()).getTime();
                String start_time_third= Utils.getDateFromMillisecond("HH:mm",start_third+ XtreamPlayerAPP.SEVER_OFFSET);
                txt_third_pro.setText(start_time_third+"  "+Utils.decode64String(catchUpEpg_third.getTitle()));
            }else {
                txt_third_pro.setText(R.string.no_information);
            }
            if(epgList.size()>3){
                CatchUpEpg catchUpEpg_fourth= epgList.get(3);
                long start_fourth= Utils.getDateFromString("yyyy-MM-dd HH:mm:ss",catchUpEpg_fourth.getStart()).getTime();
                String start_time_fourth= Utils.getDateFromMillisecond("HH:mm",start_fourth+ XtreamPlayerAPP.SEVER_OFFSET);
                txt_fourth_pro.setText(start_time_fourth+"  "+Utils.decode64String(catchUpEpg_fourth.getTitle()));
            }else {
                txt_fourth_pro.setText(R.string.no_information);
            }
        }else {
            txt_current_pro.setText(R.string.no_information);
            txt_next_pro.setText(R.string.no_information);
            txt_first_pro.setText(R.string.no_information);
            txt_second_pro.setText(R.string.no_information);
            txt_third_pro.setText(R.string.no_information);
            txt_fourth_pro.setText(R.string.no_information);
        }
    }
    private void setFull(boolean is_full){
        this.is_full =is_full;
        // Full screen moves guide_line to 0 and guide_line1 to 1; the split view puts both at 0.5,
        // and guide_line2 stays at 1 in both modes. The percentages are set on a clone of
        // main_lay's constraints, and applyTo puts them into effect.
        ConstraintSet set = new ConstraintSet();
        set.clone(main_lay);
        if(this.is_full){
            set.setGuidelinePercent(R.id.guide_line, 0.0f);
            set.setGuidelinePercent(R.id.guide_line1, 1.0f);
            set.setGuidelinePercent(R.id.guide_line2, 1.0f);
        }else {
            set.setGuidelinePercent(R.id.guide_line, 0.5f);
            set.setGuidelinePercent(R.id.guide_line1, 0.5f);
            set.setGuidelinePercent(R.id.guide_line2, 1.0f);
        }
        set.applyTo(main_lay);
        // Entering full screen hides the buttons and shows the info bar for a fresh ten-second
        // run. Leaving it hides the bar, takes the category column out of D-pad focus and puts
        // focus back on the playing channel's row at previous_pos.
        if (this.is_full){
            btn_favorite.setVisibility(View.GONE);
            btn_search.setVisibility(View.GONE);
            btn_catch.setVisibility(View.GONE);
            bottom_lay.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideInfoTicker);
            hideInfoTimer();
        }else {
            btn_search.setVisibility(View.VISIBLE);
            btn_favorite.setVisibility(View.VISIBLE);
            btn_catch.setVisibility(View.VISIBLE);
            bottom_lay.setVisibility(View.GONE);
            btn_favorite.setFocusable(false);
            btn_search.setFocusable(false);
            btn_catch.setFocusable(false);
            category_list.setFocusable(false);
            channel_list.setFocusable(true);
            channel_list.requestFocus();
            channel_list.setSelectedPosition(previous_pos);
            if(!Utils.checkIsTelevision(this)) {
                channel_list.scrollToPosition(previous_pos);
                channelAdapter.setSelectItem(previous_pos,true);
            }
        }
    }
    private void playSelectedChannel(int pos){
        // The position goes to preferences and fields before the stream is built, so the next
        // onCreate restores this channel and mStream_id matches it for the same-channel check.
        // Recent channels are recorded only outside xxx_categories, judged by the listed category
        // previous_category.
        sharedPreferenceHelper.setSharedPreferenceLiveChannelPos(pos);
        previous_pos=pos;
        play_model=epgChannelList.get(previous_pos);
        mStream_id=play_model.getStream_id();
        txt_name.setText(epgChannelList.get(previous_pos).getNum()+".  "+epgChannelList.get(previous_pos).getName());
        if (!Constants.xxx_categories.contains(categoryModels.get(previous_category).getId())){
            GetRealmModels.setRecentChannel(this,mStream_id);
        }
        contentUri = Utils.getLiveChannelUrl(this,epgChannelList.get(previous_pos));
        List<MediaItem> itemList = new ArrayList<>();
        // The content type is inferred from the URL alone; getAdaptiveMimeTypeForContentType
        // returns the DASH, HLS or SmoothStreaming MIME type, and null for any other stream, which
        // leaves the format for the player to detect.
        String mediaType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(contentUri), ""));
        MediaItem.Builder mediaItem = new MediaItem.Builder();
        mediaItem.setUri(Uri.parse(contentUri)).setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build()).setMimeType(mediaType);
        itemList.add(mediaItem.build());
        // Each play builds a new player fragment holding a one-item list, which loadFragment puts
        // in place of the former one.
        exoPlayerFragment = ExtendExoplayerFragment.newInstance(itemList);
        loadFragment(exoPlayerFragment);
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up events, and keys that are not consumed
        // below, go on to super, so digits and up/down still reach the focused view.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                // Digit keys build up a channel number to jump to
                case KeyEvent.KEYCODE_0:
                    // A zero cannot start a number: with key empty it is ignored, so typing 0 then
                    // 5 gives 5.
                    if(txt_number.getVisibility()==View.GONE){
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    if(!key.isEmpty()){
                        key +="0";
                        move_pos=Integer.parseInt(key);
                        // The typed number is checked against the count of all channels, not only
                        // the current category. With 250 channels, typing 2, 5, 0 gives 250, the
                        // last channel; typing 2, 6, 0 gives 260, which is greater, so the input is cleared.
                        if(move_pos > GetRealmModels.getAllChannels(this,"").size()){
                            key="";
                            move_pos=0;
                            txt_number.setText("");
                            handler.removeCallbacks(moveTicker);
                        }else {
                            handler.removeCallbacks(moveTicker);
                            txt_number.setText(key);
                            moveTimer();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_1:
                    if(txt_number.getVisibility()==View.GONE){
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    // Because key is cleared once its value passes the channel count, it never
                    // grows longer than the count has digits, so parseInt stays within int range.
                    // Each accepted digit shows the number and restarts the jump timer, so the
                    // jump waits until typing pauses.
                    key +="1";
                    move_pos=Integer.parseInt(key);
                    if(move_pos > GetRealmModels.getAllChannels(this,"").size()){
                        key="";
                        txt_number.setText("");
                        move_pos=0;
                        handler.removeCallbacks(moveTicker);
                    }else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_2:
                    if(txt_number.getVisibility()==View.GONE){
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key +="2";
                    move_pos=Integer.parseInt(key);
                    if(move_pos > GetRealmModels.getAllChannels(this,"").size()){
                        key="";
                        txt_number.setText("");
                        move_pos=0;
                        handler.removeCallbacks(moveTicker);
                    }else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_3:
                    if(txt_number.getVisibility()==View.GONE){
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key +="3";
                    move_pos=Integer.parseInt(key);
                    if(move_pos > GetRealmModels.getAllChannels(this,"").size()){
                        key="";
                        txt_number.setText("");
                        move_pos=0;
                        handler.removeCallbacks(moveTicker);
                    }else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_4:
                    if(txt_number.getVisibility()==View.GONE){
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key +="4";
                    move_pos=Integer.parseInt(key);
                    if(move_pos > GetRealmModels.getAllChannels(this,"").size()){
                        key="";
                        txt_number.setText("");
                        move_pos=0;
                        handler.removeCallbacks(moveTicker);
                    }else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_5:
                    if(txt_number.getVisibility()==View.GONE){
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key +="5";
                    move_pos=Integer.parseInt(key);
                    if(move_pos > GetRealmModels.getAllChannels(this,"").size()){
                        key="";
                        txt_number.setText("");
                        move_pos=0;
                        handler.removeCallbacks(moveTicker);
                    }else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_6:
                    if(txt_number.getVisibility()==View.GONE){
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key +="6";
                    move_pos=Integer.parseInt(key);
                    if(move_pos > GetRealmModels.getAllChannels(this,"").size()){
                        key="";
                        txt_number.setText("");
                        move_pos=0;
                        handler.removeCallbacks(moveTicker);
                    }else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_7:
                    if(txt_number.getVisibility()==View.GONE){
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key +="7";
                    move_pos=Integer.parseInt(key);
                    if(move_pos > GetRealmModels.getAllChannels(this,"").size()){
                        key="";
                        txt_number.setText("");
                        move_pos=0;
                        handler.removeCallbacks(moveTicker);
                    }else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_8:
                    if(txt_number.getVisibility()==View.GONE){
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key +="8";
                    move_pos=Integer.parseInt(key);
                    if(move_pos > GetRealmModels.getAllChannels(this,"").size()){
                        key="";
                        txt_number.setText("");
                        move_pos=0;
                        handler.removeCallbacks(moveTicker);
                    }else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_9:
                    if(txt_number.getVisibility()==View.GONE){
                        txt_number.setVisibility(View.VISIBLE);
                    }
                    key +="9";
                    move_pos=Integer.parseInt(key);
                    if(move_pos > GetRealmModels.getAllChannels(this,"").size()){
                        key="";
                        txt_number.setText("");
                        move_pos=0;
                        handler.removeCallbacks(moveTicker);
                    }else {
                        handler.removeCallbacks(moveTicker);
                        txt_number.setText(key);
                        moveTimer();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // The media keys act on the player directly and are consumed in either mode.
                    if (exoPlayerFragment.player.isPlaying()) {
                        exoPlayerFragment.player.pause();
                    } else {
                        exoPlayerFragment.player.play();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    exoPlayerFragment.player.play();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    exoPlayerFragment.player.pause();
                    return true;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left moves focus one column back: from the search button to the highlighted
                    // channel's row, and from the channel list to the highlighted category's row.
                    // findViewHolderForAdapterPosition returns null for a row that is not laid
                    // out, so requireNonNull throws and the catch leaves focus where it was. In
                    // the category column the key is consumed and nothing moves.
                    if (btn_search.hasFocus()){
                        btn_favorite.setFocusable(false);
                        btn_search.setFocusable(false);
                        btn_catch.setFocusable(false);
                        if(channelAdapter.getItemCount()>channel_pos) {
                            try {
                                Objects.requireNonNull(channel_list.findViewHolderForAdapterPosition(channel_pos)).itemView.requestFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(!Utils.checkIsTelevision(this)) {
                            channel_list.scrollToPosition(channel_pos);
                        }
                        return true;
                    }else if(channel_list.hasFocus()){
                        category_list.setFocusable(true);
                        if(categoryAdapter.getItemCount()>category_pos) {
                            try {
                                Objects.requireNonNull(category_list.findViewHolderForAdapterPosition(category_pos)).itemView.requestFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(!Utils.checkIsTelevision(this)) {
                            category_list.scrollToPosition(previous_category);
                        }
                        return true;
                    }else if(category_list.hasFocus()){
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right reverses this: from the category list, that list becomes unfocusable
                    // and focus goes to the highlighted channel; from the channel list, the three
                    // buttons become focusable and search takes focus. Both cases consume the key;
                    // elsewhere it goes on to super.
                    if (category_list.hasFocus()){
                        category_list.setFocusable(false);
                        if(channelAdapter.getItemCount()>channel_pos) {
                            try {
                                Objects.requireNonNull(channel_list.findViewHolderForAdapterPosition(channel_pos)).itemView.requestFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(!Utils.checkIsTelevision(this)) {
                            channel_list.scrollToPosition(channel_pos);
                        }
                        return true;
                    }else if(channel_list.hasFocus()){
                        btn_search.setFocusable(true);
                        btn_catch.setFocusable(true);
                        btn_favorite.setFocusable(true);
                        btn_search.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // In full screen, down plays the previous channel and up the next; in both
                    // cases the key still reaches super afterwards.
                    if(is_full)
                        playPreviousChannel();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(is_full)
                        playNextChannel();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // In full screen the center key toggles pause; in the split view it passes on
                    // so that the focused row can handle it.
                    if (is_full){
                        if (exoPlayerFragment.player.isPlaying()) {
                            exoPlayerFragment.player.pause();
                        } else {
                            exoPlayerFragment.player.play();
                        }
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:{
                    // In full screen, Back first hides a visible info bar and leaves full screen
                    // on the next press. In the split view it releases the player and passes the
                    // key on to super.
                    if (is_full){
                        if (bottom_lay.getVisibility()==View.VISIBLE){
                            bottom_lay.setVisibility(View.GONE);
                        }else{
                            setFull(false);
                        }
                        return true;
                    }else {
                        exoPlayerFragment.releaseMediaPlayer();
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
    // Jumps to the channel whose number was typed on the remote once input pauses
    private void moveTimer(){
        // Counting down from 3, the first run is immediate and the jump happens on the third run,
        // about two seconds after the last digit; a new digit removes the pending ticker and
        // starts over. Only the listed category is searched, by parsing each channel's number, so
        // a number that passed the all-channel count check can still miss here and show the No
        // Channel toast.
        moveTime=3;
        moveTicker= () -> {
            if (moveTime==1){
                sel_model = null;
                // The first channel whose number equals move_pos wins.
                for (int i=0;i<epgChannelList.size();i++){
                    if (Integer.parseInt(epgChannelList.get(i).getNum())==move_pos){
                        sel_model =epgChannelList.get(i);
                        channel_pos=i;
                        break;
                    }
                }
                if (sel_model ==null){
                    key="";
                    txt_number.setText("");
                    txt_number.setVisibility(View.GONE);
                    Toasty.error(this,"No Channel",Toast.LENGTH_SHORT).show();
                }else {
                    key="";
                    txt_number.setText("");
                    txt_number.setVisibility(View.GONE);
                    // channel_pos was set by the loop, so getEpg fetches the new channel's EPG at
                    // once, without the 250 ms delay.
                    previous_pos=channel_pos;
                    getEpg();
                    Log.e("channel_pos",""+channel_pos);
                    playSelectedChannel(channel_pos);
                    // The found row gets focus when the adapter holds that position; otherwise the
                    // list is focused and selected at that position.
                    if(channelAdapter!=null){
                        if(channelAdapter.getItemCount()>channel_pos) {
                            try {
                                Objects.requireNonNull(channel_list.findViewHolderForAdapterPosition(channel_pos)).itemView.requestFocus();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            channel_list.requestFocus();
                            channel_list.setSelectedPosition(channel_pos);
                        }
                    }else {
                        channel_list.requestFocus();
                        channel_list.setSelectedPosition(channel_pos);
                    }
                    channel_list.scrollToPosition(channel_pos);
                    // In full screen the info bar appears again for a fresh ten-second run.
                    if (is_full){
                        bottom_lay.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(hideInfoTicker);
                        hideInfoTimer();
                    }
                }
            }else {
                moveNextTicker();
            }
        };
        moveTicker.run();
    }
    private void moveNextTicker() {
        moveTime--;
        long uptimeMills = SystemClock.uptimeMillis() + 1000L;
        handler.postAtTime(moveTicker, uptimeMills);
    }
    private void playNextChannel(){
        // The position stops at the last channel: with 20 channels, position 19 stays 19 and that
        // channel is still reloaded into a new player fragment. The info bar appears, and both the
        // EPG delay and the hide timer restart.
        if (channel_pos<epgChannelList.size()-1){
            channel_pos++;
        }
        playSelectedChannel(channel_pos);
        channel_list.setSelectedPosition(channel_pos);
        if(!Utils.checkIsTelevision(this)) {
            channel_list.scrollToPosition(channel_pos);
        }
        handler.removeCallbacks(epgTicker);
        getEpgTimer();
        if (bottom_lay.getVisibility()==View.GONE){
            bottom_lay.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideInfoTicker);
        hideInfoTimer();
    }

    private void playPreviousChannel(){
        // Mirrors playNextChannel but stops at 0; at the first channel the same channel is
        // reloaded.
        if (channel_pos>0){
            channel_pos--;
        }
        playSelectedChannel(channel_pos);
        channel_list.setSelectedPosition(channel_pos);
        if(!Utils.checkIsTelevision(this)) {
            channel_list.scrollToPosition(channel_pos);
        }
        handler.removeCallbacks(epgTicker);
        getEpgTimer();
        if (bottom_lay.getVisibility()==View.GONE){
            bottom_lay.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(hideInfoTicker);
        hideInfoTimer();
    }

    private void initView() {
        // Needs wordModel set for the button texts. The buttons start unfocusable so D-pad focus
        // begins in the lists; dispatchKeyEvent makes them focusable only when Right is pressed on
        // the channel list.
        main_lay=findViewById(R.id.fullContainer);
        btn_favorite = findViewById(R.id.btn_favorite);
        btn_favorite.setFocusable(false);
        btn_favorite.setOnClickListener(this);
        btn_search = findViewById(R.id.btn_search);
        btn_search.setFocusable(false);
        btn_search.setOnClickListener(this);
        btn_catch = findViewById(R.id.btn_catch);
        btn_catch.setOnClickListener(this);
        btn_catch.setFocusable(false);
        txt_name = findViewById(R.id.txt_name);
        channel_list = findViewById(R.id.channel_list);
        category_list = findViewById(R.id.category_list);
        ly_surface=findViewById(R.id.ly_surface);
        ly_surface.setOnClickListener(this);
        bottom_lay=findViewById(R.id.bottom_lay);
        txt_resolution=findViewById(R.id.txt_resolution);
        channel_name=findViewById(R.id.channel_name);
        channel_logo=findViewById(R.id.channel_logo);
        txt_current_pro=findViewById(R.id.txt_current_pro);
        txt_next_pro=findViewById(R.id.txt_next_pro);
        txt_first_pro=findViewById(R.id.txt_first_pro);
        txt_second_pro=findViewById(R.id.txt_second_pro);
        txt_third_pro=findViewById(R.id.txt_third_pro);
        txt_fourth_pro=findViewById(R.id.txt_fourth_pro);
        txt_number=findViewById(R.id.txt_num);
        btn_favorite.setText(wordModel.getFavorite());
        btn_search.setText(wordModel.getSearch());
        btn_catch.setText(wordModel.getCatch_up());
    }

    @Override
    public void onClick(View view) {
        // Search works on previous_category, the category whose channels are listed; favorite acts
        // on the highlighted channel; a tap on the video surface toggles full screen.
        switch (view.getId()){
            case R.id.btn_search:
                showSearchDlgFragment(previous_category,false);
                break;
            case R.id.btn_favorite:
                controlFav(channel_pos);
                break;
            case R.id.btn_catch:
                goToCatchUp();
                break;
            case R.id.ly_surface:
                setFull(!is_full);
                break;
        }
    }
    private void controlFav(int pos){
        // Skipped for channels of a category in xxx_categories. Otherwise the stream id goes to
        // GetRealmModels.setFavChannel and the row is redrawn to show the new state.
        if (!Constants.xxx_categories.contains(categoryModels.get(previous_category).getId())){
            GetRealmModels.setFavChannel(this,epgChannelList.get(pos).getStream_id());
            channelAdapter.notifyItemChanged(pos);
        }
    }
    /**
     * The playing channel, not the highlighted one, is handed over through shared preferences
     * before CatchUpActivity starts; it may belong to another category than the one shown. With
     * none playing nothing starts.
     */
    private void goToCatchUp(){
        if (play_model==null)
            return;
        EPGChannel epgChannel=play_model;
        SelectedChannel selectedChannel=new SelectedChannel(epgChannel.getStream_id(),epgChannel.getStream_icon(),epgChannel.getName(),epgChannel.getNum());
        sharedPreferenceHelper.setSharedPreferenceSelectedChannel(selectedChannel);
        Intent intent=new Intent(LiveStreamActivity.this, CatchUpActivity.class);
        startActivity(intent);
    }

    private void showSearchDlgFragment(int pos,boolean is_recent) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment prevFragment = fm.findFragmentByTag("fragment_search");
        if (prevFragment != null) {
            fragmentTransaction.remove(prevFragment);
            fragmentTransaction.addToBackStack(null);
        }else {
            // A new dialog is built for the category at pos. A picked result is mapped to its
            // place in the listed channels, played, highlighted and focused, with the buttons
            // taken out of D-pad focus.
            dlgFragment = SearchDlgFragment.newInstance(categoryModels.get(pos),0);
            dlgFragment.setSearchItemClickListener((position, keyword) -> {
                dlgFragment.dismiss();
                int pos1 =getChannelPos(keyword,position);
                channel_pos=pos1;
                playSelectedChannel(pos1);
                btn_search.setFocusable(false);
                btn_favorite.setFocusable(false);
                btn_catch.setFocusable(false);
                channel_list.setSelectedPosition(pos1);
                if(!Utils.checkIsTelevision(this)) {
                    channel_list.scrollToPosition(pos1);
                }
                if(channelAdapter.getItemCount()>channel_pos) {
                    try {
                        Objects.requireNonNull(channel_list.findViewHolderForAdapterPosition(channel_pos)).itemView.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    channel_list.requestFocus();
                }
            });
            dlgFragment.show(fm,"fragment_search");
        }
    }
    // Maps a search result position to its position in the current channel list by name
    private int getChannelPos(String keyword,int pos){
        // Runs the same search query again on the listed category, takes the result at pos and
        // returns the index of the first channel with that name in epgChannelList, ignoring case;
        // if none matches, pos itself is returned. For example, results B and C with pos 1 give C,
        // and with C at index 7 of the list the method returns 7.
        List<EPGChannel> searchModels=GetRealmModels.getLiveChannels(this,categoryModels.get(previous_category),keyword);
        EPGChannel s_model=searchModels.get(pos);
        for(int i=0;i<epgChannelList.size();i++){
            EPGChannel model=epgChannelList.get(i);
            if (s_model.getName().equalsIgnoreCase(model.getName())){
                return i;
            }
        }
        return pos;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // removeCallbacksAndMessages(null) drops every pending ticker, so none fires after the
        // player and views are gone. onResume relies on this release to start a fresh player
        // fragment.
        exoPlayerFragment.releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the player release and ticker clearing done in onPause.
        exoPlayerFragment.releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the player release and ticker clearing done in onPause.
        exoPlayerFragment.releaseMediaPlayer();
        handler.removeCallbacksAndMessages(null);
    }

}
