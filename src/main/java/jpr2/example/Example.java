/*
 * Runs a Processing sketch on a 40 by 30 world holding a static ground, falling shapes, a pendulum
 * and a pulley, and steps and draws the world once per frame. Processing calls settings and setup
 * once before the first draw. A mouse press picks the body under the cursor and ties it to the
 * ground with a drag joint. The three mouse handlers share the drag field, and the joint's target
 * follows the cursor until release.
 */
package jpr2.example;

import jpr2.physics.World;
import jpr2.physics.bodies.Body;
import jpr2.physics.bodies.Circle;
import jpr2.physics.bodies.Polygon;
import jpr2.physics.bodies.Rect;
import jpr2.physics.joints.DragJoint;
import jpr2.physics.joints.PulleyJoint;
import jpr2.physics.joints.RevoluteJoint;
import jpr2.util.math.Vector2;

import processing.core.PApplet;

/**
 * 使用例. 物体が落ちて地面に積もり、振り子と滑車が動き、マウスで物体をドラッグできる。
 */
public class Example extends PApplet {

	private World world;
	private Rect ground;
	private DragJoint drag;

	public static void main(String[] args) {
		PApplet.main(Example.class.getName());
	}

	@Override
	public void settings() {
		size(800, 600);
	}

	@Override
	public void setup() {
		world = new World(40, 30);
		ground = new Rect(20, 28, 38, 2, 0, true);
		world.add(ground);

		world.add(new Rect(9, 5, 2, 2, 0, false));
		world.add(new Rect(9.5f, 1, 1, 1, 0, false));
		world.add(new Rect(5, 2, 1, 3, 0, false));
		world.add(new Circle(13, 4, 1, 0, false));
		world.add(new Polygon(new Vector2[] { new Vector2(15, 3), new Vector2(17, 3), new Vector2(16, 5) }, false));

		// 振り子
		Circle pivot = new Circle(24, 4, 0.3f, 0, true);
		Rect bob = new Rect(29, 4, 1, 1, 0, false);
		world.add(pivot);
		world.add(bob);
		// The bob's anchor (-5,0) from its centre (29,4) lands on the pivot centre (24,4), so the
		// joint keeps the bob 5 units away.
		world.add(new RevoluteJoint(pivot, bob, new Vector2(0, 0), new Vector2(-5, 0)));

		// 滑車
		Rect left = new Rect(33, 14, 1, 1, 0, false);
		Rect right = new Rect(37, 14, 1, 1, 0, false);
		world.add(left);
		world.add(right);
		// Each box hangs 4 units below its pulley, so the rope length fixed at construction is 8.
		world.add(new PulleyJoint(left, right, new Vector2(0, 0), new Vector2(0, 0), new Vector2(33, 10), new Vector2(37, 10)));
	}

	@Override
	public void draw() {
		background(0);
		world.step();
		world.pDraw(this);
	}

	@Override
	public void mousePressed() {
		// Dividing by drawScale turns pixels into world units.
		Vector2 point = new Vector2(mouseX / world.drawScale, mouseY / world.drawScale);
		Body[] hit = world.checkHitPoint(point.x, point.y);
		if (hit != null) {
			// The offset is in world orientation, and the joint turns it into the body's frame.
			// point becomes the target, so mouseDragged moves that same vector.
			drag = new DragJoint(hit[0], ground, point.getSub(hit[0].position), point);
			world.add(drag);
		}
	}

	@Override
	public void mouseDragged() {
		if (drag != null) drag.point2.set(mouseX / world.drawScale, mouseY / world.drawScale);
	}

	@Override
	public void mouseReleased() {
		// delete only marks the joint, and the world drops it on a later step.
		if (drag != null) drag.delete();
		drag = null;
	}
}
