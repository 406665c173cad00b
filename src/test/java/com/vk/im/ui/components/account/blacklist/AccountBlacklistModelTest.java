/*
 * Checks that AccountBlacklistModel.reset brings back every default and hands a cleared load-more
 * error to observers. The subscription is made before any change, so the recorded list holds every
 * error emission in order.
 */
package com.vk.im.ui.components.account.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vk.core.util.Optional;
import com.vk.im.engine.models.users.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AccountBlacklistModelTest {
    @Test
    public void resetPushesEveryDefaultBackOut() {
        AccountBlacklistModel model = new AccountBlacklistModel();
        List<Optional<Throwable>> loadMoreErrors = new ArrayList<>();
        // The test expects the first entry, an empty Optional, at subscription.
        model.observeLoadMoreError().subscribe(loadMoreErrors::add);
        IllegalStateException failure = new IllegalStateException("offline");

        // One user with more pages left, so reset has something to clear.
        model.setUsersState(new AccountBlacklistModel.UsersListState(List.of(new User(2L, "Bob", "Ray", "")), true));
        model.setLoadMoreError(failure);
        model.setRefreshRunning(true);
        assertTrue(model.isRefreshRunning());
        assertEquals(1, model.getUsersState().getUsers().size());

        model.reset();
        assertFalse(model.isRefreshRunning());
        assertFalse(model.isLoadMoreRunning());
        assertTrue(model.getUsersState().getUsers().isEmpty());
        assertFalse(model.getUsersState().getLoadMoreAvailable());
        // Three emissions: empty at subscription, the failure from setLoadMoreError, and empty
        // again from reset.
        assertEquals(List.of(new Optional<Throwable>(null), new Optional<Throwable>(failure), new Optional<Throwable>(null)), loadMoreErrors);
    }
}
