/*
 * Static helpers that combine the linear and angular motion of two bodies at a contact point. The
 * velocity methods return b1's velocity at the point minus b2's, each adding the term from
 * Vector2.cross of the angular value and the body's offset to the point. The mass methods return
 * the reciprocal of the summed inverse masses plus invI-weighted lever terms along the normal or
 * the tangent.
 */
package jpr2.physics.collision;

import jpr2.physics.bodies.Body;
import jpr2.util.math.Vector2;

public class CalcResponse {
    
    /**
     * 点における衝突点の相対速度㎧を求める
     * @param b1
     * @param b2
     * @param point
     * @return 相対速度㎧
     */
    public static Vector2 calcRelativeVelocity(Body b1, Body b2, Vector2 point){
        Vector2 relativeVelocity = b1.linerVelocity.clone();
            relativeVelocity.sub(b2.linerVelocity);
            Vector2 r1 = point.getSub(b1.position);
            
            relativeVelocity.add(Vector2.cross(b1.angularVelocity, r1));
            Vector2 r2 = point.getSub(b2.position);
            
            relativeVelocity.sub(Vector2.cross(b2.angularVelocity, r2));
            return relativeVelocity;
    }
    
    /**
     * Same result as the point overload, but the offsets r1 and r2 from each body's position are
     * passed in rather than derived from a point.
     */
    public static Vector2 calcRelativeVelocity(Body b1, Body b2, Vector2 r1, Vector2 r2){
        Vector2 relativeVelocity = b1.linerVelocity.clone();
        relativeVelocity.sub(b2.linerVelocity);
        
        relativeVelocity.add(Vector2.cross(b1.angularVelocity, r1));
        
        relativeVelocity.sub(Vector2.cross(b2.angularVelocity, r2));
        return relativeVelocity;
    }
        
    /**
     * Same formula over the movingLinerVelocity and movingAngularVelocity fields instead of the
     * plain velocities.
     */
    public static Vector2 calcRelativeMovingVelocity(Body b1, Body b2, Vector2 point){
        Vector2 relativeMovingVelocity = b1.movingLinerVelocity.clone();
        relativeMovingVelocity.sub(b2.movingLinerVelocity);
        
        Vector2 r1 = point.getSub(b1.position);
        
        relativeMovingVelocity.add(Vector2.cross(b1.movingAngularVelocity, r1));
        
        Vector2 r2 = point.getSub(b2.position);
        
        relativeMovingVelocity.sub(  Vector2.cross(b2.movingAngularVelocity, r2)   );
        
        return relativeMovingVelocity;
    }
    
    //衝突点における各種定数の調査
    
    public static float calcNormalMass(Body b1,Body b2, Vector2 point, Vector2 normal){
        Vector2 r1 = point.getSub(b1.position);
        Vector2 r2 = point.getSub(b2.position);
        
        float rn1 = Vector2.dot(r1, normal);
        float rn2 = Vector2.dot(r2, normal);
        
        float kNormal = b1.invMass + b2.invMass;
        // For a unit normal, r·r minus (r·n)² is the squared perpendicular lever arm; e.g. r1 =
        // (0, 2) and n = (1, 0) give 4 - 0 = 4, so that body adds 4·invI.
        kNormal += b1.invI * (r1.x * r1.x + r1.y * r1.y - rn1 * rn1)
                    + b2.invI * (r2.x * r2.x + r2.y * r2.y - rn2 * rn2);
        
        // If both bodies have zero invMass and zero invI, kNormal is 0 and float division gives
        // infinity rather than an exception.
        return 1.0f / kNormal;
    }
    
    public static float calcTangentMass(Body b1, Body b2, Vector2 point, Vector2 normal){
        Vector2 r1 = point.getSub(b1.position);
        Vector2 r2 = point.getSub(b2.position);
        
        Vector2 tangent = Vector2.cross(1.0f, normal);
        float rt1 = Vector2.dot(r1, tangent);
        float rt2 = Vector2.dot(r2, tangent);
        
        float kTangent = b1.invMass + b2.invMass;
        kTangent += b1.invI * (r1.x * r1.x + r1.y * r1.y - rt1 * rt1)
                    + b2.invI * (r2.x * r2.x + r2.y * r2.y - rt2 * rt2);
        
        return 1.0f / kTangent;
    }
}
