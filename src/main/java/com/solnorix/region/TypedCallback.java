/*
 * An abstract generic base class with one type parameter and no members.
 */
package com.solnorix.region;

public abstract class TypedCallback<T> {
}
