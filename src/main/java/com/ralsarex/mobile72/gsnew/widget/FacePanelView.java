/*
 * Shows faces in a grid of six columns and turns a tap on a cell into a face callback: the tapped
 * position is looked up in whatever adapter is set, and the item found there is handed to the
 * listener.
 */
package com.ralsarex.mobile72.gsnew.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralsarex.mobile72.gsnew.data.adapter.FaceListAdapter;

/**
 * A grid of faces (a FaceListAdapter); a tap on a face calls the OnFaceClickListener with it.
 */
public class FacePanelView extends GridView {

	private static final int COLUMNS = 6;

	public interface OnFaceClickListener {
		void onFaceClick(FaceListAdapter.Face face);
	}

	private OnFaceClickListener mOnFaceClickListener;

	public FacePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(COLUMNS);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnFaceClickListener != null) {
					// The cast holds only while the adapter's items are FaceListAdapter.Face
					// objects; with no listener set, taps do nothing.
					mOnFaceClickListener.onFaceClick((FaceListAdapter.Face) parent.getItemAtPosition(position));
				}
			}
		});
	}

	public void setOnFaceClickListener(OnFaceClickListener listener) {
		mOnFaceClickListener = listener;
	}
}
