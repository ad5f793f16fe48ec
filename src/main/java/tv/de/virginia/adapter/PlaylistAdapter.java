/*
 * Fills a ListView-style list of playlist names, reusing recycled row views. The TV or phone row
 * layout is chosen by Utils.checkIsTelevision. Only the row whose index equals the
 * selected_position given to the constructor shows its "playing" label.
 */
package tv.de.virginia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.de.virginia.R;
import tv.de.virginia.models.AppInfoModel;
import tv.de.virginia.utils.Utils;

public class PlaylistAdapter extends BaseAdapter {

    List<AppInfoModel.UrlModels> urlModels;

    LayoutInflater inflater;

    Context context;

    TextView txt_name, txt_playing;

    /**
     * A value of -1 matches no row, so no "playing" label is shown.
     */
    int selected_position = -1;

    public PlaylistAdapter(Context context, int selected_position, List<AppInfoModel.UrlModels> urlModels){

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.urlModels= urlModels;
        this.selected_position = selected_position;

    }

    @Override
    public int getCount() {
        return urlModels ==null?0: urlModels.size();
    }

    @Override
    public Object getItem(int i) {
        return urlModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as its id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated only when no recycled view is passed in, so the layout choice is
        // made once per view.
        if (view == null)
            view = (Utils.checkIsTelevision(context))?inflater.inflate(R.layout.item_playlist, viewGroup, false):inflater.inflate(R.layout.item_playlist_phone, viewGroup, false);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Forces full width whatever the row layout sets.
        params.width= ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
        view.requestLayout();

        // The view fields are looked up again on each call, so they always refer to the row being
        // filled.
        txt_name = view.findViewById(R.id.txt_name);
        txt_name.setText(urlModels.get(i).getPlaylist_name());

        txt_playing = view.findViewById(R.id.txt_playing);

        if(selected_position ==i){
            txt_playing.setVisibility(View.VISIBLE);
        }else{
            txt_playing.setVisibility(View.GONE);
        }

        return view;
    }
}
