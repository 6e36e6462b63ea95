/*
 * Holds a separation distance and an edge index, which is -1 when unset.
 */
package jpr2.physics.collision;

public class Separation {
	
	public Separation() {
		separation = 0.0f;
		edge = -1;
	};
	public float separation;
	public int edge;
	
}
