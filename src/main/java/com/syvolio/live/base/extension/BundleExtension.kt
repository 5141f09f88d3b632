package com.syvolio.live.base.extension

import android.content.Intent
import android.os.Bundle
import java.io.Serializable

/**
 * Models travel in bundles and intents under the name of their class, so one of each class fits
 * in a bundle and the reader finds it by the class alone.
 */
private fun modelKey(model: Serializable): String =
    if (model is Enum<*>) model.declaringClass.name else model.javaClass.name

private fun <T : Any> castModel(value: Any?, clazz: Class<T>): T? =
    if (value != null && clazz.isInstance(value)) clazz.cast(value) else null

/**
 * Puts the model under its class name; a null model puts nothing.
 */
fun Bundle.putModel(model: Serializable?): Bundle {
    if (model != null) {
        putSerializable(modelKey(model), model)
    }
    return this
}

/**
 * The model of this class put with putModel, or null when there is none.
 */
@Suppress("DEPRECATION")
fun <T : Any> Bundle.getModel(clazz: Class<T>): T? = castModel(getSerializable(clazz.name), clazz)

/**
 * Puts the model as an extra under its class name; a null model puts nothing.
 */
fun Intent.putModel(model: Serializable?): Intent {
    if (model != null) {
        putExtra(modelKey(model), model)
    }
    return this
}

/**
 * The model of this class put with putModel, or null when there is none.
 */
@Suppress("DEPRECATION")
fun <T : Any> Intent.getModel(clazz: Class<T>): T? = castModel(getSerializableExtra(clazz.name), clazz)
