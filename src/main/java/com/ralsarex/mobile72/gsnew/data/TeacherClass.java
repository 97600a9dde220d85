/*
 * Bean holding a class id and name; toString lists both, one per line.
 */
package com.ralsarex.mobile72.gsnew.data;

/**
 * 教师任教的一个班级（getgroupinfo 的 group_id/group_name，本地存于 teacher_class 表的 class_id/class_name）。
 */
public class TeacherClass {

	private long id;
	private String name;

	/**
	 * Each label is glued to its value with CRLF after each, e.g. id 5 and name A give
	 * "id5\r\nnameA\r\n".
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id").append(this.id).append("\r\n");
		sb.append("name").append(this.name).append("\r\n");
		return sb.toString();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
