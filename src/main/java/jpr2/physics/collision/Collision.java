package jpr2.physics.collision;

import jpr2.physics.bodies.Body;

/**
 * Implementations fill contacts from index 0 and return how many they wrote.
 */
public abstract class Collision {
    /**
     * 二つのオブジェクトを引数に当たり判定を行う
     * @param b1
     * @param b2
     * @param contacts　衝突情報を示す
     * @return 衝突箇所の数
     */
    public abstract int collide(Body b1, Body b2, Contact[] contacts);
}
