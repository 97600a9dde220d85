/*
 * Converts Serializable objects to and from byte arrays with Java object streams, returning null
 * instead of throwing when the conversion fails.
 */
package com.ralsarex.mobile72.gsnew.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * 序列化工具
 *
 */
public class SerializableUtils {
	/**
	 * 把Serializable转成字节
	 */
	public static <T extends Serializable> byte[] toByteArray(T serializable) {
		byte[] bytes = null;
		ByteArrayOutputStream bos = null;
		ObjectOutput out = null;
		try {
			bos = new ByteArrayOutputStream();
			out = new ObjectOutputStream(bos);
			out.writeObject(serializable);
			// The bytes are taken before the streams are closed in the finally block; an
			// IOException, such as one from a non-serializable field, leaves them null.
			bytes = bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}
	
	/**
	 * The caller's context sets the return type. The cast is unchecked, so a wrong type fails with
	 * ClassCastException where the caller stores the result, not here. Corrupt data or an unknown
	 * class makes it return null.
	 */
	public static <T extends Serializable> T formBytes(byte[] bytes) {
		T t = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			ObjectInput in = new ObjectInputStream(bis);
			t = (T) in.readObject();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return t;
	}
}
