/*
 * Orders names by String.compareTo, that is by UTF-16 code units, so uppercase names sort before
 * lowercase ones.
 */
package com.brivovo.wanshida.service;

import java.util.Comparator;

/**
 * Orders the request parameter names for the validateToken signature. The server sorts the names
 * the same way (plain String order) when it checks the token.
 */
public class SpellComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		// For example "Token" comes before "appid" because 'T' (84) is below 'a' (97). A null lhs
		// throws NullPointerException.
		return lhs.compareTo(rhs);
	}
}
