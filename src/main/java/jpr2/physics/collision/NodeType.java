package jpr2.physics.collision;

// BVツリーのノードの種類
public enum NodeType {NODE, LEAF, NULL}
