/*
 * Public static solver settings shared by the whole process: World's constructor sets them, its
 * setters change them, and step() reads them on each call.
 */
package jpr2.physics;

public class Options {
    /**
     * 繰り返し回数です．
     */
    public static int iterations;
    /**
     * 摩擦係数です．
     */
    public static float friction;
    /**
     * 反発係数です．
     */
    public static float restitution;
    /**
     * 密度です．
     */
    public static float density;

    /**
     * ウォームスタートが有効です．
     */
    public static boolean warmStart;

    /**
     * 位置補正が有効です．
     */
    public static boolean positionCorrection;

    /**
     * 時間ステップの逆数です．1/dt と置き換え可能です．
     */
    public static float invDt;
    /**
     * 時間ステップです．
     */
    public static float dt;
    /**
     * 接触点の最大数です．
     */
    public final static int MAX_CONTACTS = 2;

    /**
     * Type codes that World's switch statements compare against Body.getType() to choose how to
     * draw or hit-test a body.
     */
    public final static int BODY_CIRCLE = 1;
    public final static int BODY_RECT = 2;
    public final static int BODY_POLYGON = 3;
}
