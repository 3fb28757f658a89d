/*
 * Concrete settings activity; all behavior comes unchanged from MascotWalkModule.
 */
package jp.ne.dorratix.freewing.KomeijiKoishiWalk;

import jp.ne.dorratix.freewing.MascotWalkModule.MascotWalkModule;

public class MascotWalk extends MascotWalkModule {
}
