/*
 * Typed reply whose one added field is the favorite-post list; the getter hands back that same
 * list object, not a copy.
 */
package com.ralsarex.mobile72.gsnew.data;

import java.util.List;

/**
 * 收藏的动态列表（getDynamicFavList，Gson 按字段名读取 dynamicFavList）。
 */
public class DynamicFavoriteResult extends BaseData {
	private static final long serialVersionUID = 6548014318148378092L;

	private List<DynamicFavorite> dynamicFavList;

	public List<DynamicFavorite> getDynamicFavList() {
		return dynamicFavList;
	}
}
