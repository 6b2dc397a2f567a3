/*
 * Fills rows of a single summary item layout from DeviceItem entries, showing each device's name
 * and address in two text views.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SummaryAdapter extends SimpleAdapter<DeviceItem, SimpleViewHolder> {
    public SummaryAdapter() {
        super();
    }

    /**
     * A null entry sets null text on both views, so a recycled row does not keep the previous
     * device's values.
     */
    public void bindSummary(SimpleViewHolder viewHolder, int i, DeviceItem entry) {
        ((TextView) viewHolder.getView(ItemViewIds.labelText)).setText(entry != null ? entry.getName() : null);
        ((TextView) viewHolder.getView(ItemViewIds.valueText)).setText(entry != null ? entry.getAddress() : null);
    }

    @Override
    protected void onBindItem(SimpleViewHolder holder, int i, DeviceItem obj) {
        // Binding delegates to bindSummary so it can also be called directly.
        bindSummary(holder, i, obj);
    }

    @Override
    protected SimpleViewHolder onCreateItemView(Context context, ViewGroup viewGroup, int i) {
        // The context and view type are ignored, so every row uses the same layout.
        return new SimpleViewHolder(ItemLayouts.summaryItem, viewGroup);
    }
}
