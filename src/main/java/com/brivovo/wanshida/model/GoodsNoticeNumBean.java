package com.brivovo.wanshida.model;

/**
 * Holds the latest counts for group buys, privileges and message replies as strings, plus a
 * privilege commit time. Counts stay null until set, so callers must handle null before parsing
 * them as numbers.
 */
public class GoodsNoticeNumBean {

	/**
	 * 拼团最新数量
	 */
	private String groupBuyNum;
	/**
	 * 特权最新数量
	 */
	private String privilegeNum;
	/**
	 * 留言回复最新数量
	 */
	private String leaveMsgNum;
	/**
	 * @return the groupBuyNum
	 */
	public String getGroupBuyNum() {
		return groupBuyNum;
	}
	/**
	 * @param groupBuyNum the groupBuyNum to set
	 */
	public void setGroupBuyNum(String groupBuyNum) {
		this.groupBuyNum = groupBuyNum;
	}
	/**
	 * @return the privilegeNum
	 */
	public String getPrivilegeNum() {
		return privilegeNum;
	}
	/**
	 * @param privilegeNum the privilegeNum to set
	 */
	public void setPrivilegeNum(String privilegeNum) {
		this.privilegeNum = privilegeNum;
	}
	/**
	 * @return the leaveMsgNum
	 */
	public String getLeaveMsgNum() {
		return leaveMsgNum;
	}
	/**
	 * @param leaveMsgNum the leaveMsgNum to set
	 */
	public void setLeaveMsgNum(String leaveMsgNum) {
		this.leaveMsgNum = leaveMsgNum;
	}
	/**
	 * 活动提交时间
	 */
	private long privilegeCommitTime;
	
	/**
	 * @return the privilegeCommitTime
	 */
	public long getPrivilegeCommitTime() {
		return privilegeCommitTime;
	}
	/**
	 * @param privilegeCommitTime the privilegeCommitTime to set
	 */
	public void setPrivilegeCommitTime(long privilegeCommitTime) {
		this.privilegeCommitTime = privilegeCommitTime;
	}
	/**
	 * Lists every field, including the privilege commit time declared below the accessors.
	 */
	@Override
	public String toString() {
		return "GoodsNoticeNumBean [groupBuyNum=" + groupBuyNum
				+ ", privilegeNum=" + privilegeNum + ", leaveMsgNum="
				+ leaveMsgNum + ", privilegeCommitTime=" + privilegeCommitTime
				+ "]";
	}
	
	
}
