/*
 * Reads a single QR code record, a title and an image URL, plus the response's message and code
 * into fields exposed by getters. A null input or a JSON error leaves msg empty and code at zero.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.QRcodeBean;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeParser extends BaseParser {

	private static final long serialVersionUID = -7972961012069492158L;
	private static final String MESSAGE = "message";
	private static final String CODE = "code";
	private static final String DATA = "data";
	private static final String TITLE = "title";
	private static final String QRCPIC = "qrcpic";

	private String msg = "";
	/**
	 * getCode returns this field, filled here from the response, and it stays 0 when the key is
	 * absent.
	 */
	private int code = 0;
	private QRcodeBean qrcBean;

	public QRCodeParser(String json) {
		super(json);
		if (json != null) {
			try {
				JSONObject result = new JSONObject(json);
				// Created only after the text parses as an object. So getQrcBean returns null for
				// null or unparsable input, and an empty bean when "data" is missing.
				qrcBean = new QRcodeBean();
				if (!result.isNull(MESSAGE)) {
					msg = result.getString(MESSAGE);
				}
				if (!result.isNull(CODE)) {
					code = result.getInt(CODE);
				}
				if (!result.isNull(DATA)) {
					JSONObject dataJson = result.getJSONObject(DATA);
					if (!dataJson.isNull(TITLE)) {
						qrcBean.setTitle(dataJson.getString(TITLE));
					}
					if (!dataJson.isNull(QRCPIC)) {
						qrcBean.setImgUrl(dataJson.getString(QRCPIC));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public QRcodeBean getQrcBean() {
		return qrcBean;
	}

	public String getMsg() {
		return msg;
	}

	public int getCode() {
		return code;
	}
}
