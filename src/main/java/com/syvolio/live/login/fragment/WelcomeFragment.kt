package com.syvolio.live.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syvolio.live.R
import com.syvolio.live.base.fragment.FKBaseFragment

/**
 * The first page of the login, shown by the launcher when nobody is signed in.
 */
class WelcomeFragment : FKBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_welcome, container, false)
}
