/*
 * Shows each candidate picture Size as a row with a "width×height" label and a radio button,
 * behaving as a single-choice list. getView marks the row whose size equals the activity's current
 * width and height. Checking a row clears the other visible rows, saves the size to the "xcam"
 * preferences, passes it to ac.cv.changePicRes and writes it back to the activity fields. That
 * makes it the new current size on the next bind.
 */
package com.valnelin.kremote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class TextToggleArrayAdapter extends ArrayAdapter<Size>
{
	List<Size> sizes = null;
	MainActivity  ac;
	ListView lv;

	public TextToggleArrayAdapter(MainActivity context, int textViewResourceId,
			List<Size> objects,ListView lv)
	{
		super(context, textViewResourceId, objects);
		this.ac = context;
		this.sizes = objects;
		this.lv = lv;
	}


	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;  
		View row=convertView;
		// Rows are inflated once and then recycled; the ViewHolder tag saves repeated findViewById
		// lookups.
		if(convertView == null)
		{
			//创建ViewHolder，实例化控件
			vh = new ViewHolder();
			row = ((LayoutInflater) ac.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.list_item_text_toggle, null);
			TextView tv = (TextView) row.findViewById(R.id.tt_list_text);
			RadioButton rb = (RadioButton) row.findViewById(R.id.tt_list_radio);
			vh.text = tv;
			vh.rb = rb;
			//将vh绑定到row上
			row.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) row.getTag();
		}
		Size size = sizes.get(position);
		vh.text.setText(size.width+"×"+size.height);
		// The listener is attached before setChecked, so checking the current size here also runs
		// onCheckedChanged and saves the same size again.
		vh.rb.setOnCheckedChangeListener(new MyOnCheckedChangedListener(position,lv,ac,size));
		if(size.width == ac.width && size.height == ac.height)
		{
			vh.rb.setChecked(true);
		}
		else
		{
			vh.rb.setChecked(false);
		}
		return row;
	}
	
	private static class ViewHolder
	{
		public  RadioButton rb;
		public  TextView text;
	}
	/**
	 * The constructor's position argument is not stored; only the list, the activity and the size
	 * are kept.
	 */
	private class MyOnCheckedChangedListener implements OnCheckedChangeListener
	{
		ListView lv;
		MainActivity ac;
		Size size;
		public MyOnCheckedChangedListener(int i, ListView lv, MainActivity	ac,Size size)
		{
			this.lv = lv;
			this.ac = ac;
			this.size = size;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if(isChecked)
			{
				// getChildAt counts only attached (visible) rows, so indexes past them return null
				// and are just logged. Rows are matched by their label text, not by position.
				for(int cnt = 0;cnt<sizes.size();cnt++)
				{	
					View v = lv.getChildAt(cnt);
					if(v!=null)
					{
						TextView tv = (TextView) v.findViewById(R.id.tt_list_text);
						String text = tv.getText().toString();
						RadioButton rb = (RadioButton) v.findViewById(R.id.tt_list_radio);
						if(!text.equals(size.width+"×"+size.height))
						{
							rb.setChecked(false);
						}
					}
					else
					{
						Log.d("fuck", "null row  view");
					}
				}
				
				// commit writes synchronously; pic_width and pic_height are saved before the size
				// is applied and the activity fields are updated.
				SharedPreferences sp = ac.getSharedPreferences("xcam", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("pic_width", size.width);
				editor.putInt("pic_height",size.height);
				editor.commit();
				ac.cv.changePicRes(size);
				ac.width = size.width;
				ac.height = size.height;
				
			}
		}	
	}


	
}
