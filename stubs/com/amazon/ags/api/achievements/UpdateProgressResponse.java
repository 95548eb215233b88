package com.amazon.ags.api.achievements;

import com.amazon.ags.api.RequestResponse;

/** Stand-in for the result of an Amazon GameCircle progress update. */
public final class UpdateProgressResponse extends RequestResponse {
}
