package com.syvolio.live.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.syvolio.live.R

/**
 * A bottom sheet menu: one row per item of its FKMenuFragmentModel, the selected one marked, and a
 * Cancel row when the model asks for it. A tap closes the menu, then runs the item's clickEvent.
 */
class FKMenuFragment : BaseBottomSheetDialogFragment() {

    private var model: FKMenuFragmentModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val menuModel = model
        // Recreated by the system without its model (the click handlers cannot be saved): close.
        if (menuModel == null) {
            dismissAllowingStateLoss()
            return
        }
        val itemsLayout = view.findViewById<LinearLayout>(R.id.menuItemsLayout)
        val inflater = LayoutInflater.from(view.context)
        menuModel.menuItems.forEach { item ->
            val row = inflater.inflate(R.layout.item_menu_fragment, itemsLayout, false) as TextView
            row.text = item.title
            row.isSelected = item.isSelected
            row.setOnClickListener {
                dismissAllowingStateLoss()
                item.clickEvent?.invoke()
            }
            itemsLayout.addView(row)
        }
        val cancel = view.findViewById<TextView>(R.id.menuCancelView)
        cancel.visibility = if (menuModel.showCancel) View.VISIBLE else View.GONE
        cancel.setOnClickListener { dismissAllowingStateLoss() }
    }

    companion object {
        /** Shows the menu; a null or saved-state manager shows nothing. */
        fun show(fragmentManager: FragmentManager?, model: FKMenuFragmentModel): FKMenuFragment? {
            val manager = fragmentManager ?: return null
            if (manager.isStateSaved) return null
            val fragment = FKMenuFragment()
            fragment.model = model
            fragment.show(manager, FKMenuFragment::class.java.simpleName)
            return fragment
        }
    }
}
