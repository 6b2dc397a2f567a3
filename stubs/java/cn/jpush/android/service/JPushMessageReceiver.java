// Stand-in for the JPush SDK (not served here): the base of the app's push receiver. No push
// channel exists here, so the broadcasts it would decode never come; onReceive ignores any other.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JPushMessageReceiver extends BroadcastReceiver {
    public JPushMessageReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
