/*
 * Runs a 2D rigid-body simulation over lists of bodies, joints and contact responses, and draws
 * them with Processing or Java2D. Each step() rebuilds contacts by pairwise AABB tests, applies
 * gravity and damping, prepares responses and joints, runs a number of impulse passes, moves
 * bodies, optionally corrects positions, then refreshes each body's transform and AABB. Solver
 * settings live in the static Options fields, which the constructor overwrites and the setters
 * change, so every World in the process shares them. Bodies whose AABB leaves worldAABB are
 * flagged and dropped from the list.
 */
package jpr2.physics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;

import jpr2.physics.bodies.Body;
import jpr2.physics.bodies.Circle;
import jpr2.physics.bodies.Polygon;
import jpr2.physics.bodies.Rect;
import jpr2.physics.collision.AABB;
import jpr2.physics.collision.CollisionChoose;
import jpr2.physics.collision.Contact;
import jpr2.physics.collision.Response;
import jpr2.physics.joints.DragJoint;
import jpr2.physics.joints.Joint;
import jpr2.physics.joints.PulleyJoint;
import jpr2.physics.joints.RevoluteJoint;
import jpr2.util.math.MathUtil;
import jpr2.util.math.Vector2;

import processing.core.PApplet;
import processing.core.PConstants;

public class World {
    /**
     * 繰り返し回数．
     */
    private int iterations;
    /**
     * 時間ステップ．
     */
    private float dt;
    /**
     * 重力加速度．
     */
    private Vector2 gravity;
    /**
     * 発生している全てのBODYのリスト．
     */
    private ArrayList<Body> bodies=new ArrayList<Body>();
    /**
     * 発生している全てのJOINTのリスト．
     */
    private ArrayList<Joint> joints=new ArrayList<Joint>();
    /**
     * 発生している全てのContactのリスト．
     */
    private ArrayList<Response> responses=new ArrayList<Response>();

    /**
     * Steps per second that the last step() would allow, from its measured wall-clock time; zero
     * until step() first runs.
     */
    private int maxFps;

    /**
     * Factor that each dynamic body's linear and angular velocity is multiplied by once per step;
     * 1, set in the constructor, leaves velocities unchanged, while 0.99 keeps 99% of the speed
     * each step.
     */
    private float damping;

    /**
     * Bounds of the simulated region in world units; step() and update() delete bodies that fall
     * outside it.
     */
    public AABB worldAABB;

    /**
     * Bodyを表示しますか？
     */
    public boolean drawBodies;

    /**
     * ボディ間のジョイントを表示しますか？
     */
    public boolean drawJoints;

    /**
     * BODYのAABBを表示しますか？
     */
    public boolean drawBoundingBoxes;

    /**
     * 接触点を表示しますか？
     */
    public boolean drawContacts;

    /**
     * 物理空間の単位をピクセルに変換するための倍率．デフォルトは20ピクセル．
     */
    public float drawScale;

    /**
     * Resets every shared Options setting to its default, so constructing a World discards values
     * set earlier through another World's setters.
     */
    public World(float width,float height){
        Options.iterations=10;
        Options.friction=0.3f;
        Options.restitution=0.2f;
        Options.density=1;
        Options.warmStart=true;
        Options.positionCorrection=true;
        Options.dt=1.0f/60.0f;
        Options.invDt=1.0f/Options.dt;
        // Positive y points down, matching screen coordinates, since pDraw maps world y straight
        // to pixel y.
        gravity=new Vector2(0,9.80665f);//9.80665
        System.out.println("JPR2 Vertion 3.1\nCopyright(C)2009 examplemaker");
        // width and height are half-extents centred on the origin: World(30,20) spans x from -30
        // to 30 and y from -20 to 20.
        worldAABB=new AABB(new Vector2(-width,-height),new Vector2(width,height));
        drawBodies=true;
        drawJoints=true;
        drawBoundingBoxes=false;
        drawContacts=false;
        drawScale=20;
        damping=1;
    }

    /**
     * このメソッドを呼ぶと，bodiesとresponsesの中身を全部削除します．
     */
    public void reset(){
        bodies.clear();
        responses.clear();
    }

