package com.syvolio.live.main.model

import java.io.Serializable

/**
 * The answer to CommonService.count (GET /count/v3). No caller reads a field of it yet, so it
 * declares none; Gson skips every field of the response.
 */
class CountDataModel : Serializable
