package com.welvefen.safesky.core.model.datamodel.chatbot

import com.welvefen.safesky.core.model.apimodel.chatbot.BaiLianDataApiModel

/**
 * Every handler has an empty body and is final, so none can be overridden.
 */
abstract class LlmSseCallback{

    fun onOpen(){}
    fun onFailure(){}

    fun onClosed(){}
    fun onEvent(baiLianDataApiModel: BaiLianDataApiModel  ){}
}
