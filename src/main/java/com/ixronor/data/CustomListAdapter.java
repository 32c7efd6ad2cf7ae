/*
 * Turns a JSONArray into list rows: getCount and getItem read the array, and getView inflates the
 * given layout only when the list offers no row to reuse. The subclass's setView then fills in
 * that row and returns it. setItems only swaps the array and does not call notifyDataSetChanged.
 */
package com.ixronor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;

/**
 * List adapter over a JSONArray, one row per item. Each row is the given layout, inflated when
 * there is no view to reuse; the screen fills it in setView.
 */
public abstract class CustomListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private JSONArray items;
	private int layout;
	
	public CustomListAdapter(Context context, JSONArray items, int layout) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.layout = layout;
	}
	
	public abstract View setView(int position, View convertView, ViewGroup parent);
	
	public void setItems(JSONArray items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// A null array, as while loading, has no rows.
		return items == null ? 0 : items.length();
	}
	
	@Override
	public Object getItem(int position) {
		// opt gives null for an index outside the array instead of throwing.
		return items.opt(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// With attachToRoot false, the parent only supplies layout params; the ListView adds
			// the returned row itself.
			convertView = inflater.inflate(layout, parent, false);
		}
		return setView(position, convertView, parent);
	}
}