    /**
     * 物理演算を行います．
     */
    public void step(){
        // Settings are copied from Options at the start of each step, so setter calls made between
        // steps take effect on the next one; invDt is recomputed here because setTimeStep only
        // changes dt.
        iterations=Options.iterations;
        dt=Options.dt;
        Options.invDt=1.0f/dt;

        //-- 計測開始！ --
        long starttime=System.nanoTime();


        // Contacts are found from the AABBs left by the previous step, before any velocity changes
        // in this one.
        updateResponses();


        // BODYの処理
        for(int i=0;i<bodies.size();i++){
            Body b=bodies.get(i);

            b.collide(false);

            // Strict containment: a body whose box touches or crosses any world edge is flagged,
            // whereas update() flags a body only when AABB.checkHitAABB reports no hit.
            if(!(worldAABB.min.x<b.aabb.min.x && worldAABB.min.y<b.aabb.min.y && worldAABB.max.x>b.aabb.max.x && worldAABB.max.y>b.aabb.max.y)){
                b.delete();
            }

            // フラグによって処理は変わる
            if(b.isDelete()){
                // 削除フラグが立っているものは削除
                bodies.remove(i);
                // Step back after removal so the element that shifted into slot i is not skipped.
                i--;
            }else if(b.isStatic()){
                // 静的なものの速度は常に0
                b.linerVelocity.zero();
                b.angularVelocity=0;
            }else{
                // 通常のBodyのみ速度に重力を加算
                b.linerVelocity.add(gravity.getMul(dt));
                // Damping is applied after gravity is added, so it also scales this step's gravity
                // increment; with dt 1/60 that increment is about 0.163 in y.
                b.linerVelocity.mul(damping);
                b.angularVelocity*=damping;
            }
        }
        // RESPONSEの処理
        for(int i=0;i<responses.size();i++){
            Response response=responses.get(i);
            // 削除フラグが立っているものは削除
            if(response.delete){
                // Responses flagged for deletion are dropped before preparation, so they take no
                // part in the impulse passes.
                responses.remove(i);
                i--;
                continue;
            }
            response.preparation();
        }
        // JOINTの処理
        for(int i=0;i<joints.size();i++){
            Joint joint=joints.get(i);
            // 異常なものを削除
            if(joint.isDelete()
                    || joint.b1==null || joint.b2==null
                    || joint.b1.isDelete() || joint.b2.isDelete()
                    || (joint.b1.isStatic() && joint.b2.isStatic())){
                // A joint is dropped when it is flagged, lacks a body, is attached to a deleted
                // body, or links two static bodies; the null checks come first so the later b1 and
                // b2 calls never dereference null.
                joints.remove(i);
                i--;
                continue;
            }
            joint.preparation();
        }
        // 繰り返し計算. この計算をより多く繰り返すと計算精度が上がる
        for(int j=0; j < iterations; j++){
            // Each pass applies every contact impulse and then every joint impulse, each one using
            // velocities already changed earlier in the same pass; with iterations at 10, every
            // constraint is applied ten times per step.
            for(int i=0;i<responses.size();i++){
                Response response=responses.get(i);
                response.applyImpulse();
            }
            for(int i=0;i<joints.size();i++){
                Joint joint=joints.get(i);
                joint.applyImpulse();
            }
        }
        // 速度を使って位置を動かす
        for(int i=0;i<bodies.size();i++){
            Body b=bodies.get(i);
            // Static bodies are not moved here; their velocities were zeroed in the first body
            // loop.
            if(!b.isStatic()){
                // 線速度
                b.position.add(b.linerVelocity.getAdd(b.movingLinerVelocity).getMul(dt));
                // 角速度
                b.angle+=(b.angularVelocity+b.movingAngularVelocity)*dt;

                // The moving velocities add to this step's displacement only and are then cleared,
                // while linerVelocity and angularVelocity carry over. For example, linerVelocity
                // (1,0) plus movingLinerVelocity (2,0) with dt 0.1 moves the body 0.3 in x, once.
                b.movingAngularVelocity=0;
                b.movingLinerVelocity.zero();

            }
        }
        // 位置補正
        if(Options.positionCorrection){
            // Position passes run after bodies are moved, with the same iteration count, and are
            // skipped entirely when position correction is off.
            for(int j=0;j<iterations;j++){
                for(int i=0;i<responses.size();i++){
                    Response response=responses.get(i);
                    response.applyPositionImpulse();
                }
                for(int i=0;i<joints.size();i++){
                    Joint joint=joints.get(i);
                    joint.applyPositionImpulse();
                }
            }
        }
        // AABB更新
        for(int i=0;i<bodies.size();i++){
            Body b=bodies.get(i);
            // Transforms and boxes are refreshed after every position change, so the next step's
            // broad phase and world-bounds check see final positions.
            b.updateMatrix();
            b.setAABB();
        }

        //-- 計測終了！ --
        long time=System.nanoTime()-starttime;
        // Converts nanoseconds per step to steps per second: 1000/time*1e6 equals 1e9/time, so a
        // step of 2,000,000 ns gives 500, truncated to int.
        maxFps=(int)(1000f/time*1000000);

    }

