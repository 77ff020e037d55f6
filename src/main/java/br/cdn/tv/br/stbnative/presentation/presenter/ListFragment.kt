package br.cdn.tv.br.stbnative.presentation.presenter

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRowPresenter
import app.ui.InjectableRowsFragment
import app.ui.RowClickListener
import app.ui.RowSelectListener

/**
 * Rows of cards: callers add ListRows to items. rowItemClick gets the item and its row's header
 * name, rowItemFocus the selected item.
 */
class ListFragment : InjectableRowsFragment() {
    val items = ArrayObjectAdapter(ListRowPresenter())

    @JvmField
    var rowItemClick: ((Any, String?) -> Unit)? = null

    @JvmField
    var rowItemFocus: ((Any) -> Unit)? = null

    /** Takes the back key while this list is shown. */
    var backPressedCallback: OnBackPressedCallback? = null

    /** Told when the list gains (true) or loses (false) the focus. */
    var focusHandler: ((Boolean) -> Unit)? = null

    /** The "baseUrl" argument: the server the cards' images come from. */
    val baseUrl: String
        get() = arguments?.getString("baseUrl") ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = items
        onItemViewClickedListener = RowClickListener(this)
        onItemViewSelectedListener = RowSelectListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backPressedCallback?.let { requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, it) }
        focusHandler?.let { handler ->
            var inside = false
            view.viewTreeObserver.addOnGlobalFocusChangeListener { _, _ ->
                if (view.hasFocus() != inside) {
                    inside = view.hasFocus()
                    handler(inside)
                }
            }
        }
    }
}
