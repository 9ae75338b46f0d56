// Stand-in for the Tencent weibo SDK: the base of its OAuth beans.
package com.brivovo.wanshida.qq.weibo.beans;

import java.io.Serializable;

public class OAuth implements Serializable {
	private static final long serialVersionUID = 1L;
}
