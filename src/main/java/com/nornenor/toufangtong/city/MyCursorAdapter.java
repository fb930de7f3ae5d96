/*
 * Supplies city suggestions to an autocomplete field from a SQLite city table as the user types.
 * runQueryOnBackgroundThread prefix-matches the typed text against city_url and returns a cursor
 * of city_name and _id. newView, bindView and convertToString all read the one column chosen at
 * construction. That column is used both to show each row and as the text that fills the box.
 */
package com.nornenor.toufangtong.city;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class MyCursorAdapter extends CursorAdapter {

	private int columnIndex;
	private SQLiteDatabase database;

	private String columnName;

	/**
	 * 城市搜索下拉列表Adapter
	 * 
	 * @param mContext
	 * @param c
	 *            Cursor对象
	 *            <p>
	 *            相当于执行 <blockquote> c=database.rawQuery
	 *            ("select city_name , _id from city where city_url like ?",new
	 *            String[]{constraint.toString()+"%"}); </blockquote>后得到的
	 *            Cursor
	 *            </p>
	 * @param columnName
	 *            需要取出的字段名称(e.g: city_name )
	 * @param database
	 */
	public MyCursorAdapter(Context mContext, Cursor c, String columnName,
			SQLiteDatabase database) {
		super(mContext, c);
		// The index is resolved once from the first cursor, so every later query cursor must hold
		// columnName at the same position; getColumnIndex gives -1 if the column is absent.
		this.columnIndex = c.getColumnIndex(columnName);
		this.database = database;
		this.columnName = columnName;
	}

	/**在新建视图时调用*/
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// 此处为绘到Listview上的View
		TextView v = (TextView) LayoutInflater.from(context).inflate(
				android.R.layout.simple_dropdown_item_1line, parent, false);
		v.setText(cursor.getString(columnIndex));

		return v;
	}

	/**系统在完成newView后调用了这个方法*/
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		/**这个view对象就是newView中的view*/
		((TextView) view).setText(cursor.getString(columnIndex));
	}

	/**这个对象转换成文本显示在文本框内*/
	@Override
	public String convertToString(Cursor cursor) {
		return cursor.getString(columnIndex);
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		String city_name;
		if (constraint != null) {
			// The typed text becomes a prefix pattern, e.g. "bei" becomes "bei%", matched on
			// city_url while only city_name is displayed.
			city_name = constraint.toString() + "%";
			// 获得全部结果的cursor,数据库查询
			String sql = "select city_name , _id " + " from city where city_url"
					+ " like ?";
			return database.rawQuery(sql, new String[] { city_name });
		}
		// A null constraint yields no cursor rather than the whole table.
		return null;
	}
}