    /**
     * Prunes and refreshes without advancing time. It deletes bodies whose box no longer touches
     * worldAABB, zeroes static velocities, recomputes the AABB of each remaining body, and prunes
     * joints by the same rules as step().
     */
    public void update(){
        for(int i=0;i<bodies.size();i++){
            Body b=bodies.get(i);

            // AABBの範囲が世界より外の場合削除
            if(!AABB.checkHitAABB(worldAABB,b.aabb)){
                b.delete();
            }

            // フラグによって処理は変わる
            if(b.isDelete()){
                // 削除フラグが立っているものは削除
                bodies.remove(i);
                i--;
            }else{
                if(b.isStatic()){
                    // 静的なものの速度は常に0
                    b.linerVelocity.zero();
                    b.angularVelocity=0;
                }
                // updateMatrix is not called here, unlike at the end of step().
                b.setAABB();
            }
        }
        for(int i=0;i<joints.size();i++){
            Joint joint=joints.get(i);
            if(joint.isDelete()
                    || joint.b1==null || joint.b2==null
                    || joint.b1.isDelete() || joint.b2.isDelete()
                    || (joint.b1.isStatic() && joint.b2.isStatic())){
                joints.remove(i);
                i--;
            }
        }
    }

    /**
     * Narrow phase over each unordered pair once, since f < i. A pair is skipped when either body
     * has nonCollision set, both are static, b2 is in b1.nonCollisionBodies, or their AABBs do not
     * overlap. With n bodies this tests up to n(n-1)/2 pairs, e.g. 45 for 10 bodies.
     */
    private void updateResponses(){
        CollisionChoose cc=new CollisionChoose();
        for(int i=0;i<bodies.size();i++)
        {
            for(int f=0;f<i;f++)
            {
                Body b1=bodies.get(i);
                Body b2=bodies.get(f);
                if (!b1.nonCollision && !b2.nonCollision && !(b1.isStatic() && b2.isStatic()) && !b1.nonCollisionBodies.contains(b2))
                {
                    if (AABB.checkHitAABB(b1.aabb,b2.aabb))
                    {
                        // A fresh set of MAX_CONTACTS contact objects for each pair; cc.collide
                        // fills up to that many and returns how many are valid.
                        Contact[] contacts = new Contact[Options.MAX_CONTACTS];
                        for (int j = 0; j < contacts.length; j++)
                        {
                            contacts[j] = new Contact();
                        }
                        // 衝突検出
                        int numContacts=cc.collide(b1, b2, contacts);
                        if (numContacts > 0)
                        {
                            Response res = new Response(b1, b2);
                            res.set(contacts, numContacts);
                            // indexOf matches through Response.equals, so an existing response for
                            // the same pair is updated in place with the new contacts instead of
                            // being added twice; pairs that stop touching are not removed here.
                            int index = responses.indexOf(res);
                            if(index!=-1) {
                                Response beforeRes = responses.get(index);
                                beforeRes.update(res);
                            }else{
                                // 新しいコンタクト
                                responses.add(res);
                            }
                        }
                    }
                }
            }
        }
    }

