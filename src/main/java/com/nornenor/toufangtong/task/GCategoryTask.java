/*
 * Empty background task declared with the same AsyncTask types as the list loaders.
 */
package com.nornenor.toufangtong.task;

import android.os.AsyncTask;

public class GCategoryTask extends AsyncTask<Void, Void, Boolean> {

	@Override
	protected Boolean doInBackground(Void... params) {
		return null;
	}
}
