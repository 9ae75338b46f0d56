/*
 * Holds an integer id plus either a string parameter map or an arbitrary request object, depending
 * on the constructor used. It also holds a name stored in instanceName, which is read and written
 * through getActivityName and setActivityName. No member validates or copies what it is given.
 */
package com.brivovo.wanshida.service;

import java.util.Map;

public class Task {

	private int taskID;
	private Map<String, String> taskParam; // A param map for task use
	private Object requestInfo;
	private String instanceName; // Indicate the UI which to update

	public Task(int taskID, Map<String, String> param) {
		this.taskID = taskID;
		this.taskParam = param;
	}

	public Task(int taskID) {
		this.taskID = taskID;
	}

	public Task(int taskID, Object requestInfo) {
		this.taskID = taskID;
		this.requestInfo = requestInfo;
	}

	public int getTaskID() {
		return taskID;
	}

	public void setTaskID(int taskID) {
		this.taskID = taskID;
	}

	public Map<String, String> getTaskParam() {
		return taskParam;
	}

	public void setTaskParam(Map<String, String> taskParam) {
		this.taskParam = taskParam;
	}

	public String getActivityName() {
		return instanceName;
	}

	public void setActivityName(String activityName) {
		this.instanceName = activityName;
	}

	public Object getRequestInfo() {
		return requestInfo;
	}

	public void setRequestInfo(Object requestInfo) {
		this.requestInfo = requestInfo;
	}
}
