/*
 * Keeps the ServiceMonitor it is built with; on each broadcast it reads screenOn and, only when
 * that is true, formats the current minute as two digits.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

class MinuteTickReceiver extends BroadcastReceiver {
    /**
     * The same kind of monitor whose screenOn field ScreenStateReceiver writes.
     */
    final ServiceMonitor monitor;

    MinuteTickReceiver(ServiceMonitor servicemonitor)
    {
        super();
        monitor = servicemonitor;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        
        //画面が点灯していない　または　分が00以外なら何もしない(処理も意味もない)
        if(monitor.screenOn && 
            new SimpleDateFormat("mm").format(new Date()).equals("00"));
    }
}
