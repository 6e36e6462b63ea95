/*
 * Runs whole simulations in a World and checks where bodies settle. It covers resting heights for
 * each shape pair, bounce, friction, settings changes, position correction, warm start, point
 * picking, removal, collision filters and density. The helpers build an axis-aligned Polygon
 * matching a Rect, a static ground whose top face is at y 24, and a loop of steps.
 */
package jpr2.physics;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import jpr2.physics.bodies.Body;
import jpr2.physics.bodies.Circle;
import jpr2.physics.bodies.Polygon;
import jpr2.physics.bodies.Rect;
import jpr2.physics.collision.CollisionChoose;
import jpr2.physics.collision.Contact;
import jpr2.physics.joints.RevoluteJoint;
import jpr2.util.math.Vector2;

class WorldTest {

    /**
     * The four corners make the polygon cover the same area as a Rect of width w and height h
     * centred on (x, y).
     */
    static Polygon square(float x, float y, float w, float h, boolean isStatic) {
        return new Polygon(new Vector2[] { new Vector2(x - w / 2, y - h / 2), new Vector2(x + w / 2, y - h / 2),
                new Vector2(x + w / 2, y + h / 2), new Vector2(x - w / 2, y + h / 2) }, isStatic);
    }

    static Rect ground() {
        // A centre of 25 and a height of 2 put the top face at 24, spanning x 2 to 38.
        return new Rect(20, 25, 36, 2, 0, true);
    }

    static void step(World w, int n) {
        for (int i = 0; i < n; i++) w.step();
    }

    @Test
    void bodiesFallAndRestOnTheGround() {
        World w = new World(40, 30);
        Rect r = new Rect(10, 10, 1, 1, 0, false);
        Circle c = new Circle(15, 10, 1, 0, false);
        Polygon p = square(25, 10, 1, 1, false);
        w.add(ground());
        w.add(r);
        w.add(c);
        w.add(p);
        step(w, 300);
        // On the face at y 24, a half-size of 0.5 rests at 23.5 and a radius of 1 rests at 23.
        assertEquals(23.5f, r.position.y, 0.05f);
        assertEquals(23f, c.position.y, 0.05f);
        assertEquals(23.5f, p.position.y, 0.05f);
        assertEquals(4, w.getBodies().size());
    }

    /** Each shape pair, static one first or dynamic one first; the dynamic body rests at restY. */
    @ParameterizedTest
    @CsvSource({ "circle,circle,21", "rect,circle,23", "rect,rect,23.5", "polygon,circle,23", "rect,polygon,23.5",
            "polygon,polygon,23.5", "polygon,rect,23.5" })
    void everyShapePairCollidesWithNormalsFromB2ToB1(String below, String above, float restY) {
        // Both add orders are run, so the result cannot depend on which body comes first.
        for (boolean staticFirst : new boolean[] { true, false }) {
            World w = new World(40, 30);
            Body s = below.equals("circle") ? new Circle(20, 25, 3, 0, true)
                    : below.equals("rect") ? ground() : square(20, 25, 36, 2, true);
            Body d = above.equals("circle") ? new Circle(20, 10, 1, 0, false)
                    : above.equals("rect") ? new Rect(20, 10, 1, 1, 0, false) : square(20, 10, 1, 1, false);
            w.add(staticFirst ? s : d);
            w.add(staticFirst ? d : s);
            step(w, 300);
            assertEquals(restY, d.position.y, 0.05f, below + " under " + above);

            // Contacts are computed in both argument orders, and each normal must point from the
            // second body toward the first.
            for (Body[] pair : new Body[][] { { d, s }, { s, d } }) {
                Contact[] contacts = new Contact[2];
                int n = new CollisionChoose().collide(pair[0], pair[1], contacts);
                assertTrue(n > 0);
                for (int i = 0; i < n; i++) {
                    Vector2 b2ToB1 = pair[0].position.getSub(pair[1].position);
                    assertTrue(Vector2.dot(contacts[i].normal, b2ToB1) > 0, below + "/" + above);
                }
            }
        }
    }

    @Test
    void restitutionSetOnAFilledWorldMakesItsBodiesBounce() {
        World w = new World(40, 30);
        Circle c = new Circle(20, 5, 1, 0, false);
        w.add(ground());
        w.add(c);
        w.setRestitution(0.5f);
        float impact = 0;
        // y grows downward, so the loop stops once the circle moves up. impact holds the last
        // downward speed before the bounce.
        for (int i = 0; i < 300 && c.linerVelocity.y >= 0; i++) {
            impact = c.linerVelocity.y;
            w.step();
        }
        // Restitution 0.5 must send the circle back at half the impact speed, within 10 percent.
        assertEquals(-0.5f * impact, c.linerVelocity.y, 0.1f * impact);
    }

