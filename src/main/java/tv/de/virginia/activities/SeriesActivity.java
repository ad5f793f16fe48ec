/*
 * Shows series for one category at a time: a category list, a five-column grid of series, a search
 * field and a sort button. Category clicks reload the grid through setSeriesAdapter, which also
 * stores the chosen index in preferences. The search watcher and the sort dialog both read that
 * stored index back, so it must stay in step with category_pos. The search text is kept in key and
 * handed to the grid adapter, the season screen and the sort reload. dispatchKeyEvent moves remote
 * focus between the category list, search field and grid, using series_pos and the five-column
 * layout.
 */
package tv.de.virginia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import tv.de.virginia.R;
import tv.de.virginia.adapter.SeriesCategoryRecyclerAdapter;
import tv.de.virginia.adapter.SeriesRecyclerAdapter;
import tv.de.virginia.apps.GetRealmModels;
import tv.de.virginia.apps.LiveVerticalGridView;
import tv.de.virginia.apps.XtreamPlayerAPP;
import tv.de.virginia.dialogFragment.OrderByDlgFragment;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.AppInfoModel;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.SeriesModel;
import tv.de.virginia.utils.Utils;

public class SeriesActivity extends AppCompatActivity {

    LiveVerticalGridView series_category;
    LiveVerticalGridView movie_grid;
    TextView txt_category;

    SharedPreferenceHelper sharedPreferenceHelper;
    AppInfoModel appInfoModel;

    List<CategoryModel> series_categories;
    SeriesCategoryRecyclerAdapter adapter;
    SeriesRecyclerAdapter seriesRecyclerAdapter;
    List<SeriesModel> seriesModels;
    /**
     * Index into series_categories of the category last clicked or selected; dispatchKeyEvent uses
     * it to return focus to that row.
     */
    int category_pos = 0;
    /**
     * Last selected grid position; with five columns, values 0 to 4 are the top row and multiples
     * of 5 are the left column.
     */
    int series_pos = 0;
    EditText et_search;
    Button btn_order;
    OrderByDlgFragment orderByDlgFragment;
    /**
     * Current search text, refreshed on every edit and whenever a category loads. It goes
     * lowercased to the grid adapter and unchanged to the season screen and the sort reload.
     */
    String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Television devices get the leanback layout and others the phone layout; the same check
        // later decides how the grids get their column counts.
        if (Utils.checkIsTelevision(this)){
            setContentView(R.layout.activity_series);
        }else {
            setContentView(R.layout.activity_series_phone);
        }

        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        series_category = findViewById(R.id.category_list);
        movie_grid = findViewById(R.id.movie_grid);
        et_search = findViewById(R.id.et_search);
        txt_category = findViewById(R.id.txt_category);
        btn_order = findViewById(R.id.btn_order);
        // The button label is the entry of the order list at the saved VOD order index, so that
        // index must lie within the list.
        btn_order.setText(Utils.getOrderLists(this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));
        btn_order.setOnClickListener(view -> showOrderDlgFragment());
        // The filter is given the hidden series category ids before
        // XtreamPlayerAPP.series_categories_filter is read on the next line.
        Utils.getSeriesFilter(sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory());
        series_categories = XtreamPlayerAPP.series_categories_filter ;
        // Saved category index, used directly with series_categories.get; one past the end of the
        // filtered list, as after hiding categories, opens the first category.
        category_pos = sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos();
        if (category_pos >= series_categories.size())
            category_pos = 0;
        // A click clears the search and reloads the grid for that category. Selection alone only
        // records the position. Once the text watcher is attached, clearing the text triggers it
        // while the stored position still names the old category.
        adapter = new SeriesCategoryRecyclerAdapter(this, series_categories, (model, position, is_click) -> {
            if (is_click){
                et_search.setText("");
                category_pos = position;
                setSeriesAdapter(position);
            }else {
                category_pos = position;
            }
          return null;
        });
        series_category.setAdapter(adapter);
        series_category.setNumColumns(1);

