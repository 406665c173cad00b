package search;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import com.vk.im.R;

/**
 * The search action of a screen's toolbar: a search field that tells its listener what the user
 * types and submits. While search is off the action is hidden.
 */
public class SearchViewHelper {

    public interface SearchListener {
        void onQueryChanged(String query);

        void onQueryEdited(String query);

        void onQuerySubmitted(String query);
    }

    private final Activity activity;
    private final SearchListener listener;
    private MenuItem item;
    private SearchView searchView;
    private boolean enabled = true;

    public SearchViewHelper(Activity activity, SearchListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The listener of a search field that a screen puts in its toolbar (getSearchView). */
    public interface Listener {
        void onQuerySubmitted(String query);

        void onSuggestionSelected(String query);

        void onQueryChanged(String query);
    }

    public SearchViewHelper(Activity activity, Listener listener) {
        this(activity, new SearchListener() {
            @Override
            public void onQueryChanged(String query) {
                listener.onQueryChanged(query);
            }

            @Override
            public void onQueryEdited(String query) {
            }

            @Override
            public void onQuerySubmitted(String query) {
                listener.onQuerySubmitted(query);
            }
        });
    }

    /** The search field, open; closing it leaves search mode (onSearchModeChanged(false)). */
    public SearchView getSearchView() {
        if (searchView == null) {
            newSearchView();
            searchView.setIconified(false);
            searchView.setOnCloseListener(() -> {
                onSearchModeChanged(false);
                return false;
            });
        }
        return searchView;
    }

    /** Search mode was entered (true) or left (false). */
    public void onSearchModeChanged(boolean remove) {
    }

    public void createMenu(Menu menu, MenuInflater inflater) {
        newSearchView();
        item = menu.add(R.string.search);
        item.setActionView(searchView);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        item.setVisible(enabled);
    }

    private void newSearchView() {
        searchView = new SearchView(activity);
        searchView.setQueryHint(activity.getString(R.string.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                listener.onQuerySubmitted(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                listener.onQueryEdited(query);
                listener.onQueryChanged(query);
                return true;
            }
        });
    }

    public void setSearchEnabled(boolean enabled) {
        this.enabled = enabled;
        if (item != null) {
            item.setVisible(enabled);
        }
    }

    public boolean isSearchEnabled() {
        return enabled;
    }

    /** The search action of the menu, or null before the menu is made. */
    public MenuItem getMenuItem() {
        return item;
    }

    /** Types a query as the user would. */
    public void setQuery(String query, boolean submit) {
        if (searchView != null) {
            searchView.setQuery(query, submit);
        }
    }
}
