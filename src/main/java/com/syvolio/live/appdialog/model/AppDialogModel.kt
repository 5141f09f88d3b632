package com.syvolio.live.appdialog.model

import java.io.Serializable

/**
 * A dialog the server asks the app to show. Responses carry it as a JSON object whose
 * "windowType" (a WindowType.type) picks the subclass in AppDialogJsonDeserializer.
 *
 * Open rather than abstract, so a Gson that has no AppDialogJsonDeserializer registered still
 * parses one (as this base, with only windowType) instead of failing. Subclasses must not declare
 * a field named windowType: Gson rejects two fields with one JSON name.
 */
open class AppDialogModel(val windowType: String? = null) : Serializable
