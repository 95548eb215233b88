package com.amazon.ags.api;

/** Stand-in for Amazon GameCircle's request result; the stand-in's requests succeed. */
public class RequestResponse {
	public boolean isError() {
		return false;
	}
}
