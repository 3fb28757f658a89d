/*
 * Binder that hands in-process clients the ServiceMonitor instance it was built with.
 */
package jp.ne.dorratix.freewing.MascotWalkModule;

import android.os.Binder;

// ServiceMonitor を取得するためのバインダ
class ServiceBinder extends Binder{
		final ServiceMonitor service;
		ServiceBinder(ServiceMonitor monitor) {
			service = monitor;
		}
		ServiceMonitor getService() {
			return service;
		}
}
