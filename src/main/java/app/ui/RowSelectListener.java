/*
 * Forwards leanback row item selection to the fragment's rowItemFocus callback, passing the
 * selected item only.
 */
package app.ui;

import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import br.cdn.tv.br.stbnative.presentation.presenter.ListFragment;

public final class RowSelectListener implements OnItemViewSelectedListener {
    public final ListFragment fragment;

    public RowSelectListener(final ListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(final Presenter.ViewHolder itemViewHolder, final Object item, final RowPresenter.ViewHolder rowViewHolder, final Row row) {
        // Events with a null item are ignored, as are events while the fragment has no focus
        // callback set.
        if (item == null) {
            return;
        }
        final kotlin.jvm.functions.Function1 rowItemFocus = this.fragment.rowItemFocus;
        if (rowItemFocus == null) {
            return;
        }
        rowItemFocus.invoke(item);
    }
}
