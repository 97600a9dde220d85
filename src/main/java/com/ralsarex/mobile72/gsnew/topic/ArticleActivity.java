/*
 * Shows one article. The title and time come straight from the Article in the launching Intent,
 * and a background task fetches the full article through SchoolApp.mXxtApisExt.getinfodetail. When
 * that fetch completes, the loading bar is hidden, the body text is filled in, and a bundled image
 * is shown if the article's id is one of a few known ids. start() stores the Article as a
 * serializable extra under "article", and onCreate reads it back under the same key. The running
 * task is handed to CleanUtil.cancelTask in onDestroy.
 */
package com.ralsarex.mobile72.gsnew.topic;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.mobile72.gsnew.R;
import com.ralsarex.mobile72.gsnew.SchoolApp;
import com.ralsarex.mobile72.gsnew.activity.base.BaseActivity;
import com.ralsarex.mobile72.gsnew.activity.utils.CleanUtil;
import com.ralsarex.mobile72.gsnew.data.RemoteErrorData;
import com.xintong.android.school.ext.exception.SchoolException;
import com.xintong.android.school.ext.model.Article;
import com.xintong.android.school.ext.request.GetinfodetailRequest;

public class ArticleActivity extends BaseActivity {

	public static void start(Context ctx, Article article) {
		Intent intent = new Intent(ctx, ArticleActivity.class);
		intent.putExtra("article", article);
		ctx.startActivity(intent);
	}

	private TextView sub_title, sub_time, sub_content;
	private LinearLayout loadingBar;
	private getArticleTask task;
	private Article article;
	private ImageView content_img;
	/**
	 * ids and res are parallel arrays, so ids[i] selects res[i]. Both must keep the same length
	 * and order for showContentImg to pick the right image.
	 */
	private String ids[] = { "1384743151592", "1384138322804", "1383806589212",
			"1383806654454" };
	private int res[] = { R.drawable.r1384743151592,
			R.drawable.r1384138322804, R.drawable.r1383806589212,
			R.drawable.r1383806654454 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articleactivity);
		// The extra must be present because the next lines dereference article; start() is what
		// supplies it.
		article = (Article) getIntent().getSerializableExtra("article");
		sub_title = (TextView) findViewById(R.id.sub_title);
		sub_time = (TextView) findViewById(R.id.sub_time);
		sub_content = (TextView) findViewById(R.id.sub_content);
		content_img = (ImageView) findViewById(R.id.content_img);
		loadingBar = (LinearLayout) findViewById(R.id.loadingBar);
		sub_title.setText(article.getTitle());
		sub_time.setText(article.getTime());
		task = new getArticleTask();
		task.execute();
	}

	@Override
	protected void onDestroy() {

		CleanUtil.cancelTask(task);
		super.onDestroy();
	}

	/**
	 * errorData is written in doInBackground and read in onPostExecute, which AsyncTask runs
	 * afterwards on the UI thread.
	 */
	private class getArticleTask extends AsyncTask<Void, Void, Article> {
		RemoteErrorData errorData = null;

		@Override
		protected Article doInBackground(Void... params) {
			Article article = null;
			try {
				// The request uses the id of the Article passed in the Intent; the fetched result
				// only supplies the content.
				GetinfodetailRequest req = new GetinfodetailRequest(
						 ArticleActivity.this.article.getId(),
						"1000960");
				article = SchoolApp.mXxtApisExt.getinfodetail(req);

			} catch (SchoolException e2) {

				// The library exception is rewrapped as the app's SchoolException inside
				// RemoteErrorData, and the local article stays null, so onPostExecute shows no
				// content.
				errorData = new RemoteErrorData(
						new com.ralsarex.mobile72.gsnew.exceptions.SchoolException(e2.getMessage()));
			}
			return article;
		}

		@Override
		protected void onPostExecute(Article result) {
			super.onPostExecute(result);
			if (errorData != null) {
				onRequestFail(errorData);
			}
			// The loading bar is hidden on both success and failure.
			loadingBar.setVisibility(View.GONE);
			if (result != null) {
				showContentImg();
				// Each "&nbsp;" entity becomes a plain space, so "a&nbsp;b" displays as "a b".
				sub_content.setText(result.getContent().replaceAll("&nbsp;", " "));
			}
		}

	}
	/**
	 * Compares the Intent article's id, converted to text, against ids. The first match sets the
	 * matching drawable and makes the image visible; with no match the image view is left as the
	 * layout defines it.
	 */
	private void showContentImg(){
		for (int i = 0; i<ids.length;i++) {
			if(ids[i].equals(String.valueOf(article.getId()))){
				content_img.setImageResource(res[i]);
				content_img.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
}
