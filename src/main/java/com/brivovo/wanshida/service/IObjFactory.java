package com.brivovo.wanshida.service;

import android.content.Context;
import android.os.Message;

/**
 * 数据获取工厂接口
 *
 */
public interface IObjFactory {

	/**
	 * 根据ID调用不同的方法获取列表数据
	 * @param cxt 上下文信息
	 * @param task 任务内容
	 * @param msg 任务处理消息
	 */
	public void getObj(Context cxt, Task task, Message msg);

}
