// Stand-in for the QQ Connect SDK's token of a signed-in user; it also holds the profile the QQ server
// would answer for that user.
package com.tencent.connect;

import org.json.JSONObject;

public class QQToken {
	final JSONObject profile;

	public QQToken(JSONObject profile) {
		this.profile = profile;
	}
}
