/*
 * Specializes the external sharing activity to messaging only: it reports itself as IM-only, sends
 * users needing sign-in to the messenger auth screen, and throws instead of opening share targets
 * or publishing a wall post.
 */
package com.vk.im.sharing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vk.dto.common.Attachment;
import com.vk.im.auth.ImAuthActivity;
import com.vk.sharing.BaseSharingExternalActivity;

import java.util.List;

import com.vk.core.ui.themes.ThemeHelper;

public final class SharingExternalToImOnlyActivity extends BaseSharingExternalActivity {
    @Override
    public void openShareTargets() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Intent createAuthIntent(Context context) {
        // The context argument goes unused; the activity itself is passed as the context.
        return ImAuthActivity.Companion.createIntent(this);
    }

    @Override
    public boolean isImOnly() {
        return true;
    }

    @Override
    public void publishPost(String str, List<? extends Attachment> list) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The accent color is assigned before super.onCreate, so it is already set for anything
        // the base onCreate does.
        accentColor = ThemeHelper.resolveColor(com.vk.im.R.attr.accent);
        super.onCreate(bundle);
    }
}
