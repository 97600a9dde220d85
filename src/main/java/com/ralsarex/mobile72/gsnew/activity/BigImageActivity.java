/*
 * Shows one image given as the intent's data Uri. An http Uri is loaded through ImageUtils, and a
 * file Uri is decoded to a bitmap bounded by the screen width. getViewIntent and getEditIntent
 * build the two launch forms. The edit form adds a toolbar whose OK button returns the same Uri
 * with RESULT_OK. dispalyWebimg loads through the universal image loader and, outside edit mode,
 * adds a save button that writes the loaded bitmap as JPEG into the download workspace.
 */
package com.ralsarex.mobile72.gsnew.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.activity.base.SchoolActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.AlertUtil;
import com.ralsarex.mobile72.gsnew.utils.FileUtil;
import com.ralsarex.mobile72.gsnew.utils.ImageUtils;
import com.ralsarex.mobile72.gsnew.utils.L;
import com.ralsarex.mobile72.gsnew.utils.UIUtilities;
import com.ralsarex.mobile72.gsnew.widget.ZoomableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BigImageActivity extends SchoolActivity {

    /**
     * Intent action marking edit mode; any other action, including none, is treated as view mode.
     */
    private static final String ACTION_EDIT = "action_edit";

    public static Intent getViewIntent(Context from, Uri uri) {
        Intent intent = new Intent(from, BigImageActivity.class);
        intent.setData(uri);
        return intent;
    }

    /**
     * Meant for a result-returning launch: in edit mode the OK button hands the Uri back.
     */
    public static Intent getEditIntent(Activity from, Uri uri) {
        Intent intent = new Intent(from, BigImageActivity.class);
        intent.setAction(ACTION_EDIT);
        intent.setData(uri);
        return intent;

    }

    private ZoomableImageView mImageView;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private View mToolBar;
    private View mOkBtn;
    Uri data;
    String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_image);
        setTitle(R.string.photo);

        mImageView = (ZoomableImageView) findViewById(R.id.zoomable_image);
        action = getIntent().getAction();
        data = getIntent().getData();
        // Without a Uri there is nothing to show, so the activity closes at once.
        if (data == null) {
            L.e(this, "uri data is null");
            finish();
        } else {
            String scheme = data.getScheme();
            // Only the exact schemes http and file load anything; other schemes leave the view
            // empty, though the edit toolbar may still appear.
            if("http".equals(scheme)){
                ImageUtils.displayWebImage(data.toString(), mImageView);
            }else if("file".equals(scheme)){
                viewFile(data.getPath());
            }

            if (ACTION_EDIT.equals(action)) {
                mToolBar = findViewById(R.id.big_image_tool_bar);
                mToolBar.setVisibility(View.VISIBLE);
                mOkBtn = findViewById(R.id.ok_btn);
                mOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns the Uri that was shown, unchanged.
                        Intent intent = new Intent();
                        intent.setData(data);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Passes the screen width as both size bounds to loadBitmapFromPathLimitSiding; any exception
     * while decoding is printed and the view stays empty.
     */
    private void viewFile(String filePath) {
        try {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            mImageView.setImageBitmap(ImageUtils.loadBitmapFromPathLimitSiding(filePath, screenWidth, screenWidth));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void dispalyWebimg(String url, ImageView imageView) {
        L.d(this, "dispalyWebimg");
        imageLoader.displayImage(url, imageView,
                ImageUtils.DISYPLAY_OPTION_WEB_IMAGE,
                new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        AlertUtil.showText(BigImageActivity.this, "图片加载失败");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Kept in a field so the save button, added later, writes the bitmap that
                        // is actually on screen.
                        mloadedImage = loadedImage;
                        // The save button is offered only in view mode, and only after the image
                        // has loaded.
                        if (!ACTION_EDIT.equals(action)) {
                            setRightButton(R.string.save, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Saving needs the SD card; with a null bitmap the tap does
                                    // nothing.
                                    if (!mApp.isSDCardAvailable()) {
                                        UIUtilities.showToast(BigImageActivity.this, R.string.sd_card_unavaiable);
                                    } else if (mloadedImage != null) {

                                        try {
                                            // Named by FileUtil.getfilenameMD5 of the Uri string
                                            // plus .jpg, inside the download workspace.
                                            File file = new File(mApp.getWorkspaceDownload(), FileUtil.getfilenameMD5(data.toString()) + ".jpg");
                                            FileOutputStream myOutput = new FileOutputStream(file);
                                            try {
                                                // JPEG at quality 100; the success toast appears
                                                // only when compress returns true, and the stream is
                                                // closed in finally either way.
                                                if (mloadedImage.compress(Bitmap.CompressFormat.JPEG, 100, myOutput)) {
                                                    myOutput.flush();
                                                    UIUtilities.showToast(BigImageActivity.this, "图片已保存");
                                                }
                                            } finally {
                                                myOutput.close();
                                            }
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }

        } );

    }

    /**
     * Last bitmap delivered by the loader; null until loading completes.
     */
    Bitmap mloadedImage;
}
