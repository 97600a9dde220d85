/*
 * Holds unread-message counts for two kinds of user, parsed according to a user type. Type 1 reads
 * the home and job message counts. Type 3 reads five reminder counts and replaces the home count
 * with their sum. Any other type reads only the home count.
 */
package com.ralsarex.mobile72.gsnew.data;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCount extends BaseData {

	private static final long serialVersionUID = 9209292895527566712L;

	//老师
	private int homemsg_count;//家园互动未读数
	private int jobmsg_count;//工作交流未读数
	
	//孩子
	private int safemsg_count;//安全提醒
	private int notice_count;//学校公告
	private int homework_count;//每日作业
	private int score_count;//考试成绩提醒
	private int remark_count;//教师评语提醒
	
	
	/**
	 * Mirrors the seven counters as public int fields; nothing in this class fills them.
	 */
	public static class SmsCountDelta {
		
		
		//老师
		public int homemsg_delta;// 家园互动
		public int jobmsg_delta;// 工作交流

        //孩子
        public int safemsg_delta;
        public int notice_delta;
        public int homework_delta;
        public int score_delta;
        public int remark_delta;
	}
	
	
	
	public int getHomemsg_count() {
		return homemsg_count;
	}

	public void setHomemsg_count(int homemsg_count) {
		this.homemsg_count = homemsg_count;
	}

	public int getJobmsg_count() {
		return jobmsg_count;
	}

	public void setJobmsg_count(int jobmsg_count) {
		this.jobmsg_count = jobmsg_count;
	}

	public int getSafemsg_count() {
		return safemsg_count;
	}

	public void setSafemsg_count(int safemsg_count) {
		this.safemsg_count = safemsg_count;
	}

	public int getNotice_count() {
		return notice_count;
	}

	public void setNotice_count(int notice_count) {
		this.notice_count = notice_count;
	}

	public int getHomework_count() {
		return homework_count;
	}

	public void setHomework_count(int homework_count) {
		this.homework_count = homework_count;
	}

	public int getScore_count() {
		return score_count;
	}

	public void setScore_count(int score_count) {
		this.score_count = score_count;
	}

	public int getRemark_count() {
		return remark_count;
	}

	public void setRemark_count(int remark_count) {
		this.remark_count = remark_count;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * homemsg_count is read first for every type, so the key must exist even for type 3, where the
	 * value is then overwritten.
	 */
	public static SmsCount fromJsonObject(int usertype, JSONObject obj) throws JSONException {
		SmsCount count = new SmsCount();
		count.homemsg_count = obj.getInt("homemsg_count");
		
		if (usertype==1) {
			count.jobmsg_count = obj.getInt("jobmsg_count");
		}
		else if (usertype==3) {
			// All five keys are required for type 3. For example, safe 1, notice 2, homework 0,
			// score 3 and remark 1 make homemsg_count 7.
			count.safemsg_count = obj.getInt("safemsg_count");
			count.notice_count = obj.getInt("notice_count");
			count.homework_count = obj.getInt("homework_count");
			count.score_count = obj.getInt("score_count");
			count.remark_count = obj.getInt("remark_count");
			// 孩子的家园互动数为各项提醒之和
			count.homemsg_count = count.safemsg_count + count.notice_count +
									count.homework_count + count.score_count +
									count.remark_count;
		}
		return count;
		
	}
	
	
	




}
