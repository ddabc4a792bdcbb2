/*
 * Marker interface that declares no methods or constants.
 */
package com.pelveno.lullabyanimations.main;

public interface FindItemsInteractor {

}
