/*
 * Declares an empty class with no fields or methods.
 */
package ie.velrato.android.rtejr.models;

public class RteAds {

}
