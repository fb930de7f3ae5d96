/*
 * Thin ArrayAdapter subclass for the city search dropdown; it only passes its context, row layout
 * id and item list to the superclass.
 */
package com.nornenor.toufangtong.city;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 城市搜索下拉列表ArrayAdapter
 * 
 * @see #CityArrayAdapter(Context,int,List)
 */
public class CityArrayAdapter extends ArrayAdapter {
	public CityArrayAdapter(Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);
	}
}
