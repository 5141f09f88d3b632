/*
 * Compresses a batch of images in the background and reports each result on the main thread. The
 * builder gathers one InputStreamProvider per path, File or Uri, and build() hands them to a new
 * ImageCompress. That ImageCompress queues one task per provider on AsyncTask's serial executor,
 * so images are compressed one after another in load order. Each task posts a start message, then
 * a success or error message, to a main-looper Handler. handleMessage turns those messages into
 * listener calls, so the listener runs on the UI thread.
 */
package com.syvolio.live.base.compress.image

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.syvolio.live.base.extension.FileDirectoryEnum
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class ImageCompress(builder: ImageCompressBuilder) : Handler.Callback {

    private val MSG_COMPRESS_SUCCESS = 0
    private val MSG_COMPRESS_START = 1
    private val MSG_COMPRESS_ERROR = 2

    private val providers: MutableList<InputStreamProvider> = ArrayList()
    private var directory = FileDirectoryEnum.HideImage
    private var listener: OnImageCompressListener? = null
    private var handler: Handler? = null

    companion object{
        fun createBuilder(context: Context): ImageCompressBuilder {
            return ImageCompressBuilder(context)
        }
    }

    /**
     * Collects sources and the listener; nothing is compressed until build() is called.
     */
    class ImageCompressBuilder(val context: Context) {
        val providers: MutableList<InputStreamProvider> = ArrayList()
        var directory = FileDirectoryEnum.HideImage
        var listener: OnImageCompressListener? = null
            private set

        /**
         * Dispatches each element by runtime type to the matching load overload; elements that are
         * not String, File or Uri are skipped without notice.
         */
        fun <T> loadAll(list: List<T>): ImageCompressBuilder {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val src = iterator.next()
                if (src is String) {
                    load(src as String)
                } else if (src is File) {
                    load(src as File)
                } else if (src is Uri) {
                    load(src as Uri)
                }
            }
            return this
        }

        /**
         * The stream opens only when compression first reads it, so a missing path surfaces later
         * as FileNotFoundException inside the background task, where it is reported through
         * onError.
         */
        fun load(filePath: String): ImageCompressBuilder{
            val imageFile = object : InputStreamAdapter() {
                override fun openInputStream(): InputStream? {
                    return FileInputStream(filePath)
                }

                override fun getPath(): String {
                    return filePath
                }
            }
            providers.add(imageFile)
            return this
        }

        fun load(file: File): ImageCompressBuilder {
            val imageFile = object : InputStreamAdapter() {
                override fun openInputStream(): InputStream? {
                    return FileInputStream(file)
                }

                override fun getPath(): String {
                    return file.absolutePath
                }
            }
            providers.add(imageFile)
            return this
        }

        fun load(uri: Uri): ImageCompressBuilder {
            val imageFile: InputStreamProvider = object : InputStreamAdapter() {
                override fun openInputStream(): InputStream? {
                    return context.contentResolver.openInputStream(uri)
                }

                override fun getPath(): String {
                    return uri.toString()
                }
            }
            providers.add(imageFile)
            return this
        }

        fun setListener(listener: OnImageCompressListener): ImageCompressBuilder {
            this.listener = listener
            return this
        }

        /**
         * Builds and starts compression in one step and returns nothing, so results arrive only
         * through the listener.
         */
        public fun build() {
            ImageCompress(this).compressAll(context)
        }
    }

    init {
        providers.clear()
        providers.addAll(builder.providers)
        directory = builder.directory
        listener = builder.listener
        // Bound to the main looper so handleMessage, and with it every listener callback, runs on
        // the UI thread whichever thread posted the message.
        handler = Handler(Looper.getMainLooper(), this)
    }

    public fun compressAll(context: Context) {
        // An empty batch reports one error and schedules nothing, since the loop below then has no
        // providers to visit.
        if (providers.isEmpty()) {
            listener?.onError("Image File Cannot be null or Empty")
        }
        val iterator = providers.iterator()
        while (iterator.hasNext()) {
            val provider = iterator.next()
            // The serial executor runs these tasks one at a time in submission order, and it is
            // shared with any other work queued on it.
            AsyncTask.SERIAL_EXECUTOR.execute {
                val handler = handler
                if (handler != null) {
                    try {
                        handler.sendMessage(handler.obtainMessage(MSG_COMPRESS_START))
                        val file = compressFile(context, provider)
                        // Pairs the source path or Uri string with the output file, which is null
                        // when compression gave up without throwing.
                        val result = ImageCompressOutPutModel(provider.getPath(), file)
                        handler.sendMessage(handler.obtainMessage(MSG_COMPRESS_SUCCESS, result))
                    } catch (e: IOException) {
                        // Only IOException, such as a missing file, reaches onError, and the
                        // message text is the exception's toString().
                        handler.sendMessage(handler.obtainMessage(MSG_COMPRESS_ERROR, e.toString()))
                    }
                }
            }
            // Removing the provider after queueing it is fine because the task already captured
            // it; the list ends empty, so a second compressAll call reports the empty-input error.
            iterator.remove()
        }
    }

    /**
     * Closes whatever stream the provider last opened even when compression throws, so no file
     * handle stays open after the task.
     */
    fun compressFile(context: Context, provider: InputStreamProvider): File? {
        try {
            return ImageCompressUtils.compressToFile(context, provider)
        } finally {
            provider.close()
        }
    }

    /**
     * Returning false lets the Handler also run its own handleMessage after the listener call.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_COMPRESS_START -> listener?.onStart()
            MSG_COMPRESS_SUCCESS -> listener?.onSuccess(msg.obj as ImageCompressOutPutModel)
            MSG_COMPRESS_ERROR -> listener?.onError(msg.obj.toString())
        }
        return false
    }
}