        series_category.setLoop(false);
        series_category.setPreserveFocusAfterLayout(true);
        // A one-element array lets the anonymous listener replace the remembered view. The old row
        // is unselected first, so only one category row carries the selected state.
        final View[] previousSelectedView_slider = {null};
        series_category.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView_slider[0] != null) {
                    previousSelectedView_slider[0].setSelected(false);
                }
                previousSelectedView_slider[0] = child.itemView;
                previousSelectedView_slider[0].setSelected(true);

            }
        });

        // On television the leanback grids take column counts directly; elsewhere they get
        // GridLayoutManagers of one and five columns. The five columns must match the arithmetic
        // on series_pos in dispatchKeyEvent.
        if (Utils.checkIsTelevision(this)){
            series_category.setNumColumns(1);
            movie_grid.setNumColumns(5);
        }else {
            series_category.setLayoutManager(new GridLayoutManager(this, 1));
            series_category.setHasFixedSize(true);
            movie_grid.setLayoutManager(new GridLayoutManager(this, 5));
            movie_grid.setHasFixedSize(true);
            }

        movie_grid.setLoop(false);
        movie_grid.setPreserveFocusAfterLayout(true);
        // Same single-selection highlight as the category list, kept separately for the series
        // grid.
        final View[] previousSelectedView = {null};
        movie_grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedView[0] != null) {
                    previousSelectedView[0].setSelected(false);
                }
                previousSelectedView[0] = child.itemView;
                previousSelectedView[0].setSelected(true);

            }
        });
        // Loads the grid for the saved or reset category after both grids are configured. This
        // also writes category_pos back to preferences, so a reset index of 0 is saved.
        setSeriesAdapter(category_pos);

        // Selection, scroll, highlight and focus all use the same index, so the remote starts on
        // the category whose series are shown.
        series_category.setSelectedPosition(category_pos);

        series_category.scrollToPosition(category_pos);

        adapter.setSelectItem(category_pos, true);
        series_category.requestFocus();
        // Attached last, after the initial load. Each edit filters the current grid adapter
        // instead of reloading it, using the category at the stored preference index.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                key = et_search.getText().toString();
                // Logs every edit at error level under the tag key.
                Log.e("key", key);
                seriesRecyclerAdapter.setKey(series_categories.get(sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos()), key.toLowerCase());
            }
        });

    }

    private void setSeriesAdapter(int pos){
        // Remembers the text typed so far for the season screen, although the models below are
        // loaded with an empty search string.
        key = et_search.getText().toString();
        seriesModels = GetRealmModels.getSeriesModels(this, series_categories.get(pos), "", Utils.getSeriesSortKey(this));
        // Saving here keeps the preference index, which the search watcher and sort dialog read,
        // equal to the category on screen.
        sharedPreferenceHelper.setSharedPreferenceSeriesCategoryPos(pos);
        String category = series_categories.get(pos).getName();
        // Names holding the separator show only the text after its first occurrence, so A!@#%Drama
        // becomes Drama. The -1 limit keeps trailing empty parts, so A!@#% yields an empty element
        // at index 1 instead of an index error.
        if (category.contains("!@#%")) {
            category = category.split("!@#%", -1)[1];
        }
        txt_category.setText(category);
        // A new adapter is built on each category load. A click opens SeasonActivity with the
        // current key, the clicked position and is_all false; selection only records series_pos
        // for key navigation.
        seriesRecyclerAdapter = new SeriesRecyclerAdapter(this, seriesModels, (model, position, is_click) -> {
            if (is_click) {
                Intent intent = new Intent(SeriesActivity.this, SeasonActivity.class);
                intent.putExtra("key",key);
                intent.putExtra("position",position);
                intent.putExtra("is_all",false);
                startActivity(intent);
            }else {
                series_pos = position;
            }
            return null;
        });
        movie_grid.setAdapter(seriesRecyclerAdapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Only key-down actions of the four arrow keys are handled here. Returning true consumes
        // the press; every other case falls through to the default dispatch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (action == KeyEvent.ACTION_DOWN){
                    if (movie_grid.hasFocus()){
                        // Up from the top row (positions 0 to 4) moves to the search field, which
                        // is made focusable again because the down case turns that off.
                        if (series_pos < 5){
                            et_search.setFocusable(true);
                            et_search.requestFocus();
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (action == KeyEvent.ACTION_DOWN){
                    if (et_search.hasFocus()){
                        // Turning focusability off keeps the default focus search from landing
                        // back on the field until Up restores it.
                        et_search.setFocusable(false);
                        if (seriesRecyclerAdapter.getItemCount() > 0){
                            // findViewHolderForAdapterPosition returns null when item 0 is not
                            // laid out, so requireNonNull throws and the catch only logs it; the
                            // key is consumed either way.
                            try {
                                Objects.requireNonNull(movie_grid.findViewHolderForAdapterPosition(0)).itemView.requestFocus();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (action == KeyEvent.ACTION_DOWN){
                    if (movie_grid.hasFocus()){
                        // Left from the first column jumps to the current category row; position
                        // 10 qualifies since 10 % 5 == 0. Position 7 stays in the grid and the
                        // default handler moves it.
                        if (series_pos % 5 == 0){
                            if (adapter.getItemCount() > category_pos){
                                try {
                                    Objects.requireNonNull(series_category.findViewHolderForAdapterPosition(category_pos)).itemView.requestFocus();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (action == KeyEvent.ACTION_DOWN){
                    if (series_category.hasFocus()){
                        // Right from the category list marks category_pos as the selected item
                        // before focus moves to the first series.
                        adapter.setSelectItem(category_pos,true);
                        if (seriesRecyclerAdapter.getItemCount() > 0){
                            try {
                                Objects.requireNonNull(movie_grid.findViewHolderForAdapterPosition(0)).itemView.requestFocus();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    private void showOrderDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // When a dialog tagged fragment_order is already present, the method returns without
        // showing another.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("fragment_order");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        orderByDlgFragment = new OrderByDlgFragment();

        // The series screen shares the VOD order preference. The choice is saved before the list
        // is reloaded for the opened category with the typed key.
        orderByDlgFragment.setSelectListener((title, position) -> {
            sharedPreferenceHelper.setSharedPreferenceVodOrder(position);
            btn_order.setText(Utils.getOrderLists(SeriesActivity.this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));
            seriesModels = GetRealmModels.getSeriesModels(this, series_categories.get(sharedPreferenceHelper.getSharedPreferenceSeriesCategoryPos()), key, Utils.getSeriesSortKey(this));

            // The existing adapter gets the reordered list, so the click callback bound in
            // setSeriesAdapter stays in place.
            seriesRecyclerAdapter.setSeriesModels(seriesModels);
        });
        orderByDlgFragment.show(fm, "fragment_order");
    }
}
