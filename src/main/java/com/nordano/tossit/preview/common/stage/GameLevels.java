package com.nordano.tossit.preview.common.stage;

import com.nordano.tossit.preview.R;

/**
 * Level ids run from 1 to 6 here. Each lookup below but getOrderByLevel maps any other id to the
 * level 1 value, so an unknown id never fails here.
 */
public class GameLevels {
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	public static final int LEVEL_4 = 4;
	public static final int LEVEL_5 = 5;
	public static final int LEVEL_6 = 6;
	
	
	public static String getLevelName(int levelId){
		return levelId == LEVEL_1 ? "TV Room" :
			levelId == LEVEL_2 ? "Graffiti Office" :
				levelId == LEVEL_3 ? "Red Hall" :
					levelId == LEVEL_4 ? "Kitchen" :
						levelId == LEVEL_5 ? "Colonnade" :
							levelId == LEVEL_6 ? "Park" :
								"TV Room";
	}
	
	/**
	 * Levels 3 and 6 use the drawables ending in _preview; the other levels use the plain pressed
	 * icons.
	 */
	public static int getIconbyId(int levelId){
		return levelId == LEVEL_1 ? R.drawable.menu_lvl1_pressed_hdpi :
			   levelId == LEVEL_2 ? R.drawable.menu_lvl2_pressed_hdpi :
				   levelId == LEVEL_3 ? R.drawable.menu_lvl3_pressed_preview_hdpi :
					   levelId == LEVEL_4 ? R.drawable.menu_lvl4_pressed_hdpi :
						   levelId == LEVEL_5 ? R.drawable.menu_lvl5_pressed_hdpi :
							   levelId == LEVEL_6 ? R.drawable.menu_lvl6_pressed_preview_hdpi :
								   R.drawable.menu_lvl1_pressed_hdpi ;
	}
	
	/**
	 * The index of a level, 1 to 9, in the per-level arrays of Settings: its id less one.
	 */
	public static int getOrderByLevel(int levelId){
		return levelId - 1;
	}
	
	public static int getBackgroundById(int levelId){
		return levelId == LEVEL_1 ? R.drawable.lvl1_bg_hdpi :
			   levelId == LEVEL_2 ? R.drawable.lvl2_bg_hdpi :
				   levelId == LEVEL_3 ? R.drawable.lvl3_bg_hdpi :
					   levelId == LEVEL_4 ? R.drawable.lvl4_bg_hdpi :
						   levelId == LEVEL_5 ? R.drawable.lvl5_bg_hdpi :
							   levelId == LEVEL_6 ? R.drawable.lvl6_bg_hdpi :
								   R.drawable.lvl1_bg_hdpi ;
	}
	
}
