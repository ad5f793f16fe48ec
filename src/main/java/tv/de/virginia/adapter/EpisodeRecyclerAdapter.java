/*
 * Lists either seasons or episodes of a series in a RecyclerView, using one holder type for both
 * and picking the row layout from is_season. The constructor fixes the list once: seasons and
 * non-M3U episodes use the passed list, while M3U episodes are loaded through GetRealmModels. Each
 * bound row shows the title and a one-based number, and a click hands the model, its position and
 * true to clickFunctionListener.
 */
package tv.de.virginia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import tv.de.virginia.R;
import tv.de.virginia.apps.GetRealmModels;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.EpisodeModel;

public class EpisodeRecyclerAdapter extends RecyclerView.Adapter<EpisodeRecyclerAdapter.EpisodeHolder> {
    List<EpisodeModel> modelList;
    Context context;
    String series_name;
    String season_name;
    boolean is_season = true;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Receives the tapped model, its adapter position and a flag; this adapter only ever passes
     * true.
     */
    Function3<EpisodeModel,Integer,Boolean, Unit> clickFunctionListener;
    public EpisodeRecyclerAdapter(Context context,List<EpisodeModel> list,String series_name, String season_name,boolean is_season,Function3<EpisodeModel,Integer,Boolean, Unit> clickFunctionListener) {
        this.context = context;
        this.season_name = season_name;
        this.series_name = series_name;
        this.is_season = is_season;
        this.clickFunctionListener = clickFunctionListener;
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        // The passed list is ignored only for episode lists in M3U mode. There the episodes are
        // read through GetRealmModels by series and season name. Every other case shows list as
        // given.
        if (!is_season){
            if (sharedPreferenceHelper.getSharedPreferenceISM3U()) {
                modelList = GetRealmModels.getEpisodesBySeason(context,series_name, season_name);
            } else {
                modelList = list;
            }
        }else{
            modelList = list;
        }

    }

    @NonNull
    @Override
    public EpisodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // is_season is fixed in the constructor, so every holder in one adapter uses the same
        // layout; both layouts need txt_name and txt_num for EpisodeHolder to find them.
        if (is_season)
        return new EpisodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_season, parent, false));
        else
            return new EpisodeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_1, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeHolder holder, int position) {
        EpisodeModel entity = modelList.get(position);
        holder.txt_name.setText(entity.getTitle());
        // Numbers are one-based, so position 0 shows "1".
        holder.txt_num.setText(String.valueOf(position+1));
        // The title's selected state follows focus: true while the row is focused, false once it
        // loses focus.
        holder.itemView.setOnFocusChangeListener((view, b) -> {
            holder.txt_name.setSelected(b);

        });

        // entity and position are captured at bind time, so a click reports the row as it was last
        // bound.
        holder.itemView.setOnClickListener(view -> clickFunctionListener.invoke(entity,position,true));


    }


    @Override
    public int getItemCount() {
        // A null modelList counts as zero rows instead of throwing.
        return modelList == null ?0:modelList.size();
    }

    public class  EpisodeHolder extends RecyclerView.ViewHolder{
        TextView txt_name;
        TextView txt_num;
        public EpisodeHolder(@NonNull View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_num = itemView.findViewById(R.id.txt_num);
        }
    }
}
