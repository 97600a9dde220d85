/*
 * Bounded LIFO stack: push appends at the tail and, once more than 20 elements are held, removes
 * the oldest from the head and hands it to disposeRemovement; pop returns the newest, or null when
 * empty.
 */
package com.ralsarex.mobile72.gsnew.utils.addimgs;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 有洞的栈
 * 
 * @param <T>
 */
public class StackWithAHole<T> {

	private int maxLength = 20;

	private LinkedList<T> list = new LinkedList<T>();

	public void push(T element) {
		list.add(element);
		if (list.size() > maxLength) {
			disposeRemovement(list.removeFirst());
		}
	}

	public T pop() {
		return list.pollLast();
	}

	public int size() {
		return list.size();
	}

	public Iterator<T> iterator() {
		return list.iterator();
	}

	public void clear() {
		list.clear();
	}

	public void disposeRemovement(T t) {

	}
}
