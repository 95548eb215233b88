/*
 * Where achievement pop-ups appear, or hidden; applied when the client becomes ready.
 */
package com.bradeno.kotor.achievement;

enum ToasterPosition {

	TOASTER_NULL,
	TOASTER_HIDDEN,
	TOASTER_TOP,
	TOASTER_BOTTOM

}
