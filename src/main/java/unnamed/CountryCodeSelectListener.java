/*
 * Callback that receives the selector fragment once a country is picked.
 */
package unnamed;

import com.welvefen.safesky.core.common.CountryCodeSelectorFragment;

public interface CountryCodeSelectListener {
    void onCountrySelected(CountryCodeSelectorFragment dialog);
}
