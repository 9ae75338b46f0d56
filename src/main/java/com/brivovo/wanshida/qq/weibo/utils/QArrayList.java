/*
 * A list of request parameters that silently drops any parameter whose value fails a check, so
 * callers can add optional parameters without testing them first.
 */
package com.brivovo.wanshida.qq.weibo.utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class QArrayList extends ArrayList<NameValuePair> {

    private static final long serialVersionUID = 1L;

    /**
     * 根据NameValuePair参数值是否有效添加请求参数
     * @param NameValuePair 请求参数
     * @return true or false
     */
    @Override
    public boolean add(NameValuePair NameValuePair) {
        // A parameter is stored only if QStrOperate.hasValue accepts its value; otherwise nothing
        // is added and false is returned.
        if(QStrOperate.hasValue(NameValuePair.getValue())) {
            return super.add(NameValuePair);
        }
        return false;
    }
}
