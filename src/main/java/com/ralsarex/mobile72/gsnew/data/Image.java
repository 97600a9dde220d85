/*
 * Holds one photo with its two ids and three address sizes, built from a JSON item or from bare
 * addresses, and passed between screens through a Parcel. writeToParcel and CREATOR must handle
 * the five fields in the same order, because a Parcel is read back strictly in write order.
 */
package com.ralsarex.mobile72.gsnew.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 相册中的一张照片（getalbumsdetail 返回的 msglist 项），也用于动态中的图片；作为 Parcelable 列表传给 ImagePagerActivity。
 */
public class Image implements Parcelable {

	private long pid;
	private long aid;
	// 缩略图
	private String url_head;
	// 大图
	private String url_large;
	private String url_tiny;

	/**
	 * Reads pid, aid, then the head, large and tiny addresses, mirroring writeToParcel. Adding a
	 * field means changing both methods at the same position.
	 */
	public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel source) {
			Image image = new Image();
			image.pid = source.readLong();
			image.aid = source.readLong();
			image.url_head = source.readString();
			image.url_large = source.readString();
			image.url_tiny = source.readString();
			return image;
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};

	/**
	 * Missing keys give 0 for the ids and an empty string for the addresses rather than an
	 * exception.
	 */
	public static Image fromJsonObject(JSONObject obj) {
		Image image = new Image();
		image.pid = obj.optLong("pid");
		image.aid = obj.optLong("aid");
		image.url_head = obj.optString("url_head");
		image.url_large = obj.optString("url_large");
		image.url_tiny = obj.optString("url_tiny");
		return image;
	}

	/** 只有地址的图片（动态中的图片），各尺寸同一地址。 */
	public static java.util.ArrayList<Image> fromUrls(java.util.List<String> urls) {
		java.util.ArrayList<Image> images = new java.util.ArrayList<Image>();
		for (String url : urls) {
			Image img = new Image();
			img.setUrl_head(url);
			img.setUrl_large(url);
			img.setUrl_tiny(url);
			images.add(img);
		}
		return images;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order here is the read order in CREATOR; changing one without the other shifts every
	 * later field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(pid);
		dest.writeLong(aid);
		dest.writeString(url_head);
		dest.writeString(url_large);
		dest.writeString(url_tiny);
	}

	public long getPid() {
		return pid;
	}

	public long getAid() {
		return aid;
	}

	public String getUrl_head() {
		return url_head;
	}

	public void setUrl_head(String url_head) {
		this.url_head = url_head;
	}

	public String getUrl_large() {
		return url_large;
	}

	public void setUrl_large(String url_large) {
		this.url_large = url_large;
	}

	public void setUrl_tiny(String url_tiny) {
		this.url_tiny = url_tiny;
	}
}