    static float slide(float friction) {
        World w = new World(40, 30);
        Rect box = new Rect(10, 23.5f, 1, 1, 0, false);
        w.add(ground());
        w.add(box);
        w.setFriction(friction);
        // Ten steps let the box settle before it is pushed at 5.
        step(w, 10);
        box.linerVelocity.x = 5;
        step(w, 240);
        assertEquals(0, box.linerVelocity.x, 0.01f);
        return box.position.x - 10;
    }

    @Test
    void frictionSetOnAFilledWorldStopsASlidingBoxSooner() {
        float rough = slide(0.8f), smooth = slide(0.2f);
        // Sliding distance is v²/(2μg) = 25/(2·0.8·9.80665) ≈ 1.59. At μ 0.2 it is about 6.37,
        // more than three times as far.
        assertEquals(5 * 5 / (2 * 0.8f * 9.80665f), rough, 0.3f);
        assertTrue(smooth > 3 * rough);

        World w = new World(40, 30);
        Circle c = new Circle(10, 23, 1, 0, false);
        w.add(ground());
        w.add(c);
        step(w, 10);
        c.linerVelocity.x = 6;
        step(w, 120);
        // A uniform disc has I = mr²/2, so friction brings it to rolling at 6/(1+1/2) = 4.
        assertEquals(4, c.linerVelocity.x, 0.05f, "a slid disc ends rolling at 6 / (1 + 1/2)");
    }

    @Test
    void settingsChangeTheNextStep() {
        World w = new World(40, 30);
        Circle c = new Circle(0, 0, 1, 0, false);
        w.add(c);
        w.setGravity(new Vector2(0, -5));
        assertEquals(-5, w.getGravity().y);
        w.step();
        // Negative y gravity pulls upward.
        assertTrue(c.position.y < 0);

        w.setGravity(new Vector2());
        c.linerVelocity.set(6, 0);
        float x = c.position.x;
        w.step();
        float perStep = c.position.x - x;
        w.setTimeStep(1f / 30);
        w.step();
        // At constant velocity, the step after setTimeStep(1/30) must move twice as far as the
        // step before it.
        assertEquals(2 * perStep, c.position.x - x - perStep, 1e-4f);

        w.setDamping(0.5f);
        w.step();
        // Damping 0.5 halves the speed from 6 to 3 in one step.
        assertEquals(3, c.linerVelocity.x, 1e-4f);
    }

    @Test
    void positionCorrectionPushesOverlappingBodiesApartOnlyWhenOn() {
        for (boolean on : new boolean[] { true, false }) {
            World w = new World(40, 30);
            w.setGravity(new Vector2());
            // The box's bottom at 24.3 overlaps the ground top by 0.3. With no gravity, only
            // position correction can move it back to 23.5.
            Rect box = new Rect(20, 23.8f, 1, 1, 0, false);
            w.add(ground());
            w.add(box);
            w.setPositionCorrection(on);
            step(w, 60);
            assertEquals(on ? 23.5f : 23.8f, box.position.y, 0.01f);
        }
    }

    static float stackTop(boolean warmStart, int iterations) {
        World w = new World(40, 30);
        w.add(ground());
        Rect top = null;
        // Five unit boxes are stacked from 23.5 up to 19.5, and top keeps the last one.
        for (int i = 0; i < 5; i++) w.add(top = new Rect(20, 23.5f - i, 1, 1, 0, false));
        w.setIterations(iterations);
        w.setWarmStart(warmStart);
        step(w, 120);
        return top.position.y;
    }

    @Test
    void warmStartAndIterationsHoldAStack() {
        // With warm start, even one iteration holds the top at 19.5. Without warm start the stack
        // sinks below 20, and with no iterations it falls past the ground to beyond 25.
        assertEquals(19.5f, stackTop(true, 1), 0.1f);
        assertTrue(stackTop(false, 1) > 20);
        assertTrue(stackTop(true, 0) > 25);
    }

    @Test
    void checkHitPointFindsCircleRotatedRectAndPolygon() {
        World w = new World(40, 30);
        Circle c = new Circle(5, 5, 1, 0, false);
        Rect r = new Rect(10, 8, 2, 2, 45, false);
        Vector2[] triangle = { new Vector2(25, 8), new Vector2(27, 8), new Vector2(26, 10) };
        Polygon p = new Polygon(triangle, false);
        w.add(c);
        w.add(r);
        w.add(p);
        // The same checks run before and after a step.
        for (int i = 0; i < 2; i++) {
            assertSame(c, w.checkHitPoint(c.position.x, c.position.y + 0.9f)[0]);
            // A 2 by 2 square turned 45° reaches √2 ≈ 1.41 below its centre, so 1.3 is inside. The
            // offset (0.9,0.9) sums to 1.8, which lies past the diamond's edge.
            assertSame(r, w.checkHitPoint(r.position.x, r.position.y + 1.3f)[0]);
            assertNull(w.checkHitPoint(r.position.x + 0.9f, r.position.y + 0.9f), "corner of the unrotated square");
            assertSame(p, w.checkHitPoint(p.position.x, p.position.y)[0]);
            assertNull(w.checkHitPoint(30, 20));
            w.step();
        }
        // The triangle's bounds still span x 25 to 27 after stepping, and the array passed in is
        // unchanged.
        assertEquals(25, p.aabb.min.x, 1e-4f);
        assertEquals(27, p.aabb.max.x, 1e-4f);
        assertEquals(25, triangle[0].x, "the caller's vertexes stay as given");
    }

