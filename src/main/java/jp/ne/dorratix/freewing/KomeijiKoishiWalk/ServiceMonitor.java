/*
 * Concrete overlay service named by ClassRegistry; all behavior is inherited unchanged.
 */
package jp.ne.dorratix.freewing.KomeijiKoishiWalk;

public class ServiceMonitor extends jp.ne.dorratix.freewing.MascotWalkModule.ServiceMonitor {
}
