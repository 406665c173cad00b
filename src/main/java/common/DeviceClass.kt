package common

import android.app.ActivityManager
import android.content.Context
import com.vk.core.util.AppContextHolder

/**
 * The year in which the device would have been a high-end one, judged by its total RAM, as the
 * device-year-class scale does (2008 to 2016).
 */
object DeviceClass {
    @JvmStatic
    fun getYearClass(): Int {
        val am = AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        am.getMemoryInfo(info)
        val mb = info.totalMem / (1024 * 1024)
        return when {
            mb <= 0 -> -1
            mb <= 192 -> 2008
            mb <= 290 -> 2009
            mb <= 512 -> 2010
            mb <= 1024 -> 2011
            mb <= 1536 -> 2012
            mb <= 2048 -> 2013
            mb <= 3072 -> 2014
            mb <= 4096 -> 2015
            else -> 2016
        }
    }
}
