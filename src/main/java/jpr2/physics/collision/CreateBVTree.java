/*
 * Builds a bounding-volume tree top-down from each body's aabb. Every node's box encloses its
 * bodies' boxes. A node with two or more bodies is split along its box's longer side at the mean
 * body position, and each half is built recursively until one body remains as a leaf. createTree
 * handles an empty list with a NULL node, and setTree repeats the same steps for the halves, which
 * are never empty.
 */
package jpr2.physics.collision;

import java.util.ArrayList;

import jpr2.physics.bodies.Body;
import jpr2.util.math.Vector2;

public class CreateBVTree {
    public BVNode createTree(ArrayList<Body> bodies)
    {
        BVNode tree = new BVNode();

        if(bodies.isEmpty())
        {
            tree.aabb = new AABB();
            tree.type = NodeType.NULL;
            return tree;
        }

        tree.aabb = createAABB(bodies);
        tree.numBodies = bodies.size();

        // Exactly one body here, since the empty case has already returned.
        if( tree.numBodies <= 1 )
        {
            tree.type = NodeType.LEAF;
            tree.body = bodies.get( 0 );
            tree.left = null;
            tree.right = null;
            return tree;
        }


        tree.type = NodeType.NODE;

        ArrayList<Body> b1s = new ArrayList<>();
        ArrayList<Body> b2s = new ArrayList<>();
        boolean cutX;

        cutX = cutX( tree.aabb );
        cutBodies( bodies, b1s, b2s, cutX );
        tree.left = setTree( b1s );
        tree.right = setTree( b2s );

        return tree;
    }

    private BVNode setTree(ArrayList<Body> bodies)
    {
        BVNode tree = new BVNode();

        tree.aabb = createAABB( bodies );
        tree.numBodies = bodies.size();

        // cutBodies always gives both halves at least one body, so bodies.get(0) cannot fail and
        // each level shrinks the list.
        if( tree.numBodies <= 1 )
        {
            tree.type = NodeType.LEAF;
            tree.body = bodies.get( 0 );
            tree.left = null;
            tree.right = null;
            return tree;
        }

        tree.type = NodeType.NODE;

        ArrayList<Body> b1s = new ArrayList<>();
        ArrayList<Body> b2s = new ArrayList<>();
        boolean cutX;

        cutX = cutX( tree.aabb );
        cutBodies( bodies, b1s, b2s, cutX );
        tree.left = setTree( b1s );
        tree.right = setTree( b2s );

        return tree;
    }
    
    private AABB createAABB(ArrayList<Body> bodies)
    {
        // Starts from inverted extremes so that the first body sets all four bounds.
        AABB aabb = new AABB(
                new Vector2(Float.MAX_VALUE, Float.MAX_VALUE),
                new Vector2(-Float.MAX_VALUE, -Float.MAX_VALUE)
        );

        for( int i = 0; i < bodies.size(); i++ )
        {
            Body b = bodies.get( i );
            aabb.min.x = b.aabb.min.x < aabb.min.x ? b.aabb.min.x : aabb.min.x;
            aabb.min.y = b.aabb.min.y < aabb.min.y ? b.aabb.min.y : aabb.min.y;
            aabb.max.x = b.aabb.max.x > aabb.max.x ? b.aabb.max.x : aabb.max.x;
            aabb.max.y = b.aabb.max.y > aabb.max.y ? b.aabb.max.y : aabb.max.y;
        }

        return aabb;
    }

    private void cutBodies(ArrayList<Body> bodies, ArrayList<Body> _b1s, ArrayList<Body> _b2s, boolean cutX)
    {
        float x;
        if( cutX )
        {
            x = 0.0f;
            for( int i = 0; i < bodies.size(); i++)
            {
                Body b = bodies.get( i );
                x += b.position.x;
            }
            // The split value is the mean of the body centers; e.g. x = 1, 2, 6 gives 3, which
            // sends 1 and 2 left and 6 right.
            x /= bodies.size();

            for( int i = 0; i < bodies.size(); i++)
            {
                Body b = bodies.get( i );
                // Forces the last body into a half that is still empty; e.g. with three bodies all
                // at x = 0, none is below the mean, so the first two go right and the last goes
                // left.
                if(i == bodies.size() - 1 && (_b1s.isEmpty() || _b2s.isEmpty()))
                {
                    if(_b1s.isEmpty()) {
                        _b1s.add( b );
                    }
                    else {
                        _b2s.add( b );
                    }
                }
                else if(b.position.x < x) {
                    _b1s.add(b);
                }
                else {
                    _b2s.add(b);
                }
            }

            return;
        }

        // Same procedure along y, with the same last-body rule.
        float y;
        y = 0.0f;
        for( int i = 0; i < bodies.size(); i++)
        {
            Body b = bodies.get( i );
            y += b.position.y;
        }
        y /= bodies.size();

        for( int i = 0; i < bodies.size(); i++)
        {
            Body b = bodies.get( i );
            if(i == bodies.size() - 1 && (_b1s.isEmpty() || _b2s.isEmpty()) ){
                if(_b1s.isEmpty()) {
                    _b1s.add( b );
                }
                else {
                    _b2s.add( b );
                }
            }
            else if(b.position.y < y) {
                _b1s.add(b);
            }
            else {
                _b2s.add(b);
            }
        }
    }

    private boolean cutX(AABB aabb)
    {
        boolean cutX = false;
        Vector2 aabbSize = aabb.max.getSub( aabb.min );
        // Splits on x only when the box is wider than it is tall; a square box splits on y.
        if( aabbSize.x > aabbSize.y) {
            cutX = true;
        }

        return cutX;
    }
}
