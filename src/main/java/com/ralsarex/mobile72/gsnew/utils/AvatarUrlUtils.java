/*
 * Builds avatar image URLs and switches them between sizes. The id-based variants first fill the
 * user id into the small-size template. Every variant then replaces each size word in the URL with
 * the requested one.
 */
package com.ralsarex.mobile72.gsnew.utils;

public class AvatarUrlUtils {

    /**
     * Keeps the text before classSpace, then appends the header upload path with a [uid] marker
     * that convertIdToSmallUrl fills in.
     */
    public static final String BASE_AVATAR_URL = "http://203.0.113.37:8085/classSpace/module/terminal/terminal".split("classSpace")[0] + "classSpace" + "/upload/header/small/[uid]_small.jpg";
    public static final String OPTION_SMALL = "small";
    public static final String OPTION_MIDDLE = "mid";
    public static final String OPTION_LARGE = "big";
    
    public static String getSmallAvatarUrl(String url){
        return getAvatarUrl(url, OPTION_SMALL);
    }

    public static String getMiddleAvatarUrl(String url){
        return getAvatarUrl(url, OPTION_MIDDLE);
    }

    public static String getLargeAvatarUrl(String url){
        return getAvatarUrl(url, OPTION_LARGE);
    }
    
    public static String getSmallAvatarUrl(long userId){
        return getAvatarUrl(convertIdToSmallUrl(userId), OPTION_SMALL);
    }

    public static String getMiddleAvatarUrl(long userId){
        return getAvatarUrl(convertIdToSmallUrl(userId), OPTION_MIDDLE);
    }

    public static String getLargeAvatarUrl(long userId){
        return getAvatarUrl(convertIdToSmallUrl(userId), OPTION_LARGE);
    }
    
    public static String convertIdToSmallUrl(long userId){
        return BASE_AVATAR_URL.replace("[uid]", String.valueOf(userId));
    }
    
    public static String getAvatarUrl(String url, String option){
        // Each size word becomes a placeholder first, and only then does the placeholder become
        // option, so a word written in one step is never rewritten by a later one. For example,
        // .../header/small/42_small.jpg with big gives .../header/big/42_big.jpg, changing both
        // the directory and the file suffix.
        String placeholder = "[::tempreplacement]";
        return url.replace(OPTION_SMALL, placeholder).replace(OPTION_LARGE, placeholder).replace(OPTION_MIDDLE, placeholder).replace(placeholder, option);
    }
    
    public static String getAvatarUrl(long userId, String option){
        return getAvatarUrl(convertIdToSmallUrl(userId), option);
    }
    
}
