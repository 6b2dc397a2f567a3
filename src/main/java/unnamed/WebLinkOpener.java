/*
 * Opens a URL in a Custom Tab with sharing turned on and a light color scheme of a blue toolbar
 * and a white secondary toolbar. It first checks that some activity can handle a VIEW intent for
 * the URL. When none can, it shows a short toast and returns without launching.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

public abstract class WebLinkOpener {
    public static final void openUrl(Context context, String str) {
        // A null resolveActivity means no installed activity accepts this URI, such as one with a
        // scheme nothing handles.
        if (new Intent("android.intent.action.VIEW", Uri.parse(str)).resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "设备不支持跳转网页", Toast.LENGTH_SHORT).show();
            return;
        }
        // 自定义页面样式
        CustomTabColorSchemeParams config = new CustomTabColorSchemeParams.Builder()
                .setToolbarColor(Color.parseColor("#006AF7"))
                .setSecondaryToolbarColor(Color.parseColor("#FFFFFF"))
                .build();
        CustomTabsIntent build = new CustomTabsIntent.Builder()
                .setShareState(CustomTabsIntent.SHARE_STATE_ON)
                .setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT, config)
                .build();
        // The string is parsed again here, so the launched URI matches the one probed above.
        build.launchUrl(context, Uri.parse(str));
    }
}
