/*
 * Pairs a vertex position with the ContactDistinction naming its features; clone duplicates both
 * through their own clone methods.
 */
package jpr2.physics.collision;

import jpr2.util.math.Vector2;

public class ClipVertex {
    Vector2 v;
    ContactDistinction cd;
    
    public ClipVertex(){
        v = new Vector2();
        cd = new ContactDistinction();
    }
    
    
    @Override
    public ClipVertex clone(){
        ClipVertex cv = new ClipVertex();
        cv.v   = this.v.clone();
        cv.cd = this.cd.clone();
        return cv;
    }
}
