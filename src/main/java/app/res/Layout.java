/*
 * Maps 39 names to fixed int constants and has no behaviour, state or call order. All values are
 * different and ascend with the alphabetical order of the names. They run without gaps from
 * 2131492864 to 2131492891, then scatter up to 2131492933.
 */
package app.res;

/**
 * Each static final int set from a literal is copied into reading classes when they compile, so an
 * edited value takes effect only in classes rebuilt afterwards.
 */
public final class Layout {
	/**
	 * Declaration order differs from numeric order. This value, 2131492883, is one above
	 * abc_popup_menu_header_item_layout at 2131492882, which is declared much further down.
	 */
	public static final int abc_popup_menu_item_layout = 2131492883;
	public static final int abc_screen_simple_overlay_action_mode = 2131492886;
	public static final int select_dialog_singlechoice_material = 2131492930;
	public static final int abc_alert_dialog_button_bar_material = 2131492872;
	public static final int abc_screen_content_include = 2131492884;
	public static final int abc_action_menu_layout = 2131492867;
	public static final int select_dialog_item_material = 2131492928;
	public static final int abc_list_menu_item_radio = 2131492881;
	public static final int abc_screen_simple = 2131492885;
	public static final int abc_cascading_menu_item_layout = 2131492875;
	public static final int abc_list_menu_item_layout = 2131492880;
	public static final int abc_dialog_title_material = 2131492876;
	public static final int support_simple_spinner_dropdown_item = 2131492933;
	public static final int notification_template_custom_big = 2131492923;
	public static final int abc_expanded_menu_layout = 2131492877;
	public static final int abc_alert_dialog_title_material = 2131492874;
	public static final int notification_template_icon_group = 2131492924;
	public static final int abc_screen_toolbar = 2131492887;
	/**
	 * 2131492901 stands alone. Nothing here uses 2131492892 to 2131492900 or 2131492902 to
	 * 2131492920.
	 */
	public static final int custom_dialog = 2131492901;
	public static final int abc_alert_dialog_material = 2131492873;
	public static final int abc_search_dropdown_item_icons_2line = 2131492888;
	public static final int abc_select_dialog_material = 2131492890;
	public static final int abc_list_menu_item_icon = 2131492879;
	public static final int abc_popup_menu_header_item_layout = 2131492882;
	public static final int abc_action_bar_title_item = 2131492864;
	public static final int abc_search_view = 2131492889;
	public static final int abc_action_mode_bar = 2131492868;
	public static final int notification_action_tombstone = 2131492922;
	public static final int abc_action_menu_item_layout = 2131492866;
	public static final int abc_activity_chooser_view_list_item = 2131492871;
	public static final int abc_action_bar_up_container = 2131492865;
	public static final int abc_activity_chooser_view = 2131492870;
	public static final int abc_list_menu_item_checkbox = 2131492878;
	public static final int select_dialog_multichoice_material = 2131492929;
	public static final int abc_action_mode_close_item_material = 2131492869;
	public static final int abc_tooltip = 2131492891;
	public static final int notification_template_part_chronometer = 2131492925;
	public static final int notification_template_part_time = 2131492926;
	/**
	 * 2131492921 opens the run 2131492921 to 2131492926. The remaining values, 2131492928 to
	 * 2131492930 and then 2131492933, follow after gaps of one and two numbers.
	 */
	public static final int notification_action = 2131492921;
}
