/*
 * Hosts the folders pager screen in the folders_pager layout. It builds its single MVI component
 * from the IM engine, navigator and experiments, along with the folder UI dependencies, analytics
 * and settings.
 */
package com.vk.folders.impl.pager;

import com.vk.im.R;
import com.vk.im.mvicomponent.MviComponent;
import com.vk.im.mvicomponent.SingleComponentFragment;

import xsna.FoldersAnalytics;
import xsna.FoldersSettings;
import xsna.FoldersUiDependencies;
import xsna.ImComponents;

public final class FoldersPagerFragment extends SingleComponentFragment {
    public FoldersPagerFragment() {
        super(R.layout.folders_pager);
    }

    @Override
    public MviComponent<?, ?, ?, ?, ?, ?, ?> createComponent() {
        // Each call builds a new component instance.
        return new FoldersPagerComponent(
                this,
                ImComponents.get().getEngine(),
                ImComponents.get().getNavigator(),
                FoldersUiDependencies.get(),
                FoldersAnalytics.get(),
                ImComponents.get().getExperiments(),
                FoldersSettings.Companion.get()
        );
    }
}
