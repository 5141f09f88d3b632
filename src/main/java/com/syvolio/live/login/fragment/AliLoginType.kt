/*
 * Each login type carries an integer code and returns its own fixed label string from
 * getSensorName.
 */
package com.syvolio.live.login.fragment

enum class AliLoginType(val type: Int) {

    ServicesTypeAuth(1) {
        override fun getSensorName(): String {
            return "号码认证"
        }
    },

    ServicesTypeLogin(2) {
        override fun getSensorName(): String {
            return "一键登录"
        }
    };

    abstract fun getSensorName(): String
}
