/*
 * Axis-aligned box given by min and max corners, with a static test for whether two boxes overlap.
 */
package jpr2.physics.collision;

import jpr2.util.math.Vector2;

public class AABB {
        public Vector2 min, max;
        
        public AABB(Vector2 min, Vector2 max){
            this.min = min;
            this.max = max;
        }
        
        public AABB(){
            this(new Vector2(), new Vector2());
        }
        
        public void set(Vector2 min, Vector2 max){
            this.min = min;
            this.max = max;
        }
        
        /**
         * Strict comparisons mean that boxes which only share an edge do not count as hitting,
         * such as one with max.x 1 and another with min.x 1.
         */
        public static boolean checkHitAABB(AABB aabb1, AABB aabb2){
            if(aabb1.min.x < aabb2.max.x && aabb2.min.x < aabb1.max.x){
                if(aabb1.min.y < aabb2.max.y && aabb2.min.y < aabb1.max.y){
                    return true;
                }
            }
            return false;
        }
    }
