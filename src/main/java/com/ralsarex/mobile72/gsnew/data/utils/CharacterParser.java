/*
 * Eager singleton: the private constructor blocks other instances, and getInstance returns the one
 * shared object.
 */
package com.ralsarex.mobile72.gsnew.data.utils;

/**
 * 汉字转拼音工具，成员列表页面共用一个实例。
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private CharacterParser() {
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}
}