    public void pDraw(PApplet p){
        p.stroke(200,200,0);
        p.noFill();
        p.rectMode(PConstants.CORNER);
        // The world boundary is drawn first as a yellow outline, scaled from world units to pixels
        // by drawScale.
        p.rect(worldAABB.min.x*drawScale, worldAABB.min.y*drawScale, (worldAABB.max.x-worldAABB.min.x)*drawScale, (worldAABB.max.y-worldAABB.min.y)*drawScale);
        for(int i=0;i<bodies.size();i++){
            Body b=bodies.get(i);
            AABB aabb=b.aabb;
            Vector2 position=b.position;
            float angle=b.angle;

            // Static bodies get a yellow tint and dynamic ones cyan, both with a translucent fill
            // at alpha 100.
            if(b.isStatic()) {
                p.stroke(255, 255, 150);
                p.fill(255, 255, 150, 100);
            }else {
                p.stroke(150, 255, 255);
                p.fill(150, 255, 255,100);
            }

            if(drawBodies) {
                switch (bodies.get(i).getType()) {
                    case Options.BODY_CIRCLE:
                        Circle circle = (Circle) bodies.get(i);

                        float radius = circle.radius;

                        // The circle is drawn in a local frame moved to its centre and rotated by
                        // angle, so the radius line to (radius,0) shows the body's rotation;
                        // popMatrix restores the frame for the next body.
                        p.pushMatrix();
                        p.translate(position.x * drawScale, position.y * drawScale);
                        p.rotate(angle);
                        p.ellipse(0, 0, radius * 2 * drawScale, radius * 2 * drawScale);
                        p.line(0, 0, radius * drawScale, 0);
                        p.popMatrix();
                        break;

                    case Options.BODY_RECT:
                        Rect rect = (Rect) bodies.get(i);
                        // Rect vertices arrive already placed in world space and are only scaled
                        // here, so no push or rotate is needed.
                        Vector2[] vertex = rect.getVertexes();
                        p.beginShape();
                        for (int f = 0; f < 4; f++) {
                            p.vertex(vertex[f].x * drawScale, vertex[f].y * drawScale);
                        }
                        p.endShape(PConstants.CLOSE);
                        break;

                    case Options.BODY_POLYGON:
                        Polygon polygon = (Polygon) bodies.get(i);
                        Vector2[] vertex2 = polygon.getVertexes();
                        p.beginShape();
                        for (int f = 0; f < vertex2.length; f++) {
                            p.vertex(vertex2[f].x * drawScale, vertex2[f].y * drawScale);
                        }
                        p.endShape(PConstants.CLOSE);
                        break;

                }
            }

            if(drawBoundingBoxes) {
                p.rectMode(PConstants.CORNER);
                p.noFill();
                p.stroke(0xCC, 0xCC, 0);
                p.rect(aabb.min.x * drawScale, aabb.min.y * drawScale, (aabb.max.x - aabb.min.x) * drawScale, (aabb.max.y - aabb.min.y) * drawScale);
            }
        }

        // ジョイント表示
        if(drawJoints) {
            for (int i = 0; i < joints.size(); i++) {
                Joint joint = joints.get(i);
                p.stroke(255);
                // Revolute joints show each anchor joined to its body's centre plus a line between
                // the two anchors; pulley joints show lines from the anchors to pp1 and pp2 and
                // between pp1 and pp2; any other joint shows one line between its anchors.
                if (joint instanceof RevoluteJoint) {
                    p.line(joint.point1.x * drawScale, joint.point1.y * drawScale, joint.b1.position.x * drawScale, joint.b1.position.y * drawScale);
                    p.line(joint.b2.position.x * drawScale, joint.b2.position.y * drawScale, joint.point2.x * drawScale, joint.point2.y * drawScale);
                    p.line(joint.point1.x * drawScale, joint.point1.y * drawScale, joint.point2.x * drawScale, joint.point2.y * drawScale);
                } else if (joint instanceof PulleyJoint) {
                    PulleyJoint pjoint = (PulleyJoint) joint;
                    p.line(pjoint.point1.x * drawScale, pjoint.point1.y * drawScale, pjoint.pp1.x * drawScale, pjoint.pp1.y * drawScale);
                    p.line(pjoint.point2.x * drawScale, pjoint.point2.y * drawScale, pjoint.pp2.x * drawScale, pjoint.pp2.y * drawScale);
                    p.line(pjoint.pp1.x * drawScale, pjoint.pp1.y * drawScale, pjoint.pp2.x * drawScale, pjoint.pp2.y * drawScale);
                } else {
                    p.line(joint.point1.x * drawScale, joint.point1.y * drawScale, joint.point2.x * drawScale, joint.point2.y * drawScale);
                }
            }
        }
        if(drawContacts) {
            for (int i = 0; i < responses.size(); i++) for (int f = 0; f < responses.get(i).numContacts(); f++)
            {
                Contact c = responses.get(i).contacts[f];
                p.noFill();
                p.stroke(255);
                // The normal stub is 7 pixels long whatever drawScale is, because only its start
                // point is scaled; the red dot is 5 pixels wide.
                p.line(c.point.x * drawScale, c.point.y * drawScale, c.point.x * drawScale + c.normal.x * 7, c.point.y * drawScale + c.normal.y * 7);
                p.fill(0xFF, 0, 0);
                p.noStroke();
                p.ellipse(c.point.x * drawScale, c.point.y * drawScale, 5, 5);
            }
        }

    }

