package com.brivovo.wanshida.qq.weibo.api;

import com.brivovo.wanshida.qq.weibo.beans.OAuth;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 与服务器连接操作接口
 *
 */
public interface RequestAPI {

    /**
     * 设置请求方式,得到指定信息的资源
     * @param url 请求地址
     * @param params 请求参数
     * @param oauth 用户信息
     * @return 信息内容
     * @throws Exception
     */
    public String getResource(String url, List<NameValuePair> params, OAuth oauth) throws Exception;
    /**
     * 设置请求方式,发布内容
     * @param url 请求地址
     * @param params 请求参数
     * @param oauth 用户信息
     * @return 成功/失败信息
     * @throws Exception
     */
    public String postContent(String url, List<NameValuePair> params,OAuth oauth) throws Exception;
    /**
     * 上传图片
     * @param url 上传地址
     * @param params 请求参数
     * @param files 文件参数
     * @param oauth 用户信息
     * @return 成功/失败信息
     * @throws Exception
     */
    public String postFile(String url, List<NameValuePair> params,List<NameValuePair> files, OAuth oauth) throws Exception;
    
    /**
	 * 网络请求关闭
	 */
	void shutdownConnection();

}
