package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Toast;

public abstract class WebLinkOpener {
    public static final void openUrl(Context context, String str) {
        // Opens only if some activity resolves a VIEW intent for the URL. Otherwise it shows a
        // short toast and returns without opening anything.
        if (new Intent("android.intent.action.VIEW", Uri.parse(str)).resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "设备不支持跳转网页", Toast.LENGTH_SHORT).show();
            return;
        }
        // 自定义页面样式
        CustomTabsConfig config = new CustomTabsConfig.CustomTabsConfigBuilder()
                .setToolbarColor(Color.parseColor("#006AF7"))
                .setSecondaryColor(Color.parseColor("#FFFFFF"))
                .setMode(0)
                .build();
        ja1 build = new ja1.d()
                .b(1)
                .c(1, config)
                .a();
        build.a(context, Uri.parse(str));
    }
}
