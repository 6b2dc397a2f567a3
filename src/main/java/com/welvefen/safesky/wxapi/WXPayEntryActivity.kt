/*
 * Handles WeChat Pay responses that arrive at this activity by intent. onCreate and onNewIntent
 * both pass the intent to handleWxIntent, which gives it to the lazily built IWXAPI. That API
 * calls back into onReq or onResp. A PayResp's extData, prepayId and errCode go to the injected
 * CallbackStore, and the activity finishes after each intent.
 */
package com.welvefen.safesky.wxapi

import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import javax.inject.Inject
import unnamed.BaseActivity
import unnamed.CallbackStore

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    @Inject
    lateinit var callbackStore: CallbackStore

    /**
     * Created on first use and then reused for every later intent this instance handles.
     */
    val wxApi: IWXAPI by lazy { createWxApi(this) }

    companion object {
        @JvmStatic
        fun createWxApi(activity: WXPayEntryActivity) : IWXAPI {
            return WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ix = intent
        handleWxIntent(ix)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent() in step with the intent being handled.
        setIntent(intent);
        handleWxIntent(intent)
    }

    // 微信发送的请求将回调到onReq方法
    override fun onReq(baseReq: BaseReq) {
        finish()
    }

    // 发送到微信请求的响应结果
    override fun onResp(req: BaseResp) {
        // Responses of any other type only close the activity.
        if (req is PayResp) {
            callbackStore.onPayResult(req.extData, req.prepayId, req.errCode)
        }

        finish()
    }

    fun handleWxIntent(ix: Intent) {
        try {
            wxApi.handleIntent(ix, this)
        }catch(e: Exception) {
        }finally {
            // Runs even when handleIntent throws, so the activity never stays open.
            finish()
        }
    }
}
