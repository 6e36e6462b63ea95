/*
 * Runs revolute, pulley and drag joints inside a World and checks the distances, speeds and angles
 * they must hold. pendulum builds a static pivot at (20,5) and a revolute joint whose anchor on
 * the arm points from the arm's centre back to x 20. Because of that anchor, the arm turns about
 * the pivot.
 */
package jpr2.physics.joints;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jpr2.physics.World;
import jpr2.physics.bodies.Body;
import jpr2.physics.bodies.Circle;
import jpr2.physics.bodies.Rect;
import jpr2.util.math.Vector2;

class JointTest {

    static void step(World w, int n) {
        for (int i = 0; i < n; i++) w.step();
    }

    static RevoluteJoint pendulum(World w, Body arm) {
        Circle pivot = new Circle(20, 5, 0.2f, 0, true);
        w.add(pivot);
        w.add(arm);
        // For an arm at (24,5) the anchor is (-4,0), which lies on the pivot.
        RevoluteJoint joint = new RevoluteJoint(pivot, arm, new Vector2(), new Vector2(20 - arm.position.x, 0));
        w.add(joint);
        return joint;
    }

    @Test
    void revolutePendulumMotorAndLimit() {
        World w = new World(40, 30);
        Rect arm = new Rect(24, 5, 1, 1, 0, false);
        pendulum(w, arm);
        float lowest = 0;
        for (int i = 0; i < 120; i++) {
            w.step();
            // The arm's distance stays 4 on every step, so its lowest y is 5 + 4 = 9.
            assertEquals(4, arm.position.getSub(new Vector2(20, 5)).getLength(), 0.01f);
            lowest = Math.max(lowest, arm.position.y);
        }
        assertEquals(9, lowest, 0.1f, "it swings through the bottom");

        w = new World(40, 30);
        Rect wheel = new Rect(20, 5, 2, 2, 0, false);
        // The wheel is centred on the pivot, and the motor asks for 90 degrees per second. The
        // wheel must reach that speed within 60 steps without moving off the pivot.
        pendulum(w, wheel).setMotor(90, 1000, true);
        step(w, 60);
        assertEquals(Math.toRadians(90), wheel.angularVelocity, 1e-3);
        assertEquals(20, wheel.position.x, 1e-3f);

        w = new World(40, 30);
        arm = new Rect(24, 5, 1, 1, 0, false);
        // The arm must settle at 30 degrees, with less than 5 degrees of overshoot.
        pendulum(w, arm).setLimit(-30, true);
        float most = 0;
        for (int i = 0; i < 300; i++) {
            w.step();
            most = Math.max(most, arm.angle);
        }
        assertEquals(Math.toRadians(30), arm.angle, Math.toRadians(1));
        assertTrue(most < Math.toRadians(35));
    }

    @Test
    void motorTorqueBoundsTheImpulseOfAStep() {
        World w = new World(40, 30);
        w.setGravity(new Vector2());
        Rect wheel = new Rect(20, 5, 2, 2, 0, false);
        pendulum(w, wheel).setMotor(90, 0.5f, true);
        w.step();
        assertEquals(0.5f / 60 / wheel.I, wheel.angularVelocity, 1e-5f);
    }

    @Test
    void pulleyLetsTheHeavierSideDown() {
        World w = new World(40, 30);
        Rect b1 = new Rect(10, 10, 1, 1, 0, false);
        // At density 1, b1 has mass 1 and b2 has mass 4. Both hang 5 under their pulleys, so the
        // rope is 10 long.
        Rect b2 = new Rect(20, 10, 2, 2, 0, false);
        w.add(b1);
        w.add(b2);
        PulleyJoint joint = new PulleyJoint(b1, b2, new Vector2(), new Vector2(), new Vector2(10, 5), new Vector2(20, 5));
        w.add(joint);
        step(w, 30);
        assertTrue(b2.position.y > 10.5f);
        // The heavier box drops as far as the lighter one rises, the rope stays 10 long, and
        // neither box moves sideways.
        assertEquals(10 - b1.position.y, b2.position.y - 10, 0.1f);
        assertEquals(10, b1.position.getSub(joint.pp1).getLength() + b2.position.getSub(joint.pp2).getLength(), 0.05f);
        assertEquals(10, b1.position.x, 1e-3f);
        assertEquals(20, b2.position.x, 1e-3f);

        // A body thrown toward its pulley slackens the rope, which never pushes the other one.
        w.setGravity(new Vector2());
        b2.linerVelocity.zero();
        b1.linerVelocity.set(0, -5);
        w.step();
        assertEquals(-5, b1.linerVelocity.y, 1e-4f);
        // After one step b1 keeps its speed of -5 and b2 stays still.
        assertEquals(0, b2.linerVelocity.y, 1e-4f);
    }

    @Test
    void dragJointPullsAPickedBodyAndReleasesIt() {
        World w = new World(40, 30);
        Rect ground = new Rect(20, 25, 36, 2, 0, true);
        Rect box = new Rect(10, 10, 1, 1, 0, false);
        w.add(ground);
        w.add(box);
        Body picked = w.checkHitPoint(10, 10)[0];
        assertSame(box, picked);
        // The target (15,12) is 5 to the right of the box and 2 below it.
        DragJoint joint = new DragJoint(picked, ground, new Vector2(0, 0), new Vector2(15, 12));
        w.add(joint);
        step(w, 60);
        assertEquals(0, box.position.getSub(new Vector2(15, 12)).getLength(), 0.1f);
        // The target is moved by changing point2 in place.
        joint.point2.set(20, 8);
        step(w, 60);
        assertEquals(0, box.position.getSub(new Vector2(20, 8)).getLength(), 0.1f);
        assertEquals(0, joint.point1.getSub(joint.point2).getLength(), 0.1f);
        // At the target, the joint holds the box still against gravity.
        assertEquals(0, box.linerVelocity.getLength(), 0.01f, "held, not falling");
        joint.delete();
        // After delete, the world removes the joint and the box falls to rest at 23.5 on the
        // ground top at 24.
        step(w, 300);
        assertTrue(w.getJoints().isEmpty());
        assertEquals(23.5f, box.position.y, 0.05f);
    }
}
