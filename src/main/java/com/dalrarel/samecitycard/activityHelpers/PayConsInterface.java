/*
 * Declares an empty interface with no methods in this helper package.
 */
package com.dalrarel.samecitycard.activityHelpers;

public interface PayConsInterface {
}
