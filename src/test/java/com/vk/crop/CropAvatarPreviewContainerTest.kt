/*
 * Robolectric tests that CropAvatarPreviewContainer picks its preview by the
 * FEATURE_AVATAR_PREVIEW toggle. With the toggle off, it shows a bordered preview that takes the
 * avatar and its border shape. With it on, it shows a framed preview whose ImageView shows the
 * bitmap placed by the crop matrix. setUp resets FeatureManager, and each test then applies the
 * toggle it needs before building the container.
 */
package com.vk.crop

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.ViewGroup
import android.widget.ImageView
import com.vk.avatarchange.CropAvatarBorderedPreview
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.profile.avatar.api.border.AvatarBorderType
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.CropAvatarPreviewView

@RunWith(RobolectricTestRunner::class)
class CropAvatarPreviewContainerTest {
    /**
     * The application context is given the app theme so that views built on it can resolve their
     * attributes.
     */
    private val context = RuntimeEnvironment.getApplication().apply { setTheme(R.style.VkIm_Theme) }
    private val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)

    @Before
    fun setUp() {
        // Code that reads AppContextHolder gets the same themed context.
        AppContextHolder.context = context
        // Resetting and reloading drops toggles left by an earlier test.
        FeatureManager.reset()
        FeatureManager.loadVersion()
    }

    private fun setFramedPreview(enabled: Boolean) {
        // Applies the toggle under a version one above the loaded one, with only
        // FEATURE_AVATAR_PREVIEW set and an empty second map.
        FeatureManager.applyToggles(
            FeatureManager.loadVersion() + 1,
            hashMapOf(Features.Type.FEATURE_AVATAR_PREVIEW.key to JSONObject().put("enabled", enabled)),
            hashMapOf()
        )
    }

    @Test
    fun theBorderedPreviewTakesTheAvatarInItsBorderShape() {
        setFramedPreview(false)
        val container = CropAvatarPreviewContainer(context)
        val view = container.getView() as CropAvatarPreviewView
        assertSame(view, container.getChildAt(0))

        container.setAvatar(bitmap, AvatarBorderType.HEXAGON)
        val bordered = view.getChildAt(0) as CropAvatarBorderedPreview
        assertSame(bitmap, bordered.avatarBitmap)
        // The container maps the profile AvatarBorderType it is given to the avatar API type of
        // the same name.
        assertEquals(com.vk.avatar.api.border.AvatarBorderType.HEXAGON, bordered.borderType)
    }

    @Test
    fun theFramedPreviewShowsTheAvatarPlacedByTheCropMatrix() {
        setFramedPreview(true)
        // layOut sizes the container to 96 × 96 so the framed preview has a size.
        val container = layOut(CropAvatarPreviewContainer(context), 96, 96)
        val image = (container.getView() as ViewGroup).getChildAt(0) as ImageView
        val matrix = Matrix().apply { setScale(2f, 2f) }

        container.setAvatar(bitmap, AvatarBorderType.CIRCLE)
        container.setMatrix(matrix)
        // setMatrix switches the image to MATRIX scaling and gives it the matrix, here a 2× scale.
        assertEquals(ImageView.ScaleType.MATRIX, image.scaleType)
        assertEquals(matrix, image.imageMatrix)
        assertEquals(bitmap, (image.drawable as android.graphics.drawable.BitmapDrawable).bitmap)
    }
}
