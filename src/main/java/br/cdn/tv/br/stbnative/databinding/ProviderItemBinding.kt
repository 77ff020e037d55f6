/*
 * Inflates a provider_item row and pairs its root with the provider_label TextView.
 */
package br.cdn.tv.br.stbnative.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.cdn.tv.br.stbnative.R

/** One row of the provider list (layout provider_item). */
class ProviderItemBinding(val root: View, val providerLabel: TextView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ProviderItemBinding {
            val root = inflater.inflate(R.layout.provider_item, parent, attach)
            return ProviderItemBinding(root, root.findViewById(R.id.provider_label))
        }
    }
}
