package unnamed

import android.content.Context
import com.umeng.commonsdk.UMConfigure

/**
 * Umeng set-up. [preInit] may run before privacy consent (it sends nothing); [init] only after.
 * The app key and channel come from the manifest's UMENG_APPKEY and UMENG_CHANNEL meta-data.
 */
object UmengInitializer {
    fun preInit(context: Context) {
        UMConfigure.preInit(context, null, null)
    }

    fun init(context: Context) {
        UMConfigure.init(context, null, null, UMConfigure.DEVICE_TYPE_PHONE, null)
    }
}
