/*
 * Shows a dialog for switching the API host: a text field prefilled with the stored host, above a
 * spinner of preset hosts whose choice is copied into the field. Confirming clears the default
 * store, sets the custom-host flag from the spinner, saves the field text as the host and shuts
 * the app down, so the new host only takes effect on the next start.
 */
package com.syvolio.live.login.helper

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import com.syvolio.live.R
import com.syvolio.live.base.extension.AlertDialogExtension
import com.syvolio.live.base.extension.createShow
import com.syvolio.live.base.network.NetworkClient
import com.syvolio.live.base.utils.storage.LocalStore
import com.syvolio.live.base.utils.storage.LocalStoreManager
import com.syvolio.live.base.view.FKToastView
import kotlin.system.exitProcess

fun showChangeApiDialog(activity: FragmentActivity?) {
    // Without an activity there is nothing to show the dialog in, so the call does nothing.
    activity ?: return
    val linearLayout = LinearLayout(activity)
    linearLayout.orientation = LinearLayout.VERTICAL

    val input = EditText(activity)
    val currentApi = LocalStore.apiHost.get() as? String
    input.setText(currentApi)
    linearLayout.addView(input)

    val urls = arrayOf(
        "https://api.app.example",
        "https://api.test.example",
        "https://api-b.test.example",
        "https://api-c.test.example",
        "https://api-d.test.example"
    )

    if (activity != null) {
        val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, urls)
        val spinner = Spinner(activity)
        spinner.adapter = adapter

        // A Spinner reports its first item as selected once it is laid out. If a host is already
        // stored, that first event is ignored so the field keeps the stored host instead of
        // urls[0].
        var skipInitialSelection = !currentApi.isNullOrEmpty()
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (skipInitialSelection) {
                    skipInitialSelection = false
                    return
                }
                input.setText(urls[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        linearLayout.addView(spinner)

        val builder = AlertDialogExtension.createBuilder(activity)
            .setTitle(activity.getString(R.string.change_intranet_domain_name))
            .setView(linearLayout)
            .setPositiveButton(R.string.confirm) { _, _ ->
                LocalStoreManager.instance.clearDefaultStore()

                // The flag follows the spinner, not the typed text: choosing urls[0] and then
                // editing the field still disables the custom host.
                if (spinner.selectedItem == urls[0]) {
                    NetworkClient.setCustomHostEnabled(false)
                } else {
                    NetworkClient.setCustomHostEnabled(true)
                }

                LocalStore.apiHost.set(input.text.toString())

                FKToastView.showToast(LocalStore.apiHost.get()!!)

                activity.finishAffinity()
                exitProcess(0)
            }
        builder.createShow()
    }
}
