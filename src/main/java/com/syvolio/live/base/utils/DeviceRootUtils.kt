/*
 * Runs several root checks on the device, and isRooted combines them. The checks are: build tags
 * containing test-keys, known su file paths, a su found by which, and a su in /system/bin or
 * /system/xbin whose ls -l permissions show owner execute or setuid. The last check launches su
 * itself. Errors inside the checks that run processes are caught and give false.
 */
package com.syvolio.live.base.utils

import android.os.Build
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

object DeviceRootUtils {


    fun hasTestKeys(): Boolean {
        return Build.TAGS != null && Build.TAGS.contains("test-keys")
    }


    /**
     * Returns true at the first listed path that exists; existence alone counts and permissions
     * are not checked.
     */
    fun hasSuFile(): Boolean {
        val paths = listOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
        )
        for (binPath in paths) {
            val file = File(binPath)
            if (file.exists()) {
                return true
            }
        }
        return false
    }

    fun hasSuInSystemPaths(): Boolean {
        val binPath = "/system/bin/su"
        val binPath2 = "/system/xbin/su"

        // 先检查 /system/bin 下是否存在 su
        val systemBinSuFile = File(binPath)
        var isSystemBinSuExist = false
        if (systemBinSuFile.exists()) {
            isSystemBinSuExist = hasSuBinaryAt(binPath)
        }

        // 再检查 /system/xbin 下是否存在 su
        if(!isSystemBinSuExist){
            val systemXbinSuFile = File(binPath2)
            var isSystemXbinSuExist = false
            if (systemXbinSuFile.exists()) {
                isSystemXbinSuExist = hasSuBinaryAt(binPath2)
            }
            return isSystemBinSuExist or isSystemXbinSuExist
        }
        return isSystemBinSuExist
    }

    // 通过 ls -l 输出的权限位检查 su 二进制是否可执行或带 setuid
    fun hasSuBinaryAt(path: String): Boolean{

        var process: Process? = null


        try {
            process = Runtime.getRuntime().exec("ls -l " + path)
            val `in` = BufferedReader(
                InputStreamReader(process.inputStream)
            )
            val output = `in`.readLine() ?: return false

            // For output like "-rwsr-xr-x", index 0 is the file type and index 3 is the owner
            // execute slot, here 's', so the result is true; "-rw-r--r--" gives '-' and false.
            if (output.isNotEmpty() && output.length >= 4) {
                val flags = output[3]
                return flags == 's' || flags == 'x'
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            process?.destroy()
        }

        return false
    }

    fun hasSuWhich(): Boolean {
        var `in`: BufferedReader? = null
        var process: Process? = null
        var result: String? = null

        try {
            process = Runtime.getRuntime().exec(arrayOf("which", "su"))
            `in` = BufferedReader(
                InputStreamReader(process.inputStream)
            )

            // Any first line of output from which counts as found; any error is swallowed and
            // leaves result null, which means false.
            result = `in`.readLine()

        } catch (e: Throwable) {

        } finally {

            process?.destroy()
        }

        return result != null
    }


    fun canExecuteSu(): Boolean {
        var os: DataOutputStream? = null
        var process: Process? = null
        var result = false

        try {
            // Starts su and sends exit; an exit code of 0 counts as su having run. waitFor blocks
            // the calling thread until the process ends.
            process = Runtime.getRuntime().exec("su")
            os = DataOutputStream(process.outputStream)
            os.writeBytes("exit\n")
            os.flush()

            val exitValue = process.waitFor()
            result = exitValue == 0
        } catch (e: Exception) {
            result = false
        } finally {
            try {
                os?.close()
                process?.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return result
    }


    /**
     * Checks run left to right and stop at the first true, so canExecuteSu, which launches su,
     * runs only when every other check is false.
     */
    fun isRooted(): Boolean = hasTestKeys() || hasSuFile() || hasSuWhich() || hasSuInSystemPaths() || canExecuteSu()

}
