package com.syvolio.live.base.utils

import com.syvolio.live.base.utils.crypt.hashString

object StringUtil {

    /**
     * The MD5 digest of the text's UTF-8 bytes as 32 lowercase hex digits, as the sign-in service
     * expects passwords; null stays null.
     */
    fun md5(text: String?): String? = text?.let { hashString(it) }
}
