package tv.de.virginia.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

import tv.de.virginia.R;
import tv.de.virginia.activities.LiveStreamActivity;

/**
 * Plays a list of media items in a StyledPlayerView. The player is built in onStart and released
 * in onStop; player stays null outside that span.
 */
public class ExtendExoplayerFragment extends Fragment {
    public ExoPlayer player;
    /**
     * Kept as a field, since MediaItem can't go into the arguments; a re-created fragment has none
     * and shows nothing.
     */
    public List<MediaItem> items;
    StyledPlayerView playerView;

    public ExtendExoplayerFragment() {
    }

    public static ExtendExoplayerFragment newInstance(List<MediaItem> items) {
        ExtendExoplayerFragment fragment = new ExtendExoplayerFragment();
        fragment.items = items;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exoplayer, container, false);
        playerView = view.findViewById(R.id.player_view);
        // Live TV handles the remote keys itself; other hosts get the seek and pause controls.
        playerView.setUseController(!(getActivity() instanceof LiveStreamActivity));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (items == null || player != null)
            return;
        player = new ExoPlayer.Builder(requireContext()).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                // Live TV shows the stream's size, e.g. "1920x1080".
                if (getActivity() instanceof LiveStreamActivity)
                    ((LiveStreamActivity) getActivity()).txt_resolution.setText(videoSize.width + "x" + videoSize.height);
            }
        });
        playerView.setPlayer(player);
        player.setMediaItems(items);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseMediaPlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseMediaPlayer();
        playerView = null;
    }

    /**
     * Safe to call at any time and any number of times, also before the fragment is attached.
     */
    public void releaseMediaPlayer() {
        if (playerView != null)
            playerView.setPlayer(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
