/*
 * Builds the rows of the flash mode list, each with an icon, a label and a radio button, and makes
 * the radios behave as one group. Rows whose text is 'on' or 'off' get the matching icon and
 * label. Checking a row's radio unchecks the radios of the other visible rows, updates the
 * activity's flash button icon, stores the mode under 'flashMode' in the 'xcam' preferences and
 * passes the mode to the camera view.
 */
package com.valnelin.kremote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

public class ImgTextToggleArrayAdapter extends ArrayAdapter<ListItem> {
	MainActivity context;
	List<ListItem> objects;
	public ImgTextToggleArrayAdapter(MainActivity context, int resource,List<ListItem> objects) {
		super(context, resource, objects);
		this.context = context;
		this.objects = objects;
	}
	
	private static class ViewHolder {
		public ImageView img;
		public TextView text;
		public RadioButton rb;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.list_item_with_img_text_toggle, null);
			ImageView img=(ImageView) convertView.findViewById(R.id.list_img);
			TextView tv=(TextView) convertView.findViewById(R.id.list_text);
			RadioButton rb=(RadioButton)convertView.findViewById(R.id.list_radio);
			vh.img=img;
			vh.text=tv;
			vh.rb=rb;
           convertView.setTag(vh);
		} else {
			vh=(ViewHolder) convertView.getTag();
		}
		// The row is filled on every call, as a recycled view may come for another position.
		ListItem item=this.objects.get(position);
		// Text other than 'on' or 'off' leaves the previous icon and label in place, which on a
		// recycled view belong to another item.
		if(item.text.equals("on")){
			vh.img.setBackgroundResource(R.drawable.flash_on_sel);
			vh.text.setText(R.string.flash_on);
		} else if(item.text.equals("off")){
			vh.img.setBackgroundResource(R.drawable.flash_off_sel);
			vh.text.setText(R.string.flash_off);
		}
		// The listener is replaced on each call so that it matches this position; it works against
		// the activity's flashLv list.
		vh.rb.setOnCheckedChangeListener(new MyOnCheckedChangedListener(position, context.flashLv, context,item.text));
		
		return convertView;
	}
	private static class MyOnCheckedChangedListener implements CompoundButton.OnCheckedChangeListener{
		int index;
		ListView lv;
		MainActivity ac;
		String mode;
		public MyOnCheckedChangedListener(int index, ListView lv, MainActivity ac,String mode){
			this.index=index;
			this.lv=lv;
			this.ac=ac;
			this.mode=mode;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking does nothing; a mode is applied only when its radio becomes checked.
			if(isChecked){
				// getChildAt counts only the children currently laid out, so rows without a view
				// return null and are skipped.
				for(int cnt=0;cnt<lv.getCount();cnt++){
					if(this.index!=cnt){
						View v = lv.getChildAt(cnt);
						if(v!=null){
							RadioButton rb=(RadioButton)v.findViewById(R.id.list_radio);
							rb.setChecked(false);
							// The flash button icon is set only while handling another visible
							// row, so with a single visible row it is not updated.
							if(this.mode.equals("on")){
								ac.flashModeBtn.setImageResource(R.drawable.flash_on_sel);
							} else if(this.mode.equals("off")){
								ac.flashModeBtn.setImageResource(R.drawable.flash_off_sel);
							}
						}
					} 
				}
				SharedPreferences sp=ac.getSharedPreferences("xcam", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("flashMode", mode);
				// commit writes the preference synchronously, before the camera view is told.
				editor.commit();
				ac.cv.changeFlashMode(mode);
			}
		}
		
	}

}
