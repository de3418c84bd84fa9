/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.zaltanix.shiptracker.pages.main;

class MainPlaceholder {
}
