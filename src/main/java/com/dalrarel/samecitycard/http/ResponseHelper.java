/*
 * Declares an empty class with no fields or methods.
 */
package com.dalrarel.samecitycard.http;

public class ResponseHelper {
}
