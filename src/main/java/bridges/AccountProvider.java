package bridges;

import com.vk.app.AppContainer;
import com.vk.dto.common.id.UserId;

/** The signed-in account as the music screens ask for it: its id and what music it is offered. */
public final class AccountProvider {
    private static final AccountProvider INSTANCE = new AccountProvider();

    private AccountProvider() {
    }

    public static AccountProvider instance() {
        return INSTANCE;
    }

    public UserId getUserId() {
        return UserId.from(AppContainer.get().getUid());
    }

    public AppContainer.MusicFeatures getMusic() {
        return AppContainer.get().getMusicFeatures();
    }
}
