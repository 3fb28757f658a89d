/*
 * Keeps the monitor's screenOn flag in step with screen on and off broadcasts, then starts or
 * pauses the overlay's GIF animation to match; a shutdown broadcast stops the monitor service
 * instead.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.ne.dorratix.freewing.GifView;

class ScreenStateReceiver extends BroadcastReceiver {
    final ServiceMonitor monitor;

    ScreenStateReceiver(ServiceMonitor servicemonitor)
    {
        super();
        monitor = servicemonitor;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any other action leaves screenOn unchanged but still re-applies it to the overlay.
        String action = intent.getAction();
        
        //画面ステータス更新
        if(action.equals(Intent.ACTION_SCREEN_ON))
        {
            monitor.screenOn = true;
        } else
        if(action.equals(Intent.ACTION_SCREEN_OFF))
        {
            monitor.screenOn = false;
        } else
        if(action.equals(Intent.ACTION_SHUTDOWN))
        {
            monitor.stopSelf();
            // Return so the GIF sync below never runs after stopSelf.
            return;
        }
        
        //GIFアニメも同期しておく
        if(monitor.overlayView != null)
        {
            ((GifView)monitor.overlayView).setAnimating(monitor.screenOn);
        }
    }
}
