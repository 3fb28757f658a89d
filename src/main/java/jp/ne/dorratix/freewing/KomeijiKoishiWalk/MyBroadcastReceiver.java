/*
 * Receiver for this package; all behavior comes from the module's MyBroadcastReceiver.
 */
package jp.ne.dorratix.freewing.KomeijiKoishiWalk;

public class MyBroadcastReceiver extends jp.ne.dorratix.freewing.MascotWalkModule.MyBroadcastReceiver{

}
