/*
 * Declares an empty public class in the widget package, with no fields or methods.
 */
package com.welberix.bentoapp.widget;

public class Customutton {

}
