/*
 * An ActiveAndroid Model subclass with no columns, fields or methods of its own.
 */
package com.quareto.orahi.models.user;

import com.activeandroid.Model;

public class UserTravelPlan extends Model {
}
