/*
 * Builds a search screen in code: an EditText above a container that holds a ListFragment. Every
 * text change cancels the pending search and clears the list. A non-blank query is then sent to
 * VodService, and any matches are added as one row. Clicking a match opens DetailActivity with the
 * match's name.
 */
package search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.lifecycle.lifecycleScope
import app.ui.SearchResultPresenter
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.remote.responses.VodSearchDTO
import br.cdn.tv.br.stbnative.data.repository.VodService
import br.cdn.tv.br.stbnative.presentation.DetailActivity
import br.cdn.tv.br.stbnative.presentation.VodActivity
import br.cdn.tv.br.stbnative.presentation.presenter.ListFragment
import br.cdn.tv.br.stbnative.utils.Config
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** A search field over one row of results; each change of the text replaces the results. */
class SearchFragment : Fragment() {
    lateinit var searchField: EditText
    var searchJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        searchField = EditText(inflater.context).apply { setHint(R.string.vod_search_hint); setSingleLine() }
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(searchField)
            // replace() places the child ListFragment by this id, so the container must have it.
            addView(FrameLayout(context).apply { id = R.id.vod_list_container })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast means this fragment only works inside VodActivity.
        val pref = (requireActivity() as VodActivity).pref
        val vodService = VodService(Config(requireContext(), pref), pref)
        val list = ListFragment()
        // This comes straight from the "baseUrl" preference, not from Config, so there is no
        // fallback to the bundled file; the value is empty when the preference is unset.
        list.arguments = bundleOf("baseUrl" to pref.getString("baseUrl", ""))
        // Every clicked item is cast to VodSearchDTO, and the header name is ignored.
        list.rowItemClick = { item, _ ->
            startActivity(Intent(requireContext(), DetailActivity::class.java).putExtra("vodName", (item as VodSearchDTO).name))
        }
        childFragmentManager.beginTransaction().replace(R.id.vod_list_container, list).commit()

        searchField.doAfterTextChanged { text ->
            // A newer query cancels the one still waiting for the server, so old results never win.
            searchJob?.cancel()
            // The list is cleared before the blank check, so erasing the text empties it.
            list.items.clear()
            val query = text.toString().trim()
            // Whitespace-only text such as "  " trims to empty, so no search starts.
            if (query.isEmpty()) return@doAfterTextChanged
            // The search is tied to the view lifecycle, so a search that is still running is
            // cancelled when the view is destroyed.
            searchJob = viewLifecycleOwner.lifecycleScope.launch {
                val matches = vodService.search(query).data.orEmpty()
                // When there are no matches or the call fails, no row is added and the list stays
                // empty.
                if (matches.isEmpty()) return@launch
                val row = ArrayObjectAdapter(SearchResultPresenter(list.baseUrl))
                // All the matches go into a single row, and each one is drawn with the list's base
                // URL.
                row.addAll(0, matches)
                list.items.add(ListRow(row))
            }
        }
    }
}
