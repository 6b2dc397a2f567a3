// Stand-in for the JPush SDK (not served here): the base of the app's push service. It offers no
// binding, as there is no push channel here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
