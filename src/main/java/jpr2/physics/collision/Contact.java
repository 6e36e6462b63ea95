/*
 * Holds one contact's geometry, impulses and per-contact constants. The constructor allocates
 * every vector field, while distinction stays null until it is assigned and all float fields start
 * at zero.
 */
package jpr2.physics.collision;

import jpr2.util.math.Vector2;

public class Contact {
    
    // Minimum penetration :p
    public float overlap;

    public float normalImpulse; // Collision
    public float tangentImpulse; // Friction
    public float movingImpulse;
    
    public float massNormal;
    public float massTangent;

    // 物体の重心から衝突点までの距離を表すベクトル
    public Vector2 r1;
    public Vector2 r2;
    
    public Vector2 point;
    /* 法線単位ベクトル */
    public Vector2 normal;
    /* 接線単位ベクトル */
    public Vector2 tangent;

    // 相対速度
    public Vector2 relativeVelocity;
    public float restitution;
    
    public ContactDistinction distinction;
    
    public Contact(){
        this.r1 = new Vector2();
        this.r2 = new Vector2();
        this.point = new Vector2();
        this.normal = new Vector2();
        this.tangent = new Vector2();
        this.relativeVelocity = new Vector2();
    }
    
    /**
     * Stores a clone, so later changes to the caller's object do not reach this contact.
     */
    public void setDistinction(ContactDistinction c){
        distinction = c.clone();
    }
    
}
