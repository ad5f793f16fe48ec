/*
 * Shows a list of movie categories beside a grid of movies, and reloads the grid whenever a
 * category is opened. The opened position is kept in shared preferences, and the search watcher
 * and sort dialog read it back. Categories listed in Constants.xxx_vod_categories open only after
 * the stored PIN is entered in a PinDlg. A search field narrows the current adapter by a
 * lowercased key, and an order dialog stores a sort choice and refetches the stored category. Key
 * handling moves focus between the search field, the category list and the five-column grid.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import tv.de.virginia.adapter.MovieCategoryRecyclerAdapter;
import tv.de.virginia.adapter.MovieRecyclerAdapter;
import tv.de.virginia.apps.Constants;
import tv.de.virginia.apps.GetRealmModels;
import tv.de.virginia.apps.LiveVerticalGridView;
import tv.de.virginia.apps.XtreamPlayerAPP;
import tv.de.virginia.dialog.PinDlg;
import tv.de.virginia.dialogFragment.OrderByDlgFragment;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.AppInfoModel;
import tv.de.virginia.models.CategoryModel;
import tv.de.virginia.models.MovieModel;
import tv.de.virginia.utils.Utils;

public class MovieActivity extends AppCompatActivity {
    AppInfoModel appInfoModel;
    /**
     * category_pos is the category last opened or highlighted, and movie_pos is the grid position
     * last highlighted; dispatchKeyEvent uses both to decide where focus may move.
     */
    int category_pos = 0,movie_pos=0;
    LiveVerticalGridView movie_category_list, movie_grid;
    MovieCategoryRecyclerAdapter adapter;
    MovieRecyclerAdapter movieRecyclerAdapter;

    EditText et_search;
    List<CategoryModel> vod_categories;
    List<MovieModel> movieModels;
    TextView txt_category;
    SharedPreferenceHelper sharedPreferenceHelper;
    Button btn_order;
    OrderByDlgFragment orderByDlgFragment;
    /**
     * Latest search text, empty until something is typed; the sort dialog and MainInfoActivity
     * receive it as it stands.
     */
    String key="";

    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Television devices get the layout for remote navigation; other devices get the phone
        // layout, which also gets explicit GridLayoutManagers further down.
        if (Utils.checkIsTelevision(this)) {


            setContentView(R.layout.activity_movie);

        } else {
            setContentView(R.layout.activity_movie_phone);

        }
        Utils.FullScreenCall(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        appInfoModel.setupBackgroundActivity(this, sharedPreferenceHelper.getSharedPreferenceThemePosition());
        category_pos = sharedPreferenceHelper.getSharedPreferenceVodCategoryPos();
        movie_category_list = findViewById(R.id.category_list);
        movie_grid = findViewById(R.id.movie_grid);
        txt_category = findViewById(R.id.txt_category);
        et_search=findViewById(R.id.et_search);

        progressBar=findViewById(R.id.progress_bar);

        btn_order = findViewById(R.id.btn_order);
        btn_order.setOnClickListener(v -> {
            showOrderDlgFragment();
        });
        // The stored order index picks the button label from Utils.getOrderLists, so that index
        // must lie within that list.
        btn_order.setText(Utils.getOrderLists(this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));
        List<String> invisible_vod_categories= sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();
        // fills XtreamPlayerAPP.vod_categories_filter
        Utils.getVodFilter(invisible_vod_categories);
        // vod_categories is the shared filtered list, the same list the category adapter shows, so
        // positions in both agree.
        vod_categories = XtreamPlayerAPP.vod_categories_filter;
        // A saved position past the filtered list, or on a category behind the PIN, opens the
        // first category.
        if (category_pos >= vod_categories.size() || Constants.xxx_vod_categories.contains(vod_categories.get(category_pos).getId()))
            category_pos = 0;
        // is_selected true means the category was opened: the search text is cleared first, then
        // either the PIN dialog is shown or the grid reloads. A false call only records the
        // highlighted position, without loading anything.
        adapter = new MovieCategoryRecyclerAdapter(this, vod_categories, (item, position, is_selected) -> {
            if (is_selected) {
                et_search.setText("");
                if(Constants.xxx_vod_categories.contains(item.getId()))
                {
                    showPinDlg(position);
                }
                else {
                    runOnUiThread(()->{
                        progressBar.setVisibility(View.VISIBLE);


                    });
                    category_pos = position;
                    setMovieAdapter(category_pos);
                }
            } else {
                category_pos = position;
            }
            return null;

        });
        movie_category_list.setAdapter(adapter);
        movie_category_list.setNumColumns(1);
        movie_category_list.setLoop(false);
        movie_category_list.setPreserveFocusAfterLayout(true);

        // A one-element array lets the anonymous listener replace the last highlighted row; the
        // old row is unselected before the new one is marked, so at most one row shows as
        // selected.
        final View[] previousSelectedView = {null};
        movie_category_list.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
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

        if (Utils.checkIsTelevision(this)) {
            movie_category_list.setNumColumns(1);
            // The five columns here and in the phone GridLayoutManager match the movie_pos%5 and
            // movie_pos<5 checks in dispatchKeyEvent.
            movie_grid.setNumColumns(5);
        } else {
            movie_category_list.setLayoutManager(new GridLayoutManager(this, 1));
            movie_category_list.setHasFixedSize(true);

            movie_grid.setLayoutManager(new GridLayoutManager(this, 5));
            movie_grid.setHasFixedSize(true);

        }
        movie_grid.setLoop(false);
        movie_grid.setPreserveFocusAfterLayout(true);

        // Same single-selection tracking as the category list, applied to the movie grid.
        View [] previousSelectedGridView={null};
        movie_grid.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (previousSelectedGridView[0] != null) {
                    previousSelectedGridView[0].setSelected(false);
                }
                previousSelectedGridView[0] = child.itemView;
                previousSelectedGridView[0].setSelected(true);
            }
        });
        // Called from onCreate on the main thread, runOnUiThread runs this at once, so
        // movieRecyclerAdapter exists before the search watcher below is attached.
        runOnUiThread(()->{
            progressBar.setVisibility(View.VISIBLE);
            setMovieAdapter(category_pos);
        });

        // The restored category is highlighted, scrolled to on phones, and marked selected in the
        // adapter, so the opened category is visible on entry.
        movie_category_list.setSelectedPosition(category_pos);


        if(!Utils.checkIsTelevision(this))
        {
            movie_category_list.scrollToPosition(category_pos);
        }

        movie_category_list.requestFocus();
        adapter.setSelectItem(category_pos,true);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the filter, including the clear done when a category is
                // opened.
                key=et_search.getText().toString();
                Log.e("key",key);
                // The key is passed to the adapter lowercased, scoped to the opened category that
                // setMovieAdapter stored; an empty key shows the whole category again.
                movieRecyclerAdapter.setKey(vod_categories.get(sharedPreferenceHelper.getSharedPreferenceVodCategoryPos()),key.toLowerCase());
            }
        });
    }

    /**
     * The entered PIN is compared with the stored one ignoring case. On a match the dialog closes
     * and the category opens like a normal selection; otherwise a toast is shown and category_pos
     * stays unchanged.
     */
    private void showPinDlg(int position) {
        String pinCode = sharedPreferenceHelper.getSharedPreferencePinCode();
        PinDlg pinDlg = new PinDlg(this, (dialog, pin) -> {
            if (pinCode.equalsIgnoreCase(pin)) {
                dialog.dismiss();
                runOnUiThread(()->{
                    progressBar.setVisibility(View.VISIBLE);


                });
                category_pos = position;
                setMovieAdapter(category_pos);
            } else {
                Toast.makeText(MovieActivity.this, "Pin code is incorrect", Toast.LENGTH_SHORT).show();
            }

        });
        pinDlg.show();
    }

    private void setMovieAdapter(int position) {
        // The fetch uses an empty search key and the current sort key, so each category opens
        // unfiltered.
        movieModels=GetRealmModels.getMovieModels(this,vod_categories.get(position),"",Utils.getSortKey(this));

        // The search watcher and the sort dialog read this stored position back, so they act on
        // the opened category rather than on one that is merely highlighted.
        sharedPreferenceHelper.setSharedPreferenceVodCategoryPos(position);
        String category_name=vod_categories.get(position).getName();
        // the display name follows the delimiter
        if(category_name.contains("!@#%"))
            category_name=category_name.split("!@#%", -1)[1];
        txt_category.setText(category_name);
        // Opening a movie passes the current search text, the position within the shown list and
        // is_all=false to MainInfoActivity. A highlight without opening only records movie_pos for
        // key handling.
        movieRecyclerAdapter=new MovieRecyclerAdapter(this, movieModels, (item, position1, is_selected) -> {
            if(is_selected)
            {
                key=et_search.getText().toString();
                Intent intent = new Intent(this, MainInfoActivity.class);
                intent.putExtra("key",key);
                intent.putExtra("position", position1);
                intent.putExtra("is_all",false);
                startActivity(intent);
            }
            else {
                movie_pos=position1;
            }

            return null;
        });
        // The new adapter starts with no filter; the category listener cleared the search field
        // before this call, and on first load the field is still empty.
        movie_grid.setAdapter(movieRecyclerAdapter);
        runOnUiThread(()->{
            progressBar.setVisibility(View.GONE);


        });
    }

    /**
     * Only key-down events are handled. Each case that moves focus returns true to consume the
     * key, and every other key falls through to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:

                    // Down from the search field goes to the first movie. The key is consumed even
                    // when the grid is empty, so focus stays in the field.
                    if (et_search.hasFocus()) {
                        if(movieRecyclerAdapter.getItemCount() > 0) {
                            try {
                                // findViewHolderForAdapterPosition gives null when position 0 is
                                // not laid out; requireNonNull turns that into an exception that
                                // is caught and printed, and focus stays where it was.
                                Objects.requireNonNull(movie_grid.findViewHolderForAdapterPosition(0)).itemView.requestFocus();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }


                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (movie_category_list.hasFocus()) {

                        // The opened category is marked selected again before focus leaves the
                        // list.
                        adapter.setSelectItem(category_pos,true);

                        if(movieRecyclerAdapter.getItemCount() > 0) {
                            try {
                                Objects.requireNonNull(movie_grid.findViewHolderForAdapterPosition(0)).itemView.requestFocus();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // movie_pos%5==0 means the highlighted movie is in the first of the five
                    // columns, e.g. positions 0, 5 or 10, so left returns to the row of the
                    // current category.
                    if (movie_grid.hasFocus() && movie_pos%5==0) {
                        if(adapter.getItemCount()>category_pos){
                            try {
                                Objects.requireNonNull(movie_category_list.findViewHolderForAdapterPosition(category_pos)).itemView.requestFocus();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        return true;
                    }

                    break;
                case  KeyEvent.KEYCODE_DPAD_UP:
                    // Positions 0 to 4 form the top row, so up moves to the search field. On the
                    // first category, up is consumed so focus cannot leave the list upward.
                    if (movie_grid.hasFocus() && movie_pos<5) {
                        et_search.requestFocus();


                        return true;
                    }
                    else if (movie_category_list.hasFocus() && category_pos==0) {


                        return true;
                    }


                    break;
            }


        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * A new sort order is stored, the button relabelled from that stored value, and the current
     * opened category reloaded in place in the existing adapter, with the typed key.
     */
    private void showOrderDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // If a fragment tagged fragment_order already exists, the method returns without opening a
        // second dialog.
        Fragment prev = fm.findFragmentByTag("fragment_order");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        orderByDlgFragment = new OrderByDlgFragment();
        orderByDlgFragment.setSelectListener((item, position) -> {
            sharedPreferenceHelper.setSharedPreferenceVodOrder(position);
            btn_order.setText(Utils.getOrderLists(this).get(sharedPreferenceHelper.getSharedPreferenceVodOrder()));
            movieModels=GetRealmModels.getMovieModels(this,vod_categories.get(sharedPreferenceHelper.getSharedPreferenceVodCategoryPos()),key,Utils.getSortKey(this));
            movieRecyclerAdapter.setMovieData(movieModels);


        });
        orderByDlgFragment.show(fm, "fragment_order");
    }
}
