/*
 * Slider value listener tied to one RecyclerView view holder, one UnitAdapter and one
 * ThresholdItem; each change is cast to a Slider and forwarded, with its value and flag, to
 * UnitAdapter.updateLabelFromSlider along with those three.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;

public final class SliderValueListener implements OnValueChangeListener {
    public final RecyclerView.f0 holder;
    public final UnitAdapter updater;
    public final ThresholdItem stateStore;

    public SliderValueListener(RecyclerView.f0 holder, UnitAdapter threshold, ThresholdItem it) {
        this.holder = holder;
        this.updater = threshold;
        this.stateStore = it;
    }

    @Override
    public final void onValueChange(Object obj, float f, boolean z) {
        // The cast throws ClassCastException if the event source is not a Slider.
        dispatchValueChange((Slider) obj, f, z);
    }

    public final void dispatchValueChange(Slider sliderException, float v, boolean userIdRaw) {
        UnitAdapter.updateLabelFromSlider(this.holder, this.updater, this.stateStore, sliderException, v, userIdRaw);
    }
}
