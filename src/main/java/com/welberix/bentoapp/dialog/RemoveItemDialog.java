/*
 * Declares an empty class with no members or behavior.
 */
package com.welberix.bentoapp.dialog;

public class RemoveItemDialog {
}
