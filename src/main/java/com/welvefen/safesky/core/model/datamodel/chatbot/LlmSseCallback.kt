package com.welvefen.safesky.core.model.datamodel.chatbot

import com.welvefen.safesky.core.model.apimodel.chatbot.BaiLianDataApiModel

/**
 * Every handler has an empty body and is open, so subclasses override only what they need.
 */
abstract class LlmSseCallback{

    open fun onOpen(){}
    open fun onFailure(){}

    open fun onClosed(){}
    open fun onEvent(baiLianDataApiModel: BaiLianDataApiModel  ){}
}
