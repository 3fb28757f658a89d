/*
 * Handles messages sent to the service; every what value reaches the default branch and returns,
 * so no message has any effect.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.os.Handler;
import android.os.Message;

class ServiceMessageHandler extends Handler {
    final ServiceMonitor monitor;

    ServiceMessageHandler(ServiceMonitor servicemonitor)
    {
        super();
        monitor = servicemonitor;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
            default:
                return;
        }
    }
}
