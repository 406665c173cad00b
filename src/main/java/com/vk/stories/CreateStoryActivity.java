/*
 * Runs a full-screen camera for making a story. onCreate reads the launch options from the intent
 * extras, builds the CameraUIView through CameraUI.Companion.createView and sets it as the
 * content. Later lifecycle, key, back, permission and activity-result callbacks are passed on to
 * that view, so cameraView must be assigned before any of them run. The view reports that it is
 * done through onFinish, which closes the activity, and results given to onActivityResult(int,
 * Intent) become the activity's own result.
 */
package com.vk.stories;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.vk.cameraui.CameraUI;
import com.vk.cameraui.CameraUIView;
import com.vk.dto.stories.entities.StorySharingInfo;
import com.vk.dto.stories.model.StoryEntryExtended;
import com.vk.im.R;
import com.vk.navigation.ResultHandler;
import com.vk.navigation.ResultHandlerHost;
import com.syvitix.android.VKActivity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CreateStoryActivity extends VKActivity implements CameraUI.FinishListener, ResultHandlerHost, EasyPermissions.PermissionCallbacks {

    /**
     * Static, so one value is shared by every instance; it is reset to zero whenever any instance
     * stops.
     */
    public static int visibleCount = 0;
    private CameraUIView cameraView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing zero for both animations suppresses the default opening transition.
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        String openMask = intent.getStringExtra("open_mask");
        String prependMask = intent.getStringExtra("prepend_mask");
        StoryEntryExtended openStory = intent.getParcelableExtra("parent_story");
        String openFrom = intent.getStringExtra("open_from");
        int publishFromId = intent.getIntExtra("publish_from_id", 0);
        String publishFromName = intent.getStringExtra("publish_from_name");
        // Absent extras fall back to -1 for the story target and to 0 for the publisher and dialog
        // ids.
        int storyTarget = intent.getIntExtra("story_target", -1);
        String storyTargetName = intent.getStringExtra("story_target_name");
        boolean forceFrontCamera = intent.getBooleanExtra("force_front_camera", false);
        StorySharingInfo storySharingInfo = intent.getParcelableExtra("story_share_info");
        int dialogId = intent.getIntExtra("dialog_id", 0);
        CameraUI.States selectedState = (CameraUI.States) intent.getSerializableExtra("selected_state");
        String allStatesStr = intent.getStringExtra("allowed_states");
        List<CameraUI.States> allStates = null;
        // allowed_states holds comma-separated CameraUI.States constant names. A null or empty
        // string leaves allStates null, and a name that matches no constant makes valueOf throw
        // IllegalArgumentException, which aborts onCreate.
        if (allStatesStr != null && !allStatesStr.isEmpty()) {
            allStates = new ArrayList<>();
            for (String s : TextUtils.split(allStatesStr, ",")) {
                allStates.add(CameraUI.States.valueOf(s));
            }
        }
        String storyLocationName = intent.getStringExtra("title");
        // The activity is passed both as the context and as the FinishListener that later receives
        // onFinish.
        cameraView = CameraUI.Companion.createView(this, false, publishFromId, publishFromName, openMask, prependMask, forceFrontCamera, this, selectedState, allStates, storySharingInfo, openStory, storyTarget, storyTargetName, dialogId, openFrom, storyLocationName);
        cameraView.getPresenter().setOpenFrom(openFrom);

        setContentView(cameraView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Immersive flags are re-applied on every resume, before the camera view resumes.
        applyImmersiveUi();
        cameraView.onResume();
    }

    @Override
    public void onPause() {
        // The camera view pauses before the activity's own pause runs, and on destroy it is torn
        // down before super, mirroring the start and resume order.
        cameraView.onPause();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        cameraView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cameraView.onStop();
        visibleCount = 0;
    }

    @Override
    protected void onDestroy() {
        cameraView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        cameraView.onPermissionsGranted(requestCode, list);
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        cameraView.onPermissionsDenied(i, list);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        cameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Result handlers are neither stored nor invoked; both methods are left empty.
     */
    @Override
    public void addResultHandler(ResultHandler handler) {
    }

    @Override
    public void removeResultHandler(ResultHandler handler) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The camera view sees each key first, and the activity handles it only when the camera
        // view returns false.
        return cameraView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The camera view returns true when it consumed the back press, for example to leave an
        // inner screen, and only otherwise does the activity close.
        if (!cameraView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so every result, whatever its request code, goes only to the camera
        // view.
        cameraView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinish(boolean animated) {
        finish();
        // Called right after finish so the exit uses the slide-out animation only when animated is
        // true, and no animation otherwise.
        overridePendingTransition(0,
                animated ? R.anim.stories_slide_out : 0);
    }



    @Override
    public void onActivityResult(int resultCode, Intent data) {
        // The result is stored for the caller and is delivered when the activity finishes.
        setResult(resultCode, data);
    }

    private void applyImmersiveUi() {
        final int needUi = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Requires API 21 or later. Flags are written only when they differ from the current
        // value, which avoids redundant system UI updates.
        if (Build.VERSION.SDK_INT >= 21 && getWindow().getDecorView().getSystemUiVisibility() != needUi) {
            getWindow().getDecorView().setSystemUiVisibility(needUi);
        }
    }
}
