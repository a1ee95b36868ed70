/*
 * Adds no members of its own; it only gives ServerResponse a distinct type.
 */
package com.quareto.orahi.models.profile;

import com.quareto.orahi.models.ServerResponse;

public class UpdateProfileResponse extends ServerResponse {
}