    /**
     * 描画のデバッグをします．
     *
     * @param g        Graphics2Dです．
     * @param drawJMT  各ジョイントの設置点を示す線を描画します．
     * @param drawAABB BODYのAABBを描画します．
     * @param drawCont 各RESPONSEの接触点を示す線を描画します．
     */
    @Deprecated
    public void javaDebugDraw(Graphics2D g,boolean drawJMT, boolean drawAABB, boolean drawCont){
        // Draws raw world coordinates as pixels, ignoring drawScale and the draw flags, with
        // joints drawn before bodies. Only circle and rect bodies have a case, so polygon bodies
        // are not outlined; static bodies are red and the rest black.
        g.setColor(new Color(200,200,0));
        g.drawRect((int)worldAABB.min.x,(int)worldAABB.min.y,(int)(worldAABB.max.x-worldAABB.min.x),(int)(worldAABB.max.y-worldAABB.min.y));
        for(int i=0;i<joints.size();i++){
            Joint joint=joints.get(i);
            g.setColor(new Color(50,50,255));
            // Without drawJMT, only DragJoint lines are drawn.
            if(drawJMT) {
                if (joint instanceof RevoluteJoint) {
                    g.drawLine((int) joint.point1.x, (int) joint.point1.y, (int) joint.b1.position.x, (int) joint.b1.position.y);
                    g.drawLine((int) joint.b2.position.x, (int) joint.b2.position.y, (int) joint.point2.x, (int) joint.point2.y);
                } else {
                    g.drawLine((int) joint.point1.x, (int) joint.point1.y, (int) joint.point2.x, (int) joint.point2.y);
                }
            }else{
                if(joint instanceof DragJoint){
                    g.drawLine((int)joint.point1.x, (int)joint.point1.y, (int)joint.point2.x, (int)joint.point2.y);
                }
            }
        }
        for(int i=0;i<bodies.size();i++){
            Body b=bodies.get(i);
            AABB aabb=b.aabb;
            Vector2 position=b.position;
            float angle=b.angle;

            switch(bodies.get(i).getType()){
                case Options.BODY_CIRCLE:
                    Circle circle=(Circle)bodies.get(i);
                    float radius=circle.radius;
                    Ellipse2D.Float e=new Ellipse2D.Float(position.x-radius,position.y-radius,radius*2,radius*2);
                    if(b.isStatic()){
                        g.setColor(new Color(255,0,0));
                    }else{
                        g.setColor(new Color(0,0,0));
                    }
                    g.draw(e);
                    // The radius line is computed with cos and sin of angle instead of a rotated
                    // frame; angle 0 points along +x.
                    g.drawLine((int)position.x,(int)position.y,(int)(position.x+MathUtil.cos(angle)*radius),(int)(position.y+MathUtil.sin(angle)*radius));
                    break;
                case Options.BODY_RECT:
                    Rect rect=(Rect)bodies.get(i);
                    Vector2[] vertex=rect.getVertexes();
                    int[] xp=new int[4];
                    int[] yp=new int[4];
                    for(int f=0;f<4;f++){
                        xp[f]=(int)vertex[f].x;
                        yp[f]=(int)vertex[f].y;
                    }
                    if(b.isStatic()){
                        g.setColor(new Color(255,0,0));
                    }else{
                        g.setColor(new Color(0,0,0));
                    }
                    g.drawPolygon(xp,yp,4);
                    break;
            }
            if(drawAABB){
                g.setColor(Color.yellow.darker());
                g.drawRect((int)aabb.min.x,(int)aabb.min.y,(int)(aabb.max.x-aabb.min.x),(int)(aabb.max.y-aabb.min.y));
            }
        }
        if(drawCont) {
            for (int i = 0; i < responses.size(); i++) for (int f = 0; f < responses.get(i).numContacts(); f++)
            {
                Contact c = responses.get(i).contacts[f];
                g.setColor(new Color(0xFF, 0, 0));
                g.drawLine((int) c.point.x, (int) c.point.y, (int) (c.point.x + c.normal.x * 7), (int) (c.point.y + c.normal.y * 7));
                // Offset by 2.5 so the 5-pixel oval is centred on the contact point, before int
                // truncation.
                g.fillOval((int) (c.point.x - 2.5f), (int) (c.point.y - 2.5f), 5, 5);
            }
        }
    }

