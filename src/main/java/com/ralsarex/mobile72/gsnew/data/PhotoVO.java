/*
 * Describes one photo by path, description, index and a checked flag, and is passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order. The checked flag is not parcelled, so a copy rebuilt through
 * CREATOR starts unchecked.
 */
package com.ralsarex.mobile72.gsnew.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoVO implements Parcelable {

	private String photoPath;
	// 照片描述
	private String photoDesc;
	private int photoIndex;
	private boolean checked;

	public PhotoVO() {

	}

	public PhotoVO(Parcel in) {
		photoPath = in.readString();
		photoDesc = in.readString();
		photoIndex = in.readInt();
	}

	public String getPhotoPath() {
		return photoPath;
	}

	/**
	 * Swaps every /middle in the path for /big; for example, a/middle/1.jpg becomes a/big/1.jpg. A
	 * path without /middle comes back unchanged.
	 */
	public String getPhotoPathBig() {
		return photoPath.replace("/middle", "/big");
	}

	public String getPhotoPathSrc() {
		return photoPath.replace("/middle", "/src");
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getPhotoDesc() {
		return photoDesc;
	}

	public void setPhotoDesc(String photoDesc) {
		this.photoDesc = photoDesc;
	}

	public int getPhotoIndex() {
		return photoIndex;
	}

	public void setPhotoIndex(int photoIndex) {
		this.photoIndex = photoIndex;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public static final Parcelable.Creator<PhotoVO> CREATOR = new Creator<PhotoVO>() {

		@Override
		public PhotoVO[] newArray(int size) {
			return new PhotoVO[size];
		}

		@Override
		public PhotoVO createFromParcel(Parcel source) {
			return new PhotoVO(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here, path, then description, then index, must match the reads in the Parcel
		// constructor.
		dest.writeString(photoPath);
		dest.writeString(photoDesc);
		dest.writeInt(photoIndex);
	}

}
