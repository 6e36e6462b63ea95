/*
 * Checks the contact solver's accumulated impulses for a box resting on a ground. It also checks
 * that the bounding-volume tree built from a body list covers every body. For the solver, contacts
 * come from CollisionChoose, and a Response is prepared once before applyImpulse is called
 * directly. For the tree, collectLeaves walks every node.
 */
package jpr2.physics.collision;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import jpr2.physics.World;
import jpr2.physics.bodies.Body;
import jpr2.physics.bodies.Circle;
import jpr2.physics.bodies.Rect;

class CollisionTest {

    @Test
    void accumulatedImpulsesNeverPullAndFrictionStaysWithinItsCone() {
        new World(40, 30);
        Rect ground = new Rect(20, 25, 36, 2, 0, true);
        // The box's bottom at 24.05 overlaps the ground top at 24 by 0.05, giving two contacts
        // along the bottom edge.
        Rect box = new Rect(10, 23.55f, 1, 1, 0, false);
        Contact[] contacts = { new Contact(), new Contact() };
        Response res = new Response(box, ground);
        res.set(contacts, new CollisionChoose().collide(box, ground, contacts));
        assertEquals(2, res.numContacts());
        res.preparation();

        // Moving up at 3 is away from the ground. A contact never pulls, so the velocity and the
        // normal impulse stay unchanged.
        box.linerVelocity.set(0, -3);
        res.applyImpulse();
        assertEquals(-3, box.linerVelocity.y);
        assertEquals(0, res.contacts[0].normalImpulse);

        // Moving down at 3 and sideways at 4: after ten passes the downward motion has stopped and
        // x is still above 3. Each tangent impulse sits at the edge of the friction cone, and it
        // is negative because it opposes +x.
        box.linerVelocity.set(4, 3);
        for (int i = 0; i < 10; i++) res.applyImpulse();
        assertEquals(0, box.linerVelocity.y, 1e-3f);
        assertTrue(box.linerVelocity.x > 3);
        for (int i = 0; i < 2; i++) {
            Contact c = res.contacts[i];
            assertTrue(c.normalImpulse > 0);
            assertEquals(-res.getFriction() * c.normalImpulse, c.tangentImpulse, 1e-3f);
        }
    }

    static void assertCovers(AABB outer, AABB inner) {
        assertTrue(outer.min.x <= inner.min.x && outer.min.y <= inner.min.y);
        assertTrue(outer.max.x >= inner.max.x && outer.max.y >= inner.max.y);
    }

    /**
     * Recursively checks that each node's box covers its children's boxes, and collects the leaf
     * bodies.
     */
    static void collectLeaves(BVNode node, List<Body> leaves) {
        if (node.type == NodeType.LEAF) {
            assertCovers(node.aabb, node.body.aabb);
            leaves.add(node.body);
            return;
        }
        assertEquals(NodeType.NODE, node.type);
        assertCovers(node.aabb, node.left.aabb);
        assertCovers(node.aabb, node.right.aabb);
        collectLeaves(node.left, leaves);
        collectLeaves(node.right, leaves);
    }

    @Test
    void boundingVolumeTreeCoversEveryBody() {
        ArrayList<Body> bodies = new ArrayList<>();
        // An empty list gives a NULL root.
        assertEquals(NodeType.NULL, new CreateBVTree().createTree(bodies).type);
        new World(40, 30);
        bodies.add(new Rect(5, 8, 2, 2, 45, false));
        bodies.add(new Circle(0, 0, 1, 0, false));
        bodies.add(new Circle(0, 0, 2, 0, false));
        bodies.add(new Rect(20, 25, 36, 2, 0, true));
        BVNode root = new CreateBVTree().createTree(bodies);
        List<Body> leaves = new ArrayList<>();
        collectLeaves(root, leaves);
        // numBodies counts all four bodies, and the leaves are exactly the bodies given.
        assertEquals(4, root.numBodies);
        assertTrue(leaves.containsAll(bodies) && leaves.size() == 4);
    }
}
