/*
 * Builds StaticLayout instances by copying each field of a parameter object into
 * StaticLayout.Builder, then adding extra options only on newer API levels. isFallbackLineSpacing
 * reports the built layout's own setting on API 33 and above; on older levels it returns the
 * requested flag.
 */
package unnamed;

import android.os.Build;
import android.text.StaticLayout;

public final class StaticLayoutFactoryImpl implements StaticLayoutFactory {
    @Override
    public boolean isFallbackLineSpacing(StaticLayout staticLayout, boolean useFallbackLineSpacing) {
        // Below API 33 the layout is not queried, and the caller's requested value is returned
        // as-is.
        return Build.VERSION.SDK_INT >= 33 ? ApiHelper33.isFallbackLineSpacing(staticLayout) : useFallbackLineSpacing;
    }

    @Override
    public StaticLayout create(StaticLayoutParams params) {
        StaticLayout.Builder builder = StaticLayout.Builder
                .obtain(params.getText(), params.getStart(), params.getEnd(), params.getPaint(), params.getWidth());
        builder.setTextDirection(params.getTextDirection());
        builder.setAlignment(params.getAlignment());
        builder.setMaxLines(params.getMaxLines());
        builder.setEllipsize(params.getEllipsize());
        builder.setEllipsizedWidth(params.getEllipsizedWidth());
        builder.setLineSpacing(params.getLineSpacingAdd(), params.getLineSpacingMultiplier());
        builder.setIncludePad(params.getIncludePad());
        builder.setBreakStrategy(params.getBreakStrategy());
        builder.setHyphenationFrequency(params.getHyphenationFrequency());
        builder.setIndents(params.getLeftIndents(), params.getRightIndents());
        HyphenationHelper.applyJustification(builder, params.getJustificationMode());
        LayoutBuilderHelper.applyLineSpacingFallbacks(builder, params.getUseLineSpacingFromFallbacks());

        // The version-specific options are applied after all common setters, just before build.
        if (Build.VERSION.SDK_INT >= 33) {
            ApiHelper33.applyApi33Options(builder, params.getFlags(), params.getRawFlags());
        }

        // A layout built on API 35 or above gets both the API 33 options and the API 35 options.
        if (Build.VERSION.SDK_INT >= 35) {
            ApiHelper35.applyApi35Options(builder);
        }

        return builder.build();
    }
}
