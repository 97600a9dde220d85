/*
 * Carries a list of HomeAdvertisement items; with no setter, adList stays null unless the field is
 * filled directly.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 广告列表（getAdPicture）。
 */
public class AdvertisementResult extends BaseData {
	private static final long serialVersionUID = 1868148846695747384L;

	private List<HomeAdvertisement> adList;

	public List<HomeAdvertisement> getAdList() {
		return adList;
	}
}
