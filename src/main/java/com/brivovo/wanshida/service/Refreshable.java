/*
 * Callback contract for objects that reload themselves from arguments whose meaning each
 * implementer defines.
 */
package com.brivovo.wanshida.service;

public interface Refreshable {
	public void refresh(Object... params);
}
