/*
 * Empty class with no members; ToastManager holds one static instance of it.
 */
package com.solnorix.widget.toast;

public class ToastStub {
}
