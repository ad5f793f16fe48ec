/*
 * Lists setting names as text rows, with the row at selected_pos highlighted. selected_pos starts
 * at 0, so the first row is highlighted before anything is chosen. Gaining focus reports the row's
 * name and position to the listener, but the highlight moves only when selectItem is called, which
 * rebinds the old and new rows.
 */
package tv.de.virginia.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import tv.de.virginia.R;

public class SettingRecyclerAdapter extends RecyclerView.Adapter<SettingRecyclerAdapter.SettingHolder> {
   /**
    * Called only when a row gains focus; no click listener is set in this adapter.
    */
   Function2<String, Integer, Unit> clickFunctionListener;
   int selected_pos = 0;
   List<String> settingStringList;

   public SettingRecyclerAdapter(List<String> settingStringList, Function2<String, Integer, Unit> clickFunctionListener) {
      this.settingStringList = settingStringList;
      this.clickFunctionListener = clickFunctionListener;
   }

   public class SettingHolder extends RecyclerView.ViewHolder {
      TextView txt_name;

      public SettingHolder(View view) {
         super(view);
         this.txt_name = view.findViewById(R.id.txt_name);
      }
   }

   @Override
   public SettingHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      return new SettingHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_setting, viewGroup, false));
   }

   public void onBindViewHolder(final SettingHolder settingHolder, final int i) {
      settingHolder.txt_name.setText(this.settingStringList.get(i));
      // Losing focus does nothing, and the highlight is left to selectItem.
      settingHolder.itemView.setOnFocusChangeListener((view, hasFocus) -> {
         if (hasFocus) {
            clickFunctionListener.invoke(settingStringList.get(i), i);
         }
      });
      // Both branches set the full style, so a recycled row never keeps the highlight: selected
      // rows get 22 sp bold, others 20 sp.
      if (this.selected_pos == i) {
         settingHolder.itemView.setBackgroundResource(R.color.light_gray);
         settingHolder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
         settingHolder.txt_name.setTypeface(Typeface.DEFAULT_BOLD);
         return;
      }
      settingHolder.itemView.setBackgroundResource(R.color.transparent);
      settingHolder.txt_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
      settingHolder.txt_name.setTypeface(Typeface.DEFAULT);
   }

   public int getItemCount() {
      // A null list shows as empty.
      if (settingStringList == null) {
         return 0;
      }
      return settingStringList.size();
   }

   public void selectItem(int selected_pos) {
      int previous_pos = this.selected_pos;
      this.selected_pos = selected_pos;
      // Both rows are rebound so the old one loses its style and the new one gains it. For
      // example, selectItem(2) from 0 rebinds rows 0 and 2, and selecting the current row notifies
      // the same row twice.
      notifyItemChanged(previous_pos);
      notifyItemChanged(this.selected_pos);
   }
}
