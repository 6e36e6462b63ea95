/*
 * Identifies which edges and vertex produced a contact, plus a flip flag. The copy constructor,
 * set and clone all copy the four fields, and checkData returns true only when all four are equal.
 * The circle colliders leave every field at its default, so their contacts always compare equal.
 */
package jpr2.physics.collision;

public class ContactDistinction {
    public int edge1;
    public int edge2;
    public int vertex2;
    public boolean flip;
    
    public ContactDistinction(){
        vertex2 = 0;
        edge2 = 0;
        edge1 = 0;
        flip = false;
    }
    
    public ContactDistinction(ContactDistinction f){
        edge1 = f.edge1;
        edge2 = f.edge2;
        vertex2 = f.vertex2;
        flip = f.flip;
    }
    
    public void set(ContactDistinction f){
        edge1 = f.edge1;
        edge2 = f.edge2;
        vertex2 = f.vertex2;
        flip = f.flip;
    }
    
    public boolean checkData(ContactDistinction f){
        if(edge1 == f.edge1 &&
            edge2 == f.edge2 &&
            vertex2 == f.vertex2 &&
            flip == f.flip)
        {
            return true;
        }
        return false;
    }
    
    @Override
    public ContactDistinction clone(){
        ContactDistinction ret = new ContactDistinction();
        ret.edge1 = edge1;
        ret.edge2 = edge2;
        ret.vertex2 = vertex2;
        ret.flip = flip;
        
        return ret;
    }
}
