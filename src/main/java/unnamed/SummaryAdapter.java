package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SummaryAdapter extends SimpleAdapter {
    public SummaryAdapter() {
        super(null, 1, null);
    }

    /**
     * A null entry clears both texts, so values from a recycled row are not left showing.
     */
    public void bindSummary(SimpleViewHolder viewHolder, int i, SummaryEntry entry) {
        ((TextView) viewHolder.getView(ItemViewIds.labelText)).setText(entry != null ? entry.getLabel() : null);
        ((TextView) viewHolder.getView(ItemViewIds.valueText)).setText(entry != null ? entry.getValue() : null);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int i, Object obj) {
        // Items must be SummaryEntry and holders SimpleViewHolder. Anything else throws
        // ClassCastException.
        bindSummary((SimpleViewHolder) holder, i, (SummaryEntry) obj);
    }

    @Override
    public SimpleViewHolder createHolder(Context context, ViewGroup viewGroup, int i) {
        return new SimpleViewHolder(ItemLayouts.summaryItem, viewGroup);
    }
}
