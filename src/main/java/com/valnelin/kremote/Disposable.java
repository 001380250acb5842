/*
 * Declares one method, release, which takes and returns nothing.
 */
package com.valnelin.kremote;

public interface Disposable {
	void release();
}
