/*
 * Receives streamed model events; each hook has an empty default, so subclasses override only what
 * they need.
 */
package com.welvefen.safesky.core.model.chatbot

import com.welvefen.safesky.core.model.apimodel.chatbot.BaiLianDataApiModel

abstract class LlmSseCallback {
    open fun onEvent(baiLianDataApiModel: BaiLianDataApiModel){
    }

    open fun onFailure(){

    }

    open fun onClosed(){

    }

    open fun onOpen(){

    }
}
