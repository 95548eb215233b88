/*
 * Both switches are compile-time constants set to false.
 */
package com.bradeno.kotor;

/**
 * Build switches read by KOTOR's static block and onCreate.
 */
final class BuildFlags {
	static final boolean profilerEnabled = false;
	static final boolean useFmodLite = false;
}
