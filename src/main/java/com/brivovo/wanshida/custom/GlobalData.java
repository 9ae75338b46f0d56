/*
 * Keeps process-wide state in public static fields: branch lists, branch menus, push messages and
 * a flag for whether location was obtained. Each list starts empty rather than null, and the flag
 * starts false.
 */
package com.brivovo.wanshida.custom;

import com.brivovo.wanshida.model.FilialeInfo;
import com.brivovo.wanshida.model.FilialeMenu;
import com.brivovo.wanshida.model.PushMSGInfo;

import java.util.ArrayList;
import java.util.List;

public class GlobalData {
	public static List<FilialeInfo> filialeList = new ArrayList<FilialeInfo>();
	public static List<FilialeInfo> sortedFilialeList = new ArrayList<FilialeInfo>();
	public static boolean isLocationGetSuccess = false;
	// 分店的菜单数据
	public static List<FilialeMenu> filialeMenuList = new ArrayList<FilialeMenu>();
	//推送集合
	public static List<PushMSGInfo> pushList = new ArrayList<PushMSGInfo>();
}