    /**
     * 世界に発生しているすべてのBODYに対し，指定点が内部に含まれているかを判定し，含まれているBODYを返します．
     * 含まれているものがない場合はnullを返します．
     *
     * @param x 世界のx座標．
     * @param y 世界のy座標．
     * @return 含まれているBODY．含まれているBODYがない場合nullを返す．
     */
    public Body[] checkHitPoint(float x,float y){
        Vector2 point=new Vector2(x,y);
        ArrayList<Body> list=new ArrayList<Body>();
        for(int i=0;i<bodies.size();i++){
            Body b=bodies.get(i);
            // A zero-size box at the point quickly rules out bodies whose AABB misses it before
            // the exact shape test.
            if(AABB.checkHitAABB(new AABB(point, point), b.aabb)){
                switch(b.getType()){
                    case Options.BODY_CIRCLE:
                        Circle c=(Circle)b;
                        // The circle test is strict, so a point exactly on the rim is not a hit.
                        if(c.position.getSub(point).getLength()<c.radius){
                            list.add(c);
                        }
                        break;
                    case Options.BODY_RECT:
                        Rect r=(Rect)b;
                        Vector2 vertexes[]=r.getVertexes();
                        boolean hit=true;
                        for(int f=0;f<4;f++){
                            // The point is inside when it lies on the non-negative side of every
                            // edge from vertex f to f+1, and %4 wraps the last edge back to vertex
                            // 0; a point on an edge gives a cross of 0 and still counts. For the
                            // square (0,0),(1,0),(1,1),(0,1) and point (0.5,0.5), the first edge
                            // gives (1,0)×(0.5,0.5)=0.5, which is not negative.
                            if(Vector2.cross((vertexes[(f+1)%4].getSub(vertexes[f])),(point.getSub(vertexes[f])))<0){
                                hit=false;
                                break;
                            }
                        }
                        if(hit){
                            list.add(r);
                        }
                        break;
                    case Options.BODY_POLYGON:
                        Polygon p=(Polygon)b;
                        // Same edge test as the rect case, over numVertexes() edges, reusing the
                        // vertexes and hit variables declared there.
                        vertexes=p.getVertexes();
                        hit=true;
                        for(int f=0;f<p.numVertexes();f++){
                            if(Vector2.cross((vertexes[(f+1)%p.numVertexes()].getSub(vertexes[f])),(point.getSub(vertexes[f])))<0){
                                hit=false;
                                break;
                            }
                        }
                        if(hit){
                            list.add(p);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // Returns null rather than an empty array when no body contains the point, so callers must
        // check for null; when several bodies overlap the point, all are returned in list order.
        if(list.isEmpty()){
            return null;
        }else {
            Body[] ret=new Body[list.size()];
            for(int i=0;i<list.size();i++){
                ret[i]=list.get(i);
            }
            return ret;
        }
    }

    /**
     * 世界にBody(またはBodyを継承したクラスのインスタンス)を追加します．
     *
     * @param b 追加するBody．
     */
    public void add(Body b){
        bodies.add(b);
    }

    /**
     * 世界にJoint(またはJointを継承したクラスのインスタンス)を追加します．
     *
     * @param j 追加するJoint．
     */
    public void add(Joint j){
        joints.add(j);
    }

    /**
     * 世界に適用する重力加速度を変更します．
     *
     * @param gravity 新規重力加速度のベクトル．
     */
    public void setGravity(Vector2 gravity){
        this.gravity=gravity.clone();
    }

    /**
     * 現在の重力加速度を返します．
     *
     * @return現在の重力加速ベクトルのコピー．
     */
    public Vector2 getGravity(){
        return gravity.clone();
    }

    /**
     * 世界に発生しているすべてのBODYの摩擦係数をいっぺんに変更します．
     * @param friction 新規摩擦係数．
     */
    public void setFriction(float friction){
        Options.friction=friction;
        // Overwrites the friction of every current body as well as the shared default in Options.
        for(Body b:bodies) b.friction=friction;
    }

    /**
     * 世界に発生しているすべてのBODYの反発係数をいっぺんに変更します．
     *
     * @param restitution 新規反発係数．
     */
    public void setRestitution(float restitution){
        Options.restitution=restitution;
        for(Body b:bodies) b.restitution=restitution;
    }

    /**
     * 世界の計算繰り返し回数を変更します．
     * @param iterations 新規繰り返し回数．
     */
    public void setIterations(int iterations){
        // Only stored in Options; step() picks it up at its next start.
        Options.iterations=iterations;
    }

    /**
     * 世界の時間ステップを変更します．
     *
     * @param dt 新規時間ステップ．
     */
    public void setTimeStep(float dt){
        // Clamped to at least 1e-9 so step()'s 1/dt stays finite: setTimeStep(0) gives dt 1e-9 and
        // invDt 1e9.
        Options.dt=MathUtil.max(dt,1E-9f);
    }

    /**
     * 速度の減衰係数を変更します．
     *
     * @param damping 新規減衰係数．
     */
    public void setDamping(float damping){
        this.damping=damping;
    }

    /**
     * ウォームスタートの有効/無効を切り替えます．
     *
     * @param warmStart 新規ウォームスタートの状態．
     */
    public void setWarmStart(boolean warmStart){
        Options.warmStart = warmStart;
    }

    /**
     * 位置補正の有効/無効を切り替えます．
     *
     * @param positionCorrection  新規位置補正の状態．
     */
    public void setPositionCorrection(boolean positionCorrection){
        Options.positionCorrection=positionCorrection;
    }

    /**
     * 世界に発生しているすべてのBODYのリストを返します．
     *
     * @return世界に発生しているすべてのBODYのリスト．
     */
    public ArrayList<Body> getBodies(){
        // Returns the live list, so bodies a caller adds or removes change what step() processes.
        return bodies;
    }

    /**
     * 世界に発生しているすべてのJOINTのリストを返します．
     *
     * @return世界に発生しているすべてのJOINTのリスト．
     */
    public ArrayList<Joint> getJoints(){
        return joints;
    }

    /**
     * 物理演算処理可能なfps．
     *
     * @return物理演算処理可能なfps．
     */
    public int getMaxFps(){
        // Zero until the first step(), and it reflects only the duration of the most recent step.
        return maxFps;
    }

}
