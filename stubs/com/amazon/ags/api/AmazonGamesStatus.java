package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle's status; the stand-in client is always ready, so it has none. */
public enum AmazonGamesStatus {
}
