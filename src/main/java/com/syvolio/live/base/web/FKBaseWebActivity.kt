package com.syvolio.live.base.web

import androidx.appcompat.app.AppCompatActivity

open class FKBaseWebActivity : AppCompatActivity() {

    companion object {

        private var webEnterpriseEnabled = true

        /**
         * Whether a web page that the user cannot close may still be opened; it is opened once,
         * then closed off with closeWebEnterpriseEnable(false).
         */
        fun webEnterpriseEnable(): Boolean = webEnterpriseEnabled

        fun closeWebEnterpriseEnable(enable: Boolean) {
            webEnterpriseEnabled = enable
        }
    }
}
