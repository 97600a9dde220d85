/*
 * Holds an account name together with the selected grade, a second selected grade and a selected
 * version, all as strings. It has only getters and setters with no parsing or checks, so every
 * field stays null until it is set.
 */
package com.ralsarex.mobile72.gsnew.data;

public class ResourceConditionClass extends BaseData {

	private static final long serialVersionUID = 1075857848748605853L;

	private String accountName;
	private String selectedGrade;
	private String selectedGrade2;
	private String selectedVersion;

	public String getSelectedGrade2() {
		return selectedGrade2;
	}

	public void setSelectedGrade2(String selectedGrade2) {
		this.selectedGrade2 = selectedGrade2;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getSelectedVersion() {
		return selectedVersion;
	}

	public void setSelectedVersion(String selectedVersion) {
		this.selectedVersion = selectedVersion;
	}

	public String getSelectedGrade() {
		return selectedGrade;
	}

	public void setSelectedGrade(String selectedGrade) {
		this.selectedGrade = selectedGrade;
	}
}
