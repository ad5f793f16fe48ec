/*
 * Searches one category with SearchListAdapter. newInstance stores the category as JSON and the
 * type as an int in the arguments. onCreateView rebuilds both and starts the adapter with an empty
 * key. Each edit of the search field replaces the adapter's key. A row click sends the listener
 * the row's position and the current text, and the listener decides whether to dismiss.
 */
package tv.de.virginia.dialogFragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;

import tv.de.virginia.R;
import tv.de.virginia.adapter.SearchListAdapter;
import tv.de.virginia.helper.SharedPreferenceHelper;
import tv.de.virginia.models.CategoryModel;

/**
 * Searches one category by name as the user types. A click reports the row's position in the
 * result list and the text it was filtered with; the listener dismisses.
 */
public class SearchDlgFragment extends DialogFragment {
    OnSearchItemClickListener listener;

    public SearchDlgFragment() {
    }

    /**
     * type follows SearchListAdapter: 0 live, 1 movies, 2 series. The category travels as JSON.
     */
    public static SearchDlgFragment newInstance(CategoryModel category, int type) {
        // Arguments are used rather than fields so the category and type survive the fragment
        // being re-created.
        SearchDlgFragment fragment = new SearchDlgFragment();
        Bundle args = new Bundle();
        // Gson turns the category into a string, since a Bundle can't hold CategoryModel directly.
        args.putString("category", new Gson().toJson(category));
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        SharedPreferenceHelper sharedPreferenceHelper = new SharedPreferenceHelper(requireContext());
        // Decodes the same JSON, giving a new CategoryModel that is separate from the caller's
        // object.
        CategoryModel categoryModel = new Gson().fromJson(requireArguments().getString("category"), CategoryModel.class);
        // The empty starting key is the adapter's unfiltered state.
        SearchListAdapter adapter = new SearchListAdapter(requireContext(), categoryModel, "", requireArguments().getInt("type"));
        EditText edit_search = view.findViewById(R.id.edit_search);
        ListView list_search = view.findViewById(R.id.list_search);
        // The hint is the search word from the saved language's word model.
        edit_search.setHint(sharedPreferenceHelper.getSharedPreferenceAppInfo().getLanguageModels()
                .get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel().getSearch());
        list_search.setAdapter(adapter);
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deletes, so the list always matches the full
                // current text.
                adapter.setKey(s.toString());
            }
        });
        // After a re-creation no listener is set, so a click just closes.
        list_search.setOnItemClickListener((parent, v, position, id) -> {
            // The position is within the filtered rows. Passing the text lets the listener filter
            // the same way and find that row.
            if (listener != null) listener.onSearchItemClick(position, edit_search.getText().toString());
            else dismiss();
        });
        return view;
    }

    public void setSearchItemClickListener(OnSearchItemClickListener listener) {
        // Not saved in the arguments, so after re-creation it is null and a click only closes the
        // dialog.
        this.listener = listener;
    }

    public interface OnSearchItemClickListener {
        void onSearchItemClick(int position, String keyword);
    }
}
