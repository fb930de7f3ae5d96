/*
 * Loads one page of comments with a GET request while the activity's loading dialog is shown. Each
 * JSON comment becomes a CommentItemBean with an averaged score, and the batch is appended to the
 * caller's list on the UI thread. The dialog opens in onPreExecute and closes in onPostExecute
 * whether or not parsing succeeded.
 */
package com.nornenor.toufangtong.task;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;

import com.nornenor.toufangtong.adapter.CommentNormalAdapter;
import com.nornenor.toufangtong.base.BaseActivity;
import com.nornenor.toufangtong.bean.CommentItemBean;
import com.nornenor.toufangtong.util.UtilsNetRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentTask extends AsyncTask<Void, Void, Boolean>{
	private List<CommentItemBean> comments;
	private ListView mListView;
	private Map<String, String> paramDatas;
	private String url;
	private Dialog dialog;
	private String allAmount;
	private CommentNormalAdapter adapter;
	private List<CommentItemBean> tempComments;
	private BaseActivity mActivity;
	private Context context;
	
	public CommentTask(Context context, BaseActivity activity, ListView listView, 
			CommentNormalAdapter adapter, List<CommentItemBean> comments, Map<String, String> paramDatas, String url, String allAmount){
		this.context = context;
		this.mActivity = activity;
		this.mListView = listView;
		this.comments = comments;
		this.adapter = adapter;
		this.paramDatas = paramDatas;
		this.url = url;
		this.allAmount = allAmount;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The returned dialog is kept so onPostExecute can dismiss it; the null check there covers
		// showLoadingDialog returning nothing.
		dialog = mActivity.showLoadingDialog();
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		String json = UtilsNetRequest.getDataUseConnection(context, url, paramDatas, "utf-8");
		if(json == null){
			return false;
		} else {
			try {
				JSONObject jsonObj = new JSONObject(json);
				// The total reaches the caller in each comment bean, as reassigning this field does
				// not change the string the caller passed in.
				allAmount = jsonObj.getString("countAll");
				// A missing field in any comment throws and aborts the whole page, so nothing is
				// appended.
				JSONArray jsComments = jsonObj.getJSONArray("comments");
				tempComments = new ArrayList<CommentItemBean>();
				for(int i = 0; i < jsComments.length(); i++){
					JSONObject jsComment = jsComments.getJSONObject(i);
					String commentPID = jsComment.getString("aId");
					String uHeading = jsComment.getString("uHeading");
					String name = jsComment.getString("uName");
					String date = jsComment.getString("aTime");
					// The three ratings are read as ints and widened to float so the average below
					// uses float division.
					float msxf = jsComment.getInt("oMsxf");
					float fwtd = jsComment.getInt("oFwtd");
					float fhsd = jsComment.getInt("oFhsd");
					String content = jsComment.getString("aContent");
					// Example: ratings 5, 4 and 4 give 13 / 3, so score is "4.3333335"; integer
					// division would have produced 4.
					String score = String.valueOf((msxf+fwtd+fhsd)/3);
					CommentItemBean commentBean = new CommentItemBean(commentPID, name, uHeading, date, score, content, null, null, msxf, fwtd, fhsd, allAmount);
					tempComments.add(commentBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			
		}
		
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(dialog != null){
			dialog.dismiss();
		}
		if(result){
			// tempComments is only read when result is true, which means doInBackground created
			// it.
			comments.addAll(tempComments);
			adapter.notifyDataSetChanged();
		}
	}
}
