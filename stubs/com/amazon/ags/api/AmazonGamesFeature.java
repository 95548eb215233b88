package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle's feature set. */
public enum AmazonGamesFeature {
	Achievements
}