    @Test
    void housekeepingRemovesBodiesAndTheirJoints() {
        World w = new World(40, 30);
        Rect g = ground();
        Rect gone = new Rect(0, 0, 1, 1, 0, false);
        Rect deleted = new Rect(5, 5, 1, 1, 0, false);
        Rect kept = new Rect(10, 10, 1, 1, 0, false);
        w.add(g);
        w.add(gone);
        w.add(deleted);
        w.add(kept);
        w.add(new RevoluteJoint(g, deleted, new Vector2(), new Vector2()));
        w.add(new RevoluteJoint(g, kept, new Vector2(), new Vector2()));
        // gone is moved so its box crosses the world's right edge at x 40, and its bounds are
        // recomputed by hand. The step is then expected to drop it.
        gone.position.set(39.8f, 0);
        gone.setAABB();
        w.step();
        assertFalse(w.getBodies().contains(gone));
        assertTrue(w.getMaxFps() > 0);

        deleted.delete();
        // update removes the deleted body and the joint tied to it, leaving only the joint to
        // kept.
        w.update();
        assertFalse(w.getBodies().contains(deleted));
        assertEquals(1, w.getJoints().size());
        assertSame(kept, w.getJoints().get(0).b2);

        w.reset();
        assertTrue(w.getBodies().isEmpty());
    }

    @Test
    void collisionFiltersLetPairsPassThrough() {
        World w = new World(40, 30);
        Rect g = ground();
        Rect g2 = new Rect(20, 25, 4, 4, 0, true);
        Circle ghost = new Circle(10, 20, 1, 0, false);
        Circle friendOfGround = new Circle(15, 20, 1, 0, false);
        Circle other = new Circle(25, 20, 1, 0, false);
        // ghost collides with nothing, and friendOfGround skips only g, so both fall past the top
        // at 24. other lands on g at 23. g2 spans x 18 to 22, away from all three circles.
        ghost.nonCollision = true;
        friendOfGround.addNonCollisionBody(g);
        for (Body b : new Body[] { g, g2, ghost, friendOfGround, other }) w.add(b);
        step(w, 120);
        assertTrue(ghost.position.y > 24);
        assertTrue(friendOfGround.position.y > 24);
        assertEquals(23, other.position.y, 0.05f);
        // g2 overlaps g, but both bodies are static.
        assertFalse(g2.isCollide(), "two static bodies are never a pair");
    }

    @Test
    void densityScalesMassAndInertiaAlikeForRectAndPolygon() {
        new World(40, 30);
        Rect r = new Rect(5, 5, 2, 1, 0, false);
        Polygon p = square(5, 5, 2, 1, false);
        // A 2 by 1 box at density 1 has mass 2. The same-shaped Polygon must match its mass, and
        // its inertia within 1 percent.
        assertEquals(2, r.mass, 1e-4f);
        assertEquals(r.mass, p.mass, 1e-4f);
        assertEquals(r.I, p.I, 0.01f * r.I);
        float i1 = r.I;
        r.setDensity(2);
        p.setDensity(2);
        // Density 2 doubles both the mass and the inertia.
        assertEquals(4, r.mass, 1e-4f);
        assertEquals(2 * i1, r.I, 1e-4f);
        assertEquals(r.mass, p.mass, 1e-4f);
        assertEquals(r.I, p.I, 0.01f * r.I);
        Polygon fixed = square(5, 5, 2, 1, true);
        fixed.setDensity(2);
        // Setting density on a static polygon must not give it finite mass.
        assertEquals(0, fixed.invMass, "a static polygon keeps infinite mass");

        World w = new World(40, 30);
        w.add(r);
        // While static, r stays at y 5 for 30 steps. Made dynamic again, its mass returns to 2 and
        // it falls.
        r.setStatic(true);
        step(w, 30);
        assertEquals(5, r.position.y);
        r.setStatic(false);
        assertEquals(2, r.mass, 1e-4f);
        step(w, 30);
        assertTrue(r.position.y > 6);
    }
}
