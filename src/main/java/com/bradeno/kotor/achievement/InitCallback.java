/*
 * Receives true if service initialization succeeded and false if it failed.
 */
package com.bradeno.kotor.achievement;

public interface InitCallback
{
	void onInitResult (final boolean completed);
}
