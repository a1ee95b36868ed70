/*
 * Declares an empty class with no fields or methods.
 */
package com.quareto.orahi.models.gendata;

public class Citylist {
}
