/*
 * Node of the bounding-volume tree: NODE entries hold left and right children, LEAF entries hold
 * one body, and aabb encloses every body below.
 */
package jpr2.physics.collision;

import jpr2.physics.bodies.Body;

public class BVNode {
        public AABB aabb;
        public NodeType type;
        public int numBodies;
        public Body body;
        public BVNode left;
        public BVNode right;
        
        
        public BVNode(){
            this.aabb = new AABB();
            this.type = NodeType.NODE;
            numBodies = 0;
            body = null;
            left = null;
            right = null;
        }
    }
