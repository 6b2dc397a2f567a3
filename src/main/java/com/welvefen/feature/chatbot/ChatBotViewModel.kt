/*
 * Keeps the app repository and builds chatSource from a new s_2 through U_2.c, then passes it to
 * chatHandler.
 */
package com.welvefen.feature.chatbot

import android.app.Application

import androidx.lifecycle.ViewModel

import q2.s_2

import q6.O_2
import q6.U_2
import q6.e0_2

import repository.AppRepository

class ChatBotViewModel(
    val appRepository: AppRepository,
    context: Application
) : ViewModel() {
    val chatSource: e0_2 = U_2.c(s_2())
    /**
     * Declared after chatSource because property initializers run top to bottom.
     */
    val chatHandler: O_2 = O_2(chatSource)
}
