/*
 * Builds the home screen as a bare container that hosts a list fragment. It then fills that list
 * with VOD rows fetched in the view's lifecycle scope. The list fragment is committed first and
 * rows are appended once the fetch returns, so the screen shows an empty list until then. Clicking
 * an item opens the detail screen with that VOD's name.
 */
package ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.lifecycle.lifecycleScope
import app.ui.ContinueWatchingPresenter
import app.ui.FocusableBannerPresenter
import app.ui.FocusablePosterPresenter
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.remote.responses.VodDTO
import br.cdn.tv.br.stbnative.data.repository.VodService
import br.cdn.tv.br.stbnative.presentation.DetailActivity
import br.cdn.tv.br.stbnative.presentation.VodActivity
import br.cdn.tv.br.stbnative.presentation.presenter.ListFragment
import br.cdn.tv.br.stbnative.utils.Config
import kotlinx.coroutines.launch

/**
 * The VOD home: the server's rows in its order. A row of started VODs is drawn as
 * continue-watching cards, the first other row as banners, the rest as posters.
 */
class HomeFragment : Fragment() {
    /**
     * The container's id is where the child list fragment is placed, so it must exist before
     * onViewCreated commits.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.vod_list_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pref = (requireActivity() as VodActivity).pref
        val list = ListFragment()
        list.arguments = bundleOf("baseUrl" to pref.getString("baseUrl", ""))
        // Items are cast to VodDTO, so every row added below must hold only VODs.
        list.rowItemClick = { item, _ ->
            startActivity(Intent(requireContext(), DetailActivity::class.java).putExtra("vodName", (item as VodDTO).name))
        }
        childFragmentManager.beginTransaction().replace(R.id.vod_list_container, list).commit()

        // Tied to the view's lifecycle, so the fetch is cancelled if the view is destroyed before
        // rows come back.
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed fetch leaves data null, and the list stays empty with no message.
            val rows = VodService(Config(requireContext(), pref), pref).getRows().data ?: return@launch
            var bannerShown = false
            rows.entries.forEachIndexed { index, (title, vods) ->
                val presenter = when {
                    // all is true for an empty list, so an empty row also gets continue-watching
                    // cards.
                    vods.all { it.time > 0 } -> ContinueWatchingPresenter(false, list.baseUrl)
                    // The flag is true only when the banner row is also the first row overall.
                    // With rows [started, featured], for example, the banner row gets false.
                    !bannerShown -> FocusableBannerPresenter(index == 0, list.baseUrl).also { bannerShown = true }
                    else -> FocusablePosterPresenter(false, list.baseUrl)
                }
                val row = ArrayObjectAdapter(presenter)
                row.addAll(0, vods)
                list.items.add(ListRow(HeaderItem(title), row))
            }
        }
    }
}
