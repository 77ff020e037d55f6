/*
 * Forwards leanback row item clicks to the fragment's rowItemClick callback, passing the clicked
 * item and the name of its row header.
 */
package app.ui;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import br.cdn.tv.br.stbnative.presentation.presenter.ListFragment;

public final class RowClickListener implements OnItemViewClickedListener {
    public final ListFragment fragment;
    
    public RowClickListener(final ListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onItemClicked(final Presenter.ViewHolder itemViewHolder, final Object item, final RowPresenter.ViewHolder rowViewHolder, final Row row) {
        if (item == null) {
            return;
        }
        // The callback is read on each click, so a callback set or cleared on the fragment later
        // takes effect at once.
        final kotlin.jvm.functions.Function2 rowItemClick = this.fragment.rowItemClick;
        if (rowItemClick == null) {
            return;
        }
        HeaderItem headerItem;
        String name;
        if (row != null && (headerItem = row.getHeaderItem()) != null) {
            name = headerItem.getName();
        } else {
            // A null row, or a row without a header, still triggers the callback, with a null
            // name.
            name = null;
        }
        rowItemClick.invoke(item, name);
    }
}
