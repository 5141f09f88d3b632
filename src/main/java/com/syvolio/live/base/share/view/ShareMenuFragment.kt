/*
 * Bottom-sheet share dialog with a title, two rows of share items and a cancel button. Callers
 * create it through newInstance, which stores the row flags and the title in the fragment
 * arguments. They then pass item views to addFirstLineItems and addSecondLineItems before showing
 * it. onViewCreated reads the arguments, moves the collected views into their rows and makes the
 * cancel button dismiss the dialog. Items added after the view exists appear only when the view is
 * created again.
 */
package com.syvolio.live.base.share.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.syvolio.live.R
import com.syvolio.live.base.extension.dpToPx
import com.syvolio.live.base.extension.onSingleClick
import com.syvolio.live.base.fragment.BaseBottomSheetDialogFragment

import kotlinx.android.synthetic.main.dialog_fragment_share_menu.*

class ShareMenuFragment : BaseBottomSheetDialogFragment() {

    // Kept across view recreation so the same item views are re-added each time onViewCreated
    // runs.
    private val firstLineItems = mutableListOf<AppCompatTextView>()
    private val secondLineItems = mutableListOf<AppCompatTextView>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_fragment_share_menu,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only an explicit false hides the first row. With no arguments the comparison is null and
        // the row stays visible. When the row is hidden, the second row gets a 14dp top padding.
        if (arguments?.getBoolean("ShareFirstLineContainerVisible") == false) {
            firstLineMenuLayout.visibility = View.GONE
            separateLine.visibility = View.GONE
            context?.apply {
                secondLineContainerLayout.setPadding(0, this.dpToPx(14), 0, 0)
            }
        }

        //设置标题
        shareTitle.text = arguments?.getString("ShareTitleString")

        // addView throws if a view still has a parent, as it does when the view is rebuilt, so
        // each item is detached from its old layout first.
        firstLineItems.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            firstLineMenuLayout.addView(it)
        }

        // Unlike the first row, the second row is shown only when its flag is explicitly true, so
        // missing arguments hide it.
        secondLineItems.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            secondLineMenuLayout.addView(it)
        }

        //第二行是否显示
        secondLineContainerLayout.visibility =
            if (arguments?.getBoolean("ShareSecondLineContainerVisible") == true) View.VISIBLE else View.GONE

        bindClickEvent()
    }

    private fun bindClickEvent() {
        shareCancelButton.onSingleClick {
            dismiss()
        }
    }

    /**
     * 第一行分享方式
     */
    fun addFirstLineItems(vararg itemArray: AppCompatTextView) {
        firstLineItems.addAll(itemArray)
    }

    /**
     * 第二行分享方式
     */
    fun addSecondLineItems(vararg itemArray: AppCompatTextView) {
        secondLineItems.addAll(itemArray)
    }

    // A null manager shows nothing. The dialog is tagged with the class's simple name.
    fun showShareMenu(fm: FragmentManager?) {
        fm?.let {
            show(it, ShareMenuFragment::class.java.simpleName)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(
            isSecondLineVisible: Boolean = true,
            isFirstLineVisible: Boolean = true,
            shareTitleString: String = "分享到"
        ): ShareMenuFragment {
            val args = Bundle()
            val obj = ShareMenuFragment()
            args.putBoolean(
                "ShareSecondLineContainerVisible",
                isSecondLineVisible
            )
            args.putBoolean(
                "ShareFirstLineContainerVisible",
                isFirstLineVisible
            )
            args.putString(
                "ShareTitleString",
                shareTitleString
            )
            obj.arguments = args
            return obj
        }
    }
}
