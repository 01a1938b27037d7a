package com.bravatro.gameGL;

/**
 * Which accelerometer axes tilt the parts, and by how much: a phone held upright in portrait.
 */
public class Settings {
	public Integer x_axis_num = 0;
	public Integer y_axis_num = 1;
	public Integer x_axis_multiplier = 1;
	public Integer y_axis_multiplier = 1;
}
