/*
 * Picks a collider from the getType values of both bodies and returns its contact count, or 0 for
 * any type pair not listed. A new collider object is built on each call. Pairs of a circle with a
 * rect or polygon always go through CircleAndRectCollision with the circle first, because it casts
 * its first body to Circle and its second to Polygon.
 */
package jpr2.physics.collision;

import jpr2.physics.Options;
import jpr2.physics.bodies.Body;

public class CollisionChoose extends Collision{

    @Override
    public int collide(Body b1, Body b2, Contact[] contacts) {

        // 1: 円, 2: 矩形, 3: 多角形
        switch(b1.getType()){
            case Options.BODY_CIRCLE:{
                switch(b2.getType()){
                    case Options.BODY_CIRCLE:{
                        return new CircleAndCircleCollision().collide(b1, b2, contacts);
                    }
                    case Options.BODY_RECT:{
                        return new CircleAndRectCollision().collide(b1, b2, contacts);
                    }
                    // Polygons share CircleAndRectCollision with rects, since that collider loops
                    // over any vertex count.
                    case Options.BODY_POLYGON:{
                        return new CircleAndRectCollision().collide(b1, b2, contacts);
                    }
                }
                break;
            }
            case Options.BODY_RECT:{
                switch(b2.getType()){
                    case Options.BODY_CIRCLE:{
                        // The bodies are swapped so the circle comes first, then each returned
                        // normal is reversed to match the caller's b1, b2 order.
                        int ret = new CircleAndRectCollision().collide(b2, b1, contacts);
                        for(int i = 0; i < ret; i++){
                            contacts[i].normal.reverse();
                        }
                        return ret;
                    }
                    case Options.BODY_RECT:{
                        return new RectAndRectCollision().collide(b1, b2, contacts);
                    }
                    case Options.BODY_POLYGON:{
                        return new RectAndRectCollision().collide(b1, b2, contacts);
                    }
                }
                break;
            }
            case Options.BODY_POLYGON:{
                switch(b2.getType()){
                    case Options.BODY_CIRCLE:{
                        // Same swap and normal reversal as in the rect case.
                        int ret = new CircleAndRectCollision().collide(b2, b1, contacts);
                        for(int i = 0; i < ret; i++){
                            contacts[i].normal.reverse();
                        }
                        return ret;
                    }
                    case Options.BODY_RECT:{
                        return new RectAndRectCollision().collide(b1, b2, contacts);
                    }
                    case Options.BODY_POLYGON:{
                        return new RectAndRectCollision().collide(b1, b2, contacts);
                    }
                }
                break;
            }
        }
        return 0;
    }
    
}
