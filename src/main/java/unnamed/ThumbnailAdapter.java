/*
 * Binds ThumbnailItem rows into view holders created from the thumbnail layout. Each bind sends an
 * async image request for the item's image into the image view, with crossfade, and sets the title
 * and label texts.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ThumbnailAdapter extends SimpleAdapter {

	public ThumbnailAdapter() {
		super(null, 1, null);
	}

	@Override
	public void onBind(RecyclerView.f0 holder, int position, Object item) {
		// Casts are unchecked, so the adapter must only receive ThumbnailItem entries and its own
		// ViewHolder type.
		bindItem((ViewHolder) holder, position, (ThumbnailItem) item);
	}

	public void bindItem(ViewHolder holder, int position, ThumbnailItem item) {
		// A null item skips binding, so a recycled holder keeps its previous views.
		if (item != null) {
			// prefer the embedded image data, fall back to the other source when it is empty
			Object image = item.getImageData().length == 0 ? item.getFallbackImage() : item.getImageData();

			ImageView photoView = (ImageView) holder.getView(ThumbnailViewIds.image);
			ImageLoader loader = ImageLoaders.from(photoView.getContext());
			ImageRequest.Builder request = new ImageRequest.Builder(photoView.getContext()).data(image).target(photoView);
			request.crossfade(true);
			// enqueue returns before the image loads; the request itself targets photoView.
			loader.enqueue(request.build());

			TextView titleView = (TextView) holder.getView(ThumbnailViewIds.title);
			titleView.setText(item.getTitle());

			TextView labelView = (TextView) holder.getView(ThumbnailViewIds.label);
			labelView.setText(item.getLabel());
		}
	}

	@Override
	public ViewHolder onCreateHolder(Context context, ViewGroup parent, int viewType) {
		// viewType is ignored, and every holder uses the same thumbnail layout.
		return new ViewHolder(AdapterLayouts.thumbnail, parent);
	}
}
