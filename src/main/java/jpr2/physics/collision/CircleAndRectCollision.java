/*
 * Tests a circle (b1) against a polygon (b2) in three stages and stops at the first one that
 * yields a contact. The stages check, in order, edges whose span the center projects onto within
 * the radius, vertices within the radius, and whether the center lies inside every edge. Each
 * stage writes at most one contact into c[0] and returns 1; otherwise 0 is returned.
 */
package jpr2.physics.collision;

import jpr2.physics.bodies.Body;
import jpr2.physics.bodies.Circle;
import jpr2.physics.bodies.Polygon;
import jpr2.util.math.MathUtil;
import jpr2.util.math.Vector2;

public class CircleAndRectCollision extends Collision{

    @Override
    public int collide(Body b1, Body b2, Contact[] c) {
        Polygon p1 = (Polygon)b2;
        Circle c1 = (Circle) b1;
        
        float dist = Float.MAX_VALUE; 
        int number = -1;
        Vector2 normal = new Vector2();
        
        //衝突判定
        Vector2[] vertex = p1.getVertexes();
        for(int i = 0; i < p1.numVertexes(); i++){
            Vector2 edge = vertex[(i + 1) % p1.numVertexes()].getSub(vertex[i]);
            // With counter-clockwise vertices this perpendicular points out of the polygon.
            Vector2 n = new Vector2(edge.y, -edge.x);
            n.normalize();
            
            //各点と線分の距離の比較
            
            Vector2 a = c1.position.getSub(vertex[i]),
                    b = c1.position.getSub(vertex[(i + 1) % p1.numVertexes()]);
            
            //円の中心から辺へ垂線が下ろせない場合は飛ばす
            if(Vector2.dot(a, edge) * Vector2.dot(b, edge) > 0) continue;
            
            // Perpendicular distance from the center to the edge line; the absolute value drops
            // which side of the edge the center is on.
            float d = MathUtil.abs(Vector2.cross(a, edge)) / edge.getLength();
            
            if(d > c1.radius) continue;
            
            // d becomes zero or a negative penetration, e.g. radius 1 at distance 0.3 gives -0.7;
            // the smallest d, from the nearest qualifying edge, is kept.
            d = d - c1.radius;
            if(dist > d){
                number = i;
                dist = d;
                normal = n;
            }
        }
        if(number > -1){
            Contact contact = new Contact();
            contact.overlap = dist;
            contact.normal = normal;
            contact.point = c1.position.getSub(normal.getMul(c1.radius));
            contact.distinction = new ContactDistinction();
            
            c[0] = contact;
            return 1;
        }else{
            // Reached only when no edge qualified. The first vertex in order within the radius
            // wins, not the nearest, and its normal points from the vertex to the center.
            for(int i = 0; i < p1.numVertexes(); i++){
                Vector2 length = c1.position.getSub(vertex[i]);
                if((dist = length.getLength() - c1.radius) > 0)continue;

                Contact contact = new Contact();
                contact.overlap = dist;
                contact.normal = length.getNormalize();
                contact.point = c1.position.getSub(contact.normal.getMul(c1.radius));
                contact.distinction = new ContactDistinction();
                
                c[0] = contact;
                return 1;
            }
        }
        
        //内包判定
        boolean hit = true;
        // The center counts as inside when the cross product is non-negative for every edge.
        for(int i = 0; i < p1.numVertexes(); i++){
            if(Vector2.cross(
                    vertex[(i + 1) % p1.numVertexes()].getSub(vertex[i]), 
                    c1.position.getSub(vertex[i])) < 0.0f)
            {
                hit = false;
                break;
            }
        }
        if(hit){
            dist = -Float.MAX_VALUE;
            normal = null;
            Vector2 point = null;
            for(int i = 0; i < p1.numVertexes(); i++){
                // Keeps the largest signed distance that is at most zero, which comes from the
                // nearest edge. Here overlap is the center's own distance, with no radius
                // subtracted.
                float d = checkDistanceLineToPoint(
                        vertex[i], 
                        vertex[(i + 1) % p1.numVertexes()], 
                        c1.position);
                if(dist < d && d <= 0.0f){
                    dist = d;
                    normal = vertex[(i + 1) % p1.numVertexes()].getSub(vertex[i]);
                    normal.normalize();
                    normal = new Vector2(normal.y, -normal.x);
                    point = c1.position;
                }
            }
            
            if(normal != null && point != null){
                Contact contact = new Contact();
                contact.normal = normal.clone();
                contact.point = point.clone();
                contact.overlap = dist;
                contact.distinction = new ContactDistinction();
                c[0] = contact;
                return 1;
            }
            return 0;
        }
        
        return 0;
    }
    
    //線分と点の符号付き距離を求める
    private static float checkDistanceLineToPoint(Vector2 ls, Vector2 le, Vector2 point){
        return Vector2.cross(
            point.getSub(ls), le.getSub(ls).getNormalize());
    }
    
}
