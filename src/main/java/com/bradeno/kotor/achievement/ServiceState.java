/*
 * Lifecycle states of AchievementsManager; only STATE_READY counts as ready.
 */
package com.bradeno.kotor.achievement;

enum ServiceState {

	STATE_NULL,
	STATE_INITIALIZING,
	STATE_READY,
	STATE_RELEASED,
	STATE_INIT_FAILED

}
