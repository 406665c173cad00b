/*
 * Checks AccountEditModel's save rule and its reset without a server or Android views. Each test
 * sets the loaded content and the edited values first and subscribes through record afterwards.
 * Each list therefore starts with the value at subscription and grows only when a different value
 * is handed on.
 */
package com.vk.im.ui.components.account.edit;

import static org.junit.Assert.assertEquals;

import com.vk.im.engine.models.account.AccountInfo;
import com.vk.im.engine.models.ImageList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AccountEditModelTest {
    /**
     * Returns the list the subscription keeps adding to, so later assertions see values emitted
     * after this call.
     */
    private static <T> List<T> record(io.reactivex.Observable<T> observable) {
        List<T> values = new ArrayList<>();
        observable.subscribe(values::add);
        return values;
    }

    @Test
    public void saveIsOfferedOnlyForFilledNamesThatDifferFromTheLoadedAccount() {
        AccountEditModel model = new AccountEditModel();
        ImageList avatar = new ImageList();
        model.setContentInfo(new AccountInfo(1L, "Ann", "Lee", "ann", avatar));
        // The same ImageList instance as the loaded content, so the avatar is no change.
        model.setExternalAvatar(avatar);
        model.setExternalFirstName("Ann");
        model.setExternalLastName("Lee");
        List<Boolean> saveEnabled = record(model.observeSaveEnabled());
        assertEquals(List.of(false), saveEnabled);

        model.setExternalFirstName(" Ann ");
        // Trimmed, this equals the loaded first name, so the value stays false and no entry is
        // added.
        assertEquals(List.of(false), saveEnabled);

        model.setExternalFirstName("Anna");
        // A different filled first name turns saving on.
        assertEquals(List.of(false, true), saveEnabled);

        // A blank last name turns it off again.
        model.setExternalLastName("  ");
        assertEquals(List.of(false, true, false), saveEnabled);
    }

    @Test
    public void resetKeepsTheEditsAndDropsTheLoadedState() {
        AccountEditModel model = new AccountEditModel();
        model.setInitLoadState(AccountEditModel.InitLoadState.SUCCESS);
        model.setContentInfo(new AccountInfo(1L, "Ann", "Lee", "ann", new ImageList()));
        model.setExternalFirstName("Anna");
        // Subscribed after SUCCESS was set, so that is the first entry.
        List<AccountEditModel.InitLoadState> states = record(model.observeInitLoadState());

        model.reset();
        // Reset hands on LOADING.
        assertEquals(List.of(AccountEditModel.InitLoadState.SUCCESS, AccountEditModel.InitLoadState.LOADING), states);
        // Reset empties the loaded content but keeps the edited first name.
        assertEquals("", model.getContentInfo().getFirstName());
        assertEquals("Anna", model.getExternalFirstName());
    }
}
