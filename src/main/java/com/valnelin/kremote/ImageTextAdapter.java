/*
 * Builds the rows of the effect picker, each with an image button and a label taken from a
 * per-effect Info record. The constructor resolves each recognized effect name to its label string
 * and drawable once, so getView only looks them up. Clicking a row's button shows that effect's
 * drawable on the activity's effect button and passes the effect name to the camera view. Each
 * newly inflated row is also added to the activity's layoutsToRotate list.
 */
package com.valnelin.kremote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valnelin.ui.RotateLayout;

import java.util.Hashtable;
import java.util.List;

public class ImageTextAdapter extends ArrayAdapter<String> {
	MainActivity context;
	List<String> objects;
	/**
	 * Keyed by effect name; names not recognized in the constructor get no entry.
	 */
	Hashtable<String, Info> effectStringMap;
	/**
	 * Label text and drawable resource id shown for one effect.
	 */
	public class Info{
		String dispString;
		int drawable;
	}
	public ImageTextAdapter(MainActivity context, int resource,
			List<String> objects) {
		super(context, resource, objects);
		this.context = context;
		this.objects = objects;
		effectStringMap=new Hashtable<String, Info>();
		for(int i=0;i<objects.size();i++){
			String effect=objects.get(i);
			Info info=new Info();
			if (effect.equals("none")){
				info.dispString=context.getString(R.string.effect_none);
				info.drawable=R.drawable.camera_effect_none_nor;
				effectStringMap.put(effect, info);
			} else if (effect.equals("mono")) {
				info.dispString=context.getString(R.string.effect_mono);
				info.drawable=R.drawable.camera_effect_black_and_white_nor;
				effectStringMap.put(effect, info);
			} else if(effect.equals("point-blue")) {
				info.dispString=context.getString(R.string.effect_point_blue);
				info.drawable=R.drawable.camera_effect_blue_point_nor;
				effectStringMap.put(effect, info);
			} else if(effect.equals("point-red-yellow")) {
				info.dispString=context.getString(R.string.effect_point_red_yellow);
				info.drawable=R.drawable.camera_effect_red_yellow_point_nor;
				effectStringMap.put(effect, info);
			} else if(effect.equals("point-green")) {
				info.dispString=context.getString(R.string.effect_point_green);
				info.drawable=R.drawable.camera_effect_green_point_nor;
				effectStringMap.put(effect, info);
			} else if(effect.equals("red-tint")) {
				info.dispString=context.getString(R.string.effect_red_tint);
				info.drawable=R.drawable.camera_effect_red_yellow_point_nor;
				effectStringMap.put(effect, info);
			} else if(effect.equals("green-tint")) {
				info.dispString=context.getString(R.string.effect_green_tint);
				info.drawable=R.drawable.camera_effect_green_point_nor;
				effectStringMap.put(effect, info);
			} else if(effect.equals("blue-tint")) {
				info.dispString=context.getString(R.string.effect_blue_tint);
				info.drawable=R.drawable.camera_effect_blue_point_nor;
				effectStringMap.put(effect, info);
			}
			else {
				// Unknown names are only logged and left out of the map; getView then falls back
				// to the raw name with the 'none' icon.
				Log.e("effects","i do not know:"+effect);	
			}
		}
		Log.d("effects",effectStringMap.keySet().toString());
	}

	private static class ViewHolder {
		public ImageButton img;
		public TextView text;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(
					R.layout.rotate_list_item_effect_image_text, null);

			ImageButton img = (ImageButton) convertView
					.findViewById(R.id.effect_img_btn);
			TextView tv = (TextView) convertView.findViewById(R.id.effect_text);

			vh.img = img;
			vh.text = tv;
			convertView.setTag(vh);
			// Only freshly inflated rows are registered, so each row view is added once; the cast
			// requires the layout's root view to be a RotateLayout.
			context.layoutsToRotate.add((RotateLayout) convertView);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		String effect = objects.get(position);
		Info info=effectStringMap.get(effect);
		// Fallback for names without an entry: the raw name as label, with the default icon.
		if(info==null){
			info=new Info();
			info.dispString=effect;
			info.drawable=R.drawable.camera_effect_none_nor;
		}
		vh.text.setText(info.dispString);
		vh.img.setBackgroundResource(info.drawable);
		// A new listener is set on every call so that a recycled view acts for its current
		// position.
		vh.img.setOnClickListener(new EffectClickListenler(position,this));
		return convertView;
	}
	/**
	 * 特效图标的点击事件
	 */
	private class EffectClickListenler implements View.OnClickListener {
		int index = 0;
		ImageTextAdapter adapter;
		public EffectClickListenler(int index, ImageTextAdapter adapter) {
			this.index = index;
			this.adapter = adapter;
		}

		@Override
		public void onClick(View arg0) {
			// The name is read by index at click time, so the list must still hold that position.
			String effect = adapter.objects.get(index);
			Info info=adapter.effectStringMap.get(effect);
			// Here an unknown name falls back to the 'none' label and icon, but the raw name is
			// still passed to the camera view.
			if(info==null){
				info=new Info();
				info.dispString=context.getString(R.string.effect_none);
				info.drawable=R.drawable.camera_effect_none_nor;
			}
			adapter.context.effectBtn.setBackgroundResource(info.drawable);
			adapter.context.cv.changeColorEffect(effect);
		}
	}

}
