/*
 * Turns a weight, a style flag set and an optional family name into an Android Typeface. Both
 * public methods pass their arguments to resolveTypeface, one with no family and one with the
 * holder's family name.
 */
package unnamed

import android.graphics.Typeface

class FontTypefaceProvider : TypefaceProvider {

    override fun createTypeface(
        fontWeight: FontWeight,
        fontStyle: Int
    ): Typeface? {
        return resolveTypeface(
            fontFamily = null,
            fontWeight = fontWeight,
            fontStyle = fontStyle
        )
    }

    override fun createTypefaceForFamily(
        familyHolder: FontFamilyHolder,
        fontWeight: FontWeight,
        fontStyle: Int
    ): Typeface? {
        return resolveTypeface(
            fontFamily = familyHolder.familyName(),
            fontWeight = fontWeight,
            fontStyle = fontStyle
        )
    }

    private fun resolveTypeface(
        fontFamily: String?,
        fontWeight: FontWeight,
        fontStyle: Int,
    ): Typeface {
        // Normal style with normal or bold weight and no family name returns the platform's
        // prebuilt DEFAULT or DEFAULT_BOLD, so no new typeface is created.
        if (FontStyle.hasFlag(fontStyle, FontStyle.Flags.normal) &&
            fontWeight == FontWeight.normal &&
            fontFamily.isNullOrEmpty()
        ) {
            return Typeface.DEFAULT
        }
        if (FontStyle.hasFlag(fontStyle, FontStyle.Flags.normal) &&
            fontWeight == FontWeight.bold &&
            fontFamily.isNullOrEmpty()
        ) {
            return Typeface.DEFAULT_BOLD
        }

        // Only a null family uses DEFAULT as the base. A name such as "serif" with weight 700 and
        // the italic flag becomes create("serif", NORMAL), then the weight-aware create overload
        // with 700 and true.
        val base = if (fontFamily == null) {
            Typeface.DEFAULT
        } else {
            Typeface.create(fontFamily, Typeface.NORMAL)
        }

        return Typeface.create(
            base,
            fontWeight.weight,
            FontStyle.hasFlag(fontStyle, FontStyle.Flags.italic)
        )
    }
}
