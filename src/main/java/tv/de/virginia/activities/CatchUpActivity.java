/*
 * Shows the programme guide of one stored channel and turns a click into timeshift playback.
 * onCreate reads the selected channel from SharedPreferenceHelper, titles the screen and wires the
 * adapter to programList. Then getPrograms asks the server asynchronously through Retrofit. Every
 * outcome, whether success, empty answer, failure or exception, ends in showPrograms, which either
 * reveals txt_no_info or hands the listings to the adapter. playCatchUp builds the URL from the
 * stored server, credentials and channel stream id, and passes it to MoviePlayerActivity as the
 * "url" extra.
 */
package tv.de.virginia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.de.virginia.R;
import tv.de.virginia.adapter.ProgramRecyclerAdapter;
import tv.de.virginia.apps.XtreamPlayerAPP;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.CatchUpEpg;
import tv.de.virginia.models.CatchUpEpgResponse;
import tv.de.virginia.models.SelectedChannel;
import tv.de.virginia.remote.RetroClass;
import tv.de.virginia.utils.Utils;

/**
 * The programme list of the channel LiveStreamActivity stored as selected. A click on a programme
 * with an archive plays it from the server's timeshift in MoviePlayerActivity.
 */
public class CatchUpActivity extends AppCompatActivity {
    SharedPreferenceHelper sharedPreferenceHelper;
    SelectedChannel selectedChannel;
    ProgramRecyclerAdapter programAdapter;
    /**
     * Starts empty so that the adapter built in onCreate has a list before any answer arrives;
     * showPrograms later replaces the reference with the server's list.
     */
    List<CatchUpEpg> programList = new ArrayList<>();
    RecyclerView program_list;
    TextView txt_name, txt_no_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catch_up);
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // Applies the stored theme's background to this screen before the views are looked up.
        sharedPreferenceHelper.getSharedPreferenceAppInfo().setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        // A channel must already be stored here, because the title line and the request in
        // getPrograms dereference it straight away.
        selectedChannel = sharedPreferenceHelper.getSharedPreferenceSelectedChannel();
        txt_name = findViewById(R.id.txt_name);
        txt_no_info = findViewById(R.id.txt_no_info);
        program_list = findViewById(R.id.program_list);
        txt_name.setText(selectedChannel.getNum() + ".  " + selectedChannel.getName());
        program_list.setLayoutManager(new LinearLayoutManager(this));
        // Focus reports false and does nothing; only a click plays.
        programAdapter = new ProgramRecyclerAdapter(this, programList, (epg, pos, is_click) -> {
            // Only a has_archive value of exactly 1 plays; a programme without an archive ignores
            // the click.
            if (is_click && epg.getHas_archive() == 1)
                playCatchUp(epg);
            return null;
        });
        program_list.setAdapter(programAdapter);
        // Runs last so that the views and the adapter exist when the callback calls showPrograms.
        getPrograms();
    }

    /**
     * Any exception while building the request, and any failed or empty answer, shows
     * no_information.
     */
    private void getPrograms() {
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceServerUrl())
                    .get_simple_data_table(sharedPreferenceHelper.getSharedPreferenceUsername(),
                            sharedPreferenceHelper.getSharedPreferencePassword(), selectedChannel.getStream_id())
                    .enqueue(new Callback<CatchUpEpgResponse>() {
                        @Override
                        public void onResponse(Call<CatchUpEpgResponse> call, Response<CatchUpEpgResponse> response) {
                            // A missing body, a missing listing and an empty listing all take the
                            // same path as a failure.
                            if (response.body() != null && response.body().getEpg_listings() != null && response.body().getEpg_listings().size() > 0)
                                showPrograms(response.body().getEpg_listings());
                            else
                                showPrograms(null);
                        }

                        @Override
                        public void onFailure(Call<CatchUpEpgResponse> call, Throwable t) {
                            showPrograms(null);
                        }
                    });
        } catch (Exception e) {
            showPrograms(null);
        }
    }

    private void showPrograms(List<CatchUpEpg> epgList) {
        // The answer can arrive after the user has left; skipping the view updates then avoids
        // touching a closing activity.
        if (isFinishing())
            return;
        if (epgList == null) {
            // The adapter is not cleared here, so any earlier list would stay visible under the
            // message.
            txt_no_info.setVisibility(View.VISIBLE);
            return;
        }
        txt_no_info.setVisibility(View.GONE);
        programList = epgList;
        programAdapter.setProgramList(programList);
    }

    /**
     * The timeshift URL takes the length in minutes and the start in the server's time, e.g.
     * ".../timeshift/u/p/60/2024-05-01:20-00/123.ts".
     */
    private void playCatchUp(CatchUpEpg epg) {
        // The timestamps are in seconds, so the difference divided by 60 is whole minutes,
        // truncated; start 1000 and stop 4630 give 3630 / 60 = 60.
        long duration = (epg.getStop_timestamp() - epg.getStart_timestamp()) / 60;
        // Seconds times 1000 give milliseconds. SEVER_OFFSET, which LoadingActivity sets to device
        // time minus server time in 15-minute steps, is subtracted to move the start onto the
        // server's clock; an offset of 3,600,000 turns 21-00 into 20-00.
        String start = Utils.getDateFromMillisecond("yyyy-MM-dd:HH-mm", epg.getStart_timestamp() * 1000L - XtreamPlayerAPP.SEVER_OFFSET);
        // The stored server URL ends in "/" as LoadingActivity saves it, so "timeshift/" is
        // appended without a separator.
        String url = sharedPreferenceHelper.getSharedPreferenceServerUrl() + "timeshift/" + sharedPreferenceHelper.getSharedPreferenceUsername() + "/"
                + sharedPreferenceHelper.getSharedPreferencePassword() + "/" + duration + "/" + start + "/" + selectedChannel.getStream_id() + ".ts";
        Intent intent = new Intent(this, MoviePlayerActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
