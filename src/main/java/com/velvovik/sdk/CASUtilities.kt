package com.velvovik.sdk

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Helpers for apps and the SDK.
 */
object CASUtilities {

    /**
     * Whether this is the app's main process. Also true when the process name cannot be found
     * or no context is given.
     */
    @JvmStatic
    fun isMainProcess(context: Context?): Boolean {
        if (context == null) return true
        val processName = currentProcessName(context) ?: return true
        val mainName = context.applicationInfo?.processName ?: context.packageName
        return processName == mainName
    }

    private fun currentProcessName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= 28) {
            val name = Application.getProcessName()
            if (!name.isNullOrEmpty()) return name
        }
        return try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val pid = Process.myPid()
            manager?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
        } catch (e: Throwable) {
            null
        }
    }
}
