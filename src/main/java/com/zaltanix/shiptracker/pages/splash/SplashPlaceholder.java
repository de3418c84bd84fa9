/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zaltanix.shiptracker.pages.splash;

class SplashPlaceholder {

}
