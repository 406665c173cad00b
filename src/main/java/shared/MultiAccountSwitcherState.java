package shared;

import com.vk.auth.multiaccount.MultiAccountSwitcherContract$StateLoading;
import com.vk.auth.multiaccount.MultiAccountUser;

import java.util.List;

/**
 * What the account switcher shows: whether it is loading, and the accounts of the device.
 */
public final class MultiAccountSwitcherState {
    private final MultiAccountSwitcherContract$StateLoading loading;
    private final List<MultiAccountUser> items;

    public MultiAccountSwitcherState(MultiAccountSwitcherContract$StateLoading loading, List<MultiAccountUser> items) {
        this.loading = loading;
        this.items = items;
    }

    public MultiAccountSwitcherContract$StateLoading getLoading() {
        return loading;
    }

    public List<MultiAccountUser> getItems() {
        return items;
    }
}
