package search;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * The toolbar's search (SearchViewHelper) for screens that hear of a query being typed, submitted
 * or cleared, and that show, hide, clear and close the search themselves.
 */
public class SearchHelper extends SearchViewHelper {

    public interface QueryListener {
        void onQueryChanged(String query);

        void onQuerySubmitted(String query);

        void onQueryCleared(String query);
    }

    public SearchHelper(Activity activity, QueryListener listener) {
        super(activity, new SearchListener() {
            @Override
            public void onQueryChanged(String query) {
                listener.onQueryChanged(query);
            }

            @Override
            public void onQueryEdited(String query) {
                if (query == null || query.isEmpty()) {
                    listener.onQueryCleared(query);
                }
            }

            @Override
            public void onQuerySubmitted(String query) {
                listener.onQuerySubmitted(query);
            }
        });
    }

    public void attachToMenu(Menu menu, MenuInflater inflater) {
        createMenu(menu, inflater);
    }

    public void setVisible(boolean visible) {
        setSearchEnabled(visible);
    }

    /** Empties the search field; the listener hears of it as the user typing it away. */
    public void clear() {
        setQuery("", false);
    }

    public void setExpanded(boolean expanded) {
        MenuItem item = getMenuItem();
        if (item == null) {
            return;
        }
        if (expanded) {
            item.expandActionView();
        } else {
            item.collapseActionView();
        }
    }
}
