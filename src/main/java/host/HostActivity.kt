package host

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.syvitix.android.VKActivity
import com.vk.core.fragments.BaseFragment
import com.vk.im.R

/**
 * Shows one screen, the fragment its intent names, and hands that screen's answer back to the
 * screen that opened it as this activity's result.
 */
open class HostActivity : VKActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.gallery_content })
        if (savedInstanceState == null) {
            val name = intent.getStringExtra(KEY_FRAGMENT) ?: return finish()
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, name)
            fragment.arguments = intent.getBundleExtra(KEY_ARGS)
            supportFragmentManager.beginTransaction().add(R.id.gallery_content, fragment).commitNow()
        }
    }

    /** The screen's answer: [intent] is the result, or none (null) closes the screen unanswered. */
    fun handleIntent(intent: Intent?) {
        setResult(if (intent != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, intent)
        finish()
    }

    /** The screen's own back handling comes first. */
    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        val screen = supportFragmentManager.findFragmentById(R.id.gallery_content) as? BaseFragment
        if (screen?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    companion object {
        private const val KEY_FRAGMENT = "host_fragment"
        private const val KEY_ARGS = "host_args"

        @JvmStatic
        fun intent(context: Context, fragment: Class<out Fragment>, args: Bundle?): Intent =
            Intent(context, HostActivity::class.java).putExtra(KEY_FRAGMENT, fragment.name).putExtra(KEY_ARGS, args)
    }
}
