/*
 * Gives the shared module the concrete activity and service classes it launches, binds and
 * searches for.
 */
package jp.ne.dorratix.freewing;

public class ClassRegistry {
	public static Class getMascotWalkClass(){
		return jp.ne.dorratix.freewing.KomeijiKoishiWalk.MascotWalk.class;
	}
	public static Class getServiceMonitorClass(){
		return jp.ne.dorratix.freewing.KomeijiKoishiWalk.ServiceMonitor.class;
	}
}
