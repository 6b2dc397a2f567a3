/*
 * Activity that, once BaseActivity's own onCreate has run, sets ChatBotLayouts.content as its
 * view.
 */
package com.welvefen.feature.chatbot;

import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.ChatBotLayouts;

public final class ChatBotActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ChatBotLayouts.content);
  }
}
