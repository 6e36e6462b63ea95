/*
 * Tests two circles; on touch or overlap it writes one contact into c[0], with its point on c1's
 * rim toward c2 and its normal pointing from c2 to c1.
 */
package jpr2.physics.collision;

import jpr2.physics.bodies.Body;
import jpr2.physics.bodies.Circle;
import jpr2.util.math.Vector2;

public class CircleAndCircleCollision extends Collision{

    @Override
    public int collide(Body b1, Body b2, Contact[] c) {
        Circle c1 = (Circle)b1;
        Circle c2 = (Circle)b2;
        
        //二つの円の距離
        Vector2 length = c2.position.getSub(c1.position);
        
        //二つの円の半径を求め,距離とともに求める
        float radius = c1.radius + c2.radius;
        
        float dist;
        // dist is the center distance minus the summed radii; e.g. radii 1 and 2 with centers 2.5
        // apart give -0.5, so overlap is negative, and touching (0) still counts.
        if((dist = length.getLength() - radius) > 0) return 0; 
        
        //接触した点を求める
        length.normalize();
        Contact ct = new Contact();
        ct.point = c1.position.getAdd(length.getMul(c1.radius));
        ct.normal = length.getReverse();
        ct.distinction = new ContactDistinction();//特に設定はしない
        ct.overlap = dist;
        
        c[0] = ct;
        return 1;
    }
    
}
