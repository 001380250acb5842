/*
 * Maps color effect names to Effect values. getCustomEffects fills the shared name map on first
 * use and returns the five names in a fixed order. getEffectByName only reads that map, so it
 * returns null for every name until getCustomEffects has run once.
 */
package com.valnelin.kremote;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomEffect {
	enum Effect{
		NONE,
		GREY,
		GREEN_ONLY,
		RED_ONLY,
		BLUE_ONLY,
	}
	private static HashMap<String, Effect> effectsMap=new HashMap<String, Effect>();
	
	public static ArrayList<String> getCustomEffects(){
		ArrayList<String> effects=new ArrayList<String>();
		if(effectsMap.isEmpty()){
			effectsMap.put("none", Effect.NONE);
			effectsMap.put("mono", Effect.GREY);
			effectsMap.put("red-tint", Effect.RED_ONLY);
			effectsMap.put("green-tint", Effect.GREEN_ONLY);
			effectsMap.put("blue-tint", Effect.BLUE_ONLY);
		}
		effects.add("none");
		effects.add("mono");
		effects.add("red-tint");
		effects.add("green-tint");
		effects.add("blue-tint");
		return effects;
	}
	
	public static Effect getEffectByName(String name){
		return effectsMap.get(name);
	}
}
