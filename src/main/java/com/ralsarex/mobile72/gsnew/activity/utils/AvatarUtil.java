/*
 * Shows avatar drawables in image views and remembers each choice in a view tag: setAvatar steps
 * to the next of five images on every call, while setDiscussAvatar picks one of two at random once
 * and then keeps it.
 */
package com.ralsarex.mobile72.gsnew.activity.utils;

import android.widget.ImageView;

import com.ralsarex.mobile72.gsnew.R;

import java.util.Random;

public class AvatarUtil {
	private static int[] avatarres = {R.drawable.avatar_0,
									  R.drawable.avatar_1,
									  R.drawable.avatar_2,
									  R.drawable.avatar_3,
									  R.drawable.avatar_4};
	public static int[] discussavatars = {R.drawable.avatar_0,
									  R.drawable.avatar_1};
	public static void setAvatar(ImageView iv){
		if(iv!=null){
			int index=0;
			if(iv.getTag(R.id.user_avatar)==null){
			}else{
				try{
					index = (Integer)iv.getTag(R.id.user_avatar);
					// Wraps after the last image, so a stored 4 becomes 0 and a stored 2 becomes
					// 3; a tag that is not an Integer leaves index at 0.
					if(index>=avatarres.length-1){
						index=0;
					}else{
						index++;
					}
				}catch(Exception e){
				}
			}
			iv.setTag(R.id.user_avatar, index);
			iv.setImageResource(avatarres[index]);
		}
	}

	public static void setDiscussAvatar(ImageView iv){
		if(iv!=null){
			
			int index=getDicussAvatarIndex(iv);
			iv.setImageResource(discussavatars[index]);
		}
	}
	
	public static int getDicussAvatarIndex(ImageView iv) {
		int index;
		int id=iv.getId();
		index = AvatarUtil.createRandom(0, 1);
		// The random pick is stored only on the first call for a view, keyed by the view's own id,
		// and later calls return that stored value.
		if(iv.getTag(id)==null){
			iv.setTag(id, index);
		}else{
			try{
				index = (Integer) iv.getTag(id);
			}catch (Exception e) {
			}
		}
		return index;
	}
	
	/**
	 * 随机生成一个区间的整数的函数
	 * @param min 随机数那个范围的最小值
	 * @param max 随机数那个范围的最大值
	 * @return 返回min至max之间的随机数
	 */
	public static int createRandom(int min,int max){
	    Random random=new Random();
	    // Both bounds are inclusive: createRandom(0, 1) calls nextInt(2) and returns 0 or 1.
	    return random.nextInt(max - min +1)+ min;
	}
}
